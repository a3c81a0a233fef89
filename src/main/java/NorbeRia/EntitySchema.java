/*
 * Holds the metadata rows of one table's columns and turns them into FieldDefinition objects on
 * first use, then finds a column by name ignoring case and reads its attributes. getFields,
 * getField and the attribute lookups all go through loadFields, so no call order is needed.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** The columns of one table, from its sys_tablecolumns rows. */
public class EntitySchema {
    private final List<? extends Record> rows;
    private ArrayList<FieldDefinition> fields;

    public EntitySchema() {
        this(new ArrayList<Record>());
    }

    public EntitySchema(List<? extends Record> rows) {
        this.rows = rows;
    }

    public EntitySchema(ColumnInfo[] columns) {
        // Takes each column's attributes record as its row.
        this(java.util.Arrays.stream(columns).map(column -> column.attributes).collect(java.util.stream.Collectors.toList()));
    }

    /** Builds the fields from the rows once. */
    public void loadFields() {
        // Once built, the list is kept, so rows added to the source list later are not seen.
        if (fields == null) {
            fields = new ArrayList<>();
            for (Record row : rows) {
                fields.add(new FieldDefinition(row));
            }
        }
    }

    public ArrayList<FieldDefinition> getFields() {
        loadFields();
        return fields;
    }

    /** The field by name ignoring case; null when the table has no such column. */
    public FieldDefinition getField(String name) {
        for (FieldDefinition field : getFields()) {
            if (StringUtil.equalsIgnoreCase(field.getName(), name)) {
                return field;
            }
        }
        return null;
    }

    public boolean isReadOnly(String field) {
        // A missing column gives a null attribute, which goes to toBoolean with false as its
        // fallback.
        return StringUtil.toBoolean(getFieldAttribute(field, "IsReadOnly"), false);
    }

    public String getFieldAttribute(String field, String attribute) {
        FieldDefinition definition = getField(field);
        return definition == null ? null : definition.getAttribute(attribute);
    }
}
