package NorbeRia;

/** GCMParameters (RFC 5084 3.2), a SEQUENCE kept as read. */
class AesCipher extends FilterStream {
    public AesCipher() {
        tag = 48;
    }
}
