package NorbeRia;

/** A failure while data is encoded, decoded or moved: an error code and its message. */
public class StreamException extends RuntimeException {
    private final int code;

    public StreamException(int code, String message) {
        super(message);
        this.code = code;
    }

    public StreamException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
