package NorbeRia;

/** A column named inside an expression; it takes the value of the row being evaluated. */
public class ColumnReference extends ExpressionNode {
    private final String name;

    public ColumnReference(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object evaluate(EvalContext context) throws Exception {
        if (context instanceof RowContext) {
            return ((RowContext) context).getValue(name);
        }
        throw new ApplicationException("500", StringUtil.format("The column {0} has no value here.", name));
    }
}
