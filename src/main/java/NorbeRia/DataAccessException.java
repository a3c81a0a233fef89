package NorbeRia;

/** A failure while rows are read through the driver itself. */
public class DataAccessException extends ApplicationException {
    public DataAccessException(Exception cause) {
        super("500", StringUtil.messageOf(cause));
        initCause(cause);
    }
}
