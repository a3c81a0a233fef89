package NorbeRia;

/** The list of an IN comparison; it evaluates to an Object[]. */
public class ValueListExpression extends Expression {
    private final ExpressionList items;

    public ValueListExpression(ExpressionList items) {
        this.items = items;
    }

    @Override
    public Object evaluate(EvalContext context) throws Exception {
        Object[] values = new Object[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.get(i).evaluate(context);
        }
        return values;
    }
}
