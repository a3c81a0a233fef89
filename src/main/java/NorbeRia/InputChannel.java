/*
 * Wraps an InputStream for an operation's input. read passes buffer, offset and length straight to
 * the stream and returns its count, which is -1 at end of stream.
 */
package NorbeRia;

import java.io.IOException;
import java.io.InputStream;

/** An operation's input, read from a stream. */
class InputChannel {
    private final InputStream stream;

    InputChannel(InputStream stream) {
        this.stream = stream;
    }

    int read(byte[] buffer, int offset, int length) throws IOException {
        return this.stream.read(buffer, offset, length);
    }

    InputStream getStream() {
        return this.stream;
    }
}
