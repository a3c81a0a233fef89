package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** The options given on one command line, each once, in the order first given. */
public class CommandLineResult {
    private final List<Option> options = new ArrayList<Option>();

    public void addOption(Option option) {
        if (!this.options.contains(option)) {
            this.options.add(option);
        }
    }

    public List<Option> getOptions() {
        return this.options;
    }
}
