package NorbeRia;

/** A column as readers and mappers see it: its name and its sys_tablecolumns attributes. */
public class ColumnInfo {
    protected final Record attributes;

    public ColumnInfo(Record attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return attributes.get("ColumnName");
    }

    /** The attribute's value; null when unset. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** The server sends the value wrapped as {"value": …}; only object columns are not. */
    public boolean isValueWrapped() {
        return !StringUtil.toBoolean(getAttribute("other:isobject"), false);
    }
}
