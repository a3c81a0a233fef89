/*
 * Holds an operation's input and output channels in two maps keyed by index, which subclasses look
 * up from execute.
 */
package NorbeRia;

import java.util.HashMap;
import java.util.Map;

/** An operation that reads its numbered input channels and writes its numbered output channels. */
abstract class BaseOperation {
    private final long flags;
    private final Map<Integer, InputChannel> inputs = new HashMap<Integer, InputChannel>();
    private final Map<Integer, OutputChannel> outputs = new HashMap<Integer, OutputChannel>();

    BaseOperation(long flags) {
        this.flags = flags;
    }

    public abstract void execute() throws ProcessingException;

    /**
     * Setting an index that is already set replaces its channel; the same holds for outputs.
     */
    void setInput(int index, InputChannel input) {
        this.inputs.put(index, input);
    }

    void setOutput(int index, OutputChannel output) {
        this.outputs.put(index, output);
    }

    /**
     * Returns null for an index never set.
     */
    InputChannel getInput(int index) {
        return this.inputs.get(index);
    }

    OutputChannel getOutput(int index) {
        return this.outputs.get(index);
    }
}
