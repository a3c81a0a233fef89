/*
 * Shows that ElGamalCipher, DhKeyExchange, DsaSigner and the two 64-bit block cipher classes give
 * working and interoperable results. ElGamal data encrypted from exported public parameters
 * decrypts with the owner's key, and both DH parties derive the same secret. A DSA signature also
 * verifies with the JDK's own verifier. Each block cipher class decrypts what the other encrypts,
 * and the results match fixed hex vectors.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.*;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.Test;

class CryptoTest {
    /**
     * Upper-case hex lets formatted results be compared directly with the upper-case vector
     * strings.
     */
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    static ElGamalCipher elGamal() throws Exception {
        ElGamalCipher cipher = new ElGamalCipher();
        cipher.keySize = 512;
        // The result is discarded, but afterwards the cipher can decrypt, which the tests rely on.
        cipher.exportParameters(true);
        return cipher;
    }

    static DHParameterSpec group2048() throws Exception {
        // p and g are taken from a 2048-bit key generated by SunJCE.
        KeyPairGenerator jdk = KeyPairGenerator.getInstance("DH", "SunJCE");
        jdk.initialize(2048);
        return ((DHPublicKey) jdk.generateKeyPair().getPublic()).getParams();
    }

    static SignerParams dsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        SignerParams params = new SignerParams();
        params.publicKey = pair.getPublic();
        params.privateKey = pair.getPrivate();
        return params;
    }

    @Test
    void elGamalEncryptsWithPublicAndDecryptsWithPrivate() throws Exception {
        ElGamalCipher owner = elGamal();
        ElGamalParameters exported = owner.exportParameters(false);
        // Exporting with false leaves the private key out.
        assertNull(exported.privateKey);
        ElGamalCipher sender = new ElGamalCipher();
        sender.importParameters(exported);
        // 53 bytes is the largest message this 512-bit key accepts, since 54 fails in
        // CryptoRulesTest.
        byte[] message = new byte[53];
        Arrays.fill(message, (byte) 7);
        assertArrayEquals(message, owner.decryptData(sender.encryptData(message)));
    }

    @Test
    void diffieHellmanPartiesAgreeUnderBcFips() throws Exception {
        // The BC FIPS provider is added before any key pairs are generated.
        Security.addProvider(new BouncyCastleFipsProvider());
        DHParameterSpec group = group2048();
        BigInteger p = group.getP(), g = group.getG();
        BigInteger[] a = DhKeyExchange.generateKeyPair(g, p, 2048);
        BigInteger[] b = DhKeyExchange.generateKeyPair(g, p, 2048);
        // The first element of each pair has exactly 2048 bits.
        assertEquals(2048, a[0].bitLength());
        // Each side pairs element 1 of one party's array with element 0 of the other's. Both
        // directions give the same 256-byte secret, which is 2048 bits.
        byte[] secret = DhKeyExchange.computeSharedSecret(b[1], a[0], p, g);
        assertEquals(256, secret.length);
        assertArrayEquals(secret, DhKeyExchange.computeSharedSecret(a[1], b[0], p, g));
    }

    @Test
    void dsaSignsAndVerifies() throws Exception {
        SignerParams keys = dsaKeys();
        DsaSigner signer = new DsaSigner();
        signer.init(keys);
        byte[] data = "abc".getBytes();
        byte[] signature = signer.sign(data, "SHA256", 0);
        assertTrue(signer.verify(data, signature, "SHA256"));
        // The JDK's SHA256withDSA accepts DsaSigner's signature bytes as they are.
        Signature jdk = Signature.getInstance("SHA256withDSA");
        jdk.initVerify(keys.publicKey);
        jdk.update(data);
        assertTrue(jdk.verify(signature));
    }

    /**
     * Parses the hex and either encrypts or decrypts it with the given cipher.
     */
    static byte[] run(BlockCipherBase cipher, boolean encrypt, String hex) throws Exception {
        byte[] data = HEX.parseHex(hex);
        return encrypt ? cipher.encrypt(data) : cipher.decrypt(data);
    }

    @Test
    void blowfishMeetsPublishedVectorsInEveryMode() throws Exception {
        String[][] ecb = {{"0123456789ABCDEF", "1111111111111111", "61F9C3802281B096"}};
        for (String[] v : ecb) {
            // Mode 2 with padding 1 on one 8-byte block: KeyedBlockCipher encrypts and
            // Cipher64Engine decrypts the same vector.
            BlockCipherBase k = new KeyedBlockCipher(HEX.parseHex(v[0]), null, 2, 1, 0);
            BlockCipherBase c = new Cipher64Engine(HEX.parseHex(v[0]), null, 2, 1, 0);
            assertEquals(v[2], HEX.formatHex(run(k, true, v[1])));
            assertEquals(v[1], HEX.formatHex(run(c, false, v[2])));
        }
        byte[] key = HEX.parseHex("0123456789ABCDEFF0E1D2C3B4A59687"), iv = HEX.parseHex("FEDCBA9876543210");
        // 29 bytes of plaintext.
        String plain = "37363534333231204E6F77206973207468652074696D6520666F722000";
        String[][] modes = {{"1", "1", "6B77B4D63006DEE605B156E27403979358DEB9E7154616D959F1652BD5FF92CC"},
                {"4", "1", "E73214A2822139CAF26ECF6D2EB9E76E3DA3DE04D1517200519D57A6C3"},
                {"3", "1", "E73214A2822139CA62B343CC5B65587310DD908D0C241B2263C2CF80DA"}};
        for (String[] v : modes) {
            int mode = Integer.parseInt(v[0]), padding = Integer.parseInt(v[1]);
            // Mode 1 gets three extra zero bytes, giving 32 bytes, a multiple of the 8-byte block.
            // Modes 4 and 3 keep all 29 bytes, and their output is 29 bytes too.
            String expected = v[2], in = mode == 1 ? plain + "000000" : plain;
            assertEquals(expected, HEX.formatHex(run(new KeyedBlockCipher(key, iv, mode, padding, 0), true, in)));
            // Both classes are run in both directions, so each must read what the other writes.
            String back = HEX.formatHex(run(new Cipher64Engine(key, iv, mode, padding, 0), false, expected));
            assertEquals(in, back);
            assertEquals(expected, HEX.formatHex(run(new Cipher64Engine(key, iv, mode, padding, 0), true, in)));
            assertEquals(back, HEX.formatHex(run(new KeyedBlockCipher(key, iv, mode, padding, 0), false, expected)));
        }
    }
}
