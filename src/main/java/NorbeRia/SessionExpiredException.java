package NorbeRia;

/** The server no longer knows the login cookie. */
public class SessionExpiredException extends ApplicationException {
    public SessionExpiredException(String responseBody, String message) {
        super("401", message);
    }
}
