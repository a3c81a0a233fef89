package NorbeRia;

/** A failure in a cryptographic operation, carrying only its message. */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
