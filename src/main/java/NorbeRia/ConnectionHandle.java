package NorbeRia;

/** An open connection of a client, as createConnection returns it. */
public interface ConnectionHandle {
}
