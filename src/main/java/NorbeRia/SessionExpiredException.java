package NorbeRia;

/** The server no longer knows the login cookie; carries the response body. */
public class SessionExpiredException extends ApplicationException {
    private final String responseBody;

    public SessionExpiredException(String responseBody, String message) {
        super("401", message);
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
