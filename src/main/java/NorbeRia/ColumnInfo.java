package NorbeRia;

/** A filter entry: a column, the value it is compared with, and the OData operator. */
public class ColumnInfo {
    public String name;
    public String value;
    public String operator;

    public ColumnInfo(String name, String value) {
        this(name, value, "eq");
    }

    public ColumnInfo(String name, String value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }
}
