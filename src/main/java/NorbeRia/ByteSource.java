package NorbeRia;

/** Bytes to be read once; release drops them, after which the source is empty. */
class ByteSource {
    private byte[] data;

    ByteSource(byte[] data) {
        this.data = data;
    }

    int length() {
        return this.data == null ? 0 : this.data.length;
    }

    byte byteAt(int index) {
        return this.data[index];
    }

    void release() {
        this.data = null;
    }
}
