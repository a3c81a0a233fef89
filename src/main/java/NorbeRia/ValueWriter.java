package NorbeRia;

class ValueWriter extends TaggedValue
{
    public ValueWriter()
    {
        setTag(createTag(41L));
        // The tag class is 192, both high bits set.
        setTagClass(128+64);
    }

    public void writeString(String str)
    {
        // setValue's second argument is 0 for strings and 1 for longs.
        setValue(encodeString(str),0);
    }

    public void writeLong(long x)
    {
        setValue(encodeLong(x),1);
    }
}
