package NorbeRia;

/** Receives a client's events: response headers and parts, connection, transfer, status and errors. */
public interface ClientEventListener {
    void onHeader(String name, String value);

    /** A text part: Content-ID, Content-Type, charset, then the text. */
    void onMessage(String contentId, String contentType, String charset, String text);

    /** A binary part: Content-ID, Content-Type, charset, then the bytes. */
    void onMessageBytes(String contentId, String contentType, String charset, byte[] data);

    void onConnected(int code, String message);

    void onDisconnected(int code, String message);

    void onStartTransfer(int direction);

    void onError(int code, String message);

    void onStatus(String version, String description);

    void onServerAuthentication(String certEncoded, String certSubject, String certIssuer, String status,
            String type, boolean accept);

    void onEndTransfer(int direction);

    void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);

    void onSelection(String text, String tagName, String elements, boolean selected);
}
