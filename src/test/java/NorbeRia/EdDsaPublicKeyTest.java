/*
 * Checks EdDsaPublicKey encoding and equality. The encoded form is a fixed 12-byte prefix followed
 * by the raw key, so a 32-byte Ed25519 key encodes to 44 bytes and a 57-byte Ed448 key to 12 + 57
 * = 69. As these asserts show, equality and hash code follow the key bytes alone, even when the
 * parameter sets differ.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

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

        EdDsaPublicKey same = new EdDsaPublicKey(key.clone(), new EdDsaParameters("Ed448"));
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        assertNotEquals(k, new EdDsaPublicKey(new byte[32], new EdDsaParameters("Ed25519")));

        byte[] ed448 = new EdDsaPublicKey(new byte[57], new EdDsaParameters("Ed448")).getEncoded();
        assertEquals("3043300506032b6571033a00", hf.formatHex(ed448, 0, 12));
        assertEquals(69, ed448.length);
    }
}
