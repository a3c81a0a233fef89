/*
 * Pushes the standalone library classes through their edge cases: option parsing errors, script
 * lookup misses, the rate limit under many ids, buffer reuse, stream end and close, wrapped I/O
 * errors, PendingOperation overwriting and waking waiters, and the LZMA match finder on reused and
 * long streams. It shares helpers with StandaloneTest in both directions: options() and matches()
 * are used there, and transfer(), recorder() and finder() are borrowed from there.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;

/** Rules, branches and error paths of the standalone library files. */
class StandaloneRulesTest {

    /**
     * As the tests below show, file takes a value, v takes none, and level's value may be left
     * out. user, added later with its third argument true, must be given.
     */
    static Options options() {
        Options options = new Options();
        options.addOption(new Option("file", true, false, false));
        options.addOption(new Option("v", false, false, false));
        options.addOption(new Option("level", true, false, true));
        return options;
    }

    static String parseError(Options options, String... args) {
        ApplicationException e = assertThrows(ApplicationException.class, () -> new CommandLineParser().parse(options, args));
        assertEquals("CommandLineParser", e.getCode());
        return e.getMessage();
    }

    @Test
    void commandLineValuesAndErrors() throws Exception {
        Options options = options();
        CommandLineParser parser = new CommandLineParser();
        // -5 is taken as the value of -file despite its dash, while -v after -level is read as an
        // option, and the two -file values add up to a list.
        parser.parse(options, new String[] {"-level", "-v", "-file", "-5", "-file", "b"});
        assertTrue(options.getOption("level").getValues().isEmpty());
        assertEquals(List.of("-5", "b"), options.getOption("file").getValues());
        // Parsing again on the same Options starts from empty values: c replaces -5 and b instead
        // of joining them.
        parser.parse(options, new String[] {"-file", "c"});
        assertEquals(List.of("c"), options.getOption("file").getValues());
        assertEquals(0, parser.parse(options, null).getOptions().size());
        assertEquals("Unrecognized option: -x", parseError(options, "-x"));
        assertEquals("Missing argument for option: -file", parseError(options, "-file", "-v"));
        assertEquals("Missing argument for option: -file", parseError(options, "-file"));
        options.addOption(new Option("user", true, true, false));
        assertEquals("Missing argument for option: user", parseError(options, "-v"));
        assertEquals(List.of("u"), new CommandLineParser().parse(options, new String[] {"--user", "u"}).getOptions().get(0).getValues());
    }

    @Test
    void scriptCatalogKeysAndScripts() throws Exception {
        // A name needs its extension and the right kind: SYS_DATA without .RSD and sys_data.rsb
        // both find nothing.
        assertNull(ScriptCatalog.forService("REST").getScript("SYS_DATA"));
        assertNull(ScriptCatalog.forService("REST").getScript(null));
        assertFalse(ScriptCatalog.forService("REST").hasScript("sys_data.rsb"));
        assertFalse(ScriptCatalog.getAcumaticaCatalog().hasScript("sys_data.rsd"));
        assertEquals(0, ScriptCatalog.forService("soap").getScriptNames().length);
        assertTrue(ScriptCatalog.forService("odata").getScript("SYS_DATA.RSD").contains("acumaticaadoODataSelect"));
        // Every bundled script is XML that a parser which is not namespace-aware reads.
        for (String service : new String[] {"ACUMATICA", "ODATA", "REST"}) {
            ScriptCatalog catalog = ScriptCatalog.forService(service);
            for (String name : catalog.getScriptNames()) {
                String script = catalog.getScript(name);
                // A parser that is not namespace-aware keeps the prefix in the tag name, so each
                // root must read rsb:script. The script's name serves as the failure message.
                assertEquals("rsb:script", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getTagName(), name);
            }
        }
    }

    @Test
    void algorithmOidFirstNameWinsAndNullPasses() {
        assertEquals("RC2", AlgorithmOid.nameForOid("1.2.840.113549.3.2"));
        assertEquals("1.2.840.113549.3.7", AlgorithmOid.oidForName("3DESCBC"));
        assertNull(AlgorithmOid.oidForName(null));
        assertEquals("", AlgorithmOid.nameForOid(""));
    }

    @Test
    void rateLimiterCountsEachIdOnItsOwn() {
        // Many ids share the sketch: none is blocked before its fifth call, and each is blocked on it.
        RateLimiter limiter = new RateLimiter();
        for (int i = 0; i < 1000; i++) {
            for (int call = 1; call <= 5; call++) {
                assertEquals(call == 5, limiter.isBlocked("id" + i), "id" + i + " call " + call);
            }
        }
    }

    @Test
    void bufferPoolOversizedFirstFitAndClasses() {
        BufferPool pool = new BufferPool(8, 64, 512);
        // A request of 9 is too big for the 8 class and takes 64, 8 fits its class exactly, and
        // 2048, above the largest class of 512, gets a buffer of that size.
        assertEquals(64, pool.acquire(9).capacity());
        assertEquals(8, pool.acquire(8).capacity());
        assertEquals(2048, pool.acquire(2048).capacity());
        // After release, the oversized buffer is not used for 1500 but is handed back for 513, the
        // first request it fits. 600 then gets a different buffer, because that one is out again.
        PooledBuffer big = pool.acquire(1000);
        big.release();
        assertNotSame(big, pool.acquire(1500));
        assertSame(big, pool.acquire(513));
        assertNotSame(big, pool.acquire(600));
    }

    @Test
    void bufferStreamsEndCloseAndReuse() throws IOException {
        ByteSource source = new ByteSource(new byte[] {(byte) 200, 1});
        BufferInputStream in = new BufferInputStream(source);
        assertEquals(200, in.read());
        assertEquals(1, in.available());
        assertEquals(1, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[4]));
        in.close();
        assertEquals(0, in.available());

        ByteStore store = new ByteStore();
        store.setBytes("old".getBytes());
        // With false the old content is replaced, so after close the store holds x, not oldx; a
        // second close must not throw.
        BufferedWriteStream out = new BufferedWriteStream(store, false);
        out.write('x');
        out.close();
        out.close();
        assertEquals("x", new String(store.getBytes()));
        assertThrows(IOException.class, () -> out.write('y'));
        new BufferedWriteStream(new ByteStore(), true).close();
    }

    @Test
    void streamTransferWrapsIoErrors() {
        StreamTransfer transfer = new StreamTransfer(true);
        transfer.setInput(0, new InputChannel(new InputStream() {
            public int read() throws IOException {
                throw new IOException("broken");
            }
        }));
        transfer.setOutput(0, new OutputChannel(new java.io.ByteArrayOutputStream()));
        ProcessingException e = assertThrows(ProcessingException.class, transfer::execute);
        assertEquals("broken", e.getCause().getMessage());
        assertEquals(0, StandaloneTest.transfer(true, new byte[0]).length);
    }

    @Test
    void pendingOperationOverwritesAndSignals() throws Exception {
        List<String> calls = new ArrayList<String>();
        Object owner = new Object();
        PendingOperation op = new PendingOperation(StandaloneTest.recorder(calls), owner);
        // remove(1) is overwritten by the open scheduled after it, so the first execute records
        // only the open. Each later execute runs the one call scheduled just before it.
        op.scheduleRemove(1);
        op.scheduleOpen("s", "t", true, 9L, "e");
        op.execute();
        op.scheduleRelease(3);
        op.execute();
        op.scheduleRemove(4);
        op.execute();
        assertEquals(List.of("open s t true 9 e", "release 3", "remove 4"), calls);

        CountDownLatch waiting = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            // The waiter holds the owner's monitor from the countdown until wait() releases it. So
            // the main thread can enter its empty synchronized block only once the waiter is
            // waiting.
            synchronized (owner) {
                waiting.countDown();
                try {
                    owner.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        waiter.start();
        waiting.await();
        synchronized (owner) {
            // the waiter has released the monitor: it is in wait()
        }
        // execute with nothing scheduled must still wake threads waiting on the owner; otherwise
        // join returns after five seconds with the thread still alive.
        op.execute();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    /** Runs the finder over data and checks that every (length, distance - 1) pair is a real repeat. */
    static List<int[]> matches(LzmaMatchFinder finder, byte[] data, int skip) throws IOException {
        finder.setStream(new ByteArrayInputStream(data));
        finder.init();
        if (skip > 0) {
            finder.skipBytes(skip);
        }
        List<int[]> found = new ArrayList<int[]>();
        // getMatches fills pairs of ints, the length and then the distance minus one, and returns
        // how many ints it wrote, hence the step of 2.
        int[] distances = new int[1024];
        for (int i = skip; i < data.length; i++) {
            int count = finder.getMatches(distances);
            for (int k = 0; k < count; k += 2) {
                int len = distances[k], from = i - distances[k + 1] - 1;
                assertTrue(from >= 0 && i + len <= data.length, "pair at " + i);
                assertArrayEquals(Arrays.copyOfRange(data, from, from + len), Arrays.copyOfRange(data, i, i + len), "pair at " + i);
                found.add(new int[] {i, len, distances[k + 1]});
            }
        }
        return found;
    }

    @Test
    void lzmaSkipReuseAndWindowMoves() throws IOException {
        // At position 11 the second 0123456789 repeats the first, 11 bytes back. That gives length
        // 10 and stored distance 10, so the first triple is {11, 10, 10}.
        byte[] text = "0123456789 0123456789".getBytes(StandardCharsets.US_ASCII);
        for (int mode : new int[] {4, 2}) {
            LzmaMatchFinder finder = StandaloneTest.finder(mode, 256, 0, 16, 16);
            List<int[]> first = matches(finder, text, 0);
            assertArrayEquals(new int[] {11, 10, 10}, first.get(0));
            // Reused on a new stream, whole or with its start skipped: the same matches, none left
            // from the first run.
            for (int skip : new int[] {0, 11}) {
                // Skipping 11 bytes loses nothing, because the first copy holds no repeat. The
                // skipped bytes must still be searchable, though, for the match at 11 to be found.
                assertEquals(first.stream().map(Arrays::toString).toList(), matches(finder, text, skip).stream().map(Arrays::toString).toList());
            }

            // A stream many times the buffer: the window moves and matches stay real.
            byte[] unit = new byte[100];
            new Random(mode).nextBytes(unit);
            byte[] data = new byte[20000];
            for (int i = 0; i < data.length; i++) {
                // Each 3000-byte stretch adds its own offset to the 100-byte unit, so within a
                // stretch each byte equals the one 100 back. Past 19000, inside the stretch that
                // starts at 18000, a match must appear at the 16-byte length cap with stored
                // distance 99. By then the 256-byte history has moved many times.
                data[i] = (byte) (unit[i % 100] + i / 3000);
            }
            List<int[]> far = matches(finder, data, 0);
            assertTrue(far.stream().anyMatch(m -> m[0] > 19000 && m[1] == 16 && m[2] == 99));
        }
    }
}
