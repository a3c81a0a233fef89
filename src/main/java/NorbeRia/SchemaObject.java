package NorbeRia;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/** A swagger definition: its own properties (merged from allOf parts) and the definition it extends. */
public class SchemaObject {
    private Hashtable<String, SchemaNode> properties;
    private String ref;

    public SchemaObject(JsonNode json) {
        if (json.has("allOf")) {
            for (JsonNode part : json.get("allOf")) {
                if (part.has("$ref")) {
                    ref = part.get("$ref").asText();
                } else {
                    addProperties(part);
                }
            }
        } else {
            addProperties(json);
        }
    }

    private void addProperties(JsonNode json) {
        if (!json.has("properties")) {
            return;
        }
        if (properties == null) {
            properties = new Hashtable<>();
        }
        Iterator<Map.Entry<String, JsonNode>> fields = json.get("properties").fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            properties.put(field.getKey(), SchemaNode.of(field.getValue()));
        }
    }

    /** Name to SchemaNode; null when the definition has no properties. */
    public Hashtable<String, SchemaNode> getProperties() {
        return properties;
    }

    /** The allOf reference, e.g. "#/definitions/Entity"; null when none. */
    public String getRef() {
        return ref;
    }
}
