package NorbeRia;

class ValueWriter extends OptionRecord
{
    public ValueWriter()
    {
        setIdentifier(createIdentifier(41L));
        // The tag class is 192, both high bits set.
        setFlags(128+64);
    }

    public void writeString(String text)
    {
        // setField's second argument is 0 for strings and 1 for longs.
        setField(encodeString(text),0);
    }

    public void writeLong(long value)
    {
        setField(encodeLong(value),1);
    }
}
