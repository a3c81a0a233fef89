package NorbeRia;

/** Turns command-line text into an option value; values are kept as the text given. */
final class OptionValues {
    private OptionValues() {
    }

    static String fromString(String text) {
        return text;
    }
}
