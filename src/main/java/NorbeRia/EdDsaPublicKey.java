/*
 * Wraps raw EdDSA public key bytes and their parameters as a java.security.PublicKey, encoding
 * them as a PublicKeyInfo whose algorithm comes from the parameters' algorithm name.
 */
package NorbeRia;

import java.security.PublicKey;
import java.util.Arrays;

class EdDsaPublicKey implements PublicKey
{
    private byte[] keyBytes;
    private EdDsaParameters params;

    public EdDsaPublicKey(byte[] keyBytes, EdDsaParameters params)
    {
        this.params = params;
        this.keyBytes = keyBytes;
    }

    public int getKeyBitLength()
    {
        // A null key reports 0 bits; 32 bytes give 256.
        return keyBytes == null? 0: keyBytes.length * 8;
    }

    public byte[] getEncoded()
    {
        PublicKeyInfo pkInfo = new PublicKeyInfo();
        pkInfo.algorithm = AlgorithmSelectingStream
                .create(params.getAlgorithmName());
        pkInfo.keyData = keyBytes;
        return pkInfo.encode();
    }

    public EdDsaParameters getParams()
    {
        return params;
    }

    public byte[] getKeyBytes()
    {
        return keyBytes;
    }

    public String getAlgorithm()
    {
        return "EdDSA";
    }

    public String getFormat()
    {
        return "X.509";
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof EdDsaPublicKey))
        {
            return false;
        }

        EdDsaPublicKey otherKey = (EdDsaPublicKey) other;

        // Only the key bytes are compared, so keys with different parameters are equal when their
        // bytes match; hashCode uses the same bytes to stay consistent.
        return Arrays.equals(getKeyBytes(), otherKey.getKeyBytes());
    }

    public int hashCode()
    {
        return Arrays.hashCode(keyBytes);
    }
}
