/*
 * Stores one AND/OR node of a parsed WHERE tree. It implements DatabaseColumn, so either side may
 * itself be a LogicalExpression, which nests conditions into a tree that is read through the
 * getters.
 */
package NorbeRia;

/** Two WHERE parts joined by AND or OR. */
public class LogicalExpression implements DatabaseColumn, SyntaxNode {
    private final LogicalOperator operator;
    private final DatabaseColumn left;
    private final DatabaseColumn right;

    public LogicalExpression(LogicalOperator operator, DatabaseColumn left, DatabaseColumn right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getLogicalOperator() {
        return operator;
    }

    public DatabaseColumn getLeft() {
        return left;
    }

    public DatabaseColumn getRight() {
        return right;
    }
}
