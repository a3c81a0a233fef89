package NorbeRia;

/** A buffer handed out by a BufferPool; release gives it back to that pool for reuse. */
public class PooledBuffer {
    private final byte[] bytes;
    private final BufferPool pool;

    PooledBuffer(int capacity, BufferPool pool) {
        this.bytes = new byte[capacity];
        this.pool = pool;
    }

    public int capacity() {
        return this.bytes.length;
    }

    public void release() {
        this.pool.release(this);
    }
}
