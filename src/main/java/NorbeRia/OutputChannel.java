/*
 * Passes writes straight to the given stream without buffering, flushing or closing it. getStream
 * returns that same stream.
 */
package NorbeRia;

import java.io.IOException;
import java.io.OutputStream;

/** An operation's output, written to a stream. */
class OutputChannel {
    private final OutputStream stream;

    OutputChannel(OutputStream stream) {
        this.stream = stream;
    }

    void write(byte[] buffer, int offset, int length) throws IOException {
        this.stream.write(buffer, offset, length);
    }

    OutputStream getStream() {
        return this.stream;
    }
}
