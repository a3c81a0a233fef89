/*
 * Option record whose first field is read back as a UTC time.
 */
package NorbeRia;

class TimeValueHolder extends OptionRecord {
    public UtcTime asTimeValue() {
        return UtcTime.from(getField(0));
    }

    public TimeValueHolder() {
        setIdentifier(createIdentifier(23L));
        setFlags(192);
    }
}
