package NorbeRia;

/** ElGamal key values as unsigned big-endian bytes. The private key may be null. */
public class ElGamalParameters {
    public byte[] prime;
    public byte[] generator;
    public byte[] publicKey;
    public byte[] privateKey;
}
