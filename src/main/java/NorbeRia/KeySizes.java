package NorbeRia;

/** A range of legal key sizes in bits: from minSize to maxSize in steps of skipSize. */
public class KeySizes {
    final int minSize;
    final int maxSize;
    final int skipSize;

    public KeySizes(int minSize, int maxSize, int skipSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.skipSize = skipSize;
    }
}
