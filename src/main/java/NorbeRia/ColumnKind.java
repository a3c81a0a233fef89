package NorbeRia;

/** Where an update value comes from: the value itself, a temp table of rows, or JSON text. */
public enum ColumnKind {
    Direct, TempTable, JSON
}
