package NorbeRia;

/** Message texts; {0} takes the option name. */
final class Messages {
    static final String UNRECOGNIZED_OPTION = "Unrecognized option: {0}";
    static final String MISSING_ARGUMENT = "Missing argument for option: {0}";

    private Messages() {
    }
}
