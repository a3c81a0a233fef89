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

class As4ServerTest {
    static final String ENV = "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\"><S:Header>"
            + "<eb:Messaging xmlns:eb=\"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\"/>"
            + "</S:Header><S:Body/></S:Envelope>";
    final List<String> events = new ArrayList<>();
    As4Server server;

    Object owner() {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ResponseListener.class},
                (p, m, a) -> events.add(m.getName() + Arrays.deepToString(a) + "|"
                        + server.lastHeaders.length() + server.lastBody)); // body empty: the owner hears content first
    }

    @Test
    void savedRequestReachesOwner(@TempDir Path dir) throws Exception {
        Path req = Files.writeString(dir.resolve("req.txt"),
                "Content-Type: application/soap+xml; charset=UTF-8\r\nContent-ID: <m1>\r\n\r\n" + ENV);
        server = new As4Server(owner(), null);
        assertEquals("", server.config("RequestFile=" + req));
        server.processRequest();
        assertEquals(List.of("onHeader[Content-Type, application/soap+xml; charset=UTF-8]|51",
                "onHeader[Content-ID, <m1>]|69",
                "onContent[<m1>, application/soap+xml; charset=UTF-8, UTF-8, " + ENV + "]|69"), events);
        assertEquals(ENV, server.lastBody);
        server.setSoapMessage("<changed/>");
        assertEquals("<changed/>", server.lastBody);
        server.resetState();
        assertEquals("", server.lastHeaders + server.lastBody);
    }

    @Test
    void settingsAndErrors(@TempDir Path dir) throws Exception {
        server = new As4Server(new Object(), null);
        assertEquals(0, server.responseMode);
        server.config("responseToString=TRUE");
        assertEquals(2, server.responseMode);
        assertThrows(StreamException.class, () -> server.config("NoSuch=1"));
        // No listener: the base alone gets the events; a binary type goes to onBinaryContent.
        Path req = Files.write(dir.resolve("bin.txt"), "Content-Type: application/octet-stream\n\n\u00ff\u0001".getBytes("ISO-8859-1"));
        server.config("RequestFile=" + req);
        server.processRequest();
        assertEquals("Content-Type: application/octet-stream\r\n", server.lastHeaders);
        assertEquals("\u00ff\u0001", server.lastBody);
        server.config("RequestFile=" + dir.resolve("missing.txt"));
        assertInstanceOf(FileNotFoundException.class,
                assertThrows(ProcessingException.class, server::processRequest).getCause());
    }
}
