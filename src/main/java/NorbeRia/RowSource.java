package NorbeRia;

/** A cursor over the rows of a result: moves between rows and reads the values of the current one. */
public interface RowSource {
    boolean moveNext() throws Exception;

    boolean movePrevious() throws Exception;

    boolean moveTo(int row) throws Exception;

    void close() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    /** The value of the column (from 0) in the current row. */
    Object getValue(int column) throws Exception;

    Object getValueAt(int row, int column) throws Exception;

    int getFetchSize();

    int getRowCount() throws Exception;

    void setHandler(RowHandler handler);
}
