package NorbeRia;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/** Writes MIME base64 (java.util.Base64) to the target; close writes the padding and closes it. */
class EncodingOutputStream extends FilterOutputStream {
    EncodingOutputStream(OutputStream target) {
        super(Base64.getMimeEncoder().wrap(target));
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
    }
}
