package NorbeRia;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/** Reads the bytes that MIME base64 text (java.util.Base64) from the source stands for. */
class DecodingInputStream extends FilterInputStream {
    DecodingInputStream(InputStream source) {
        super(Base64.getMimeDecoder().wrap(source));
    }
}
