package NorbeRia;

/** A query that lacks values for the key columns it needs; the message names them. */
public class QueryException extends ApplicationException {
    public QueryException(String code, String[] keyNames) {
        super(code, "The following key columns must be given by equality in the WHERE clause: " + String.join(", ", keyNames));
    }
}
