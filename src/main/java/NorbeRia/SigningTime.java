package NorbeRia;

/** The encoding parameters of id-pSpecified (RFC 8017 A.2.1), an OCTET STRING. */
class SigningTime extends FilterStream {
    public SigningTime() {
        tag = 4;
    }
}
