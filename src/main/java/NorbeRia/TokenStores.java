package NorbeRia;

import java.util.Hashtable;

/** In-memory token stores, one per memory:// key, shared by the connections of this process. */
public final class TokenStores {
    private static final Hashtable<String, byte[]> stores = new Hashtable<>();

    private TokenStores() {
    }

    public static TokenStore memory(String uri) {
        return new TokenStore() {
            public byte[] load() {
                return stores.getOrDefault(uri, new byte[0]);
            }

            public void save(byte[] data) {
                stores.put(uri, data);
            }
        };
    }
}
