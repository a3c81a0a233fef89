/*
 * Performs one REST call described by a request and turns the response into result fields. execute
 * builds settings from the record (URL, bearer token, content type, body), registers itself as the
 * session listener and sends. During send, onStatusLine, onHeader and onData capture the status,
 * Location header and body, feeding the parser as data arrives. Failures in sending or streaming
 * are stored in error and rethrown after the session closes. Attachment and action operations also
 * emit one row with status code and location, and GetAttachment keeps the raw body instead of
 * parsing it.
 */
package NorbeRia;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class RestRequestHandler implements MetadataSource, HttpEventListener {
    /**
     * First failure seen, from send or from parsing in onData; once set, onData ignores further
     * chunks.
     */
    private Exception error;
    private ByteCollector responseBuffer = new ByteCollector();
    private ResponseParser responseParser;
    private String statusCode;
    private String location;
    private String operationType;

    @Override
    public void execute(Request request) throws ApplicationException {
        Record record = request.getRecord();
        StringUtil.applySettings(request.getConnectionSettings(), record, false);
        RequestSettings settings = new RequestSettings(record, EntityUtils.buildUrl(request));
        // A non-empty token becomes a Bearer Authorization header.
        if (!StringUtil.isNullOrEmpty(record.get("token"))) {
            settings.setAuthorization("Bearer " + record.get("token"));
        }

        if (StringUtil.isEqual(request.getString("OperationType"), "GetAttachment")) {
            // For GetAttachment the caller's stream from "stream:filestream" is handed to the
            // settings.
            settings.setOutputStream((OutputStream)request.getObject("stream:filestream"));
        }

        record.add("errormessagepath", "/json/error");
        record.add("errormessagepath", "/json/innerException/exceptionMessage");
        settings.applyRecord(record);
        HttpSession session = new HttpSession(settings);
        this.operationType = request.getString("OperationType");
        String contentType = record.get("content-type");
        // Falls back to application/json when the record gives no content type.
        if (StringUtil.isNullOrEmpty(contentType)) {
            contentType = "application/json";
        }

        settings.setContentType(contentType);
        // Listener and parser must be in place before send, because the callbacks during send use
        // responseParser.
        session.setListener(this);
        this.responseParser = new ResponseParser(request);
        this.responseParser.setNested(true);
        this.responseParser.setStrict(false);
        this.responseParser.setIncludeRaw(false);
        this.responseParser.configureRepeatElements(new Hashtable(), request.getString("repeatelementxpath"), true);
        if (!StringUtil.isNullOrEmpty(request.getString("PathDelimiter"))) {
            // Only the first character of PathDelimiter is used.
            this.responseParser.setPathDelimiter(request.getString("PathDelimiter").toCharArray()[0]);
        }

        // Body precedence: postdata first, then the file for CreateAttachment, then the supplied
        // stream for CreateAttachmentStream; otherwise none is set.
        if (!StringUtil.isNullOrEmpty(request.getString("postdata"))) {
            session.setPostData(request.getString("postdata"));
        } else if (StringUtil.isEqual(request.getString("OperationType"), "CreateAttachment")) {
            session.setBody(FileHelper.readFile(request, request.getString("filepath"), 2));
        } else if (StringUtil.isEqual(request.getString("OperationType"), "CreateAttachmentStream")) {
            session.setBody(StringUtil.readFully((InputStream)request.getObject("stream:content")));
        }

        try {
            session.send(request.getString("requesttype"));
        } catch (ApplicationException ex) {
            // A "not logged in" failure with a Cookie header resets the cookie session and throws
            // SessionExpiredException instead of storing the error; finally still closes the
            // session.
            if (StringUtil.contains(StringUtil.messageOf(ex), "You are not logged in", true) && StringUtil.isEqual(request.getString("header:name"), "Cookie")) {
                CookieSessionManager sessionManager = new CookieSessionManager();
                sessionManager.reset((DbConnection)request.getObject("connection"), record, true);
                throw new SessionExpiredException(StringUtil.asString(session.getResponse()), ex.getMessage());
            }

            this.error = ex;
        } finally {
            session.close();
        }

        if (this.error != null) {
            // Any stored failure, whether from send or from parsing, surfaces here with its
            // message.
            throw new ApplicationException("", StringUtil.messageOf(this.error));
        } else {
            // finish runs only after a successful send, once all chunks have been parsed.
            this.responseParser.finish();
            if (StringUtil.isEqual(this.operationType, "GetAttachment")) {
                String downloadTo = request.getString("DownloadTo");
                // Without DownloadTo the body goes into _FileData as a string; otherwise it is
                // written to that file.
                if (StringUtil.isNullOrEmpty(downloadTo)) {
                    request.addField("_FileData", StringUtil.asString(this.responseBuffer.toByteArray()));
                } else {
                    FileHelper.writeFile(request, this.responseBuffer.toByteArray(), downloadTo, 2);
                }
            }

            // Only these four operations get the extra row with _StatusCode and _Location.
            if (StringUtil.contains(new String[]{"CreateAttachment", "CreateAttachmentStream", "GetAttachment", "ExecuteAction"}, this.operationType, true)) {
                request.addField("_StatusCode", this.statusCode);
                request.addField("_Location", this.location);
                request.endRow();
            }

        }
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void onTransferEnd(int direction) {
    }

    @Override
    public void onConnectionState(String state, int code, String description) {
    }

    @Override
    public void onConnect(int code, String description) {
    }

    @Override
    public void onDisconnect(int code, String description) {
    }

    @Override
    public void onError(int code, String description) {
    }

    @Override
    public void onLog(int level, String message, String type) {
    }

    @Override
    public void onConfirm(String target, boolean[] accept) {
    }

    @Override
    public void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    }

    @Override
    public void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    @Override
    public void onHeader(String field, String value) {
        // Content-Type is passed to the parser; Location is saved for the result row.
        if (StringUtil.isEqual(field, "Content-Type")) {
            this.responseParser.setResponseContentType(value);
        } else if (StringUtil.isEqual(field, "Location")) {
            this.location = value;
        }

    }

    @Override
    public void onStatusLine(String version, int code, String description) {
        // Stored as text, e.g. 201 becomes "201".
        this.statusCode = code + "";
    }

    @Override
    public void onSecureStatus(String message) {
    }

    @Override
    public void onTransferStart(int direction) {
    }

    @Override
    public void onData(int direction, long bytesTransferred, int percentDone, byte[] data) {
        // Only direction 1 chunks are consumed; exceptions are kept rather than thrown, so execute
        // reports them after send returns.
        if (direction == 1 && this.error == null) {
            try {
                this.responseBuffer.append(data);
                // GetAttachment bodies are only buffered, never parsed.
                if (!StringUtil.isEqual(this.operationType, "GetAttachment")) {
                    this.responseParser.parse(this.responseBuffer.getPending());
                }
            } catch (Exception ex) {
                this.error = ex;
            }
        }

    }
}
