/*
 * Gives each standalone library class one test of its ordinary use. The classes covered are script
 * lookup, OID mapping, the rate limit, buffer size classes, the buffered streams, a Base64 round
 * trip, one PendingOperation call, option parsing and match finding on a repeated sentence. Its
 * helpers transfer(), recorder() and finder() also serve StandaloneRulesTest.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

/** The standalone library files, one test each. */
class StandaloneTest {

    @Test
    void scriptCatalogFindsBundledScripts() throws Exception {
        // Service and script names match without regard to case: rest and sys_data.rsd find what
        // the catalog lists as REST and SYS_DATA.RSD.
        String script = ScriptCatalog.forService("rest").getScript("sys_data.rsd");
        assertTrue(script.contains("op=\"acumaticaadoExecuteSearch\"") && script.contains("method=\"MERGE\""));
        for (String service : new String[] {"acumatica", "OData", "Rest"}) {
            assertTrue(ScriptCatalog.hasService(service));
        }
        assertFalse(ScriptCatalog.hasService("soap"));
        assertTrue(Arrays.asList(ScriptCatalog.forService("REST").getScriptNames()).containsAll(
                List.of("SYS_TABLES.RSD", "SYS_DATA.RSD", "GETATTACHMENT.RSB")));
        assertNull(ScriptCatalog.forService("REST").getScript("nosuch.rsd"));
    }

    @Test
    void algorithmOidMapsBothWays() {
        assertEquals("2.16.840.1.101.3.4.2.1", AlgorithmOid.oidForName("SHA256"));
        assertEquals("SHA256", AlgorithmOid.nameForOid("2.16.840.1.101.3.4.2.1"));
        assertEquals("1.2.3.4", AlgorithmOid.oidForName("1.2.3.4"));
        assertEquals("1.2.3.4", AlgorithmOid.nameForOid("1.2.3.4"));
    }

    @Test
    void rateLimiterBlocksTheFifthCall() {
        RateLimiter limiter = new RateLimiter();
        for (int i = 0; i < 4; i++) {
            assertFalse(limiter.isBlocked("a"));
        }
        assertTrue(limiter.isBlocked("a"));
        assertFalse(limiter.isBlocked("b"));
    }

    @Test
    void bufferPoolHandsOutSizeClassesAndReuses() {
        // Requests round up to the classes 8, 64 and 512, and requests above 512 go to a larger
        // buffer, 1024 for 600. A released buffer is handed out again for a request that fits it.
        BufferPool pool = new BufferPool(8, 64, 512);
        PooledBuffer small = pool.acquire(5);
        assertEquals(8, small.capacity());
        assertEquals(512, pool.acquire(100).capacity());
        assertEquals(1024, pool.acquire(600).capacity());
        small.release();
        assertSame(small, pool.acquire(3));
    }

    @Test
    void bufferStreamsReadAndWrite() throws Exception {
        BufferInputStream in = new BufferInputStream(new ByteSource("abc".getBytes()));
        assertEquals(3, in.available());
        assertEquals("abc", new String(in.readAllBytes()));
        ByteStore store = new ByteStore();
        store.setBytes("ab".getBytes());
        BufferedWriteStream out = new BufferedWriteStream(store, true);
        // Writes stay buffered: the store still holds ab until close, which then appends cd
        // because the second argument is true.
        out.write("cd".getBytes());
        assertEquals("ab", new String(store.getBytes()));
        out.close();
        assertEquals("abcd", new String(store.getBytes()));
    }

    @Test
    void streamTransferEncodesOutAndDecodesIn() {
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        byte[] encoded = transfer(true, data);
        // Decoding with the MIME decoder, which skips line breaks, must give the input back.
        // Running the encoded text through the inbound direction must give it back too.
        assertArrayEquals(data, java.util.Base64.getMimeDecoder().decode(encoded));
        assertArrayEquals(data, transfer(false, encoded));
    }

    static byte[] transfer(boolean outbound, byte[] data) {
        StreamTransfer transfer = new StreamTransfer(outbound);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transfer.setInput(0, new InputChannel(new ByteArrayInputStream(data)));
        transfer.setOutput(0, new OutputChannel(out));
        transfer.execute();
        return out.toByteArray();
    }

    @Test
    void pendingOperationCallsTargetOnce() {
        List<String> calls = new ArrayList<String>();
        PendingOperation op = new PendingOperation(recorder(calls), new Object());
        // Scheduling makes the operation busy. The first execute makes one write call with index
        // 2, offset 7 and a 2-byte array; the second finds nothing to run.
        op.scheduleWrite(2, 7L, new byte[] {1, 2});
        assertFalse(op.isIdle());
        op.execute();
        op.execute();
        assertTrue(op.isIdle());
        assertEquals(List.of("write 2 7 2"), calls);
    }

    static OperationTarget recorder(List<String> calls) {
        return new OperationTarget() {
            public void release(int index) { calls.add("release " + index); }
            public void open(String s, String t, boolean f, long timeout, String x) {
                calls.add("open " + s + " " + t + " " + f + " " + timeout + " " + x);
            }
            public void write(int index, long offset, byte[] data) { calls.add("write " + index + " " + offset + " " + data.length); }
            public void remove(int index) { calls.add("remove " + index); }
        };
    }

    @Test
    void commandLineParserParsesOptions() throws Exception {
        Options options = StandaloneRulesTest.options();
        // stray is not an option and is skipped without an error, --v counts as -v, and a trailing
        // -level with no value is allowed. The options come back in the order given.
        CommandLineResult result = new CommandLineParser().parse(options,
                new String[] {"-file", "a.txt", "stray", "--v", "-level"});
        assertEquals(List.of("file", "v", "level"), result.getOptions().stream().map(Option::getName).toList());
        assertEquals(List.of("a.txt"), options.getOption("file").getValues());
        assertTrue(options.getOption("level").getValues().isEmpty());
    }

    @Test
    void lzmaMatchFinderReportsRealRepeats() throws Exception {
        // Copies start every 21 bytes and the third ends in cat. At position 21 the bytes equal
        // those 21 back for 21 + 16 = 37 bytes, up to where fox meets cat, so the last pair there
        // is length 37 with stored distance 20.
        byte[] data = "the quick brown fox. the quick brown fox. the quick brown cat.".getBytes(StandardCharsets.US_ASCII);
        for (int mode : new int[] {4, 2}) {
            List<int[]> found = StandaloneRulesTest.matches(finder(mode, 1 << 16, 4096, 273, 274), data, 0);
            assertArrayEquals(new int[] {21, 37, 20}, found.stream().filter(m -> m[0] == 21).reduce((a, b) -> b).get());
        }
    }

    static LzmaMatchFinder finder(int mode, int history, int before, int maxLen, int after) {
        LzmaMatchFinder finder = new LzmaMatchFinder();
        finder.setMode(mode);
        // configure must accept these sizes; a false return fails the test at once instead of
        // leaving an unconfigured finder.
        assertTrue(finder.configure(history, before, maxLen, after));
        return finder;
    }
}
