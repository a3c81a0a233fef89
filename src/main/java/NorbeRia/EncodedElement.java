package NorbeRia;

/** One part of a SegmentedMessageCodec, any element. */
class EncodedElement extends FilterStream {
}
