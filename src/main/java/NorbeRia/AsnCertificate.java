package NorbeRia;

/** An X.509 Certificate, a SEQUENCE kept as read. */
class AsnCertificate extends FilterStream {
    public AsnCertificate() {
        tag = 48;
    }
}
