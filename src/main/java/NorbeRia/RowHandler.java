package NorbeRia;

/** Receives the row events of a row source. */
public interface RowHandler {
}
