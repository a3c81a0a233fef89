/*
 * Reads a column's key flag and type name from its attributes row and maps the type name to a
 * java.sql.Types code.
 */
package NorbeRia;

import java.sql.Types;

/** One column of a table, described by its sys_tablecolumns row. */
public class FieldDefinition extends ColumnInfo {
    public FieldDefinition(Record attributes) {
        super(attributes);
    }

    public boolean isKey() {
        return StringUtil.toBoolean(attributes.get("IsKey"), false);
    }

    public String getTypeName() {
        return attributes.get("DataTypeName");
    }

    /** The java.sql.Types code of the data type name. */
    public int getDataType() {
        // Lower-casing makes Int64 match int64 and give INTEGER; a missing type name counts as
        // string, and any name not listed, float among them, becomes VARCHAR.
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
