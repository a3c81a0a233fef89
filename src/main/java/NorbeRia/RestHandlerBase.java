package NorbeRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the REST data ops. The handler sets the URL and the settings; sendRequest adds the query
 * options, sends the call through RestRequestHandler and writes one output row per record the
 * server returns (for a view, per element of its navigation, with the parent's fields), each field
 * mapped to its column.
 */
public abstract class RestHandlerBase implements DataHandler, ColumnMapper {
    protected Request request;
    protected Record settings;
    protected DbConnection connection;
    protected String version;
    protected boolean supportsPaging;
    protected boolean isCollection = true;
    protected boolean expandResults = true;
    protected QueryBuilderBase queryModel;
    protected String requestUrl;
    protected String entityUrl;
    protected String entityUrlKind;
    private EntitySchema columns;

    protected void configure(Request context) {
        this.request = context;
        this.settings = context.getRecord();
        this.connection = (DbConnection) context.getObject("connection");
    }

    protected void sendRequest(Request context) throws ApplicationException {
        SelectStatement statement = (SelectStatement) ((EntityContext) context.getObject("query")).getEntity();
        // buildSelect fills the selected fields and custom parameters that prepareRequest reads. Its
        // $select is not sent: functions and WHERE parts evaluated on the client need every field.
        queryModel.buildSelect(statement);
        String filter = queryModel.getFilterClause(statement);
        prepareRequest();
        StringBuilder options = new StringBuilder();
        append(options, "$filter", isCollection ? filter : null);
        append(options, "$expand", settings.get("expand"));
        Record input = new Record();
        StringUtil.applySettings(settings, input, true);
        input.set("url", requestUrl + (options.length() == 0 ? "" : "?" + options));
        input.set("requesttype", StringUtil.valueOrDefault(settings.get("httpmethod"), "GET"));
        // The WHERE parts the server was not given are applied to the rows by the engine; a call by
        // key path or an inquiry's call has its whole WHERE clause checked there.
        ArrayList<DatabaseColumn> clientFilter = new ArrayList<>();
        if (!isCollection && statement.getWhereClause() != null) {
            clientFilter.add(statement.getWhereClause());
        } else {
            for (ClauseInfo clause : queryModel.getUnsupportedNodes()) {
                if (clause.getNode() != null) {
                    clientFilter.add(clause.getNode());
                }
            }
        }
        context.setAttribute("clientfilter", clientFilter);
        Record[] records = context.execute(new RestRequestHandler(), input);
        columns = EntityUtils.loadSchema(context, statement.getTableName());
        Hashtable<String, String> columnMap = buildColumnMap(columns.getFields().toArray(new ColumnInfo[0]), false, true);
        HashMap<String, Integer> names = new LinkedHashMap<>();
        ArrayList<RecordData> rows = new ArrayList<>();
        String navigation = settings.get("pushOnNavigation");
        for (Record record : records) {
            if (StringUtil.isNullOrEmpty(navigation) || !expandResults) {
                rows.add(toRecordData(names, record, null, null));
                continue;
            }
            Request elements = new Request(new Record(), null, new Hashtable<>());
            ResponseParser parser = new ResponseParser(elements);
            parser.setNested(true);
            parser.parse(StringUtil.toBytes(StringUtil.valueOrDefault(record.get(navigation), "")));
            parser.finish();
            for (Row element : elements.getRows()) {
                rows.add(toRecordData(names, record, element, navigation + "_"));
            }
        }
        for (RecordData row : rows) {
            processRow(row, false, columnMap, null, null, 0, false, names.size(), new Hashtable<>(), new ArrayList<>());
        }
    }

    /** Writes the record's mapped fields, then the element-map columns, as one output row. */
    protected void processRow(RecordData record, boolean useOData, Hashtable<String, String> columnMap, String editdata, String querydata, int startAtRecord, boolean omitKey, int fieldCount, Hashtable<String, String> requestIdentifiers, List<String> deletedRecordIDs) throws ApplicationException {
        for (Map.Entry<String, Integer> field : record.getColumnIndexes().entrySet()) {
            String column = columnMap.get(field.getKey());
            if (column == null && columns.getField(field.getKey()) != null) {
                column = field.getKey();
            }
            if (column != null) {
                request.addField(column, record.get(field.getValue()));
            }
        }
        String[] paths = settings.getValues("elementmap:path#");
        String[] names = settings.getValues("elementmap:name#");
        for (int i = 0; i < paths.length && i < names.length; i++) {
            request.addField(names[i], record.get(record.indexOf(paths[i].toLowerCase())));
        }
        request.endRow();
    }

    /** The record's fields, and the element's under the prefix, in the shared name -> index map. */
    private static RecordData toRecordData(HashMap<String, Integer> names, Record record, Record element, String prefix) {
        ArrayList<String> values = new ArrayList<>();
        for (Record part : element == null ? new Record[]{record} : new Record[]{record, element}) {
            for (String name : part.getColumnNames()) {
                int index = names.computeIfAbsent(((part == element ? prefix : "") + name).toLowerCase(), k -> names.size());
                while (values.size() <= index) {
                    values.add(null);
                }
                values.set(index, part.get(name));
            }
        }
        return new RecordData(names, values);
    }

    private static void append(StringBuilder options, String name, String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            options.append(options.length() == 0 ? "" : "&").append(name).append('=').append(StringUtil.encodePathSegment(value));
        }
    }
}
