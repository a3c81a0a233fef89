/*
 * Holds column descriptions and rows in memory and serves them two ways. iterator walks the items,
 * while a cursor moved by moveNext, movePrevious and moveTo lets getValue read from the current
 * row.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A result held in memory: its column descriptions and its items. As a row source its items are
 * records, read with each value typed by its column.
 */
public class ListQueryResult<T> implements QueryResult<T>, RowSource {
    private final FieldDefinition[] columns;
    private final ArrayList<T> rows;
    /**
     * -1 stands before the first row, and rows.size() stands after the last.
     */
    private int position = -1;

    public ListQueryResult(FieldDefinition[] columns, ArrayList<T> rows, Object options) {
        this.columns = columns;
        this.rows = rows;
    }

    public FieldDefinition[] getColumns() {
        return columns;
    }

    public ArrayList<T> getRows() {
        return rows;
    }

    @Override
    public Iterator<T> iterator() {
        return rows.iterator();
    }

    @Override
    public boolean moveNext() {
        // Clamped, so repeated calls past the end stay at rows.size() and keep returning false;
        // movePrevious likewise stops at -1.
        return moveTo(Math.min(position + 1, rows.size()));
    }

    @Override
    public boolean movePrevious() {
        return moveTo(Math.max(position - 1, -1));
    }

    @Override
    public boolean moveTo(int row) {
        position = row;
        return row >= 0 && row < rows.size();
    }

    @Override
    public void close() {
    }

    @Override
    public Object getValue(int column) {
        return getValueAt(position, column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Each row must be a Record. The value is looked up by column name and converted to the
        // column's data type, and a missing value is returned as null.
        String text = ((Record) rows.get(row)).get(columns[column].getName());
        return text == null ? null : DriverStatement.toValue(text, columns[column].getDataType());
    }

    @Override
    public int getFetchSize() {
        return rows.size();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setHandler(RowHandler handler) {
    }
}
