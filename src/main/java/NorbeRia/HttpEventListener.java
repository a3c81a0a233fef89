/*
 * Declares the callbacks of one HTTP exchange, each with an empty default so an implementer
 * overrides only what it needs. Of these, the shown HttpSession fires only onStatusLine, onHeader
 * and onData.
 */
package NorbeRia;

/** Events of one HTTP exchange, fired by HttpSession; a listener overrides the ones it needs. */
public interface HttpEventListener {
    default void onTransferEnd(int direction) {
    }

    default void onConnectionState(String state, int code, String description) {
    }

    default void onConnect(int code, String description) {
    }

    default void onDisconnect(int code, String description) {
    }

    default void onError(int code, String description) {
    }

    default void onLog(int level, String message, String type) {
    }

    /**
     * accept is an array so that the listener can write its answer into it for the caller to read.
     */
    default void onConfirm(String target, boolean[] accept) {
    }

    default void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    }

    default void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    default void onHeader(String field, String value) {
    }

    default void onStatusLine(String version, int code, String description) {
    }

    default void onSecureStatus(String message) {
    }

    default void onTransferStart(int direction) {
    }

    default void onData(int direction, long bytesTransferred, int percentDone, byte[] data) {
    }
}
