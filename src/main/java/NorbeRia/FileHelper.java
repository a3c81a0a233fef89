/*
 * Reads or writes a whole local file in one call, turning any failure into an ApplicationException
 * with code 500 and the path in its message.
 */
package NorbeRia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reads and writes the local files an op names. */
public final class FileHelper {
    private FileHelper() {
    }

    public static byte[] readFile(Request request, String path, int mode) throws ApplicationException {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            throw new ApplicationException("500", "Cannot read the file " + path + ": " + StringUtil.messageOf(e));
        }
    }

    /** Creates or replaces the file. */
    public static void writeFile(Request request, byte[] data, String path, int mode) throws ApplicationException {
        try {
            // With no options given, Files.write creates the file or truncates an existing one
            // first.
            Files.write(Paths.get(path), data);
        } catch (IOException | RuntimeException e) {
            throw new ApplicationException("500", "Cannot write the file " + path + ": " + StringUtil.messageOf(e));
        }
    }
}
