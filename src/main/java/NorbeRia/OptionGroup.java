package NorbeRia;

/** A group of sub-options, kept as one element; empty, it is an empty SEQUENCE. */
class OptionGroup extends FilterStream {
    public OptionGroup() {
        tag = 48;
    }

    /** Takes the tag and content of value; null leaves the group as it is. */
    void load(FilterStream value) {
        if (value != null) {
            tag = value.tag;
            data = value.data;
        }
    }
}
