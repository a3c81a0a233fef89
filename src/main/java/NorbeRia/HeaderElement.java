package NorbeRia;

/** The first stage of a ChainedTransform, any element. */
class HeaderElement extends FilterStream {
}
