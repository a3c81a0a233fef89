package NorbeRia;

/**
 * Receives a JsonReader's events. The document opens with one startElement for its root; every
 * member is startElement(name) ... endElement(name); with FireEventsOnBrackets objects and arrays
 * also raise "{" / "}" and "[" / "]"; a scalar is characters(token), strings with their quotes,
 * and a scalar in an array is followed by endElement("").
 */
public interface JsonListener {
    void startDocument();

    void endDocument();

    void startElement(String name);

    void endElement(String name);

    void characters(String text);

    void ignorableWhitespace(String text);

    void onComment(String text);

    void onError(int line, String text);
}
