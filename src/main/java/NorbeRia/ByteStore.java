package NorbeRia;

/** Holds the bytes a BufferedWriteStream hands over on close. */
class ByteStore {
    private byte[] bytes;

    byte[] getBytes() {
        return this.bytes;
    }

    void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
