package NorbeRia;

/** A failure while signing, verifying, encrypting or decrypting with an asymmetric key. */
public class SignatureException extends CryptoException {
    public SignatureException(String message) {
        super(message);
    }
}
