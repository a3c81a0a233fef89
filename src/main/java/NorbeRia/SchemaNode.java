package NorbeRia;

/**
 * A swagger schema: its type (string, integer, number, boolean, object, array; "ref" for a $ref)
 * and format (uuid, date-time, int32, decimal …).
 */
public class SchemaNode {
    private final String swaggerFormat;
    private final String swaggerType;

    public SchemaNode(String swaggerFormat, String swaggerType) {
        this.swaggerFormat = swaggerFormat;
        this.swaggerType = swaggerType;
    }

    /** Builds the node of a swagger schema: a $ref, an array property, or a plain one. */
    public static SchemaNode of(com.fasterxml.jackson.databind.JsonNode json) {
        if (json.has("$ref")) {
            return new SchemaTypeRef(json.get("$ref").asText());
        }
        String swaggerType = json.path("type").asText(null);
        if ("array".equals(swaggerType) && json.has("items")) {
            return new SchemaProperty(of(json.get("items")));
        }
        return new SchemaNode(json.path("format").asText(null), swaggerType);
    }

    public String getType() {
        return swaggerType;
    }

    public String getFormat() {
        return swaggerFormat;
    }
}
