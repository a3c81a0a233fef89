package NorbeRia;

/** A connection's session: its settings and its logger. */
public interface Session {
    String getSetting(String name) throws ApplicationException;

    /** @return the logger, or null when nothing is logged */
    Logger getLogger();
}
