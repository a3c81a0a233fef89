package NorbeRia;

class TimeValueHolder extends TaggedValue {
    /**
     * Reads the time from the first child element.
     */
    public UtcTime asTimeValue() {
        return UtcTime.from(getChild(0));
    }

    public TimeValueHolder() {
        setTag(createTag(23L));
        setTagClass(192);
    }
}
