package NorbeRia;

/**
 * One side of a comparison as the OData builder writes it: text is the column path (left) or the
 * literal text (right, rewritten for dates); column is the field of the left side.
 */
public class Operand {
    public String text;
    public FieldDefinition column;
    private String value;

    public FieldDefinition getField() {
        return column;
    }

    /** The literal as written in the query, never rewritten. */
    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }
}
