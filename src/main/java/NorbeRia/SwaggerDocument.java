/*
 * Builds two lookup tables from a swagger JSON tree, all in the constructor: schema definitions by
 * name, and for each path its operations by HTTP method with their tags. The getters hand out
 * these same tables, and getEntityName reads an operation's first tag as its entity.
 */
package NorbeRia;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/** The parts of a swagger 2.0 document the table reader walks: definitions and paths. */
public class SwaggerDocument {
    private final Hashtable<String, SchemaObject> definitions = new Hashtable<>();
    private final Hashtable<String, SchemaPaths> paths = new Hashtable<>();

    public SwaggerDocument(JsonNode json) {
        // path() yields a missing node when the key is absent, and its fields() iterate nothing,
        // so a document without definitions or paths leaves that table empty rather than failing.
        Iterator<Map.Entry<String, JsonNode>> defs = json.path("definitions").fields();
        while (defs.hasNext()) {
            Map.Entry<String, JsonNode> def = defs.next();
            definitions.put(def.getKey(), new SchemaObject(def.getValue()));
        }
        Iterator<Map.Entry<String, JsonNode>> items = json.path("paths").fields();
        while (items.hasNext()) {
            Map.Entry<String, JsonNode> item = items.next();
            SchemaPaths path = new SchemaPaths();
            Iterator<Map.Entry<String, JsonNode>> ops = item.getValue().fields();
            while (ops.hasNext()) {
                Map.Entry<String, JsonNode> op = ops.next();
                PathName method;
                try {
                    // Upper-casing maps a key such as get to PathName.GET; a key that names no
                    // constant throws and is skipped.
                    method = PathName.valueOf(op.getKey().toUpperCase());
                } catch (IllegalArgumentException e) {
                    continue; // "parameters" and extensions are not operations
                }
                ArrayList<String> tags = new ArrayList<>();
                // An operation without tags gets an empty array, which getEntityName turns into an
                // empty entity name.
                for (JsonNode tag : op.getValue().path("tags")) {
                    tags.add(tag.asText());
                }
                path.getOperations().put(method, new PathOperations(tags.toArray(new String[0])));
            }
            paths.put(item.getKey(), path);
        }
    }

    public Hashtable<String, SchemaObject> getDefinitions() {
        return definitions;
    }

    public Hashtable<String, SchemaPaths> getPaths() {
        return paths;
    }

    /** The entity of an operation: its first tag. */
    public String getEntityName(PathOperations operations) {
        return operations.getEntityNames().length == 0 ? "" : operations.getEntityNames()[0];
    }

    public static String toKind(PathName name) {
        return name.name().toLowerCase();
    }
}
