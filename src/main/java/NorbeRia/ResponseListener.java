package NorbeRia;

/** Receives a server's request events: each header, each body part (text or bytes), status and fields. */
public interface ResponseListener {
    void onHeader(String name, String value);

    /** A text part: Content-ID, Content-Type, charset, then the text. */
    void onContent(String contentId, String contentType, String charset, String text);

    /** A binary part: Content-ID, Content-Type, charset (empty), then the bytes. */
    void onBinaryContent(String contentId, String contentType, String charset, byte[] data);

    void onStatus(int code, String message);

    void onFields(String name, String[] values, String str, boolean[] flags);
}
