package NorbeRia;

/** An expression in a select list, such as MOD(5, 3); it is evaluated on each row. */
public class FunctionColumn extends ResultRow {
    private final Expression expression;

    public FunctionColumn(String columnName, Expression expression) {
        super(columnName);
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }
}
