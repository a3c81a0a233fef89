package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class EdDsaPublicKeyTest {
    @Test
    void ed25519KeyIsX509Encoded() throws Exception {
        HexFormat hf = HexFormat.of();
        // RFC 8032 7.1 TEST 1
        byte[] key = hf.parseHex("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a");
        EdDsaPublicKey k = new EdDsaPublicKey(key, new EdDsaParameters("Ed25519"));
        byte[] enc = k.getEncoded();
        assertEquals("302a300506032b6570032100" + hf.formatHex(key), hf.formatHex(enc));
        assertEquals(256, k.getKeyBitLength());

        PublicKey jdk = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(enc));
        assertArrayEquals(enc, jdk.getEncoded());
        Signature v = Signature.getInstance("Ed25519");
        v.initVerify(jdk);
        v.update(new byte[0]); // the empty message: JDK 17 fails a verify with no update at all
        assertTrue(v.verify(hf.parseHex("e5564300c360ac729086e2cc806e828a84877f1eb8e5d974d873e065224901555fb8821590a33bacc61e39701cf9b46bd25bf5f0595bbe24655141438e7a100b")));

        EdDsaPublicKey same = new EdDsaPublicKey(key.clone(), new EdDsaParameters("Ed448"));
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        assertNotEquals(k, new EdDsaPublicKey(new byte[32], new EdDsaParameters("Ed25519")));

        byte[] ed448 = new EdDsaPublicKey(new byte[57], new EdDsaParameters("Ed448")).getEncoded();
        assertEquals("3043300506032b6571033a00", hf.formatHex(ed448, 0, 12));
        assertEquals(69, ed448.length);
    }
}
