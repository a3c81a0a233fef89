package NorbeRia;

/** This class implements Tagged Byte Array.
 * A Tagged Byte Array is a Byte Array primitive with a preset tag of 3.
 */
class TaggedByteArray extends FilterStream
{
    public TaggedByteArray()
    {
        tag = 3;
    }

    public TaggedByteArray(byte[] data)
    {
        tag = 3;
        this.data = data;
    }

    @Override
    public void encode(ByteBuilder stream) throws StreamException
    {
        stream.writeElement(data,tag);
    }
}
