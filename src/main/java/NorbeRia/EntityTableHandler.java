/*
 * Serves one entity table through an OData-style REST service. initialize loads the table's schema
 * and attribute row and builds the query model. It then prepares either a JSON PUT for inquiry
 * tables or a request whose URL may carry an encoded key segment, and sends it. prepareRequest
 * adds custom, expand and archive options taken from the query model. buildColumnMap maps service
 * element names to column names, and processRow renames a rownumber column once. Inherited fields
 * (settings, queryModel, URLs, paging flags) carry state between these steps, so initialize must
 * build queryModel before the other methods use it.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class EntityTableHandler extends RestHandlerBase implements DataHandler, ColumnMapper
{
	private EntitySchema schema;
	private JsonBodyBuilder queryBuilder;
	private Row attributes;
	private boolean expandableView;
	private boolean rowNumberAdded;

	public EntityTableHandler() {
		this.queryBuilder = new JsonBodyBuilder();
		this.rowNumberAdded = false;
	}

	@Override
	public void initialize(final Request context) throws ApplicationException {
		// Runs before the builder init, which reads the request and settings fields.
		super.configure(context);
		this.queryBuilder.init(this.request, this.settings);
		this.version = "4.0";
		this.supportsPaging = true;
		final String tableName = this.queryBuilder.query.getEntity().getTableName();
		this.schema = EntityUtils.loadSchema(context, tableName);
		this.attributes = EntityUtils.getRow(context, tableName, true);
		this.queryModel = new ODataQueryBuilder(this.schema, this.queryBuilder.query.getEntity(), this.attributes, this.queryBuilder.query.getOperation());
		// Views count as expandable unless the attribute says otherwise. This flag later decides
		// whether column names get a "/value" suffix and whether single-entity results are
		// expanded.
		this.expandableView = StringUtil.toBoolean(this.attributes.get("other:expandableview"), true);
		this.settings.set("expand", this.attributes.get("other:expand"));
		this.settings.set("pushOnNavigation", this.attributes.get("other:pushOnNavigation"));
		this.settings.set("other:TableKind", this.attributes.get("other:tablekind"));
		String queryString = null;
		// The request URL starts as the service base URL plus the table's href, and the entity URL
		// follows it.
		this.requestUrl = this.settings.get("url") + this.attributes.get("other:TableHref");
		this.entityUrl = this.requestUrl;
		this.entityUrlKind = "entityhref";
		final ArrayList<String> columnNames = ((ODataQueryBuilder)this.queryModel).getColumnNames();
		// Inquiry tables are sent as one PUT of JSON built from the query's column values, not as
		// a paged collection read. The first column must have a value, or a QueryException with
		// code "500" lists the column names. An empty body is sent as "{}".
		if (StringUtil.toBoolean(this.attributes.get("other:inquiry"), false)) {
			if (columnNames.size() != 0 && !((ODataQueryBuilder)this.queryModel).columnValues.containsKey(columnNames.get(0))) {
				throw new QueryException("500", StringUtil.toArray(columnNames));
			}
			final String postData = this.queryBuilder.buildUpdateBody(((ODataQueryBuilder)this.queryModel).columnValues);
			this.settings.set("postdata", StringUtil.isEmpty(postData) ? "{}" : postData);
			this.settings.set("format", "JSON");
			this.settings.set("httpmethod", "PUT");
			this.entityUrl = this.requestUrl;
			this.entityUrlKind = "entityhref";
			this.isCollection = false;
			this.supportsPaging = false;
		}
		else {
			// The flag passed tells whether the table name contains an underscore.
			queryString = ((ODataQueryBuilder)this.queryModel).buildQueryString(tableName.contains("_"));
		}
		if (!StringUtil.isEmpty(queryString)) {
			// A non-empty query string is URL-encoded, any "+" in the result becomes "%20", and it
			// is appended as a path segment. The URL then addresses a single entity, so collection
			// handling and paging are turned off.
			final String encodedQuery = StringUtil.replace(StringUtil.urlEncode(queryString), "+", "%20");
			this.requestUrl = this.requestUrl + "/" + encodedQuery;
			this.entityUrl = this.requestUrl;
			this.entityUrlKind = "entityhref";
			this.isCollection = false;
			this.supportsPaging = false;
			// For a non-expandable view, single-entity results are not expanded.
			if (!this.expandableView) {
				this.expandResults = false;
			}
		}
		this.settings.set("setcustompaths", "/json");
		try {
			super.sendRequest(context);
		}
		catch (ApplicationException ex) {
			final String message = ex.getMessage();
			// These server messages mean the entity does not exist, so they surface as
			// EntryNotFoundException.
			if (StringUtil.contains(message, "No entity satisfies the condition", true) || StringUtil.contains(message, "cannot be found in the system.", true)) {
				throw new EntryNotFoundException(ex.getMessage());
			}
			// Two cases reset the cookie session and raise SessionExpiredException: a "not logged
			// in" error while the configured header name is Cookie, or a message containing "401"
			// while an HTTP test file is set. Any other error is rethrown unchanged.
			if ((StringUtil.contains(StringUtil.messageOf(ex), "You are not logged in", true) && StringUtil.equalsIgnoreCase(this.settings.get("header:name"), "Cookie")) || (!StringUtil.isEmpty(this.connection.getProperty("HTTPTestFile")) && StringUtil.contains(StringUtil.messageOf(ex), "401", true))) {
				new CookieSessionManager().reset(this.connection, this.settings, true);
				throw new SessionExpiredException("", ex.getMessage());
			}
			throw ex;
		}
	}

	@Override
	public void prepareRequest() throws ApplicationException {
		// Adds $Custom options. The selected fields become the expand list only when the query is
		// not already an expand query. An archived query adds an archive header.
		final String customFieldParams = ((ODataQueryBuilder)this.queryModel).getCustomFieldParams();
		if (!StringUtil.isEmpty(customFieldParams)) {
			this.settings.set("customqueryoptions", "$Custom=" + customFieldParams);
		}
		final String fields = ((ODataQueryBuilder)this.queryModel).getSelectedFields();
		if (!((ODataQueryBuilder)this.queryModel).isExpand() && !StringUtil.isEmpty(fields)) {
			this.settings.set("expand", fields);
		}
		if (((ODataQueryBuilder)this.queryModel).isArchived()) {
			// Header name and value are added as a pair, so they stay aligned with the other
			// header:name and header:value entries.
			this.settings.add("header:name", "PX-ApiArchive");
			this.settings.add("header:value", "SHOW");
		}
	}

	/**
	 * Builds a map from normalized lower-case service element names to lower-case column names.
	 * Navigation fields never enter the map; without OData they are written as element map
	 * settings instead.
	 */
	@Override
	public Hashtable<String, String> buildColumnMap(final ColumnInfo[] fields, boolean useOData, final boolean ignoreReadonly) throws ApplicationException {
		final EntitySchema fieldSchema = new EntitySchema(fields);
		Hashtable<String, String> columnMap = new Hashtable<>();
		for (final ColumnInfo field : fields) {
			final boolean isnav = StringUtil.toBoolean(field.getAttribute("other:isnavigation"), false);
			String internal;
			// A separate read-side internal name applies only to SELECT operations.
			if (!StringUtil.isEmpty(field.getAttribute("other:getinternalcolumnname")) && StringUtil.equalsIgnoreCase(EntityUtils.operationName(this.queryBuilder.query.getOperation()), "SELECT")) {
				internal = field.getAttribute("other:getinternalcolumnname");
			}
			else if (!isnav && (this.expandableView || field.isValueWrapped())) {
				// For example, internal name "Price" on an expandable view gives "Price/value",
				// which is normalized below to "price_value".
				internal = field.getAttribute("other:internalcolumnname") + "/value";
			}
			else {
				internal = field.getAttribute("other:internalcolumnname");
			}
			if (!StringUtil.isEmpty(internal)) {
				if (!isnav) {
					// Dots and slashes become underscores. A name equal to the column name,
					// ignoring case, is left out of the map.
					internal = internal.replace(".", "_").replace("/", "_");
					if (!StringUtil.equalsIgnoreCase(internal, field.getName())) {
						internal = internal.toLowerCase();
						// Without OData, names of exactly four characters, or four characters
						// followed by a numeric tail such as "abcd12", are skipped. With OData,
						// read-only columns are skipped unless ignoreReadonly is set.
						if ((!useOData && (internal.length() == 4 || (internal.length() > 4 && StringUtil.isNumeric(internal.substring(4))))) || (useOData && !ignoreReadonly && fieldSchema.isReadOnly(internal))) {
							continue;
						}
						columnMap.put(internal.toLowerCase(), field.getName().toLowerCase());
					}
				}
				else if (!useOData) {
					// The path and name are set as a pair of element map entries.
					this.settings.set("elementmap:path#", internal);
					this.settings.set("elementmap:name#", field.getName());
				}
			}
		}
		return columnMap;
	}

	@Override
	protected void processRow(final RecordData record, final boolean useOData, final Hashtable<String, String> columnFilter, final String editdata, final String querydata, final int startAtRecord, final boolean omitKey, final int fieldCount, final Hashtable<String, String> requestIdentifiers, final List<String> deletedRecordIDs) throws ApplicationException {
		// The rename runs for the first row that has a rownumber column and never again for this
		// handler. It moves that index to the key "_rownumber" in the map returned by
		// getColumnIndexes.
		if (!this.rowNumberAdded && record.indexOf("rownumber") >= 0) {
			final HashMap<String, Integer> columnIndexes = record.getColumnIndexes();
			columnIndexes.put("_rownumber", record.indexOf("rownumber"));
			columnIndexes.remove("rownumber");
			this.rowNumberAdded = true;
		}
		super.processRow(record, useOData, columnFilter, editdata, querydata, startAtRecord, omitKey, fieldCount, requestIdentifiers, deletedRecordIDs);
	}


}
