package NorbeRia;

/** RC2-CBC-Parameter (RFC 8018 B.2.3), a SEQUENCE kept as read. */
class Rc2Cipher extends FilterStream {
    public Rc2Cipher() {
        tag = 48;
    }
}
