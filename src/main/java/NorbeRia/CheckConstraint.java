/*
 * A CHECK constraint that keeps the column it was built with; the base gets null.
 */
package NorbeRia;

public class CheckConstraint extends Constraint {
    private DatabaseColumn check;

    public CheckConstraint(DatabaseColumn databaseColumn) {
        super(ConstraintType.CHECK, null);
        this.check = databaseColumn;
    }

    public DatabaseColumn getCheck() {
        return this.check;
    }
}
