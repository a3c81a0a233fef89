package NorbeRia;

/**
 * An ASN.1 element: its tag, its content and the state of an incremental decode. As it stands it
 * is the generic element, which keeps any content as read; a fresh one is NULL (05 00).
 * decode may be fed over several calls: each call gets the input array and the index to go on from,
 * and returns the index of the first byte it did not consume.
 */
class FilterStream {
    int tag = 5;
    byte[] data = new byte[0];
    int length;
    int headerLength;
    int valueOffset;
    boolean indefiniteLength;
    boolean complete;
    private boolean present = true;
    private boolean headerRead;
    private int contentBefore;
    private int contentStart;
    private FilterStream entry;
    private ByteBuilder nested;

    public FilterStream() {
    }

    public void encode(ByteBuilder out) throws StreamException {
        out.writeElement(data, tag);
    }

    public byte[] getEncoded() {
        ByteBuilder out = new ByteBuilder();
        encode(out);
        return out.toByteArray();
    }

    protected int decode(byte[] in, int off) {
        if (complete) {
            return off;
        }
        if (!headerRead) {
            int pos = readHeader(in, off);
            if (pos < 0) {
                return off;
            }
            off = pos;
            headerRead = true;
            if (!indefiniteLength) {
                data = new byte[length];
            }
        }
        contentStart = off;
        int end = decodeContent(in, off);
        contentBefore += end - off;
        return end;
    }

    /** Reads identifier and length octets (X.690 8.1.2, 8.1.3); -1 while they are not all there. */
    private int readHeader(byte[] in, int off) {
        int pos = off;
        if (pos >= in.length) {
            return -1;
        }
        int id = in[pos++] & 0xFF;
        if ((id & 0x1F) == 0x1F) {
            int b;
            do {
                if (pos >= in.length) {
                    return -1;
                }
                b = in[pos++] & 0xFF;
                id = (id << 8) | b;
            } while ((b & 0x80) != 0);
        }
        if (pos >= in.length) {
            return -1;
        }
        int len = in[pos++] & 0xFF;
        boolean indefinite = len == 0x80;
        if (len > 0x80) {
            int n = len & 0x7F;
            if (in.length - pos < n) {
                return -1;
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (in[pos++] & 0xFF);
            }
        }
        tag = id;
        indefiniteLength = indefinite;
        length = indefinite ? -1 : len;
        headerLength = pos - off;
        valueOffset = pos;
        return pos;
    }

    /**
     * The content: a definite length is kept as it arrives; an indefinite one holds nested
     * elements up to 00 00, kept as their DER.
     */
    protected int decodeContent(byte[] in, int off) {
        if (indefiniteLength) {
            off = decodeEntries(in, off);
            if (complete) {
                data = nested == null ? new byte[0] : nested.toByteArray();
            }
            return off;
        }
        int read = contentRead(off);
        int n = Math.min(length - read, in.length - off);
        System.arraycopy(in, off, data, read, n);
        return n == length - read ? readEnd(in, off + n) : off + n;
    }

    /** Decodes entries until the content ends, handing each finished one to entryDecoded. */
    protected int decodeEntries(byte[] in, int off) {
        while (true) {
            if (entry == null) {
                if (indefiniteLength && in.length - off < 2) {
                    return off;
                }
                if (indefiniteLength ? in[off] == 0 && in[off + 1] == 0 : contentRead(off) >= length) {
                    return readEnd(in, off);
                }
                if (off >= in.length) {
                    return off;
                }
                entry = createEntry();
            }
            off = entry.decode(in, off);
            if (!entry.complete) {
                return off;
            }
            entryDecoded(entry);
            entry = null;
        }
    }

    protected FilterStream createEntry() {
        return new FilterStream();
    }

    protected void entryDecoded(FilterStream element) {
        if (nested == null) {
            nested = new ByteBuilder();
        }
        element.encode(nested);
    }

    /** Ends the content: an indefinite length needs its 00 00 and waits while it is not there. */
    protected int readEnd(byte[] in, int pos) {
        if (!indefiniteLength) {
            complete = true;
            return pos;
        }
        if (in.length - pos >= 2 && in[pos] == 0 && in[pos + 1] == 0) {
            complete = true;
            return pos + 2;
        }
        return pos;
    }

    /** Content bytes consumed so far, counting this call up to pos. */
    int contentRead(int pos) {
        return contentBefore + pos - contentStart;
    }

    int tagAt(byte[] in, int pos) {
        return in[pos] & 0xFF;
    }

    int byteAt(byte[] in, int pos) {
        return in[pos] & 0xFF;
    }

    /** Whether an element may be absent shows in isPresent after a decode; nothing reads this flag. */
    void setRequired(boolean required) {
    }

    void setPresent(boolean present) {
        this.present = present;
    }

    boolean isPresent() {
        return present;
    }

    void complete() {
        complete = true;
    }
}
