/*
 * Runs finite-field Diffie-Hellman through the BCFIPS JCE provider. One method makes a key pair
 * from a given prime and generator. The other derives the shared secret from the peer's public
 * value and one's own private value. Keys travel as bare BigIntegers, and any failure is rethrown
 * as CryptoException carrying only the original message.
 */
package NorbeRia;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DhKeyExchange
{
	/**
	 * Returns {x, y}: index 0 holds the private exponent and index 1 the public value. keySize
	 * goes into the DHParameterSpec as the private value length in bits.
	 */
	public static BigInteger[] generateKeyPair(final BigInteger generator, final BigInteger prime, final int keySize) throws CryptoException {
		try {
			final DHParameterSpec paramSpec = new DHParameterSpec(prime, generator, keySize);
			final KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH", "BCFIPS");
			keyGen.initialize(paramSpec, SecureRandom.getInstance("DEFAULT", "BCFIPS"));
			final KeyPair keyPair = keyGen.generateKeyPair();
			final BigInteger[] pair = new BigInteger[2];
			pair[0] = ((DHPrivateKey)keyPair.getPrivate()).getX();
			pair[1] = ((DHPublicKey)keyPair.getPublic()).getY();
			return pair;
		}
		catch (Exception ex) {
			throw new CryptoException(ex.getMessage());
		}
	}

	/**
	 * Takes prime before generator, the opposite order from generateKeyPair. Both keys must use
	 * the same prime and generator as at key generation. The raw secret from generateSecret is
	 * returned without hashing.
	 */
	public static byte[] computeSharedSecret(final BigInteger publicValue, final BigInteger privateValue, final BigInteger prime, final BigInteger generator) throws CryptoException {
		try {
			final DHPublicKeySpec publicSpec = new DHPublicKeySpec(publicValue, prime, generator);
			final DHPrivateKeySpec privateSpec = new DHPrivateKeySpec(privateValue, prime, generator);
			final KeyFactory keyFactory = KeyFactory.getInstance("DH", "BCFIPS");
			final PublicKey publicKey = keyFactory.generatePublic(publicSpec);
			final PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);
			final KeyAgreement keyAgreement = KeyAgreement.getInstance("DH", "BCFIPS");
			keyAgreement.init(privateKey);
			keyAgreement.doPhase(publicKey, true);
			return keyAgreement.generateSecret();
		}
		catch (Exception ex) {
			throw new CryptoException(ex.getMessage());
		}
	}
}
