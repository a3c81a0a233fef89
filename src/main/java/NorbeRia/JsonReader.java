/*
 * Parses JSON with Jackson in two independent ways: ObjectMapper reads a tree for path queries,
 * and a streaming JsonParser pass turns tokens into listener events. With the DOM on, parse resets
 * the selection to the root. selectPath, getNodeType, getChildCount, getChildName, getCurrentPath
 * and getValue then work on that selection. hasPath and selectPath share find, which walks $,
 * bracket and /json paths. The text is parsed twice when both the DOM and a listener are on.
 */
package NorbeRia;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads JSON text. With a listener, parse raises the listener's events (see JsonListener). With
 * the DOM on (the default), parse also keeps the document, and selectPath moves a selection over
 * it by paths such as $.a.b[0], $['a'] or /json/a/b.
 */
public class JsonReader {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonFactory FACTORY = MAPPER.getFactory();

    private final JsonListener listener;
    private boolean buildDom = true;
    private boolean fireEventsOnBrackets;
    private com.fasterxml.jackson.databind.JsonNode document;
    private com.fasterxml.jackson.databind.JsonNode selected;
    private String selectedPath;

    public JsonReader() {
        this(null);
    }

    public JsonReader(JsonListener listener) {
        this.listener = listener;
    }

    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    /**
     * Sets one "Name=Value" option: FireEventsOnBrackets raises the bracket events; CacheContent
     * is accepted (this reader keeps no text besides the DOM).
     *
     * @return the value set
     */
    public String config(String setting) {
        int eq = setting.indexOf('=');
        String name = setting.substring(0, eq).trim();
        String value = setting.substring(eq + 1).trim();
        if (name.equalsIgnoreCase("FireEventsOnBrackets")) {
            // Any value other than true (in any case) turns the bracket events off. Other names
            // are ignored, but their value is still returned.
            fireEventsOnBrackets = value.equalsIgnoreCase("true");
        }
        return value;
    }

    public void parse(String json) throws ApplicationException {
        try {
            if (buildDom) {
                document = MAPPER.readTree(json);
                selected = document;
                selectedPath = "$";
            }
            if (listener != null) {
                try (JsonParser parser = FACTORY.createParser(json)) {
                    listener.startDocument();
                    listener.startElement("json");
                    // Empty text yields no token, so the listener then sees only the document and
                    // json wrapper events.
                    if (parser.nextToken() != null) {
                        fireValue(parser, false);
                    }
                    listener.endElement("json");
                    listener.endDocument();
                }
            }
        } catch (JsonProcessingException e) {
            // Jackson's location gives the line of the error, or 0 without one. The listener hears
            // the error before the exception is thrown.
            int line = e.getLocation() == null ? 0 : e.getLocation().getLineNr();
            if (listener != null) {
                listener.onError(line, e.getOriginalMessage());
            }
            throw new ApplicationException("JSON", "Invalid JSON at line " + line + ": " + e.getOriginalMessage());
        } catch (IOException e) {
            throw new ApplicationException("JSON", e.getMessage());
        }
    }

    private void fireValue(JsonParser parser, boolean inArray) throws IOException {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.START_OBJECT) {
            bracket("{", true);
            // After each member's value, nextToken lands on the next FIELD_NAME or on END_OBJECT,
            // which ends the loop.
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String name = parser.currentName();
                listener.startElement(name);
                parser.nextToken();
                fireValue(parser, false);
                listener.endElement(name);
            }
            bracket("}", false);
        } else if (token == JsonToken.START_ARRAY) {
            bracket("[", true);
            // Each element recurses with inArray true, so scalar elements get the endElement("")
            // that marks their end; nested objects and arrays do not.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                fireValue(parser, true);
            }
            bracket("]", false);
        } else {
            // Strings are re-escaped and quoted so the listener can tell "5" from 5; numbers,
            // booleans and null pass their raw text.
            listener.characters(token == JsonToken.VALUE_STRING ? "\"" + StringUtil.escapeJson(parser.getText(), false) + "\"" : parser.getText());
            if (inArray) {
                listener.endElement("");
            }
        }
    }

    private void bracket(String bracket, boolean start) {
        if (fireEventsOnBrackets) {
            if (start) {
                listener.startElement(bracket);
            } else {
                listener.endElement(bracket);
            }
        }
    }

    public boolean hasPath(String path) {
        try {
            // A malformed path or an unread document counts as absent rather than as an error.
            return find(path) != null;
        } catch (ApplicationException e) {
            return false;
        }
    }

    public void selectPath(String path) throws ApplicationException {
        List<Object> steps = new ArrayList<>();
        com.fasterxml.jackson.databind.JsonNode node = find(path, steps);
        if (node == null) {
            throw new ApplicationException("JSON", "The path '" + path + "' does not exist.");
        }
        // Rebuilds the path in bracket form: $.a.b[0] gives steps a, b and 0, and becomes
        // $['a']['b'][0].
        StringBuilder current = new StringBuilder("$");
        for (Object step : steps) {
            current.append(step instanceof Integer ? "[" + step + "]" : "['" + step + "']");
        }
        selected = node;
        selectedPath = current.toString();
    }

    /** @return 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null, -1 anything else */
    public int getNodeType() {
        // Maps Jackson's node type to a number; missing, binary and POJO nodes give -1.
        switch (selected.getNodeType()) {
            case OBJECT:
                return 0;
            case ARRAY:
                return 1;
            case STRING:
                return 2;
            case NUMBER:
                return 3;
            case BOOLEAN:
                return 4;
            case NULL:
                return 5;
            default:
                return -1;
        }
    }

    public int getChildCount() {
        // Gives the member count for an object, the element count for an array, and 0 for a
        // scalar.
        return selected.size();
    }

    public String getChildName(int index) {
        // Walks the field names in document order. An index at or past the count throws
        // NoSuchElementException, and arrays and scalars have no field names.
        Iterator<String> names = selected.fieldNames();
        for (int i = 0; i < index; i++) {
            names.next();
        }
        return names.next();
    }

    /** @return the selection's path in $ form */
    public String getCurrentPath() {
        return selectedPath;
    }

    /** @return a scalar's text (strings without quotes), or an object's or array's JSON */
    public String getValue() {
        // Example: the string "x" gives x, the number 5 gives 5, null gives the text null, and an
        // object gives its compact JSON.
        return selected.isValueNode() ? selected.asText() : selected.toString();
    }

    private com.fasterxml.jackson.databind.JsonNode find(String path) throws ApplicationException {
        return find(path, new ArrayList<>());
    }

    /** Walks the path from the root, adding each member name or index to steps; null when absent. */
    private com.fasterxml.jackson.databind.JsonNode find(String path, List<Object> steps) throws ApplicationException {
        if (document == null) {
            throw new ApplicationException("JSON", "No document has been read.");
        }
        // A leading $ or /json (any case) is dropped, so $.a, /json/a and plain a all name member
        // a.
        String rest = path.trim();
        if (rest.startsWith("$")) {
            rest = rest.substring(1);
        } else if (rest.regionMatches(true, 0, "/json", 0, 5)) {
            rest = rest.substring(5);
        }
        com.fasterxml.jackson.databind.JsonNode node = document;
        int i = 0;
        // Dots and slashes are separators and are skipped. The loop stops as soon as a step is
        // missing, returning null.
        while (node != null && i < rest.length()) {
            char c = rest.charAt(i);
            if (c == '.' || c == '/') {
                i++;
            } else if (c == '[') {
                int end = rest.indexOf(']', i);
                if (end < 0) {
                    throw new ApplicationException("JSON", "Invalid path: " + path);
                }
                String inner = rest.substring(i + 1, end).trim();
                if (inner.startsWith("'") || inner.startsWith("\"")) {
                    // A quoted bracket name takes whatever lies between the first and last
                    // characters, so ['a.b'] reaches a member literally named a.b.
                    String name = inner.substring(1, inner.length() - 1);
                    steps.add(name);
                    node = node.get(name);
                } else {
                    int index;
                    try {
                        // A bare bracket number is an array index; get(int) on an object or out of
                        // range gives null.
                        index = StringUtil.parseInt(inner);
                    } catch (NumberFormatException e) {
                        throw new ApplicationException("JSON", "Invalid path: " + path);
                    }
                    steps.add(index);
                    node = node.get(index);
                }
                i = end + 1;
            } else {
                int end = i;
                // An unquoted name runs to the next '.', '[' or '/', so $.a[2] reads name a and
                // then index 2.
                while (end < rest.length() && ".[/".indexOf(rest.charAt(end)) < 0) {
                    end++;
                }
                String name = rest.substring(i, end);
                steps.add(name);
                node = node.get(name);
                i = end;
            }
        }
        return node;
    }
}
