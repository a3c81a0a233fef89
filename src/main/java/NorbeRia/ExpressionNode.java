package NorbeRia;

/** A named expression, such as a function call. */
public abstract class ExpressionNode extends Expression {
    public abstract String getName();
}
