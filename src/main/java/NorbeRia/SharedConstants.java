package NorbeRia;

/** Constants shared by the driver. */
final class SharedConstants {
    static final byte[] EMPTY_BYTES = new byte[0];

    private SharedConstants() {
    }
}
