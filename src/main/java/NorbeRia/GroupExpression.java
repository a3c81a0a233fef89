/*
 * Wraps one WHERE sub-expression so that the parenthesized part remains its own node in the syntax
 * tree.
 */
package NorbeRia;

/** A parenthesized WHERE part. */
public class GroupExpression implements DatabaseColumn, SyntaxNode {
    private final DatabaseColumn expression;

    public GroupExpression(DatabaseColumn expression) {
        this.expression = expression;
    }

    public DatabaseColumn getExpression() {
        return expression;
    }
}
