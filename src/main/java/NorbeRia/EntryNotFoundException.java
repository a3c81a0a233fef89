package NorbeRia;

/** The entity the statement names does not exist on the server. */
public class EntryNotFoundException extends ApplicationException {
    public EntryNotFoundException(String message) {
        super("404", message);
    }
}
