package NorbeRia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Base of the message clients. A response is given by setResponseHeaders and responseStream;
 * processResponse raises fireHeader for each header and fireMessage for the body, which it keeps as
 * the response text. The fire methods are hooks for subclasses.
 */
public class ClientBase {
    protected ConnectionHandle connection;
    protected InputStream responseStream;
    private int authScheme;
    private String user;
    private String password;
    private String responseHeaders = "";
    private String responseText = "";

    /** The subclass keeps its listener itself; name and the other argument are not used. */
    public ClientBase(String name, Object owner, Object other) {
    }

    /** "Name=Value" sets a property and returns ""; "Name" alone returns its value. */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        return handleProperty(eq < 0 ? new PropertyRequest(setting, null)
                : new PropertyRequest(setting.substring(0, eq), setting.substring(eq + 1)));
    }

    /** No transport is part of this build, so no connection is opened. */
    protected ConnectionHandle createConnection(ConnectionTarget target, ConnectionSettings settings, int arg1, int arg2) {
        throw new StreamException(2, "Connections are not supported");
    }

    protected String handleProperty(PropertyRequest request) throws ProcessingException {
        // The subclass forwards the set form of MessageHeaders; no request is sent here, so it is accepted unused.
        if (request.isNamed("MessageHeaders") && !request.isGetter()) {
            return "";
        }
        throw new StreamException(1, "Unknown property: " + request.name);
    }

    public int getAuthScheme() {
        return authScheme;
    }

    public void setAuthScheme(int authScheme) {
        this.authScheme = authScheme;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    protected String readLine(InputStream in) throws IOException {
        return Server.readLine(in);
    }

    protected void setResponseHeaders(String headers) {
        this.responseHeaders = headers;
    }

    /** Clears the previous response text; the headers and responseStream stay. */
    protected void prepareResponse() {
        this.responseText = "";
    }

    /** Raises fireHeader for each header, then reads responseStream to its end as the message. */
    protected void processResponse() {
        List<String[]> headers = Server.parseHeaders(responseHeaders);
        for (String[] header : headers) {
            fireHeader(header[0], header[1]);
        }
        String contentType = Server.headerValue(headers, "Content-Type");
        Charset charset = Server.charsetOf(contentType);
        try {
            this.responseText = new String(responseStream.readAllBytes(), charset);
        } catch (IOException e) {
            throw new ProcessingException(e);
        }
        fireMessage(Server.headerValue(headers, "Content-ID"), contentType, charset.name(), responseText);
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String text) {
        this.responseText = text;
    }

    protected void beforeRequest() {
    }

    protected void afterRequest() {
    }

    public void fireHeader(String name, String value) {
    }

    public void fireMessage(String contentId, String contentType, String charset, String text) {
    }

    public void fireMessageBytes(String contentId, String contentType, String charset, byte[] data) {
    }

    public void fireConnected(int code, String message) {
    }

    public void fireDisconnected(int code, String message) {
    }

    public void fireStartTransfer(int direction) {
    }

    public void fireError(int code, String message) {
    }

    public void fireStatus(String version, String description) {
    }

    public void fireServerAuthentication(String certEncoded, String certSubject, String certIssuer, String status,
            String type, boolean accept) {
    }

    public void fireEndTransfer(int direction) {
    }

    public void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] text) {
    }

    public void fireSelection(String text, String tagName, String elements, boolean selected) {
    }
}
