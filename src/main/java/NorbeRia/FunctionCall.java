/*
 * Represents a call of a named function in an expression tree. Evaluation looks the name up in
 * FunctionRegistry, evaluates each argument against the same context from first to last, and hands
 * the resulting values to the function.
 */
package NorbeRia;

/** A call of a function by name: evaluates its arguments, then the function. */
public class FunctionCall extends ExpressionNode {
    private final String name;
    private final ExpressionNode parent;
    private final ExpressionList arguments;

    public FunctionCall(String name, ExpressionList arguments) {
        this(name, null, arguments);
    }

    public FunctionCall(String name, ExpressionNode parent, ExpressionList arguments) {
        this.name = name;
        this.parent = parent;
        this.arguments = arguments;
    }

    @Override
    public String getName() {
        return name;
    }

    public ExpressionNode getParent() {
        return parent;
    }

    public ExpressionList getArguments() {
        return arguments;
    }

    @Override
    public Object evaluate(EvalContext context) throws Exception {
        // Gives a fresh instance for each call; the registry matches the name in any case. An
        // unknown name gives null, which becomes a FunctionException naming the function.
        Function function = FunctionRegistry.create(name);
        if (function == null) {
            throw FunctionException.create("Function", "Unknown function {0}.", name);
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(context);
        }
        return function.evaluate(context, values);
    }
}
