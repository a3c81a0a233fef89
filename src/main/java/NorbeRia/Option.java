/*
 * Describes one command-line option and collects the values a parse found for it. Values pile up
 * across addValue calls until reset clears them, so reusing an Option for another parse without
 * calling reset keeps the old values.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** One command-line option and the values a parse gave it. */
public class Option {
    private final String name;
    private final boolean hasArgument;
    private final boolean required;
    private final boolean valueOptional;
    private final List<String> values = new ArrayList<String>();

    public Option(String name, boolean hasArgument, boolean required, boolean valueOptional) {
        this.name = name;
        this.hasArgument = hasArgument;
        this.required = required;
        this.valueOptional = valueOptional;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasArgument() {
        return this.hasArgument;
    }

    public boolean isRequired() {
        return this.required;
    }

    public boolean isValueOptional() {
        return this.valueOptional;
    }

    public void addValue(String value) {
        this.values.add(value);
    }

    public List<String> getValues() {
        // Returns the live list, not a copy, so a caller's changes show up in the option.
        return this.values;
    }

    public void reset() {
        this.values.clear();
    }
}
