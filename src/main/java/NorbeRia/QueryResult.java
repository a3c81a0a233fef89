package NorbeRia;

/** Items a query gives: the columns of a statement, or the rows of a result. */
public interface QueryResult<T> extends Iterable<T> {
}
