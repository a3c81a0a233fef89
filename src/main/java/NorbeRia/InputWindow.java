/*
 * Keeps a buffer filled from a stream so a reader can step forward with movePosition while
 * keepBefore bytes behind and keepAfter bytes ahead stay loaded. Call createBuffer and setStream
 * before init, because init reads the first block. position and streamPosition count from
 * bufferOffset, so the current byte is bufferBase[bufferOffset + position].
 */
package NorbeRia;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sliding window over a stream: keeps keepBefore bytes behind position and reads ahead so that
 * keepAfter bytes are ahead of it while the stream lasts. When position nears the end of the
 * buffer, the kept bytes are moved down to its start.
 */
public class InputWindow {
    byte[] bufferBase;
    int bufferOffset;
    int position;
    int streamPosition;
    private InputStream stream;
    private int posLimit;
    private boolean streamEnd;
    private int lastSafe;
    private int blockSize;
    private int keepBefore;
    private int keepAfter;

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    void createBuffer(int keepBefore, int keepAfter, int reserve) {
        this.keepBefore = keepBefore;
        this.keepAfter = keepAfter;
        int size = keepBefore + keepAfter + reserve;
        if (this.bufferBase == null || this.blockSize != size) {
            this.blockSize = size;
            this.bufferBase = new byte[size];
        }
        // Once bufferOffset + position passes lastSafe, keepAfter bytes no longer fit after it, so
        // movePosition shifts the block down first.
        this.lastSafe = this.blockSize - keepAfter;
    }

    public void init() throws IOException {
        this.bufferOffset = 0;
        this.position = 0;
        this.streamPosition = 0;
        this.streamEnd = false;
        this.readBlock();
    }

    public void movePosition() throws IOException {
        this.position++;
        // posLimit is the last position that already has keepAfter bytes read ahead; passing it
        // triggers a possible shift and then a read.
        if (this.position > this.posLimit) {
            if (this.bufferOffset + this.position > this.lastSafe) {
                this.moveBlock();
            }
            this.readBlock();
        }
    }

    void reduceOffsets(int subValue) {
        this.bufferOffset += subValue;
        this.posLimit -= subValue;
        this.position -= subValue;
        this.streamPosition -= subValue;
    }

    private void readBlock() throws IOException {
        if (this.streamEnd) {
            return;
        }
        int size;
        while ((size = this.blockSize - this.bufferOffset - this.streamPosition) != 0) {
            int n = this.stream.read(this.bufferBase, this.bufferOffset + this.streamPosition, size);
            if (n == -1) {
                // At end of stream, posLimit is capped at what was read, and streamEnd makes every
                // later readBlock return at once.
                this.posLimit = Math.min(this.streamPosition, this.lastSafe - this.bufferOffset);
                this.streamEnd = true;
                return;
            }
            this.streamPosition += n;
            if (this.streamPosition >= this.position + this.keepAfter) {
                this.posLimit = this.streamPosition - this.keepAfter;
            }
        }
    }

    private void moveBlock() {
        // Example: with bufferOffset 0, position 100 and keepBefore 20, offset is 80, reduced to
        // 79. Bytes from 79 onward move to index 0 and bufferOffset becomes -79, so position 100
        // now maps to index 21, the same byte.
        int offset = this.bufferOffset + this.position - this.keepBefore;
        if (offset > 0) {
            offset--;
        }
        int count = this.bufferOffset + this.streamPosition - offset;
        System.arraycopy(this.bufferBase, offset, this.bufferBase, 0, count);
        this.bufferOffset -= offset;
    }
}
