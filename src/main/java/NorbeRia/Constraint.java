package NorbeRia;

/** A table constraint: its kind. */
public class Constraint {
    private final ConstraintType type;

    public Constraint(ConstraintType type, DatabaseColumn column) {
        this.type = type;
    }
}
