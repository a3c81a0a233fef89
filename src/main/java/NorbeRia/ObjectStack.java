package NorbeRia;

import java.util.ArrayDeque;

/** A last-in, first-out stack: pop returns the element pushed last. */
class ObjectStack<T> extends ArrayDeque<T> implements Sized {
}
