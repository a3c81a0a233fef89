package NorbeRia;

import java.util.ArrayList;
import java.util.Iterator;

/** A result held in memory: its column descriptions and its items. */
public class ListQueryResult<T> implements QueryResult<T> {
    private final FieldDefinition[] columns;
    private final ArrayList<T> rows;
    private final Object options;

    public ListQueryResult(FieldDefinition[] columns, ArrayList<T> rows, Object options) {
        this.columns = columns;
        this.rows = rows;
        this.options = options;
    }

    public FieldDefinition[] getColumns() {
        return columns;
    }

    public ArrayList<T> getRows() {
        return rows;
    }

    public Object getOptions() {
        return options;
    }

    @Override
    public Iterator<T> iterator() {
        return rows.iterator();
    }
}
