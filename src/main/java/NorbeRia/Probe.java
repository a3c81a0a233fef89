package NorbeRia;

/** A check a row source may offer; wrappers pass it on to the source they wrap. */
public interface Probe {
    boolean run() throws Exception;

    boolean isSupported();
}
