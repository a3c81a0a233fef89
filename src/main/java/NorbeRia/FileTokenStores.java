/*
 * Decides whether a token store location names a local file and, if so, opens a TokenStore that
 * reads and writes the whole file. isFilePath is the test; open returns a store bound to the path,
 * touching the file only when load or save is called.
 */
package NorbeRia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Token stores kept in a local file. */
public final class FileTokenStores {
    private FileTokenStores() {
    }

    /** A location is a file path when it is absolute, has a directory part or an extension. */
    public static boolean isFilePath(String location) {
        if (StringUtil.isNullOrEmpty(location) || location.contains("://") || location.trim().startsWith("{")) {
            return false;
        }
        File file = new File(location);
        // tokens.json counts by its extension and dir/tokens by its directory; a bare tokens does
        // not.
        return file.isAbsolute() || file.getParent() != null || file.getName().contains(".");
    }

    public static TokenStore open(Session session, String path) {
        File file = new File(path);
        return new TokenStore() {
            public byte[] load() throws ApplicationException {
                try {
                    // A file not yet written loads as an empty array rather than failing.
                    return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
                } catch (IOException e) {
                    throw new ApplicationException("TokenStore", "Cannot read the token file " + path + ": " + e.getMessage());
                }
            }

            public void save(byte[] data) throws ApplicationException {
                try {
                    Files.write(file.toPath(), data);
                } catch (IOException e) {
                    throw new ApplicationException("TokenStore", "Cannot write the token file " + path + ": " + e.getMessage());
                }
            }
        };
    }
}
