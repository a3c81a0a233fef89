package NorbeRia;

/** RSASSA-PSS-params (RFC 8017 A.2.3), a SEQUENCE kept as read; a fresh one is all defaults. */
class PssSigner extends FilterStream {
    public PssSigner() {
        tag = 48;
    }
}
