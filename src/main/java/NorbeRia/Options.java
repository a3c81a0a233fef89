package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** The options a CommandLineParser knows. Names are held without dashes: "-f" and "--f" find "f". */
public class Options {
    private final List<Option> options = new ArrayList<Option>();

    public void addOption(Option option) {
        this.options.add(option);
    }

    public List<Option> getOptions() {
        return this.options;
    }

    public boolean hasOption(String name) {
        return this.getOption(name) != null;
    }

    public Option getOption(String name) {
        String bare = name.replaceFirst("^-+", "");
        for (Option option : this.options) {
            if (option.getName().equals(bare)) {
                return option;
            }
        }
        return null;
    }
}
