package NorbeRia;

/** Where a client connects to. */
public interface ConnectionTarget {
}
