package NorbeRia;

/** Events of one HTTP exchange, fired by HttpSession. */
public interface HttpEventListener {
    void onTransferEnd(int direction);

    void onConnectionState(String state, int code, String description);

    void onConnect(int code, String description);

    void onDisconnect(int code, String description);

    void onError(int code, String description);

    void onLog(int level, String message, String type);

    void onConfirm(String target, boolean[] accept);

    void onCookie(String name, String value, String expires, String domain, String path, boolean secure);

    void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void onHeader(String field, String value);

    void onStatusLine(String version, int code, String description);

    void onSecureStatus(String message);

    void onTransferStart(int direction);

    void onData(int direction, long bytesTransferred, int percentDone, byte[] data);
}
