package NorbeRia;

import java.util.concurrent.ConcurrentHashMap;

/** Counts telemetry events by kind (3: a row read), in memory only; nothing leaves the process. */
public class TelemetrySink {
    private final ConcurrentHashMap<Integer, Long> counts = new ConcurrentHashMap<>();

    public void record(ConnectionConfig config, int event, int count) {
        counts.merge(event, (long) count, Long::sum);
    }

    public long getCount(int event) {
        return counts.getOrDefault(event, 0L);
    }
}
