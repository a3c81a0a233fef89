/*
 * Signer that hands signing and verification to a DSA engine, which is rebuilt on each init.
 */
package NorbeRia;

public class DsaSigner implements Signer {
    DsaEngine engine = new DsaEngine("DSA");
    SignerParams params = new SignerParams();

    @Override
    public void init(SignerParams signerParams) throws SignatureException {
        // A new engine on each init drops any state left from earlier parameters.
        this.engine = new DsaEngine("DSA");
        this.engine.init(signerParams);
        this.params = signerParams;
    }

    @Override
    public SignerParams getParams() {
        return this.params;
    }

    @Override
    public void reset() {
        this.engine.reset();
    }

    @Override
    public byte[] sign(byte[] data, String hashAlgorithm, int options) throws SignatureException {
        // The options argument is not passed on.
        return this.engine.sign(data, hashAlgorithm);
    }

    @Override
    public boolean verify(byte[] data, byte[] signature, String hashAlgorithm) throws SignatureException {
        // The engine takes the signature before the data.
        return this.engine.verify(signature, hashAlgorithm, data);
    }
}
