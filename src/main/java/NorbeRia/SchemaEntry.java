package NorbeRia;

/** A named schema and the provider of its tables. */
public class SchemaEntry {
    public String name;
    public SchemaProvider provider;

    public SchemaEntry(String name, SchemaProvider provider) {
        this.name = name;
        this.provider = provider;
    }
}
