package NorbeRia;

/** A filter entry: a column, the value it is compared with, and the OData operator. */
public class KeyValue {
    public String name;
    public String value;
    public String operator;

    public KeyValue(String name, String value) {
        this(name, value, "eq");
    }

    public KeyValue(String name, String value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }
}
