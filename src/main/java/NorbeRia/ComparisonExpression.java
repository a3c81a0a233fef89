/*
 * Holds the two operands and the operator of one comparison as the parser builds it. As a
 * DatabaseColumn it can be the WHERE node that a ClauseInfo carries.
 */
package NorbeRia;

/** left operator right, such as OrderNbr = '000001'. */
public class ComparisonExpression implements DatabaseColumn, SyntaxNode {
    private final Expression left;
    private final ComparisonOperator operator;
    private final Expression right;

    public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }

    public ComparisonOperator getComparisonOperator() {
        return operator;
    }
}
