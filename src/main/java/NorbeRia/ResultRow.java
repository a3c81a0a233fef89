package NorbeRia;

/** One item of a select list (or of an UPDATE's SET list). */
public abstract class ResultRow implements SyntaxNode {
    private final String columnName;

    protected ResultRow(String columnName) {
        this.columnName = columnName;
    }

    /** The column name, or for an expression its alias or text. */
    public String getColumnName() {
        return columnName;
    }
}
