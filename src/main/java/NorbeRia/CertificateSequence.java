/*
 * Encodes a list of CertificateChoice entries into a temporary buffer, wraps it with tag 49 and
 * appends the result to the stream.
 */
package NorbeRia;

class CertificateSequence extends ElementSet
{
    public CertificateSequence()
    {
        tag = 49;
    }

    @Override
    public void encode(ByteBuilder stream) throws StreamException
    {
        ByteBuilder mainStream = new ByteBuilder();

        for (int i=0; i<elements.size(); i++)
        {
            if (elements.get(i) instanceof CertificateChoice)
            {
                ((CertificateChoice)elements.get(i)).encode(mainStream);
            }
            else
            {
                // Any other element type aborts encoding with error 222 before anything reaches
                // the output stream.
                throw new StreamException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
            }
        }

        mainStream.wrap(tag);

        stream.append(mainStream.toByteArray());
    }

    @Override
    protected FilterStream createEntry()
    {
        return new CertificateChoice();
    }
}
