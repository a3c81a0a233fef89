/*
 * Encryption pads per PKCS#7 when chosen and passes the whole buffer to run. Decryption runs
 * first, then checks and strips the pad. run walks the input block by block: it loads block, calls
 * the subclass transform, writes the output and updates a feedback copy of the IV.
 */
package NorbeRia;

import java.util.Arrays;

/**
 * A block cipher in a chaining mode with padding. Modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB (both with
 * feedback of a whole block, so they run the forward cipher both ways). Padding: 1 none, 2 PKCS#7.
 * Each call starts from the IV; a null IV is all zeros. The subclass transforms {@link #block} in
 * place: processBlock runs the forward cipher, decryptBuffer the inverse.
 */
abstract class BlockCipherBase {
    protected byte[] block;
    protected int cipherMode;
    protected boolean encryptReady;
    protected boolean decryptReady;
    private final byte[] iv;
    private final int padding;

    /** The options argument is not used. */
    protected BlockCipherBase(byte[] iv, int blockSize, int ivSize, int cipherMode, int padding, int options) {
        this.block = new byte[blockSize];
        this.iv = new byte[ivSize];
        if (iv != null) {
            System.arraycopy(iv, 0, this.iv, 0, Math.min(iv.length, ivSize));
        }
        this.cipherMode = cipherMode;
        this.padding = padding;
    }

    protected abstract void processBlock() throws Exception;

    protected abstract void decryptBuffer() throws Exception;

    byte[] encrypt(byte[] data) throws Exception {
        int size = block.length;
        // PKCS#7 always adds 1 to size bytes.
        int padded = padding == 2 ? (data.length / size + 1) * size : data.length;
        byte[] input = Arrays.copyOf(data, padded);
        for (int i = data.length; padding == 2 && i < padded; i++) {
            input[i] = (byte) (padded - data.length);
        }
        return run(input, true);
    }

    byte[] decrypt(byte[] data) throws Exception {
        byte[] output = run(data, false);
        if (padding != 2) {
            return output;
        }
        // Each of the last count bytes must equal count, and count must be between 1 and the block
        // size. An empty output or any mismatch throws.
        int count = output.length == 0 ? 0 : output[output.length - 1] & 0xFF;
        boolean valid = count >= 1 && count <= block.length && count <= output.length;
        for (int i = 1; valid && i <= count; i++) {
            valid = output[output.length - i] == (byte) count;
        }
        if (!valid) {
            throw new IllegalArgumentException("Padding is invalid and cannot be removed.");
        }
        return Arrays.copyOf(output, output.length - count);
    }

    private byte[] run(byte[] input, boolean encrypting) throws Exception {
        int size = block.length;
        // Mode and padding are checked on every call, not in the constructor.
        if (cipherMode < 1 || cipherMode > 4 || padding < 1 || padding > 2) {
            throw new IllegalArgumentException("Unsupported cipher mode " + cipherMode + " or padding " + padding + ".");
        }
        // CBC and ECB need whole blocks. OFB and CFB allow a short last block, of which only count
        // bytes are written.
        if (cipherMode <= 2 && input.length % size != 0) {
            throw new IllegalArgumentException("The input is not a whole number of blocks.");
        }
        byte[] output = new byte[input.length];
        // Working on a clone keeps iv untouched, so each call restarts from it.
        byte[] feedback = iv.clone();
        for (int offset = 0; offset < input.length; offset += size) {
            int count = Math.min(size, input.length - offset);
            // In OFB and CFB the feedback is enciphered, not the data, so processBlock runs in
            // both directions.
            if (cipherMode == 3 || cipherMode == 4) {
                System.arraycopy(feedback, 0, block, 0, size);
            } else {
                System.arraycopy(input, offset, block, 0, size);
                for (int i = 0; cipherMode == 1 && encrypting && i < size; i++) {
                    block[i] ^= feedback[i];
                }
            }
            if (encrypting || cipherMode >= 3) {
                processBlock();
            } else {
                decryptBuffer();
            }
            // CBC decryption XORs the deciphered block with the previous ciphertext. OFB and CFB
            // XOR the keystream with the input.
            boolean xor = cipherMode >= 3 || (cipherMode == 1 && !encrypting);
            for (int i = 0; i < count; i++) {
                output[offset + i] = (byte) (xor ? block[i] ^ (cipherMode >= 3 ? input[offset + i] : feedback[i]) : block[i]);
            }
            // OFB feeds back the cipher output. CBC and CFB feed back the ciphertext, which is the
            // output when encrypting and the input when decrypting.
            if (cipherMode == 3) {
                System.arraycopy(block, 0, feedback, 0, size);
            } else if (cipherMode == 1 || cipherMode == 4) {
                System.arraycopy(encrypting ? output : input, offset, feedback, 0, count);
            }
        }
        return output;
    }
}
