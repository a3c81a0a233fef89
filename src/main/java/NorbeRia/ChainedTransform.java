package NorbeRia;

/**
 * Encodes as an ASN.1 SEQUENCE (tag 48) of a header element followed by a body element.
 */
class ChainedTransform extends AsnNode
{
	HeaderElement firstStage;
	BodyElement secondStage;
	
	public ChainedTransform() {
		this.firstStage = new HeaderElement();
		this.secondStage = new BodyElement();
		super.tag = 48;
	}

	@Override
	public void encode(final AsnBuffer encoder) throws ProcessingException {
		// Both children go into a scratch buffer so the outer tag wraps exactly these two.
		final AsnBuffer buffer = new AsnBuffer();
		this.firstStage.encode(buffer);
		this.secondStage.encode(buffer);
		buffer.wrapInTag(super.tag);
		encoder.append(buffer.toByteArray());
	}

	@Override
	protected int decode(final byte[] bytes, final int encResult) {
		// Stops at the first incomplete stage and returns the offset reached. decodeEnd runs only
		// after both stages are complete.
		final int out = this.firstStage.parse(bytes, encResult);
		if (!this.firstStage.complete) {
			return out;
		}
		final int out2 = this.secondStage.parse(bytes, out);
		if (!this.secondStage.complete) {
			return out2;
		}
		return decodeEnd(bytes, out2);
	}
}
