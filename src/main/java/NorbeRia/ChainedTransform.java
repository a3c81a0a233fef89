package NorbeRia;

/**
 * Encodes as an ASN.1 SEQUENCE (tag 48) of a header element followed by a body element.
 */
class ChainedTransform extends FilterStream
{
	HeaderElement header;
	BodyElement body;
	
	public ChainedTransform() {
		this.header = new HeaderElement();
		this.body = new BodyElement();
		super.tag = 48;
	}

	@Override
	public void encode(final ByteBuilder encoder) throws ProcessingException {
		// Both children go into a scratch buffer so the outer tag wraps exactly these two.
		final ByteBuilder buffer = new ByteBuilder();
		this.header.encode(buffer);
		this.body.encode(buffer);
		buffer.wrap(super.tag);
		encoder.append(buffer.toByteArray());
	}

	@Override
	protected int decodeContent(final byte[] bytes, final int offset) {
		// Stops at the first incomplete element and returns the offset reached. readEnd runs only
		// after both elements are complete.
		final int headerEnd = this.header.decode(bytes, offset);
		if (!this.header.complete) {
			return headerEnd;
		}
		final int bodyEnd = this.body.decode(bytes, headerEnd);
		if (!this.body.complete) {
			return bodyEnd;
		}
		return readEnd(bytes, bodyEnd);
	}
}
