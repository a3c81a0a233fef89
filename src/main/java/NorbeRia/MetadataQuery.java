package NorbeRia;

/** An INFORMATION_SCHEMA table answered from the schemas' providers, filtered by schema and table. */
public abstract class MetadataQuery {
    protected SchemaCollection catalog;
    protected FieldDefinition[] columns;
    protected String schemaFilter;
    protected String tableFilter;
    protected Object options;
    protected LogSink logger;
    protected String logSource;

    public MetadataQuery(SchemaCollection catalog, FieldDefinition[] columns) {
        this.catalog = catalog;
        this.columns = columns;
        this.logSource = getClass().getSimpleName();
    }

    public abstract QueryResult execute() throws Exception;
}
