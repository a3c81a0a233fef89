package NorbeRia;

/** Receives log lines: level, source and message. */
public interface LogSink {
    void log(int level, String source, String message);
}
