package NorbeRia;

/** An SQL expression that evaluates to a value. */
public abstract class Expression {
    public abstract Object evaluate(EvalContext context) throws Exception;
}
