/*
 * Checks that each FilterStream-based codec encodes to exact hex, decodes back and re-encodes to
 * the same bytes. decode returns the offset it reached and keeps complete false until the whole
 * element has been read. Input can arrive over two calls, with the second call resuming from the
 * offset the first one returned. Encoding errors are compared by their StreamException code.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** DER written out by hand from X.690; "in pieces" feeds the first bytes, then the whole input. */
class Asn1CodecTest {
    /**
     * The spaces let the hex be grouped by element, and they are removed before parsing.
     */
    static byte[] h(String hex) {
        return HexFormat.of().parseHex(hex.replace(" ", ""));
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    /**
     * The first call sees only a copy of the first split bytes. The second call gets the full
     * array starting at the offset already reached, so the stream must resume from its own saved
     * state. The result is the total number of bytes consumed.
     */
    static int inPieces(FilterStream x, byte[] in, int split) {
        int r = x.decode(Arrays.copyOf(in, split), 0);
        assertFalse(x.complete);
        return x.decode(in, r);
    }

    /**
     * Returns only the numeric code of the expected StreamException.
     */
    static int code(Runnable r) {
        return assertThrows(StreamException.class, r::run).getCode();
    }

    @Test
    void algorithmIdentifier() {
        AlgorithmSelectingStream rsa = new AlgorithmSelectingStream();
        rsa.algorithm.oid = "1.2.840.113549.1.1.1";
        // Built from the oid alone, the encoding still ends in 0500, 15 bytes in all.
        assertEquals("300d06092a864886f70d0101010500", hex(rsa.getEncoded()));

        byte[] ec = h("3013 0607 2a8648ce3d0201 0608 2a8648ce3d030107");
        for (int split : new int[] {5, 14}) { // in the identifier, in the parameters
            AlgorithmSelectingStream a = new AlgorithmSelectingStream();
            // 21 is every byte of ec: 2 + 2 + 7 + 2 + 8.
            assertEquals(21, inPieces(a, ec, split));
            assertTrue(a.complete);
            assertEquals("1.2.840.10045.2.1", a.algorithm.oid);
            // The parameters decode as a DsaParams that carries the second oid.
            assertEquals("1.2.840.10045.3.1.7", ((DsaParams) a.parameters).oid);
            assertArrayEquals(ec, a.getEncoded());
        }

        // indefinite length, its end-of-contents arriving on a later call
        byte[] ecIndef = h("3080 0607 2a8648ce3d0201 0608 2a8648ce3d030107 0000");
        AlgorithmSelectingStream b = new AlgorithmSelectingStream();
        // ecIndef is ec's 21 bytes plus two terminator zeros, so a split at 21 leaves exactly the
        // terminator for the second call, and 23 bytes are consumed.
        assertEquals(23, inPieces(b, ecIndef, 21));
        assertEquals("1.2.840.10045.3.1.7", ((DsaParams) b.parameters).oid);
        // Re-encoding uses the definite form, so the result equals ec rather than ecIndef.
        assertArrayEquals(ec, b.getEncoded());

        byte[] noParams = h("300b 0609 2a864886f70d01010b");
        AlgorithmSelectingStream c = new AlgorithmSelectingStream();
        // After decoding input that has no parameters, none are present and none are written back,
        // unlike the 0500 added at construction above.
        assertEquals(13, c.decode(noParams, 0));
        assertFalse(c.parameters.isPresent());
        assertArrayEquals(noParams, c.getEncoded());

        AlgorithmSelectingStream d = new AlgorithmSelectingStream();
        // 9 bytes: a 2-byte header, a 5-byte oid and the 2-byte terminator, read in one call.
        assertEquals(9, d.decode(h("3080 06032b6570 0000"), 0));
        assertTrue(d.complete);
        assertFalse(d.parameters.isPresent());
        assertEquals("1.3.101.112", d.algorithm.oid);
    }

    @Test
    void taggedByteArray() {
        assertEquals("030200a5", hex(new TaggedByteArray(h("00a5")).getEncoded()));
        byte[] big = new TaggedByteArray(new byte[300]).getEncoded();
        // A 300-byte payload needs a long-form length: 82 followed by 012c, which is 300.
        assertEquals("0382012c", hex(Arrays.copyOf(big, 4)));

        TaggedByteArray t = new TaggedByteArray();
        assertEquals(4, inPieces(t, h("030200a5"), 1));
        assertEquals(3, t.tag);
        assertEquals("00a5", hex(t.data));
        TaggedByteArray u = new TaggedByteArray();
        // 304 is the 4 header bytes plus the 300 data bytes.
        assertEquals(304, inPieces(u, big, 3)); // inside the long-form length
        assertEquals(300, u.data.length);
    }

    @Test
    void certificateSet() {
        byte[] in = h("310a 3003020105 a003020107");
        CertificateSequence s = new CertificateSequence();
        // The split at 5 falls inside the first of the two 5-byte elements, and 12 bytes are
        // consumed in all.
        assertEquals(12, inPieces(s, in, 5));
        assertEquals(2, s.elements.size());
        assertNotNull(((CertificateChoice) s.elements.get(0)).certificate);
        assertNotNull(((CertificateChoice) s.elements.get(1)).extendedCertificate);
        assertArrayEquals(in, s.getEncoded());

        CertificateSequence bare = new CertificateSequence();
        bare.elements.add(new CertificateChoice());
        // An empty choice fails with code 226, and a member that is not a CertificateChoice fails
        // with 222.
        assertEquals(226, code(bare::getEncoded));
        CertificateSequence other = new CertificateSequence();
        other.elements.add(new TaggedByteArray(h("00")));
        assertEquals(222, code(other::getEncoded));
    }

    @Test
    void certificateChoice() {
        CertificateChoice c = new CertificateChoice();
        // A lone first byte consumes nothing and returns 0 until the length can be read.
        assertEquals(0, c.decode(h("a0"), 0));
        assertEquals(5, c.decode(h("a003020107"), 0));
        assertTrue(c.complete);
        assertNotNull(c.extendedCertificate);
        // length holds the content length, 3, not the 5 bytes of the whole element.
        assertEquals(3, c.length);
        assertEquals("a003020107", hex(c.getEncoded()));

        // indefinite length: getEncoded gives back the bytes read, the element re-encodes as DER
        byte[] ber = h("a080 020107 0000");
        CertificateChoice i = new CertificateChoice();
        assertEquals(7, inPieces(i, ber, 4));
        assertArrayEquals(ber, i.getEncoded());
        assertEquals("a003020107", hex(i.extendedCertificate.getEncoded()));

        // Input that does not start with a byte this choice accepts is rejected with code 222.
        assertEquals(222, code(() -> new CertificateChoice().decode(h("020105"), 0)));
        CertificateChoice seq = new CertificateChoice();
        seq.certificate = new AsnCertificate();
        seq.certificate.data = h("020105");
        // The certificate's raw data is wrapped under 30 with length 03.
        assertEquals("3003020105", hex(seq.getEncoded()));
    }

    @Test
    void segmentedMessage() {
        SegmentedMessageCodec m = new SegmentedMessageCodec();
        // A fresh codec encodes its three empty parts as 0500 each.
        assertEquals("3006050005000500", hex(m.getEncoded()));
        m.headerPart.tag = 2;
        m.headerPart.data = h("01");
        m.bodyPart.tag = 4;
        m.bodyPart.data = h("6869");
        byte[] enc = m.getEncoded();
        assertEquals("3009020101040268690500", hex(enc));

        SegmentedMessageCodec d = new SegmentedMessageCodec();
        assertEquals(11, inPieces(d, enc, 6));
        assertEquals("01", hex(d.headerPart.data));
        assertEquals("6869", hex(d.bodyPart.data));
        // The trailer keeps its default tag of 5 when decoded.
        assertEquals(5, d.trailerPart.tag);
        assertArrayEquals(enc, d.getEncoded());
    }

    @Test
    void chainedTransform() {
        ChainedTransform t = new ChainedTransform();
        t.header.tag = 2;
        t.header.data = h("01");
        t.body.tag = 4;
        t.body.data = h("ab");
        assertEquals("30060201010401ab", hex(t.getEncoded()));

        ChainedTransform d = new ChainedTransform();
        // Ten bytes are read in indefinite form and written back as 8 bytes in definite form.
        assertEquals(10, inPieces(d, h("3080 020101 0401ab 0000"), 6));
        assertTrue(d.complete);
        assertEquals("30060201010401ab", hex(d.getEncoded()));
    }

    @Test
    void timeValueHolder() {
        byte[] in = h("f711 a00f 170d 3235303130313030303030305a");
        TimeValueHolder t = new TimeValueHolder();
        // The split at 7 falls one byte into the 13-character time string, and 19 bytes are
        // consumed in all.
        assertEquals(19, inPieces(t, in, 7));
        assertEquals(Instant.parse("2025-01-01T00:00:00Z"), t.asTimeValue().toInstant());

        TimeValueHolder e = new TimeValueHolder();
        // With no field set, only the identifier and a zero length are written.
        assertEquals("f700", hex(e.getEncoded()));
        e.setField(t.getField(0), 0);
        assertArrayEquals(in, e.getEncoded());
        // A two-digit year of 50 or more is in the 1900s.
        TimeValueHolder old = new TimeValueHolder();
        old.decode(h("f711 a00f 170d 3939313233313233353935395a"), 0);
        // The year digits 99 become 1999.
        assertEquals(Instant.parse("1999-12-31T23:59:59Z"), old.asTimeValue().toInstant());
    }

    @Test
    void valueWriter() {
        ValueWriter w = new ValueWriter();
        w.writeString("ab");
        w.writeLong(5);
        byte[] enc = w.getEncoded();
        // The fields are encoded in call order, the string and then the long, 14 bytes in all.
        assertEquals("ff290ba0040c026162a103020105", hex(enc));
        ValueWriter d = new ValueWriter();
        assertEquals(14, inPieces(d, enc, 1)); // inside the identifier octets
        assertArrayEquals(enc, d.getEncoded());
    }

    @Test
    void sessionOptions() {
        // The defaults write a single a5 field.
        assertEquals("f505a5030101ff", hex(new SessionOptions().getEncoded()));
        SessionOptions s = new SessionOptions();
        s.setLimit(300);
        s.setEnabled(false);
        byte[] enc = s.getEncoded();
        // setLimit(300) adds 02 01 2c, two content bytes, and setEnabled(false) adds an a3 field
        // ending in 00.
        assertEquals("f510a1040202012ca303010100a5030101ff", hex(enc));

        SessionOptions d = new SessionOptions();
        assertEquals(18, inPieces(d, enc, 5));
        assertEquals(300, d.getLimit());
        assertFalse(d.isEnabled());

        SessionOptions all = new SessionOptions();
        all.setActive(true);
        OptionGroup group = new OptionGroup();
        group.load(new TaggedByteArray(h("00")));
        all.setSubOptions(group);
        all.setVerbose(false);
        SessionOptions back = new SessionOptions();
        back.decode(all.getEncoded(), 0);
        assertTrue(back.complete);
        assertEquals("030100", hex(back.getSubOptions().getEncoded()));
        // Only the fields that were set appear, together with a5, which now holds 00 after
        // setVerbose(false).
        assertEquals("f50fa0030101ffa403030100a503010100", hex(back.getEncoded()));
    }

    @Test
    void extendedSigningTime() {
        byte[] in = h("0403616263");
        ExtendedSigningTime t = new ExtendedSigningTime();
        // The split at 2 stops right after the header.
        assertEquals(5, inPieces(t, in, 2));
        assertEquals("abc", new String(t.data));
        assertArrayEquals(in, t.getEncoded());
        ExtendedSigningTime e = new ExtendedSigningTime();
        e.data = "abc".getBytes();
        // Setting data directly gives the same bytes as decoding them.
        assertArrayEquals(in, e.getEncoded());
    }
}
