/*
 * Holds a tagged record whose fields sit in a TreeMap keyed by slot, so encode writes them in
 * ascending slot order. setIdentifier and setFlags together recompute tag, an int that packs the
 * identifier octets. Decoding goes through decodeEntries and entryDecoded, which file each inner
 * element under the slot taken from its wrapper tag.
 */
package NorbeRia;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A constructed element of a given class and tag number whose content is numbered fields, each
 * written as [slot] EXPLICIT around the field's own element, in slot order.
 */
class OptionRecord extends FilterStream {
    private final Map<Integer, FilterStream> fields = new TreeMap<>();
    private long identifier;
    private int flags;

    long createIdentifier(long number) {
        return number;
    }

    void setIdentifier(long number) {
        identifier = number;
        // Rebuilds the tag from the new number with the class bits already stored.
        setFlags(flags);
    }

    /** The class bits of the identifier (192 is PRIVATE); the constructed bit is added. */
    void setFlags(int flags) {
        this.flags = flags;
        int first = flags | 0x20;
        // Low-tag form: for example, flags 0x80 with identifier 5 gives 0x80|0x20|5 = 0xA5.
        if (identifier < 31) {
            tag = first | (int) identifier;
            return;
        }
        tag = first | 0x1F;
        // High-tag form: the shift starts at the highest multiple of 7 within the bit length, and
        // every 7-bit group except the last gets 0x80. For example, identifier 200 with flags 0
        // gives 0x3F, then 0x3F81, then 0x3F8148.
        for (int shift = (63 - Long.numberOfLeadingZeros(identifier)) / 7 * 7; shift >= 0; shift -= 7) {
            tag = (tag << 8) | (int) (identifier >>> shift) & 0x7F | (shift > 0 ? 0x80 : 0);
        }
    }

    FilterStream getField(int slot) {
        return fields.get(slot);
    }

    void setField(FilterStream value, int slot) {
        fields.put(slot, value);
    }

    boolean hasField(int slot) {
        return fields.containsKey(slot);
    }

    FilterStream encodeString(String value) {
        return element(12, value.getBytes(StandardCharsets.UTF_8));
    }

    FilterStream encodeLong(long value) {
        // Writes minimal two's-complement bytes, so 128 becomes 00 80.
        return element(2, BigInteger.valueOf(value).toByteArray());
    }

    FilterStream encodeBoolean(boolean value) {
        // True is written as 0xFF, while toBoolean accepts any nonzero first byte.
        return element(1, new byte[] {(byte) (value ? 0xFF : 0)});
    }

    long toLong(FilterStream value, long dflt) {
        return value == null ? dflt : new BigInteger(value.data).longValue();
    }

    boolean toBoolean(FilterStream value, boolean dflt) {
        return value == null ? dflt : value.data[0] != 0;
    }

    private static FilterStream element(int tag, byte[] content) {
        FilterStream element = new FilterStream();
        element.tag = tag;
        element.data = content;
        return element;
    }

    @Override
    public void encode(ByteBuilder out) throws StreamException {
        ByteBuilder content = new ByteBuilder();
        for (Map.Entry<Integer, FilterStream> field : fields.entrySet()) {
            ByteBuilder value = new ByteBuilder();
            field.getValue().encode(value);
            // Context-specific constructed wrapper: slot 1 gives tag 0xA1.
            value.wrap(0xA0 | field.getKey());
            content.append(value.toByteArray());
        }
        content.wrap(tag);
        out.append(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] in, int off) {
        return decodeEntries(in, off);
    }

    @Override
    protected void entryDecoded(FilterStream slot) {
        FilterStream value = new FilterStream();
        value.decode(slot.data, 0);
        // The low five bits undo encode's 0xA0|slot, and the inner element is decoded from the
        // slot's content at offset 0.
        fields.put(slot.tag & 0x1F, value);
    }
}
