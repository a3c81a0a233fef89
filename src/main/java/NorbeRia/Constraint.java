package NorbeRia;

/** A table constraint: its kind and the column it applies to. */
public class Constraint {
    private final ConstraintType type;
    private final DatabaseColumn column;

    public Constraint(ConstraintType type, DatabaseColumn column) {
        this.type = type;
        this.column = column;
    }
}
