package NorbeRia;

/** RSAES-OAEP-params (RFC 8017 A.2.1), a SEQUENCE kept as read; a fresh one is all defaults. */
class OaepCipher extends FilterStream {
    public OaepCipher() {
        tag = 48;
    }
}
