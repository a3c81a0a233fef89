package NorbeRia;

/** A failure while an operation moves or transforms data; wraps the I/O error behind it. */
public class ProcessingException extends StreamException {
    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
