package NorbeRia;

/** A PKCS #7 ExtendedCertificate, tagged [0] IMPLICIT, kept as read. */
class AsnExtendedCertificate extends FilterStream {
    public AsnExtendedCertificate() {
        tag = 160;
    }
}
