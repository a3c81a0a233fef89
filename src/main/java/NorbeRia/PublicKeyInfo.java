package NorbeRia;

/** SubjectPublicKeyInfo (RFC 5280 4.1): SEQUENCE { algorithm, BIT STRING of the key }. */
class PublicKeyInfo {
    AlgorithmSelectingStream algorithm;
    byte[] keyData;

    byte[] encode() {
        ByteBuilder out = new ByteBuilder();
        algorithm.encode(out);
        // the BIT STRING's first octet counts the unused bits: none
        byte[] bits = new byte[keyData.length + 1];
        System.arraycopy(keyData, 0, bits, 1, keyData.length);
        new TaggedByteArray(bits).encode(out);
        out.wrap(48);
        return out.toByteArray();
    }
}
