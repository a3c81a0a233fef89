package NorbeRia;

/** A column in a select list, or a column with its new value in a SET list. */
public class ColumnExpression extends ResultRow {
    private final LiteralExpression parameter;

    public ColumnExpression(String columnName, LiteralExpression parameter) {
        super(columnName);
        this.parameter = parameter;
    }

    /** The value set for the column; null in a select list. */
    public LiteralExpression getParameter() {
        return parameter;
    }
}
