package NorbeRia;

/** The driver's one error: where it came from (a source name or an error code) and its message. */
public class ApplicationException extends Exception {
    private final String code;

    public ApplicationException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
