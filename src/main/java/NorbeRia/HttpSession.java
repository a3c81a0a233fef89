/*
 * Sends one HTTP request with HttpURLConnection and keeps the answer's bytes. send configures the
 * connection from RequestSettings, writes any body given by setBody or setPostData, reports the
 * status line, headers and data chunks to the optional listener, and stores the body; close
 * disconnects. A status of 400 or more stores the error body and throws with the code and a
 * message chosen by errorMessage.
 */
package NorbeRia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. The settings are read when send runs, so changes made
 * after construction still count. An answer of 400 or more throws with the server's message.
 */
public class HttpSession {
    private final RequestSettings settings;
    private HttpEventListener listener;
    private byte[] body;
    /**
     * Starts empty, so getResponse returns an empty array rather than null before send or when the
     * answer has no body.
     */
    private byte[] response = new byte[0];
    private HttpURLConnection connection;

    public HttpSession(RequestSettings settings) {
        this.settings = settings;
    }

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    public void setPostData(String data) {
        this.body = StringUtil.toBytes(data);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /** The response body, or the error answer's body. */
    public byte[] getResponse() {
        return response;
    }

    /** Sends with the method upper-cased; without one, POST when there is a body, else GET. */
    public void send(String method) throws ApplicationException {
        // Example: with a body set and a null or empty method, POST is used; a method of "put"
        // becomes PUT.
        method = StringUtil.isNullOrEmpty(method) ? (body != null ? "POST" : "GET") : method.toUpperCase();
        int code;
        try {
            connection = (HttpURLConnection) new URL(settings.getUrl()).openConnection();
            connection.setRequestMethod(method);
            // The timeout is in seconds: 30 becomes 30000 ms for both connecting and reading.
            connection.setConnectTimeout(settings.getTimeout() * 1000);
            connection.setReadTimeout(settings.getTimeout() * 1000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "application/json");
            // Custom headers are set after Accept, so an Accept in the settings replaces the
            // default; Authorization is set after them and overrides a custom one.
            for (Map.Entry<String, String> header : settings.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!StringUtil.isNullOrEmpty(settings.getAuthorization())) {
                connection.setRequestProperty("Authorization", settings.getAuthorization());
            }
            if (body != null) {
                connection.setRequestProperty("Content-Type", StringUtil.valueOrDefault(settings.getContentType(), "application/json"));
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Sends the request and waits for the status. A connection failure raises IOException
            // here, which becomes the 500 error below.
            code = connection.getResponseCode();
            if (listener != null) {
                listener.onStatusLine("HTTP/1.1", code, connection.getResponseMessage());
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key, so it is skipped
                    // here; it was already reported through onStatusLine.
                    if (header.getKey() != null) {
                        for (String value : header.getValue()) {
                            listener.onHeader(header.getKey(), value);
                        }
                    }
                }
            }
            // getErrorStream may give null when the server sent no error body; the null check
            // below then leaves the response empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteCollector collected = new ByteCollector();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] chunk = new byte[8192];
                    long total = 0;
                    for (int n; (n = stream.read(chunk)) > 0; ) {
                        byte[] data = java.util.Arrays.copyOf(chunk, n);
                        collected.append(data);
                        total += n;
                        // Error bodies are collected for the message, but they are neither
                        // streamed to the settings' output stream nor reported as data.
                        if (code < 400) {
                            if (settings.getOutputStream() != null) {
                                settings.getOutputStream().write(data);
                            }
                            if (listener != null) {
                                listener.onData(1, total, 0, data);
                            }
                        }
                    }
                }
            }
            response = collected.toByteArray();
        } catch (IOException e) {
            throw new ApplicationException("500", "HTTP request to " + settings.getUrl() + " failed: " + StringUtil.messageOf(e));
        }
        // Thrown after the try so that the error body is already stored and readable through
        // getResponse.
        if (code >= 400) {
            throw new ApplicationException(String.valueOf(code), errorMessage(code));
        }
    }

    /** The text at the first error path the answer holds, else the answer itself. */
    private String errorMessage(int code) {
        String text = StringUtil.asString(response);
        try {
            JsonNode root = new ObjectMapper().readTree(text);
            for (String path : settings.getErrorPaths()) {
                JsonNode node = root;
                // Paths may carry the /json/ prefix that JsonBuilder uses: /json/error/message is
                // walked from the root as error, then message.
                for (String part : StringUtil.replace(path, "/json/", "").split("/")) {
                    // Empty parts and a literal json part are skipped. A missing member makes node
                    // null, and it stays null; get on a value node also gives null.
                    node = node == null || part.isEmpty() || part.equals("json") ? node : node.get(part);
                }
                if (node != null && node.isValueNode() && !node.asText().isEmpty()) {
                    return node.asText();
                }
            }
        } catch (IOException | RuntimeException e) {
            // Not JSON: the body is the message.
        }
        // Falls back to the raw body, or to text such as "HTTP error 404" when the body is empty.
        return StringUtil.isNullOrEmpty(text) ? "HTTP error " + code : text;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
