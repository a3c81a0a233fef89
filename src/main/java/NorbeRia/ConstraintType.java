package NorbeRia;

/** The kind of a table constraint. */
public enum ConstraintType {
    CHECK
}
