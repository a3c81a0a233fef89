package NorbeRia;

/** A value kept in a KeyedRegistry. */
public interface RegistryEntry {
}
