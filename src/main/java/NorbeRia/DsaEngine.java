package NorbeRia;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Signs and verifies through java.security.Signature as HASHwithKEYALGORITHM. The hash is a name
 * (SHA1, SHA-256, SHA256) or an OID; the signature is DER encoded.
 */
class DsaEngine {
    private final String keyAlgorithm;
    private SignerParams params = new SignerParams();

    DsaEngine(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    void init(SignerParams params) {
        this.params = params;
    }

    /** Each call takes a new Signature, so there is nothing to reset. */
    void reset() {
    }

    byte[] sign(byte[] data, String hash) throws SignatureException {
        if (params.privateKey == null) {
            throw new SignatureException("Cannot sign without a private key.");
        }
        try {
            Signature signer = signature(hash);
            signer.initSign(params.privateKey);
            signer.update(data);
            return signer.sign();
        } catch (GeneralSecurityException ex) {
            throw new SignatureException(ex.getMessage());
        }
    }

    boolean verify(byte[] signatureBytes, String hash, byte[] data) throws SignatureException {
        if (params.publicKey == null) {
            throw new SignatureException("Cannot verify without a public key.");
        }
        try {
            Signature verifier = signature(hash);
            verifier.initVerify(params.publicKey);
            verifier.update(data);
            return verifier.verify(signatureBytes);
        } catch (GeneralSecurityException ex) {
            throw new SignatureException(ex.getMessage());
        }
    }

    private Signature signature(String hash) throws GeneralSecurityException {
        return Signature.getInstance(AlgorithmOid.nameForOid(hash).replace("-", "") + "with" + keyAlgorithm);
    }
}
