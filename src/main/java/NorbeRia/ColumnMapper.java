package NorbeRia;

import java.util.Hashtable;

/** Maps the lower-cased field names of a response to the lower-cased column names they fill. */
public interface ColumnMapper {
    Hashtable<String, String> buildColumnMap(ColumnInfo[] fields, boolean useOData, boolean ignoreReadonly) throws ApplicationException;
}
