/*
 * Static helpers that share one SecureRandom. The key size checks read KeySizes ranges, and the
 * byte helpers return unsigned big-endian or random bytes.
 */
package NorbeRia;

import java.math.BigInteger;
import java.security.SecureRandom;

/** Helpers shared by the ciphers: unsigned byte forms, key size checks and random bytes. */
public class CryptoUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The big-endian bytes without the sign byte; null stays null. */
    public static byte[] toUnsignedBytes(BigInteger value) {
        if (value == null) {
            return null;
        }
        byte[] bytes = value.toByteArray();
        // Only a leading zero sign byte is dropped: 255 gives {0x00, 0xFF} from toByteArray and
        // returns {0xFF}, while zero stays {0x00}.
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }

    public static boolean isLegalKeySize(KeySizes[] legalSizes, int bits) {
        for (KeySizes sizes : legalSizes) {
            // A skip of zero allows only the minimum. Otherwise the size must be a whole number of
            // steps above the minimum; with min 384 and step 8, 1024 passes because 640 divides by
            // 8.
            if (bits >= sizes.minSize && bits <= sizes.maxSize
                    && (sizes.skipSize == 0 ? bits == sizes.minSize : (bits - sizes.minSize) % sizes.skipSize == 0)) {
                return true;
            }
        }
        return false;
    }

    public static void reportIllegalKeySize(KeySizes[] legalSizes) throws SignatureException {
        StringBuilder legal = new StringBuilder();
        for (KeySizes sizes : legalSizes) {
            // Every range is listed, and the method then always throws.
            legal.append(legal.length() == 0 ? "" : ", ").append(sizes.minSize).append('-').append(sizes.maxSize)
                    .append(" step ").append(sizes.skipSize);
        }
        throw new SignatureException("Specified key is not a valid size for this algorithm. Legal sizes: " + legal + ".");
    }

    public static void fillRandomBytes(byte[] buffer, int offset, int count) {
        byte[] random = new byte[count];
        RANDOM.nextBytes(random);
        System.arraycopy(random, 0, buffer, offset, count);
    }

    /** A random value of at most the given number of bits, as big-endian bytes. */
    public static byte[] randomBytes(int bits) {
        byte[] bytes = new byte[(bits + 7) / 8];
        RANDOM.nextBytes(bytes);
        if (bits % 8 != 0) {
            // Masks the top byte to the leftover bits. For 12 bits, the 2 bytes have the first
            // ANDed with 0x0F, so the value is below 4096.
            bytes[0] &= (byte) ((1 << (bits % 8)) - 1);
        }
        return bytes;
    }
}
