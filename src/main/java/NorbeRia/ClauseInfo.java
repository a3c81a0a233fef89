package NorbeRia;

/** A part of a statement the server was not given, to be applied to the rows on the client. */
public class ClauseInfo {
    private final DatabaseColumn node;
    private final ClauseType type;

    public ClauseInfo(DatabaseColumn node, ClauseType type) {
        this.node = node;
        this.type = type;
    }

    /** The WHERE part; null stands for no part. */
    public DatabaseColumn getNode() {
        return node;
    }

    public ClauseType getType() {
        return type;
    }
}
