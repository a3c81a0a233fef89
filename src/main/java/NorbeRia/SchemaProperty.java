package NorbeRia;

/** An array property; getFormat() tells the kind of its items ("object" for referenced items). */
public class SchemaProperty extends SchemaNode {
    private final SchemaNode items;

    public SchemaProperty(SchemaNode items) {
        super(items instanceof SchemaTypeRef ? "object" : items.getType(), "array");
        this.items = items;
    }

    public SchemaNode getSchema() {
        return items;
    }
}
