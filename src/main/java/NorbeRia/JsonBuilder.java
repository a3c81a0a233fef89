package NorbeRia;

/**
 * Builds a JSON document from paths: "/json/A/value" sets A.value, "/json/Details[0]/X/value" puts X
 * in the first item of the Details array. The kind says how the value is written: QUOTED (or
 * ValueType.VALUE) as a string, UNQUOTED (or ValueType.OBJECT) as it stands, ValueType.EMPTY as null.
 */
public class JsonBuilder {
    private final JsonNode root = new JsonNode(JsonNode.OBJECT);
    private boolean expanded;

    /** When expanded, unquoted JSON objects and arrays are embedded; otherwise they are sent as text. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void add(String path, String value, int kind) throws ApplicationException {
        String[] parts = StringUtil.replace(path, "/json/", "").split("/");
        JsonNode node = root;
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i];
            int index = -1;
            if (name.endsWith("]") && name.contains("[")) {
                index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
                name = name.substring(0, name.indexOf('['));
            }
            if (i == parts.length - 1 && index < 0) {
                node.addChild(leaf(name, value, kind));
                return;
            }
            JsonNode child = child(node, name, index < 0 ? JsonNode.OBJECT : JsonNode.ARRAY);
            if (index >= 0) {
                while (child.getChildren().size() <= index) {
                    child.addChild(new JsonNode(JsonNode.OBJECT));
                }
                child = child.getChild(index);
            }
            node = child;
        }
    }

    private JsonNode leaf(String name, String value, int kind) {
        if (kind == ValueType.EMPTY || value == null) {
            return new JsonNode(JsonNode.LEAF, name, null, JsonNode.UNQUOTED);
        }
        String trimmed = value.trim();
        boolean structure = trimmed.startsWith("{") || trimmed.startsWith("[");
        boolean raw = kind == JsonNode.UNQUOTED && (expanded || !structure);
        return new JsonNode(JsonNode.LEAF, name, value, raw ? JsonNode.UNQUOTED : JsonNode.QUOTED);
    }

    private static JsonNode child(JsonNode node, String name, int type) throws ApplicationException {
        for (JsonNode child : node.getChildren()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        JsonNode child = new JsonNode(type, name);
        node.addChild(child);
        return child;
    }

    /** The document; empty when nothing was added. */
    @Override
    public String toString() {
        if (root.getChildren().isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        root.appendTo("", out, false);
        return out.toString();
    }
}
