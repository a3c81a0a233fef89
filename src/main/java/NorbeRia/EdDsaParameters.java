package NorbeRia;

/** The curve of an EdDSA key: "Ed25519" or "Ed448". */
class EdDsaParameters {
    private final String algorithmName;

    EdDsaParameters(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    String getAlgorithmName() {
        return algorithmName;
    }
}
