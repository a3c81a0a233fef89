package NorbeRia;

/** A token given as text in place of a location; it cannot be replaced. */
public class StringTokenStore implements TokenStore {
    private final byte[] token;

    public StringTokenStore(byte[] token) {
        this.token = token;
    }

    public byte[] load() {
        return token;
    }

    public void save(byte[] data) throws ApplicationException {
        throw new ApplicationException("TokenStore", "The token given in OAuthSettingsLocation cannot be replaced.");
    }
}
