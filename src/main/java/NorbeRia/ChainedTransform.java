package NorbeRia;

/**
 * Encodes as an ASN.1 SEQUENCE (tag 48) of a header element followed by a body element.
 */
class ChainedTransform extends FilterStream
{
	HeaderElement firstStage;
	BodyElement secondStage;
	
	public ChainedTransform() {
		this.firstStage = new HeaderElement();
		this.secondStage = new BodyElement();
		super.tag = 48;
	}

	@Override
	public void encode(final ByteBuilder encoder) throws ProcessingException {
		// Both children go into a scratch buffer so the outer tag wraps exactly these two.
		final ByteBuilder buffer = new ByteBuilder();
		this.firstStage.encode(buffer);
		this.secondStage.encode(buffer);
		buffer.wrap(super.tag);
		encoder.append(buffer.toByteArray());
	}

	@Override
	protected int decodeContent(final byte[] bytes, final int offset) {
		// Stops at the first incomplete stage and returns the offset reached. readEnd runs only
		// after both stages are complete.
		final int headerEnd = this.firstStage.decode(bytes, offset);
		if (!this.firstStage.complete) {
			return headerEnd;
		}
		final int bodyEnd = this.secondStage.decode(bytes, headerEnd);
		if (!this.secondStage.complete) {
			return bodyEnd;
		}
		return readEnd(bytes, bodyEnd);
	}
}
