package NorbeRia;

/** Signs data and verifies signatures with the keys given to init. */
public interface Signer {
    void init(SignerParams params) throws SignatureException;

    SignerParams getParams();

    void reset();

    byte[] sign(byte[] data, String hashAlgorithm, int options) throws SignatureException;

    boolean verify(byte[] data, byte[] signature, String hashAlgorithm) throws SignatureException;
}
