package NorbeRia;

/**
 * Implemented by objects that report their size as an int.
 */
interface Sized {
   /** @return the size of the object */
   int size();
}
