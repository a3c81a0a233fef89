package NorbeRia;

import java.math.BigInteger;

/**
 * Blowfish on one 8-byte block: an 18-word schedule and four 256-entry tables, whose initial
 * values are the first 1042 32-bit words of the fractional part of pi.
 */
final class BlowfishCore {
    private static final int[] PI_WORDS = piWords(18 + 4 * 256);

    private BlowfishCore() {
    }

    /** Hexadecimal digits of pi after the point, by Machin's formula in fixed point with 64 guard bits. */
    private static int[] piWords(int count) {
        BigInteger one = BigInteger.ONE.shiftLeft(count * 32 + 64);
        BigInteger pi = arctanInverse(5, one).shiftLeft(4).subtract(arctanInverse(239, one).shiftLeft(2));
        BigInteger fraction = pi.subtract(one.multiply(BigInteger.valueOf(3))).shiftRight(64);
        int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            words[i] = fraction.shiftRight(32 * (count - 1 - i)).intValue();
        }
        return words;
    }

    /** arctan(1/x) scaled by one: the sum of (-1)^k / ((2k+1) x^(2k+1)). */
    private static BigInteger arctanInverse(int x, BigInteger one) {
        BigInteger square = BigInteger.valueOf((long) x * x);
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(square);
            BigInteger term = power.divide(BigInteger.valueOf(2L * k + 1));
            sum = (k % 2 == 1) ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }

    /** Fills the caller's schedule and tables in place from the key (4 to 56 bytes in the spec). */
    static void expandKey(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("key");
        }
        System.arraycopy(PI_WORDS, 0, p, 0, 18);
        int[][] tables = {s0, s1, s2, s3};
        for (int t = 0; t < 4; t++) {
            System.arraycopy(PI_WORDS, 18 + 256 * t, tables[t], 0, 256);
        }
        for (int i = 0, k = 0; i < 18; i++) {
            int word = 0;
            for (int b = 0; b < 4; b++, k = (k + 1) % key.length) {
                word = (word << 8) | (key[k] & 0xFF);
            }
            p[i] ^= word;
        }
        byte[] block = new byte[8];
        for (int i = 0; i < 18; i += 2) {
            encryptBlock(block, p, s0, s1, s2, s3);
            p[i] = readInt(block, 0);
            p[i + 1] = readInt(block, 4);
        }
        for (int[] table : tables) {
            for (int i = 0; i < 256; i += 2) {
                encryptBlock(block, p, s0, s1, s2, s3);
                table[i] = readInt(block, 0);
                table[i + 1] = readInt(block, 4);
            }
        }
    }

    static void encryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        crypt(block, p, 0, 1, s0, s1, s2, s3);
    }

    static void decryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        crypt(block, p, 17, -1, s0, s1, s2, s3);
    }

    /** Sixteen rounds taking the schedule from first in steps of step, then the last two words. */
    private static void crypt(byte[] block, int[] p, int first, int step, int[] s0, int[] s1, int[] s2, int[] s3) {
        int left = readInt(block, 0);
        int right = readInt(block, 4);
        for (int i = 0; i < 16; i++) {
            left ^= p[first + step * i];
            right ^= f(left, s0, s1, s2, s3);
            int swap = left;
            left = right;
            right = swap;
        }
        writeInt(block, 0, right ^ p[first + step * 17]);
        writeInt(block, 4, left ^ p[first + step * 16]);
    }

    private static int f(int x, int[] s0, int[] s1, int[] s2, int[] s3) {
        return ((s0[x >>> 24] + s1[(x >>> 16) & 0xFF]) ^ s2[(x >>> 8) & 0xFF]) + s3[x & 0xFF];
    }

    private static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
