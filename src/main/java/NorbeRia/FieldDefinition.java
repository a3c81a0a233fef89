package NorbeRia;

import java.sql.Types;

/** One column of a table, described by its sys_tablecolumns row. */
public class FieldDefinition {
    private final Record attributes;

    public FieldDefinition(Record attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return attributes.get("ColumnName");
    }

    /** The attribute's value; null when unset. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public boolean isKey() {
        return StringUtil.toBoolean(attributes.get("IsKey"), false);
    }

    public String getTypeName() {
        return attributes.get("DataTypeName");
    }

    /** The java.sql.Types code of the data type name. */
    public int getDataType() {
        String type = StringUtil.valueOrDefault(getTypeName(), "string").toLowerCase();
        switch (type) {
            case "boolean":
                return Types.BOOLEAN;
            case "int16":
            case "int32":
            case "int64":
            case "integer":
            case "byte":
                return Types.INTEGER;
            case "decimal":
            case "double":
            case "number":
                return Types.DOUBLE;
            case "datetime":
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }
}
