package NorbeRia;

/** The statement an op runs for (the request's "query" attribute). */
public class EntityContext {
    private final SqlStatement statement;

    public EntityContext(SqlStatement statement) {
        this.statement = statement;
    }

    public OperationType getOperation() {
        return statement.getType();
    }

    public SqlStatement getEntity() {
        return statement;
    }
}
