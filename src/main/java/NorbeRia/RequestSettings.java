package NorbeRia;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What one HTTP call sends: URL, headers from the record's header:name / header:value pairs,
 * authorization, content type, timeout, and the JSON paths where an error answer puts its message.
 */
public class RequestSettings {
    private final String url;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final ArrayList<String> errorPaths = new ArrayList<>();
    private String authorization;
    private String contentType;
    private OutputStream outputStream;
    private int timeout = 60;

    public RequestSettings(Record record, String url) {
        this.url = url;
        applyRecord(record);
    }

    /** Reads headers, error paths and the timeout (seconds) from the record; may be called again. */
    public void applyRecord(Record record) {
        if (record == null) {
            return;
        }
        String[] names = record.getValues("header:name");
        String[] values = record.getValues("header:value");
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (!StringUtil.isNullOrEmpty(names[i])) {
                headers.put(names[i], values[i]);
            }
        }
        errorPaths.clear();
        for (String path : record.getValues("errormessagepath")) {
            errorPaths.add(path);
        }
        timeout = StringUtil.toInt(record.get("timeout"), timeout);
        if (!StringUtil.isNullOrEmpty(record.get("authorization"))) {
            authorization = record.get("authorization");
        }
    }

    public String getUrl() {
        return url;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public ArrayList<String> getErrorPaths() {
        return errorPaths;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /** The response body is also copied here; null for none. */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public int getTimeout() {
        return timeout;
    }
}
