package NorbeRia;

/** Reads the rows of a #temp table. */
public final class RecordLoader {
    private RecordLoader() {
    }

    /** Temp tables are not kept by this driver, so naming one fails. */
    public static Record[] load(java.sql.Connection connection, String tempTable, String key, String filter, boolean required, boolean clear) throws ApplicationException {
        throw new ApplicationException("500", "Temporary tables such as " + tempTable + " are not supported.");
    }
}
