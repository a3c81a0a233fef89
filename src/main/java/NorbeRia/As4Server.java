/*
 * Server registered as "AS4Server" that holds response and request settings and passes parsing
 * events on to its owner when the owner implements ResponseListener. configure answers a query
 * with the current value as text and otherwise stores the new value. Any name it does not handle
 * goes to Server. Header, content and binary-content events reach both Server and the listener,
 * while status and field events go only to the listener.
 */
package NorbeRia;

public class As4Server extends Server {
    private boolean usePrintWriter = true;
    private String responseToFile = "";
    private boolean responseToString = false;
    private String responseHeaders = "";
    private String responseBody = "";
    private String requestFile = "";
    private boolean updateOriginalSoapMessage = false;
    private boolean invalidated = false;
    /**
     * Null unless the owner is a ResponseListener, so every forwarding method tests it before
     * calling.
     */
    private ResponseListener delegate = null;

    public As4Server(Object owner, Object settings) {
        super("AS4Server", owner, settings);
        if (owner instanceof ResponseListener) {
            this.delegate = (ResponseListener) owner;
        }
    }

    @Override
    protected String configure(ConfigValue configValue) throws StreamException {
        if (configValue.hasName("UsePrintWriter")) {
            if (configValue.isQuery()) {
                return "" + this.usePrintWriter;
            }
            this.usePrintWriter = configValue.getBoolean();
        } else if (configValue.hasName("responseToFile")) {
            if (configValue.isQuery()) {
                return "" + this.responseToFile;
            }
            this.responseToFile = configValue.getString();
        } else if (configValue.hasName("responseToString")) {
            if (configValue.isQuery()) {
                return "" + this.responseToString;
            }
            this.responseToString = configValue.getBoolean();
            // Turning this setting on switches the response mode to 2; turning it off leaves the
            // mode unchanged.
            if (this.responseToString) {
                setResponseMode(2);
            }
        } else if (configValue.hasName("responseHeaders")) {
            if (configValue.isQuery()) {
                return "" + this.responseHeaders;
            }
            this.responseHeaders = configValue.getString();
        } else if (configValue.hasName("responseBody")) {
            if (configValue.isQuery()) {
                return "" + this.responseBody;
            }
            this.responseBody = configValue.getString();
        } else if (configValue.hasName("RequestFile")) {
            if (configValue.isQuery()) {
                return "" + this.requestFile;
            }
            this.requestFile = configValue.getString();
        } else if (!configValue.hasName("updateOriginalSoapMessage")) {
            return super.configure(configValue);
        } else {
            if (configValue.isQuery()) {
                return "" + this.updateOriginalSoapMessage;
            }
            this.updateOriginalSoapMessage = configValue.getBoolean();
        }
        return "";
    }

    @Override
    protected void resetState() {
        super.resetState();
        // The last headers and body are cleared after the base reset, so a new exchange starts
        // with neither.
        this.lastHeaders = "";
        this.lastBody = "";
    }

    @Override
    public void onHeader(String name, String value) {
        // Server sees the header before the listener, whereas the content events below reach the
        // listener first.
        super.onHeader(name, value);
        if (this.delegate != null) {
            this.delegate.onHeader(name, value);
        }
    }

    @Override
    public void onContent(String contentId, String contentType, String charset, String text) {
        if (this.delegate != null) {
            this.delegate.onContent(contentId, contentType, charset, text);
        }
        super.onContent(contentId, contentType, charset, text);
    }

    @Override
    public void onBinaryContent(String contentId, String contentType, String charset, byte[] data) {
        if (this.delegate != null) {
            this.delegate.onBinaryContent(contentId, contentType, charset, data);
        }
        super.onBinaryContent(contentId, contentType, charset, data);
    }

    @Override
    public void onStatus(int code, String message) {
        // Status goes only to the listener and is not passed up to Server.
        if (this.delegate != null) {
            this.delegate.onStatus(code, message);
        }
    }

    @Override
    public void onFields(String name, String[] values, String str, boolean[] flags) {
        if (this.delegate != null) {
            this.delegate.onFields(name, values, str, flags);
        }
    }

    public void setSoapMessage(String message) {
        updateSoapMessage(message);
    }
}
