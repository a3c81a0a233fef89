package NorbeRia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the message servers. processRequest reads the saved request named by the RequestFile
 * setting (header lines, an empty line, then the body) and raises onHeader for each header and
 * onContent (text) or onBinaryContent for the body; lastHeaders and lastBody keep the request.
 */
public class Server {
    protected String lastHeaders = "";
    protected String lastBody = "";
    /** How the response is kept; 2 keeps it as a string. */
    int responseMode;

    /** The subclass keeps its owner itself; name and settings are not used. */
    public Server(String name, Object owner, Object settings) {
    }

    /** "Name=Value" sets a setting and returns ""; "Name" alone returns its value. */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        return configure(eq < 0 ? new ConfigValue(setting, null)
                : new ConfigValue(setting.substring(0, eq), setting.substring(eq + 1)));
    }

    protected String configure(ConfigValue configValue) throws StreamException {
        throw new StreamException(1, "Unknown setting: " + configValue.name);
    }

    /** The base keeps no request state beyond lastHeaders and lastBody, which subclasses clear. */
    protected void resetState() {
    }

    protected void setResponseMode(int mode) {
        this.responseMode = mode;
    }

    /** Replaces the message the server holds. */
    protected void updateSoapMessage(String message) {
        this.lastBody = message;
    }

    /** Reads the saved request named by RequestFile and raises its events; earlier state is reset first. */
    public void processRequest() {
        resetState();
        try (InputStream in = new FileInputStream(configure(new ConfigValue("RequestFile", null)))) {
            StringBuilder text = new StringBuilder();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                text.append(line).append("\r\n");
            }
            List<String[]> headers = parseHeaders(text.toString());
            for (String[] header : headers) {
                onHeader(header[0], header[1]);
            }
            String contentId = headerValue(headers, "Content-ID"), contentType = headerValue(headers, "Content-Type");
            byte[] body = in.readAllBytes();
            String type = contentType.toLowerCase();
            if (type.isEmpty() || type.startsWith("text/") || type.contains("xml") || type.contains("json")) {
                Charset charset = charsetOf(contentType);
                onContent(contentId, contentType, charset.name(), new String(body, charset));
            } else {
                onBinaryContent(contentId, contentType, "", body);
            }
        } catch (IOException e) {
            throw new ProcessingException(e);
        }
    }

    public void onHeader(String name, String value) {
        this.lastHeaders += name + ": " + value + "\r\n";
    }

    public void onContent(String contentId, String contentType, String charset, String text) {
        this.lastBody = text;
    }

    public void onBinaryContent(String contentId, String contentType, String charset, byte[] data) {
        this.lastBody = new String(data, StandardCharsets.ISO_8859_1);
    }

    public void onStatus(int code, String message) {
    }

    public void onFields(String name, String[] values, String str, boolean[] flags) {
    }

    /** One line, read byte by byte (no read-ahead) as ISO-8859-1, without its LF or CRLF; "" at the end. */
    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            line.append((char) b);
        }
        if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
            line.setLength(line.length() - 1);
        }
        return line.toString();
    }

    /** Name and value of each "Name: value" line; lines without a colon (a status line) are skipped. */
    static List<String[]> parseHeaders(String text) {
        List<String[]> headers = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.add(new String[] {line.substring(0, colon), line.substring(colon + 1).trim()});
            }
        }
        return headers;
    }

    /** The value of the first header with this name, "" when there is none. */
    static String headerValue(List<String[]> headers, String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return "";
    }

    /** The charset parameter of a Content-Type, UTF-8 when there is none. */
    static Charset charsetOf(String contentType) {
        int at = contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? StandardCharsets.UTF_8
                : Charset.forName(contentType.substring(at + 8).split(";")[0].replace("\"", "").trim());
    }
}
