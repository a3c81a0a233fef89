package NorbeRia;

/** Type and size of a field: dataType is a java.sql.Types code. */
public class FieldInfo {
    public int dataType;
    public int size;
}
