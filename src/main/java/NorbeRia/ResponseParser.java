package NorbeRia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a JSON answer into output rows of the request: each repeat element (an item of an array at
 * the repeat path, or the object there) is one row, nested objects flattened with the path
 * delimiter, so {"OrderNbr":{"value":"1"}} gives the field OrderNbr_value.
 */
public class ResponseParser {
    private final Request request;
    private final ByteCollector buffer = new ByteCollector();
    private boolean nested;
    private boolean strict;
    private boolean includeRaw;
    private String repeatPath = "/json";
    private char delimiter = '_';
    private String contentType;

    public ResponseParser(Request request) {
        this.request = request;
    }

    /** Nested objects become fields of the row; otherwise they are kept as JSON text. */
    public void setNested(boolean nested) {
        this.nested = nested;
    }

    /** A body that is not JSON fails only when strict. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** Adds the item's JSON text as the field _raw. */
    public void setIncludeRaw(boolean includeRaw) {
        this.includeRaw = includeRaw;
    }

    public void configureRepeatElements(Hashtable elements, String xpath, boolean enabled) {
        this.repeatPath = StringUtil.isNullOrEmpty(xpath) ? "/json" : xpath;
    }

    public void setPathDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public void setResponseContentType(String contentType) {
        this.contentType = contentType;
    }

    public void parse(byte[] data) {
        buffer.append(data);
    }

    public void finish() throws ApplicationException {
        byte[] data = buffer.toByteArray();
        if (data.length == 0 || (contentType != null && !StringUtil.contains(contentType, "json", true))) {
            return;
        }
        JsonNode node;
        try {
            node = new ObjectMapper().readTree(data);
        } catch (IOException e) {
            if (strict) {
                throw new ApplicationException("500", "The response is not valid JSON: " + StringUtil.messageOf(e));
            }
            return;
        }
        for (String part : repeatPath.split("/")) {
            if (node != null && !part.isEmpty() && !part.equals("json")) {
                node = node.get(part);
            }
        }
        if (node == null) {
            return;
        }
        Iterator<JsonNode> items = node.isArray() ? node.elements() : java.util.List.of(node).iterator();
        while (items.hasNext()) {
            JsonNode item = items.next();
            if (!item.isObject()) {
                continue;
            }
            writeFields("", item);
            if (includeRaw) {
                request.addField("_raw", item.toString());
            }
            request.endRow();
        }
    }

    private void writeFields(String prefix, JsonNode object) {
        Iterator<Map.Entry<String, JsonNode>> fields = object.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String name = prefix + field.getKey();
            JsonNode value = field.getValue();
            if (value.isObject() && nested) {
                if (value.has("id")) {
                    // A linked entity (it has an id) also keeps its JSON text, as an array does.
                    request.addField(name, value.toString());
                }
                writeFields(name + delimiter, value);
            } else if (value.isContainerNode()) {
                request.addField(name, value.toString());
            } else {
                request.addField(name, value.isNull() ? null : value.asText());
            }
        }
    }
}
