package NorbeRia;

public class TanFunction extends Function {
    public TanFunction() {
        super("TAN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext evalContext, Object[] objArr) throws Exception {
        checkArguments(objArr);
        if (isNull(objArr[0])) {
            return null;
        }
        // The argument is in radians; 0.0 is the fallback passed to the converter.
        return toResult(Math.tan(converter.asDouble(objArr[0], 0.0d)));
    }
}
