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

    /** The range function of the name (any case), or null when there is none. */
    public static DateRangeFunction create(String name, EvalContext context) {
        DateRangeFunction function = new ThisMonthFunction(context);
        return function.getName().equalsIgnoreCase(name) ? function : null;
    }

    public abstract String getName();

    public abstract SqlValue getLowerBound();

    public abstract SqlValue getUpperBound();
}
