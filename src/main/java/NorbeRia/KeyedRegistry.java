package NorbeRia;

/**
 * Stores RegistryEntry values by string key, with lookup and clearing of all entries.
 */
public interface KeyedRegistry {
   void put(String key, RegistryEntry value);

   RegistryEntry get(String key);

   void clear();
}
