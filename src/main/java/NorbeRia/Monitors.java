package NorbeRia;

/** Monitor helpers. */
final class Monitors {
    private Monitors() {
    }

    /** Wakes every thread waiting on owner; takes owner's monitor itself. A null owner is ignored. */
    static void signal(Object owner) {
        if (owner == null) {
            return;
        }
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
