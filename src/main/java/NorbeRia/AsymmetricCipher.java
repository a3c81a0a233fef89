package NorbeRia;

/** Base of the asymmetric ciphers: the legal key sizes and the current key size, in bits. */
public abstract class AsymmetricCipher {
    protected KeySizes[] legalKeySizes;
    protected int keySize;

    public abstract byte[] decryptData(byte[][] data) throws SignatureException;

    public abstract byte[][] encryptData(byte[] data) throws SignatureException;

    public abstract void importParameters(ElGamalParameters parameters) throws SignatureException;
}
