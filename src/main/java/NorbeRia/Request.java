package NorbeRia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One op call: its input record, the connection settings, shared attributes (connection, query,
 * streams) and the rows the op writes with addField and endRow.
 */
public class Request {
    private final Record record;
    private final Record connectionSettings;
    private final Hashtable<String, Object> attributes;
    private final ArrayList<Row> rows = new ArrayList<>();
    private Row current;
    private Object owner = Thread.currentThread();

    public Request(Record record, Record connectionSettings, Hashtable<String, Object> attributes) {
        this.record = record;
        this.connectionSettings = connectionSettings;
        this.attributes = attributes;
    }

    /** A request on the connection with its settings and the connection attribute. */
    public Request(DbConnection connection, Record record) {
        this(record, connection.getConnectionSettings(), new Hashtable<>());
        attributes.put("connection", connection);
    }

    public Record getRecord() {
        return record;
    }

    public Record getConnectionSettings() {
        return connectionSettings;
    }

    /** The named value from the input record, else from the connection settings; null if absent. */
    public String getString(String name) {
        String value = record.get(name);
        if (value == null && connectionSettings != null) {
            value = connectionSettings.get(name);
        }
        return value;
    }

    public Object getObject(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** Adds a field to the row being written. */
    public void addField(String name, String value) {
        if (current == null) {
            current = new Row();
        }
        current.add(name, value);
    }

    /** Ends the row being written; a row without fields is still a row. */
    public void endRow() {
        rows.add(current == null ? new Row() : current);
        current = null;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    /** Writes out the current row, as endRow does; after send, the answered row as the lifecycle left it. */
    public void refresh() {
        endRow();
    }

    /** The thread that made this request; an op called on another thread hands itself back with runLater. */
    public Object getOwner() {
        return owner;
    }

    /** Runs the op on the calling thread, which takes the request over from the owner (one thread runs a statement at a time). */
    public void runLater(RequestFilter filter, Object owner) throws ApplicationException {
        this.owner = Thread.currentThread();
        filter.run(this);
    }

    /** Runs a handler like execute and hands each row it answers to the lifecycle as this request's current row. */
    public void send(MetadataSource handler, Record input, Lifecycle lifecycle) throws ApplicationException {
        for (Record row : execute(handler, input)) {
            current = (Row) row;
            lifecycle.onResponse(row);
        }
    }

    /** Runs a handler as a sub-request with this request's settings and attributes; returns its rows. */
    public Record[] execute(MetadataSource handler, Record input) throws ApplicationException {
        Request sub = new Request(input, connectionSettings, attributes);
        handler.execute(sub);
        return sub.getRows().toArray(new Record[0]);
    }
}
