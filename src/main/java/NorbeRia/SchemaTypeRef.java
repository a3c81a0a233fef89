package NorbeRia;

/** A $ref to a definition. */
public class SchemaTypeRef extends SchemaNode {
    private final String ref;

    public SchemaTypeRef(String ref) {
        super(null, "ref");
        this.ref = ref;
    }

    /** The last segment of the reference: "#/definitions/StringValue" gives StringValue. */
    public String getRefName() {
        return ref.substring(ref.lastIndexOf('/') + 1);
    }
}
