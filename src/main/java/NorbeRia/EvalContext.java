package NorbeRia;

/** What a function sees while it is evaluated: the session, and the field its result goes to. */
public interface EvalContext {
    /** @return the session, or null when there is none */
    Session getSession();

    /** @return the field that receives the result, or null when unknown */
    FieldInfo getTargetField();
}
