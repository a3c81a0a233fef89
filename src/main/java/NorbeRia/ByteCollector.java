package NorbeRia;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Collects bytes as they arrive; getPending hands out only what came since its last call. */
public class ByteCollector {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int taken;

    public void append(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    public byte[] getPending() {
        byte[] all = bytes.toByteArray();
        byte[] pending = Arrays.copyOfRange(all, taken, all.length);
        taken = all.length;
        return pending;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
