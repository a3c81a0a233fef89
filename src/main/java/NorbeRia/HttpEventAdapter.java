package NorbeRia;

/** A listener that ignores every event; subclasses keep the ones they need. */
public class HttpEventAdapter implements HttpEventListener {
    public void onTransferEnd(int direction) {
    }

    public void onConnectionState(String state, int code, String description) {
    }

    public void onConnect(int code, String description) {
    }

    public void onDisconnect(int code, String description) {
    }

    public void onError(int code, String description) {
    }

    public void onLog(int level, String message, String type) {
    }

    public void onConfirm(String target, boolean[] accept) {
    }

    public void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    }

    public void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    public void onHeader(String field, String value) {
    }

    public void onStatusLine(String version, int code, String description) {
    }

    public void onSecureStatus(String message) {
    }

    public void onTransferStart(int direction) {
    }

    public void onData(int direction, long bytesTransferred, int percentDone, byte[] data) {
    }
}
