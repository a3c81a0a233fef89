package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** The schemas a metadata query looks at. */
public class SchemaCollection {
    public List<SchemaEntry> schemas = new ArrayList<>();

    /** The schema by name ignoring case; null when absent. */
    public SchemaEntry find(String name) {
        for (SchemaEntry schema : schemas) {
            if (StringUtil.equalsIgnoreCase(schema.name, name)) {
                return schema;
            }
        }
        return null;
    }
}
