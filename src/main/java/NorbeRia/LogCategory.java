package NorbeRia;

/** What a log line is about. */
public enum LogCategory {
    LOG_FUNCTION
}
