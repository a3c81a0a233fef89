/*
 * Covers the failure rules of ElGamalCipher, DhKeyExchange, DsaSigner and the block ciphers: the
 * exact exception type and message, and the boundary inputs on either side. It shares key and
 * group setup with CryptoTest.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.Security;
import java.util.Arrays;
import javax.crypto.spec.DHParameterSpec;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.Test;

class CryptoRulesTest {
    /**
     * The message must match exactly, not just be contained in the text.
     */
    static void fails(String message, org.junit.jupiter.api.function.Executable call) {
        assertEquals(message, assertThrows(CryptoException.class, call).getMessage());
    }

    @Test
    void elGamalRejectsBadInputAndParameters() throws Exception {
        ElGamalCipher owner = CryptoTest.elGamal();
        ElGamalCipher sender = new ElGamalCipher();
        sender.importParameters(owner.exportParameters(false));
        // With the 512-bit key, 54 bytes is refused, while CryptoTest shows that 53 passes.
        fails("Message too long.", () -> sender.encryptData(new byte[54]));
        // An empty message is encrypted and decrypts back to zero bytes.
        byte[][] encrypted = sender.encryptData(new byte[0]);
        assertEquals(0, owner.decryptData(encrypted).length);
        // The sender imported parameters exported without the private key.
        fails("Cannot decrypt without a private key.", () -> sender.decryptData(encrypted));
        // An array holding only the first element of the encrypted result is refused.
        fails("Invlid ElGamal data.", () -> owner.decryptData(new byte[][] {encrypted[0]}));
        // Null input raises NullArgumentException, not CryptoException.
        assertThrows(NullArgumentException.class, () -> owner.encryptData(null));
        fails("ElGamal parameters not set.", () -> new ElGamalCipher().encryptData(new byte[1]));

        ElGamalParameters bad = owner.exportParameters(true);
        // An 8-byte prime and a null prime are both refused with the same message.
        bad.prime = new byte[8];
        fails("Specified ElGamal parameters are invalid.", () -> sender.importParameters(bad));
        bad.prime = null;
        fails("Specified ElGamal parameters are invalid.", () -> sender.importParameters(bad));
        bad.prime = new byte[65];
        Arrays.fill(bad.prime, (byte) 1);
        ElGamalCipher generating = new ElGamalCipher(true);
        // A cipher built with true refuses the 65-byte prime with a SignatureException naming the
        // allowed sizes. One built with false accepts it, and the owner's own prime passes.
        String illegal = assertThrows(SignatureException.class, () -> generating.importParameters(bad)).getMessage();
        assertTrue(illegal.contains("512-4096 step 64"), illegal);
        new ElGamalCipher(false).importParameters(bad);
        bad.prime = owner.exportParameters(true).prime;
        generating.importParameters(bad);
    }

    @Test
    void diffieHellmanWrapsFailures() throws Exception {
        Security.addProvider(new BouncyCastleFipsProvider());
        DHParameterSpec group = CryptoTest.group2048();
        BigInteger[] a = DhKeyExchange.generateKeyPair(group.getG(), group.getP(), 2048);
        String message = assertThrows(CryptoException.class,
                () -> DhKeyExchange.computeSharedSecret(BigInteger.ONE, a[0], group.getP(), group.getG())).getMessage();
        assertTrue(message.contains("out of range"), message);
    }

    @Test
    void dsaRejectsChangesAndResolvesHashNames() throws Exception {
        DsaSigner signer = new DsaSigner();
        signer.init(CryptoTest.dsaKeys());
        byte[] data = "abc".getBytes();
        // The hash can be named by OID, "SHA-256" or "SHA256", and verification matches across all
        // three.
        byte[] signature = signer.sign(data, "2.16.840.1.101.3.4.2.1", 0);
        signer.reset();
        assertTrue(signer.verify(data, signature, "SHA-256"));
        assertFalse(signer.verify("abd".getBytes(), signature, "SHA256"));
        // Changed data or a flipped signature bit makes verify return false rather than throw.
        signature[signature.length - 1] ^= 1;
        assertFalse(signer.verify(data, signature, "SHA256"));
        assertThrows(SignatureException.class, () -> signer.sign(data, "NOHASH", 0));
        // An unknown hash name and a signer that was never initialised both raise
        // SignatureException.
        assertThrows(SignatureException.class, () -> new DsaSigner().sign(data, "SHA1", 0));
    }

    @Test
    void blockCipherPaddingAndModeRules() throws Exception {
        byte[] key = "secret key".getBytes(), eight = new byte[8];
        // Padding 2 lengthens 8 bytes to 16 and also round-trips an empty input.
        BlockCipherBase pkcs = new KeyedBlockCipher(key, null, 1, 2, 0);
        byte[] padded = pkcs.encrypt(eight);
        assertEquals(16, padded.length);
        assertArrayEquals(eight, pkcs.decrypt(padded));
        assertArrayEquals(new byte[0], pkcs.decrypt(pkcs.encrypt(new byte[0])));
        BlockCipherBase none = new Cipher64Engine(key, new byte[8], 1, 1, 0);
        // With padding 1 the output is exactly the first 8 bytes of the padded result.
        assertArrayEquals(Arrays.copyOf(padded, 8), none.encrypt(eight));
        // Decrypting 16 bytes that lack valid padding, encrypting 5 unpadded bytes, using mode 5
        // and building with an empty key all raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> pkcs.decrypt(none.encrypt(new byte[16])));
        assertThrows(IllegalArgumentException.class, () -> none.encrypt(new byte[5]));
        assertThrows(IllegalArgumentException.class, () -> new Cipher64Engine(key, null, 5, 1, 0).encrypt(eight));
        assertThrows(IllegalArgumentException.class, () -> new KeyedBlockCipher(new byte[0], null, 1, 1, 0));
    }
}
