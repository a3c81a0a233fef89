package NorbeRia;

/** A table a schema provider lists. */
public class TableInfo {
    private final String name;

    public TableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
