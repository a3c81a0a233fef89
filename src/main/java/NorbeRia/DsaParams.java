/*
 * Encodes and decodes an ASN.1 OBJECT IDENTIFIER between its dotted text in oid and base-128
 * content bytes, with the first two arcs packed into one subidentifier. decodeContent builds oid
 * only once every content byte has arrived.
 */
package NorbeRia;

/** An OBJECT IDENTIFIER (X.690 8.19), held in dotted form in oid. */
class DsaParams extends FilterStream {
    String oid;

    public DsaParams() {
        // 6 is the universal OBJECT IDENTIFIER tag.
        tag = 6;
    }

    @Override
    public void encode(ByteBuilder out) throws StreamException {
        String[] arcs = oid.split("\\.");
        ByteBuilder content = new ByteBuilder();
        for (int i = 1; i < arcs.length; i++) {
            long value = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
            // Starts at the highest 7-bit group: for 840 the top bit is 9, so shift 7 writes 0x86,
            // then 0x48 follows.
            for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift > 0; shift -= 7) {
                content.write(0x80 | (int) (value >>> shift) & 0x7F);
            }
            content.write((int) value & 0x7F);
        }
        out.writeElement(content.toByteArray(), tag);
    }

    @Override
    protected int decodeContent(byte[] in, int off) {
        off = super.decodeContent(in, off);
        if (complete) {
            StringBuilder dotted = new StringBuilder();
            long value = 0;
            for (byte b : data) {
                value = (value << 7) | (b & 0x7F);
                if (b < 0) {
                    continue;
                }
                if (dotted.length() == 0) {
                    // A first subidentifier of 42 splits into 1.2; from 80 up, the first arc is 2
                    // and the remainder is the second.
                    dotted.append(value < 80 ? value / 40 : 2).append('.').append(value < 80 ? value % 40 : value - 80);
                } else {
                    dotted.append('.').append(value);
                }
                value = 0;
            }
            oid = dotted.toString();
        }
        return off;
    }
}
