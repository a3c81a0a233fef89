package NorbeRia;

/**
 * A count-min sketch: depth rows of width counters. An estimate is the smallest of the id's
 * counters, so it is never below the true count. delta is the chance that an estimate is off by
 * more than epsilon times the total count: depth = ceil(ln(1 / delta)), width = ceil(e / epsilon).
 * Not thread-safe; RateLimiter calls it under its lock.
 */
class FrequencySketch {
    private final int width;
    private final int[][] counts;

    FrequencySketch(double delta, double epsilon) {
        this.width = (int) Math.ceil(Math.E / epsilon);
        this.counts = new int[(int) Math.ceil(Math.log(1.0 / delta))][this.width];
    }

    void add(String id) {
        for (int row = 0; row < this.counts.length; row++) {
            this.counts[row][this.index(id, row)]++;
        }
    }

    long estimateCount(String id) {
        long min = Long.MAX_VALUE;
        for (int row = 0; row < this.counts.length; row++) {
            min = Math.min(min, this.counts[row][this.index(id, row)]);
        }
        return min;
    }

    // Row i takes the hash code mixed with seed i, then modulo width.
    private int index(String id, int row) {
        int h = id.hashCode() * 0x9E3779B9 + row * 0x85EBCA6B;
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        return Math.floorMod(h, this.width);
    }
}
