/*
 * Tests that As4ClientWrapper replays a saved response file to its ClientEventListener, keeps the
 * response headers and text for later reads, and reports bad property names and missing files
 * through exceptions. A proxy listener records every event as a string, so each test compares the
 * exact order and arguments of the calls.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class As4ClientWrapperTest {
    static final String TYPE = "application/soap+xml; charset=UTF-8";
    static final String ENV = "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\"><S:Body/></S:Envelope>";
    final List<String> events = new ArrayList<>();

    /**
     * The proxy answers every listener method by appending its name and deep-printed arguments to
     * events.
     */
    As4ClientWrapper client() {
        return new As4ClientWrapper(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClientEventListener.class},
                (p, m, a) -> events.add(m.getName() + Arrays.deepToString(a))), null);
    }

    @Test
    void savedResponseReachesListener(@TempDir Path dir) throws Exception {
        Path resp = Files.writeString(dir.resolve("resp.txt"), "Content-Type: " + TYPE + "\r\nX-Check: one\r\n\r\n" + ENV);
        As4ClientWrapper client = client();
        // A successful setting returns an empty string.
        assertEquals("", client.config("ResponseFile=" + resp));
        // Each header line is reported before the single message event, and the message carries
        // the body after the blank line.
        assertEquals(List.of("onHeader[Content-Type, " + TYPE + "]", "onHeader[X-Check, one]",
                "onMessage[, " + TYPE + ", UTF-8, " + ENV + "]"), events);
        // The headers are read back with CRLF after each one, without the blank separator line or
        // the body.
        assertEquals("Content-Type: " + TYPE + "\r\nX-Check: one\r\n", client.config("ResponseHeaders"));
        assertEquals(ENV, client.getResponseText());
    }

    @Test
    void propertiesAndErrors(@TempDir Path dir) throws Exception {
        As4ClientWrapper client = client();
        // An unknown property name raises StreamException.
        assertThrows(StreamException.class, () -> client.config("NoSuch=1"));
        // ResponseHeaders set first: the whole file is the body.
        Path resp = Files.writeString(dir.resolve("r.txt"), "X-In-File: 1\n\nbody");
        client.config("ResponseHeaders=X-Set: 2");
        client.config("ResponseFile=" + resp);
        // Only the preset header is reported, the message gets an empty content type, and UTF-8 is
        // still passed.
        assertEquals(List.of("onHeader[X-Set, 2]", "onMessage[, , UTF-8, X-In-File: 1\n\nbody]"), events);
        // A missing file surfaces as a ProcessingException whose cause is the
        // FileNotFoundException.
        assertInstanceOf(FileNotFoundException.class, assertThrows(ProcessingException.class,
                () -> client.config("ResponseFile=" + dir.resolve("missing.txt"))).getCause());
    }
}
