package NorbeRia;

/** A literal: it evaluates to its value's Java value. */
public class LiteralExpression extends Expression {
    private final SqlValue value;

    public LiteralExpression(SqlValue value) {
        this.value = value;
    }

    public SqlValue getValue() {
        return value;
    }

    @Override
    public Object evaluate(EvalContext context) {
        return value.getValue();
    }
}
