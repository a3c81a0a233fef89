package NorbeRia;

import java.security.PrivateKey;
import java.security.PublicKey;

/** The keys of a signer: the private key signs, the public key verifies. */
public class SignerParams {
    public PublicKey publicKey;
    public PrivateKey privateKey;
}
