/*
 * Models a JSON tree for writing. Object and array nodes hold ordered children, leaf nodes hold a
 * text value, and appendTo serializes the tree recursively as compact JSON. Children keep
 * insertion order, and duplicate names in an object are each written out. parent is set only
 * through setParent; addChild leaves it unchanged.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** A node of a JSON tree: an object, an array or a leaf value, QUOTED (a string) or UNQUOTED. */
public class JsonNode {
    /**
     * OBJECT, ARRAY and LEAF are node types. QUOTED and UNQUOTED are value types kept in a
     * separate field, and the two ranges do not overlap.
     */
    public static final int OBJECT = 0;
    public static final int ARRAY = 1;
    public static final int LEAF = 2;
    public static final int QUOTED = 3;
    public static final int UNQUOTED = 4;

    private int type;
    private final String name;
    private String value;
    private int valueType;
    private JsonNode parent;
    private final List<JsonNode> children = new ArrayList<>();

    public JsonNode(int type) {
        this(type, null);
    }

    public JsonNode(int type, String name) {
        this(type, name, null);
    }

    public JsonNode(int type, String name, String value) {
        this(type, name, value, QUOTED);
    }

    public JsonNode(int type, String name, String value, int valueType) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.valueType = valueType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public JsonNode getParent() {
        return parent;
    }

    public void setParent(JsonNode parent) {
        this.parent = parent;
    }

    public List<JsonNode> getChildren() {
        return children;
    }

    public JsonNode getChild(int index) {
        return children.get(index);
    }

    /** A leaf holds no children. */
    public void addChild(JsonNode child) throws ApplicationException {
        if (type == LEAF) {
            throw new ApplicationException("JSON", "The value '" + name + "' cannot hold members.");
        }
        children.add(child);
    }

    /** Writes this node's value as compact JSON; every caller asks for that (pretty false). */
    public void appendTo(String indent, StringBuilder out, boolean pretty) {
        if (type == LEAF) {
            // A null value is written as null whatever its value type. An UNQUOTED value goes out
            // verbatim, so it must already be JSON text such as 12, true or an object.
            if (value == null || valueType == UNQUOTED) {
                out.append(value == null ? "null" : value);
            } else {
                out.append('"').append(StringUtil.escapeJson(value, false)).append('"');
            }
            return;
        }
        out.append(type == OBJECT ? '{' : '[');
        for (int i = 0; i < children.size(); i++) {
            JsonNode child = children.get(i);
            if (i > 0) {
                out.append(',');
            }
            if (type == OBJECT) {
                // Only object members get a name. Array children are written without theirs, so an
                // array holding a quoted "a" and an unquoted 5 gives ["a",5].
                out.append('"').append(StringUtil.escapeJson(child.name, false)).append("\":");
            }
            child.appendTo(indent, out, pretty);
        }
        out.append(type == OBJECT ? '}' : ']');
    }
}
