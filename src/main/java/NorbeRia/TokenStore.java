package NorbeRia;

/** Where an OAuth token is kept between connections. */
public interface TokenStore {
    /** The stored token bytes; empty when none. */
    byte[] load() throws ApplicationException;

    void save(byte[] data) throws ApplicationException;
}
