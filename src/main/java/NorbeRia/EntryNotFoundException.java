package NorbeRia;

/** The server has no entity with the key asked for. */
public class EntryNotFoundException extends ApplicationException {
    public EntryNotFoundException(String message) {
        super("404", message);
    }
}
