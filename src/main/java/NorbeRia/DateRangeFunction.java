package NorbeRia;

/**
 * A function that stands for a range of dates, such as THIS_MONTH: a column compared with it
 * matches from the lower bound (included) to the upper bound (excluded).
 */
public abstract class DateRangeFunction {
    protected final EvalContext context;

    public DateRangeFunction(EvalContext context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract SqlValue getLowerBound();

    public abstract SqlValue getUpperBound();
}
