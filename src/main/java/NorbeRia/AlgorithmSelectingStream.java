package NorbeRia;

/**
 * Decodes an identifier followed by optional parameters, whose parser is chosen from that
 * identifier.
 */
class AlgorithmSelectingStream extends FilterStream {
    DsaParams algorithm = new DsaParams();
    public FilterStream parameters = new FilterStream();
    private boolean lengthChecked = false;

    public AlgorithmSelectingStream() {
        this.tag = 48;
        this.parameters.setRequired(false);
        this.parameters.setPresent(true);
    }

    @Override
    public void encode(ByteBuilder byteBuilder) throws StreamException {
        ByteBuilder content = new ByteBuilder();
        this.algorithm.encode(content);
        if (this.parameters.isPresent()) {
            this.parameters.encode(content);
        }
        content.wrap(this.tag);
        byteBuilder.append(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int offset) {
        int position = this.algorithm.decode(data, offset);
        // Stops early while the identifier is incomplete, or, with indefinite length, when fewer
        // than two bytes remain.
        if (!this.algorithm.complete || (this.indefiniteLength && position + 1 >= data.length)) {
            return position;
        }
        // The end-of-data check and the choice of the parameter parser run only once per instance,
        // so a parser part-way through its input is kept on later calls.
        boolean firstPass = !this.lengthChecked;
        if (firstPass) {
            checkEndOfData(this.algorithm.headerLength + this.algorithm.length, data, position);
        }
        if (this.parameters.isPresent()) {
            // pick the parameter parser that matches the algorithm identifier
            if (!firstPass) {
                // already chosen on an earlier call
            } else if (this.algorithm.oid.equals("1.2.840.113549.1.1.10")) {
                this.parameters = new PssSigner();
            } else if (this.algorithm.oid.equals("1.2.840.10045.2.1")) {
                this.parameters = new DsaParams();
            } else if (this.algorithm.oid.equals("1.2.840.113549.1.1.7")) {
                this.parameters = new OaepCipher();
            } else if (this.algorithm.oid.equals("1.2.840.113549.1.1.9")) {
                this.parameters = new SigningTime();
            } else if (this.algorithm.oid.equals("1.2.840.113549.3.2")) {
                this.parameters = new Rc2Cipher();
            } else if (this.algorithm.oid.equals("2.16.840.1.101.3.4.1.6") || this.algorithm.oid.equals("2.16.840.1.101.3.4.1.26") || this.algorithm.oid.equals("2.16.840.1.101.3.4.1.46")) {
                this.parameters = new AesCipher();
            }
            // An identifier that matches no branch leaves the previous parameter parser in place.
            int innerEnd = this.parameters.decode(data, position);
            // An incomplete parameter part returns its own end without reading the closing bytes.
            if (!this.parameters.complete) {
                return innerEnd;
            }
            this.parameters.complete();
            position = innerEnd;
        }
        return readEnd(data, position);
    }

    /** An identifier for a name or dotted OID; the RFC 8410 curve keys (1.3.101.*) carry no parameters. */
    static AlgorithmSelectingStream create(String name) {
        AlgorithmSelectingStream id = new AlgorithmSelectingStream();
        id.algorithm.oid = name.equals("Ed25519") ? "1.3.101.112" : name.equals("Ed448") ? "1.3.101.113" : AlgorithmOid.oidForName(name);
        id.parameters.setPresent(!id.algorithm.oid.startsWith("1.3.101."));
        return id;
    }

    /** Marks the optional parameters as absent when the content ends right after the identifier. */
    protected void checkEndOfData(int consumed, byte[] data, int position) {
        if (this.indefiniteLength) {
            // With indefinite length, two zero bytes at position end the content.
            if (byteAt(data, position) == 0 && byteAt(data, position + 1) == 0) {
                this.parameters.setPresent(false);
            }
        } else if (consumed >= this.length) {
            this.parameters.setPresent(false);
        }
        this.lengthChecked = true;
    }
}
