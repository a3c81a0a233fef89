package NorbeRia;

/** The second stage of a ChainedTransform, any element. */
class BodyElement extends FilterStream {
}
