package NorbeRia;

import java.io.ByteArrayOutputStream;

/** A growable byte buffer that writes DER elements (X.690 8.1, 10.1). */
class ByteBuilder extends ByteArrayOutputStream {
    ByteBuilder() {
    }

    ByteBuilder(int capacity) {
        super(capacity);
    }

    void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /** Appends bytes[from, to). */
    void appendRange(byte[] bytes, int from, int to) {
        write(bytes, from, to - from);
    }

    int length() {
        return size();
    }

    /** Writes the identifier octets held in tag (a high tag number spans several), the definite length and the content. */
    void writeElement(byte[] content, int tag) {
        if (content == null) {
            content = new byte[0];
        }
        for (int shift = 24; shift > 0; shift -= 8) {
            if ((tag >>> shift) != 0) {
                write(tag >>> shift);
            }
        }
        write(tag);
        int n = content.length;
        if (n < 128) {
            write(n);
        } else {
            int octets = (39 - Integer.numberOfLeadingZeros(n)) / 8;
            write(0x80 | octets);
            for (int i = octets - 1; i >= 0; i--) {
                write(n >>> (8 * i));
            }
        }
        append(content);
    }

    /** Replaces the contents with one element of this tag that holds them. */
    void wrap(int tag) {
        byte[] content = toByteArray();
        reset();
        writeElement(content, tag);
    }
}
