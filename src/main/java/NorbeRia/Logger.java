package NorbeRia;

/** Writes log lines whose level is at most the verbosity; {n} in the text takes args[n]. */
public class Logger {
    private static final java.util.logging.Logger SINK = java.util.logging.Logger.getLogger("NorbeRia");
    private final int verbosity;

    public Logger(int verbosity) {
        this.verbosity = verbosity;
    }

    public void log(int level, LogCategory category, String format, Object... args) {
        if (level <= verbosity) {
            SINK.info(category + ": " + FunctionException.format(format, args));
        }
    }
}
