/*
 * Builds table, view and column metadata rows for a REST service from its swagger.json document,
 * adding each row to the Request through addField and endRow. execute reads settings from the
 * request record, fills the lookup maps and loads the swagger document, then branches on the
 * operation header. listtables turns each entity found under the document's paths into a TABLE
 * row, listviews walks entity definitions to register navigation properties and writes each as a
 * VIEW row named Entity_Property, and listcolumns walks one definition, or one navigation of it,
 * into column rows. The walks share state in fields, so tables must be built by addTables before
 * scanTableColumns runs, and navigations must be filled by findColumns before addViewTables reads
 * it.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each instance keeps its state in fields across calls. execute reruns the init methods on every
 * call, and they rewrite the same map keys, while views, navigations and excludedNames are only
 * ever added to, so a second execute on the same instance still sees entries from the first.
 * excludedNames then holds each name twice, which leaves its contains checks unchanged.
 */
public class SwaggerTableReader implements MetadataSource {
	/**
	 * Swagger document loaded in execute. buildTableMap, findColumns, findColumnsWithLinks and
	 * writeCustomFields all read its paths or definitions, so they need execute to have reached
	 * the load first, or they dereference null.
	 */
	private SwaggerDocument document;
	/**
	 * Raw table filled only by findColumnsWithLinks, which stores a link under itself when it
	 * equals viewProperty/path ignoring case. writeColumns clears it at the start of every run, so
	 * it holds only links seen during the latest column walk, and being public it can be read
	 * after that walk.
	 */
	public Hashtable cache = new Hashtable();
	/**
	 * Service root taken from the request's url value; the swagger address is this string with
	 * swagger.json?company= and the company appended directly, with no separator added in between.
	 */
	public String baseUrl = "";
	/**
	 * Definition names that become neither navigations nor Linked columns: the value wrappers such
	 * as StringValue and the custom-field types. Lookups go through ArrayList.contains, so matches
	 * are exact and case-sensitive.
	 */
	private ArrayList<String> excludedNames = new ArrayList<>();
	private SwaggerClient client;
	/**
	 * Request record read for the token, operation and inquirytables values; execute adds an
	 * authorization entry to it and then hands it to the client as the headers of the swagger
	 * request.
	 */
	private Record headers;
	/**
	 * Entity table names gathered by addTables in listviews mode; execute compares the requested
	 * tablename against them to decide whether any view rows are written.
	 */
	private Vector<ViewEntry> views;
	/**
	 * When true, addTables writes one TABLE row per entity; execute sets it false for listviews so
	 * the same loop only records names in views. Nothing sets it back to true.
	 */
	private boolean includeTables;
	/**
	 * Entity map from buildTableMap, keyed by entity name. It is null until addTables assigns it,
	 * and scanTableColumns walks its keys.
	 */
	private Hashtable<String, EntityInfo> tables;
	/**
	 * Navigation properties found by findColumns, keyed by names such as SalesOrder_Details
	 * (definition, underscore, property); addViewTables turns each entry into a VIEW row.
	 */
	private Hashtable<String, EntityInfo> navigations;
	/**
	 * Table name to a two-slot array of key column names; slot 0 gets queue 0, slot 1 gets queue
	 * 1, and an empty slot stands for no key.
	 */
	private Hashtable<String, String[]> keyColumns;
	/**
	 * Lower-case table name to the columns writeColumns marks with exclude. Entity tables list
	 * plain names; view tables list Property/Field paths.
	 */
	private Hashtable<String, String[]> linkedColumns;
	/**
	 * Exact table name to the columns written with IsReadOnly set to true.
	 */
	private Hashtable<String, String[]> readOnlyColumns;
	/**
	 * Table or form name to an enabled flag. writeTable drops a table only when an entry is false,
	 * so a true entry acts the same as no entry.
	 */
	private Hashtable<String, Boolean> tableEnabled;
	/**
	 * Connection object taken from the request. It supplies the schema and catalog names written
	 * on every row, and loadInquiryNames reads its endpoint version.
	 */
	private DbConnection connection;
	
	/**
	 * Form names treated as inquiries only while inquiryNames is empty; in that case
	 * writeInquiryFlag also accepts any form name that starts with inquiry.
	 */
	private static final String[] builtinInquiryNames = { "Budget", "CompaniesStructure", "ProjectBilling" };
	/**
	 * Used as a set: lower-case form names map to an empty string and only the keys are read. Any
	 * entry at all switches writeInquiryFlag over to this list alone.
	 */
	private Hashtable<String, String> inquiryNames = new Hashtable<>();

	/**
	 * Creates the maps and the swagger client. tables, document, headers and connection stay null
	 * until addTables or execute assign them, while cache, baseUrl, excludedNames and inquiryNames
	 * are set at their declarations.
	 */
	public SwaggerTableReader() {
		this.client = new SwaggerClient();
		this.navigations = new Hashtable<>();
		this.views = new Vector<>();
		this.includeTables = true;
		this.keyColumns = new Hashtable<>();
		this.linkedColumns = new Hashtable<>();
		this.readOnlyColumns = new Hashtable<>();
		this.tableEnabled = new Hashtable<>();
	}

	/**
	 * Handles one request, and the order of steps matters. headers and connection are read first
	 * because loadInquiryNames needs both, the lookup maps are filled before any walk, and the
	 * swagger document is loaded before the operation branch. The load happens for every
	 * operation, including unknown ones, which then write nothing.
	 */
	@Override
	public void execute(Request request) throws ApplicationException {
		this.headers = request.getRecord();
		// Connection settings are applied onto the header record before any header value is read
		// below.
		StringUtil.applySettings(request.getConnectionSettings(), this.headers, false);
		this.connection = (DbConnection)request.getObject("connection");
		
		// inquiryNames has to be ready before any writeTable call, since writeInquiryFlag decides
		// per row; it reads the endpoint version from the connection set just above.
		this.loadInquiryNames();
		this.addExcludedNames();
		
		// The exclusion list and the fixed maps are filled before the document loads, because
		// every operation branch below reads them.
		this.initKeyColumns();
		this.initLinkedColumns();
		this.initReadOnlyColumns();
		this.initTableFlags();
		this.baseUrl = request.getString("url");
		// The bearer entry is added only for a non-empty token; otherwise the record goes to the
		// client without an authorization entry.
		if (!StringUtil.isNullOrEmpty(this.headers.get("token"))) {
			this.headers.add("authorization", "Bearer " + this.headers.get("token"));
		}
		// Fetches the swagger document for the requested company: url ".../api/" and Company
		// "Main" give ".../api/swagger.json?company=Main". The company value is URL-encoded, and
		// the request options from EntityUtils are passed through to the client.
		this.document = this.client.load(this.connection, this.headers, this.baseUrl + "swagger.json?company=" + StringUtil.urlEncode(request.getString("Company")),
				EntityUtils.getRequestOptions(request));
		 
		// Operation names are compared ignoring case; only listcolumns, listtables and listviews
		// write rows.
		if (StringUtil.equalsIgnoreCase(this.headers.get("operation"), "listcolumns")) {
			// writeColumns receives the entity name of the row that EntityUtils.getRow returns for
			// tablename, not the tablename string itself; writeColumns then treats a name that
			// contains an underscore as a view.
			writeColumns(EntityUtils.getRow(request, request.getString("tablename"), true).getEntityName(), request);
		}
		else if (StringUtil.equalsIgnoreCase(this.headers.get("operation"), "listtables")) {
			// Writes one TABLE row per entity found in the document's paths, minus the disabled
			// ones.
			addTables(request);
		}
		else if (StringUtil.equalsIgnoreCase(this.headers.get("operation"), "listviews")) {
			// With includeTables false, addTables only records each entity name in views and
			// writes no rows, giving the list that the loop below checks.
			this.includeTables = false;
			addTables(request);
			// When tablename names an entity table, listviews ends here with no rows. Otherwise
			// every navigation of every entity is written, not only the navigations of tablename.
			for (ViewEntry entry : this.views) {
				if (StringUtil.equalsIgnoreCase(entry.tableName, request.getString("tablename"))) {
					return;
				}
			}
			// scanTableColumns relies on tables, set by addTables just above, and fills
			// navigations, which addViewTables then reads, so these three calls must keep this
			// order.
			scanTableColumns();
			addViewTables(request);
		}
	}

	/**
	 * Builds the set of form names treated as inquiries. For inquirytables "Budget,SalesOrder" the
	 * keys are "budget" and "salesorder"; writeInquiryFlag lowercases the form name before its
	 * lookup, so matching ignores case.
	 */
	private void loadInquiryNames() throws ApplicationException {
		// Endpoint version 22 always treats this table as an inquiry.
		if (JsonBodyBuilder.getEndpointVersion(this.connection) == 22) {
			// This entry makes inquiryNames non-empty, so under version 22 the built-in names and
			// the inquiry prefix stop applying, and only listed tables count as inquiries.
			this.inquiryNames.put("inventoryquantityavailable", "");
		}
		
		String[] names = StringUtil.splitList(this.headers.get("inquirytables"), true, ",");
		// A missing or empty inquirytables value leaves the set as it stands, so without a
		// version-22 entry the built-in rule stays in force.
		if (names == null || names.length == 0) {
			return;
		}

		for (String name : names) {
			this.inquiryNames.put(name.toLowerCase(), "");
		}
	}

	/**
	 * Add View tables.
	 */
	private void addViewTables(Request request) throws ApplicationException {
		// Turns each navigation registered by findColumns into a VIEW row. tableName and
		// entityName are the navigation key, such as SalesOrder_Details, while tableHref names the
		// owning definition, SalesOrder, and tableKind is navigationset or navigationsingle. Rows
		// come out in Hashtable order, which is not fixed.
		Enumeration<String> keys = this.navigations.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			EntityInfo nav = this.navigations.get(key);
			// Entries without a property name are skipped; every entry findColumns creates takes
			// its property name from the schema property key.
			if (StringUtil.isNullOrEmpty(nav.propertyName)) {
				continue;
			}

			TableInfo tableInfo = new TableInfo();
			tableInfo.tableName = key;
			tableInfo.description = key + " is an auto-generated table.";
			tableInfo.entityName = key;
			tableInfo.tableHref = nav.entityName;
			tableInfo.tableKind = nav.navigationKind;
			tableInfo.expandableView = nav.expandableView;			
			if (StringUtil.toBoolean(nav.expandableView, true)) {
				tableInfo.expand = nav.propertyName;                                
			}                
			// pushOnNavigation always carries the property name, whether or not expand was set,
			// e.g. Details for SalesOrder_Details.
			tableInfo.pushOnNavigation = nav.propertyName;
			tableInfo.tableType = "VIEW"; 
			// writeTable may still drop the row when the view name, or its form name such as
			// SalesOrder for SalesOrder_Details, is disabled in tableEnabled.
			writeTable(request, tableInfo);
		}
	}

	/**
	 * Add Tables.
	 */
	public void addTables(Request request) throws ApplicationException {
		// Rebuilds tables from the document on each call, replacing any earlier map. Hashtable
		// enumeration order is unspecified, so TABLE rows are not written in name order.
		this.tables = buildTableMap();
		Enumeration<String> keys = this.tables.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			
			// In listviews mode nothing is written: each name goes into views and the loop moves
			// on.
			if (!this.includeTables) {
				ViewEntry viewEntry = new ViewEntry();
				viewEntry.tableName = key;
				this.views.add(viewEntry);
				continue;
			}
			
			TableInfo tableInfo = new TableInfo();
			tableInfo.tableName = key;
			tableInfo.description = key + " is an auto-generated table.";
			tableInfo.entityName = key;
			// For an entity table the name, entity and href are all the entity name and the kind
			// is EntitySet; expand, expandableView and pushOnNavigation stay null.
			tableInfo.tableHref = key;
			tableInfo.tableKind = "EntitySet";
			tableInfo.tableType = "TABLE";
			writeTable(request, tableInfo);
		}
	}

	/**
	 * Write table information.
	 */
	public void writeTable(Request request, TableInfo tableInfo) throws ApplicationException {
		// Writes one table row unless it is disabled. The form name is the piece before the first
		// underscore, so SalesOrder_Details is checked under both SalesOrder_Details and
		// SalesOrder. ContractUsage_BilledTransactions is dropped because ContractUsage maps to
		// false, while CompaniesStructure, mapped to true, is written.
		String[] split = StringUtil.splitValue(tableInfo.tableName, "_");
		String formName = split[0];
		if (tableEnabled.containsKey(tableInfo.tableName) && tableEnabled.get(tableInfo.tableName) == false ||
				tableEnabled.containsKey(formName) && tableEnabled.get(formName) == false) {
			return;
		}

		// Every field of the row is added before endRow closes it; the schema and catalog names
		// come from the connection, not from the swagger document.
		request.addField("TableName", tableInfo.tableName);
		request.addField("BaseSchemaName", this.connection.getSchemaName());
		request.addField("BaseCatalogName", this.connection.getCatalogName());
		request.addField("Description", tableInfo.description);
		request.addField("entity", tableInfo.entityName);
		request.addField("other:TableHref", tableInfo.tableHref);
		request.addField("other:TableKind", tableInfo.tableKind);
		request.addField("other:expand", tableInfo.expand);
		request.addField("other:expandableview", tableInfo.expandableView);
		request.addField("other:pushOnNavigation", tableInfo.pushOnNavigation);
		request.addField("TableType", tableInfo.tableType);
		// The inquiry flag belongs to the same row, so it has to run before endRow; rows that are
		// not inquiries get no other:inquiry field at all.
		writeInquiryFlag(request, tableInfo.tableName);
		request.endRow();
	}

	private void writeInquiryFlag(Request request, String tableName) throws ApplicationException {
		// Uses the form name, the part before the first underscore, so a view shares its entity's
		// inquiry status: Budget_Details is an inquiry whenever Budget is.
		String[] split = StringUtil.splitValue(tableName, "_");
		String formName = split[0];
		
		// If inquiryNames is set, builtinInquiryNames are ignored.
		if (this.inquiryNames.size() == 0 &&
				(StringUtil.startsWith(formName, "inquiry", true) || StringUtil.contains(builtinInquiryNames, formName, true))) {
			request.addField("other:inquiry", "true");
		} else if (this.inquiryNames.containsKey(formName.toLowerCase())) {
			request.addField("other:inquiry", "true");
		}
	}

	/**
	 * Scan table columns.
	 */
	private void scanTableColumns() {
		// Walks each entity name as a definition name to fill navigations. It needs tables from
		// addTables, and an entity with no definition of the same name adds nothing, since
		// findColumns returns at once on a missing definition.
		Enumeration<String> keys = this.tables.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			findColumns(key, "");
		}
	}

	/**
	 * Collects navigation views of a definition; the returned list stays empty.
	 */
	private ArrayList<FieldInfo> findColumns(String path, String link) {
		// Runs in two modes: an empty link means a top-level definition, and a link starting with
		// #/definitions/ means that definition's parent. Any other link stops the walk before the
		// property loop, so recursion never goes past the definition's own properties and those of
		// its parent.
		ArrayList<FieldInfo> ret = new ArrayList<FieldInfo>();
		SchemaObject schema = this.document.getDefinitions().get(path);
		boolean inParentWalk = false;
		if (schema == null) {
			return ret;
		}
		Hashtable<String, SchemaNode> properties = schema.getProperties();
		String ref = schema.getRef();
		// Only a top-level call follows the parent reference, so a single parent level is walked.
		// For ref #/definitions/Entity and path SalesOrder the call is findColumns("Entity",
		// "#/definitions/Entity/SalesOrder"), and it runs before the child's own loop.
		if (StringUtil.startsWith(ref, "#/definitions/", true) && StringUtil.isNullOrEmpty(link)) {
			// find columns for parents
			findColumns(ref.substring(ref.lastIndexOf("/") + 1), ref + "/" + path);
		}

		if (properties == null) {
			return ret;
		}

		Enumeration<String> keys = properties.keys();

		// In the parent walk the link is cut to the text after its last slash, the child name:
		// #/definitions/Entity/SalesOrder becomes SalesOrder, so the parent's navigations are
		// registered under the child, e.g. SalesOrder_Files.
		if (StringUtil.startsWith(link, "#/definitions/", true)) {
			inParentWalk = true;
			link = link.substring(link.lastIndexOf("/") + 1);
		}
		// Deeper levels register nothing, so they stop here; a definition that refers to itself
		// would otherwise recurse without end.
		if (!inParentWalk && !StringUtil.isNullOrEmpty(link)) {
			return ret;
		}

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			SchemaNode doc = properties.get(key);

			// Two property shapes register navigations: a SchemaProperty wrapping a reference
			// becomes a navigationset, and a bare reference becomes a navigationsingle. Any other
			// shape, such as a plain scalar, is passed over.
			if (doc instanceof SchemaProperty) {
				SchemaNode property = ((SchemaProperty) doc).getSchema();

				if (property instanceof SchemaTypeRef) {
					String refName = ((SchemaTypeRef) property).getRefName();

					// Navigations are registered only at top level or in the parent walk; deeper
					// levels add nothing. Excluded wrapper and custom-field
					// definitions never become navigations.
					if (!this.excludedNames.contains(refName) && (StringUtil.isNullOrEmpty(link) || inParentWalk)) {
						EntityInfo nav = new EntityInfo();
						if (inParentWalk) {	
							nav.navigationPath = link + "_" + key;
							// expandableView "false" is written as the view's expandableview, which
							// writeColumns reads to skip RowNumber, and addViewTables then sets no
							// expand.
							nav.expandableView = "false";
							nav.entityName = link;
						} else {
							// Top-level case: property Details on SalesOrder gives the name
							// SalesOrder_Details with entityName SalesOrder and no expandableView
							// value.
							nav.navigationPath = path + "_" + key;
							nav.entityName = path;
						}
						nav.name = nav.navigationPath;
						nav.propertyName = key;
						nav.navigationKind = "navigationset";
						// Names are map keys, so a later put replaces an earlier one. The parent
						// walk runs first, so a child property sharing a name with a parent
						// property overwrites the parent's entry along with its false
						// expandableView.
						this.navigations.put(nav.name, nav);
					}
					// The recursion runs for excluded names too; with a non-empty link such as
					// Details or SalesOrder/Details, the called walk returns before its loop and
					// registers nothing.
					findColumns(refName, link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key);
				}
			} else if (doc instanceof SchemaTypeRef && StringUtil.isNullOrEmpty(link)) {
				String refName = ((SchemaTypeRef) doc).getRefName();

				if (!this.excludedNames.contains(refName)) {
					EntityInfo nav = new EntityInfo();
					nav.navigationPath = path + "_" + key;
					nav.name = nav.navigationPath;
					nav.propertyName = key;
					nav.entityName = path;
					// A bare reference MainContact on Customer, for instance, yields
					// Customer_MainContact as a navigationsingle, which addViewTables writes with
					// that kind.
					nav.navigationKind = "navigationsingle";
					this.navigations.put(nav.name, nav);
				}

				findColumns(refName, link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key);
			}
		}
		return ret;
	}

	/**
	 * Get tables from swagger.
	 */
	public Hashtable<String, EntityInfo> buildTableMap() throws ApplicationException {
		// Groups the document's paths by entity name. Each path item lists operations by kind, and
		// each operation names one or more entities; every entity gets one EntityInfo whose values
		// map each kind to the paths that use it. The same entity reached from several paths
		// shares a single entry.
		Hashtable<String, EntityInfo> ret = new Hashtable<String, EntityInfo>();
		Hashtable<String, SchemaPaths> paths = this.document.getPaths();
		Enumeration<String> keys = paths.keys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			SchemaPaths pathItem = paths.get(key);
			Hashtable<PathName, PathOperations> ops = pathItem.getOperations();
			Enumeration<PathName> opKeys = ops.keys();

			while (opKeys.hasMoreElements()) {
				PathName kind = opKeys.nextElement();
				PathOperations pathOps = ops.get(kind);

				for (String entityName : pathOps.getEntityNames()) {
					EntityInfo info = new EntityInfo();

					// Reuses the existing entry so that values from earlier paths are kept; the
					// EntityInfo created just above is then dropped.
					if (ret.containsKey(entityName)) {
						info = ret.get(entityName);
					}
					info.name = entityName;
					// addValue joins repeats with a semicolon, so two paths of the same kind give
					// "pathA;pathB" under that kind.
					info.addValue(SwaggerDocument.toKind(kind), key);
					// navigationPath is kept from the first non-empty name the document gives for
					// this entity; later operations do not change it.
					if (StringUtil.isNullOrEmpty(info.navigationPath)) {
						info.navigationPath = this.document.getEntityName(pathOps);
					}
					ret.put(entityName, info);
				}
			}
		}
		return ret;
	}

	/**
	 * Writes the column rows of one table in this order: RowNumber and the Parent key columns for
	 * a view, then the schema fields sorted by name, then Archived for shipment or salesorder,
	 * then custom fields. A name with an underscore is a view, so SalesOrder_Details reads
	 * definition SalesOrder and follows only its Details navigation.
	 */
	public void writeColumns(String tableName, Request request) throws ApplicationException {
		// cache is cleared first because findColumnsWithLinks only ever adds to it.
		this.cache.clear();
		boolean isLinked = false;
		boolean addRowNumber = true;
		String[] parts = null;
		ArrayList<FieldInfo> schemas;
		if (tableName.contains("_")) {
			parts = StringUtil.splitValue(tableName, "_");
			schemas = findColumnsWithLinks(parts[0], "", parts[1]);
			isLinked = true;
			// A view reads other:expandableview from its own table row; views registered from a
			// parent definition were written with false there and so get no RowNumber column.
			addRowNumber = StringUtil.toBoolean(EntityUtils.getRow(request, tableName, true).get("other:expandableview"), true);
		} else
			schemas = findColumnsWithLinks(tableName, "", "");
		// Sorting by columnName fixes the output order, so the Hashtable order of the walk does
		// not matter; for a view the names compared are the full Details/Field paths.
		StringUtil.sort(schemas, new ColumnComparator());

		// For SalesOrder_Details this writes RowNumber, an integer key with internal name CData.Id
		// that reads its value from Details/RowNumber and is left out of selects.
		if (isLinked && addRowNumber) {
			ColumnInfo rowId = new ColumnInfo();
			rowId.tableName = tableName;
			rowId.columnName = "RowNumber";
			rowId.dataType = "integer";
			rowId.isKey = "True";
			rowId.internalColumnName = "CData.Id";
			rowId.getInternalColumnName = parts[1] + "/RowNumber";
			rowId.includeInSelect = "false";
			writeColumn(request, rowId);
		}

		ArrayList<String> parentKeyNames = new ArrayList<>();

		// Parent key columns of a linked table.
		if (isLinked && this.keyColumns.containsKey(parts[0])) {
			// Parent keys come from the entity part of the name, so SalesOrder_Details gets
			// ParentOrderType and ParentOrderNbr, both required string keys referencing
			// SalesOrder.OrderType and SalesOrder.OrderNbr. The Hashtable lookup is exact, so a
			// differently cased entity part finds nothing.
			String[] parentKeys = this.keyColumns.get(parts[0]);

			for (int i = 0; i < parentKeys.length; i++) {
				ColumnInfo column = new ColumnInfo();

				// An empty slot is skipped but i still advances, so queue keeps the slot number: a
				// view of StockItem writes only ParentInventoryID, with queue 0.
				if (StringUtil.isNullOrEmpty(parentKeys[i])) {
					continue;
				}
				column.tableName = tableName;
				column.columnName = "Parent" + parentKeys[i];
				column.dataType = "string";
				column.isKey = "True";
				column.internalColumnName = parentKeys[i];
				column.queue = i + "";
				column.required = "True";
				column.parentEntitySet = "True";
				column.references = parts[0] + "." + parentKeys[i];
				// Names are kept lower case so that the field loop can skip a schema field that
				// would repeat a parent key column, comparing without case.
				parentKeyNames.add(column.columnName.toLowerCase());
				writeColumn(request, column);
			}
		}

		// Process all other columns.
		for (int i = 0; i < schemas.size(); i++) {
			ColumnInfo column = new ColumnInfo();
			FieldInfo fieldInfo = schemas.get(i);

			// Only the first field row carries entityName and schemaNamespace; the RowNumber and
			// Parent rows written earlier carry neither.
			if (i == 0) {
				column.entityName = tableName;
				column.schemaNamespace = tableName;
			}
			column.tableName = tableName;
			// A view field's columnName is a Property/Field path, so the column name is the part
			// after the slash: Details/OrderNbr gives OrderNbr, while a plain name is used whole.
			String[] fields = StringUtil.splitValue(fieldInfo.columnName, "/");
			column.columnName = (fields.length == 2) ? fields[1] : fields[0];

			// The read-only check uses the exact table name, so only StockItem itself, not its
			// views, gets read-only cost columns; the check runs before the parent-key skip below.
			if (this.readOnlyColumns.containsKey(tableName) &&
					StringUtil.contains(this.readOnlyColumns.get(tableName), column.columnName, true)) {
				column.isReadOnly = true;
			}

			if (parentKeyNames.size() > 0 && parentKeyNames.contains(column.columnName.toLowerCase())) {
				continue;
			}
			column.dataType = columnDataType(fieldInfo);

			// Key matching compares the raw columnName, which for a view is in Details/OrderNbr
			// form; keyColumns has no name with an underscore, so view fields never become keys
			// here. Slot 1 is tested only when slot 0 does not match.
			if (this.keyColumns.containsKey(tableName)) {
				if (StringUtil.equalsIgnoreCase(fieldInfo.columnName, this.keyColumns.get(tableName)[0])) {
					column.isKey = "True";
					column.internalKey = "true";
					column.queue = "0";
				} else if (StringUtil.equalsIgnoreCase(fieldInfo.columnName, this.keyColumns.get(tableName)[1])) {
					column.isKey = "True";
					column.internalKey = "true";
					column.queue = "1";
				}
			}
			// Wrapped values lose their /value suffix: path OrderNbr/value gives internal name
			// OrderNbr, and Details/OrderNbr/value gives Details/OrderNbr.
			column.internalColumnName = StringUtil.replace(fieldInfo.path, "/value", "");

			// Linked fields such as LinkedContact are written as excluded navigation columns whose
			// navProperty is the bare property key.
			if (!StringUtil.isNullOrEmpty(fieldInfo.linked)) {
				column.isNavigation = "true";
				column.exclude = "true";
				column.navProperty = fieldInfo.path;
			}
			String key = StringUtil.toKey(tableName);

			// Listed columns stay in the output but are marked excluded. The list is looked up
			// under StringUtil.toKey of the table name, and every key in linkedColumns is lower
			// case, such as salesorder_payments.
			if (this.linkedColumns.containsKey(key) && StringUtil.contains(linkedColumns.get(key), fieldInfo.columnName, true)) {
				column.exclude = "true";
			}
			
			// A NoteID field becomes a key only for a table without configured keys and only when
			// it is not already excluded; for StockItem, whose InventoryID is configured, NoteID
			// stays a plain column.
			if (StringUtil.equalsIgnoreCase(column.columnName, "noteid")) {
				if (!StringUtil.toBoolean(column.exclude, false) && !this.keyColumns.containsKey(tableName)) {
					column.isKey = "True";
				}
			}

			// isObject is true only for format object with type array, both ignoring case. It
			// stays false when either value is missing.
			if (fieldInfo.schemaNode != null && fieldInfo.schemaNode.getFormat() != null
					&& fieldInfo.schemaNode.getType() != null) {
				column.isObject = ((fieldInfo.schemaNode.getFormat().toLowerCase()).equals("object"))
						? ((fieldInfo.schemaNode.getType().toLowerCase()).equals("array")) : false;
			}
			
			writeColumn(request, column);
		}
        
        // Runs after the field loop, so Archived follows the sorted fields, and it is added
        // whatever the schema holds.
        writeArchivedColumn(request, tableName);
        
		// Custom fields are appended last unless includecustomfields parses as false, with true as
		// the default passed to toBoolean.
		if (StringUtil.toBoolean(request.getString("includecustomfields"), true)) {
			writeCustomFields(request, tableName, isLinked);
		}
	}

	/**
	 * Adds a synthetic read-only boolean Archived column for exactly the shipment and salesorder
	 * tables, compared ignoring case, so views such as SalesOrder_Details do not match. It is kept
	 * out of selects and carries its own entityName.
	 */
	private void writeArchivedColumn(Request request, String tableName) throws ApplicationException {
		if (StringUtil.equalsIgnoreCase(tableName, "shipment") || StringUtil.equalsIgnoreCase(tableName, "salesorder")) {
            ColumnInfo column = new ColumnInfo();
            column.columnName = "Archived";
            column.isKey = "False";
            column.internalColumnName = "Archived";
            column.tableName = tableName;
            column.entityName = tableName;
            column.isReadOnly = true;
            column.includeInSelect  = "false";
            column.dataType = "boolean";
            this.writeColumn(request, column);
        }
	}
	
	/**
	 * Writes one column row. Every field is added on each call, with null wherever the ColumnInfo
	 * left a value unset, except getinternalcolumnname, which appears only when set; Description
	 * is always null.
	 */
	public void writeColumn(Request request, ColumnInfo columnInfo) throws ApplicationException {
		request.addField("TableName", columnInfo.tableName);
		request.addField("BaseSchemaName", this.connection.getSchemaName());
		request.addField("BaseCatalogName", this.connection.getCatalogName());
		request.addField("ColumnName", columnInfo.columnName);
		// The two boolean members go through StringUtil.fromBoolean; every other flag is a string
		// such as "True" or "true" and is passed on unchanged.
		request.addField("IsReadOnly", StringUtil.fromBoolean(columnInfo.isReadOnly));
		request.addField("DataTypeName", columnInfo.dataType);
		request.addField("other:entityname", columnInfo.entityName);
		request.addField("other:schemanamespace", columnInfo.schemaNamespace);
		request.addField("other:internalcolumnname", columnInfo.internalColumnName);
		request.addField("IsKey", columnInfo.isKey);
		request.addField("other:includeinselect", columnInfo.includeInSelect);
		request.addField("other:internalkey", columnInfo.internalKey);
		request.addField("other:isnavigation", columnInfo.isNavigation);
		request.addField("other:customfield", columnInfo.customField);
		request.addField("other:customfieldparam", columnInfo.customFieldParam);
		request.addField("References", columnInfo.references);
		request.addField("other:parententityset", columnInfo.parentEntitySet);
		request.addField("other:queue", columnInfo.queue);
		request.addField("other:exclude", columnInfo.exclude);
		request.addField("required", columnInfo.required);
		request.addField("other:navproperty", columnInfo.navProperty); 
		request.addField("Description", null); 
		request.addField("other:isobject", StringUtil.fromBoolean(columnInfo.isObject));    
		if (!StringUtil.isNullOrEmpty(columnInfo.getInternalColumnName)) {
			request.addField("other:getinternalcolumnname", columnInfo.getInternalColumnName);
		}
		request.endRow();
	}

	/**
	 * Adds one excluded column per custom field that CustomFieldReader returns for the table. For
	 * a view, paths and parameters are prefixed with the navigation property, e.g. Details/ for
	 * SalesOrder_Details.
	 */
	public void writeCustomFields(Request request, String tableName, boolean isLinked) throws ApplicationException {
		String viewProperty = (isLinked) ? StringUtil.splitValue(tableName, "_")[1] : "";
		CustomFieldReader reader = new CustomFieldReader(request, tableName);

		for (Record record : reader.read()) {
			for (String key : record.getAll("*/type")) {
				// Drops the trailing /type, five characters: key Document/Color/type gives
				// columnName Document/Color.
				String columnName = key.substring(0, key.length() - 5);
				// The value stored under the key names a definition; the swagger type of its value
				// property becomes the data type.
				SchemaObject fieldDefinition = this.document.getDefinitions().get(record.get(key));
				// The definition named by the record and its value property are dereferenced
				// directly, so both must exist in the document; the type is used as given, without
				// the format mapping of columnDataType.
				SchemaNode valueNode = fieldDefinition.getProperties().get("value");
				String dataType = valueNode.getType();
				// For Document/Color on SalesOrder_Details the internal name is
				// Details/custom/Document/Color and the parameter Details/Document.Color; on
				// SalesOrder both lose the Details/ prefix.
				String columnPath = (isLinked ? viewProperty + "/" : "") + "custom/" + columnName;
				
				ColumnInfo column = new ColumnInfo();
				column.tableName = tableName;
				// Slashes become underscores in the column name, so Document/Color is written as
				// Custom_Document_Color.
				column.columnName = "Custom_" + StringUtil.replace(columnName, "/", "_");
				column.dataType = dataType;
				column.entityName = tableName;
				column.schemaNamespace = tableName;

				String customFieldParam = (isLinked ? viewProperty + "/" : "") + StringUtil.replace(columnName, "/", ".");
				column.internalColumnName = columnPath;
				column.customField = "True";
				column.customFieldParam = customFieldParam;
				// Custom columns are always marked excluded and customfield True, and each carries
				// entityName and schemaNamespace, unlike the schema fields after the first.
				column.exclude = "True";
				writeColumn(request, column);
			}
		}
	}

	/**
	 * Find columns and their links.
	 */
	private ArrayList<FieldInfo> findColumnsWithLinks(String path, String link, String viewProperty) {
		// Builds the field list for one definition. path is the definition name, link is the slash
		// path walked so far, and viewProperty is the navigation property a view table is built from
		// (empty for the entity itself). Returns an empty list, never null, when the definition is
		// unknown or has no properties. Fields from a parent definition come before the
		// definition's own fields.
		ArrayList<FieldInfo> ret = new ArrayList<FieldInfo>();
		SchemaObject schema = this.document.getDefinitions().get(path);
		boolean inParentWalk = false;
		if (schema == null) {
			return ret;
		}
		Hashtable<String, SchemaNode> properties = schema.getProperties();
		String ref = schema.getRef();
		// As in findColumns, only the call with an empty link follows the parent reference, and
		// the parent walk keeps the same viewProperty, so a view's navigation may also be found on
		// the parent definition.
		if (StringUtil.startsWith(ref, "#/definitions/", true) && StringUtil.isNullOrEmpty(link)) {
			// find columns for parents
			ArrayList<FieldInfo> schemas = findColumnsWithLinks(ref.substring(ref.lastIndexOf("/") + 1), ref + "/" + path, viewProperty);
			if (schemas != null) {
				ret.addAll(schemas);
			}
		}

		if (properties == null) {
			return ret;
		}

		// In the parent walk the link is cleared rather than cut to the child name, so parent
		// fields are built like the child's own top-level fields, while inParentWalk still blocks
		// Linked columns and every bare node below.
		if (StringUtil.startsWith(link, "#/definitions/", true)) {
			inParentWalk = true;
			link = "";
		}

		Enumeration<String> keys = properties.keys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			SchemaNode doc = properties.get(key);

			if (doc instanceof SchemaProperty) {
				SchemaNode property = ((SchemaProperty) doc).getSchema();

				if (property instanceof SchemaTypeRef) {
					String refName = ((SchemaTypeRef) property).getRefName();

					// With a viewProperty, only the navigation property whose key equals it, ignoring
					// case, is descended into. For table SalesOrder_Details the viewProperty is
					// "Details", so the walk continues into the detail definition with link
					// "Details".
					if (!this.excludedNames.contains(refName) && !StringUtil.isNullOrEmpty(viewProperty)
							&& StringUtil.equalsIgnoreCase(viewProperty, key)) {
						ArrayList<FieldInfo> schemas = findColumnsWithLinks(refName,
								link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key, viewProperty);

						if (schemas != null) {
							ret.addAll(schemas);
						}
						continue;
					} else if (StringUtil.isNullOrEmpty(viewProperty) && !inParentWalk) {
						// With no viewProperty and outside a parent definition, a property holding a
						// reference becomes a "Linked" navigation column, like a bare reference
						// below.
						FieldInfo fieldInfo = new FieldInfo();
						fieldInfo.columnName = "Linked" + key;
						fieldInfo.path = key;
						fieldInfo.schemaNode = doc;
						fieldInfo.linked = "true";
						ret.add(fieldInfo);
						continue;
					}
				} else {
					// A SchemaProperty without a reference is collected with its column name taken
					// from the link with slashes removed, while its path appends the key to the
					// link.
					FieldInfo fieldInfo = new FieldInfo();
					fieldInfo.columnName = StringUtil.replace(link, "/", "");
					fieldInfo.path = link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key;
					fieldInfo.schemaNode = doc;
					ret.add(fieldInfo);
					continue;
				}
			} else if (!inParentWalk) {
				if (doc instanceof SchemaTypeRef) {
					String refName = ((SchemaTypeRef) doc).getRefName();

					// A reference to a definition that is not a wrapper becomes a navigation
					// column named "Linked" plus the key, e.g. "LinkedContact". linked is set so
					// that writeColumns marks it as a navigation and excludes it. This happens
					// only when no viewProperty is given.
					if (!this.excludedNames.contains(refName) && StringUtil.isNullOrEmpty(viewProperty)) {
						FieldInfo fieldInfo = new FieldInfo();
						fieldInfo.columnName = "Linked" + key;
						fieldInfo.path = key;
						fieldInfo.schemaNode = doc;
						fieldInfo.linked = "true";
						ret.add(fieldInfo);
					}
					// With no viewProperty, value-wrapper definitions such as StringValue are opened in
					// place. Property OrderNbr gives link "OrderNbr", and the wrapper's inner
					// value property becomes column "OrderNbr" with path "OrderNbr/value".
					if (this.excludedNames.contains(refName) && StringUtil.isNullOrEmpty(viewProperty)) {
						ArrayList<FieldInfo> schemas = findColumnsWithLinks(refName,
								link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key, "");

						if (schemas != null) {
							ret.addAll(schemas);
						}
						continue;
					} else if (!StringUtil.isNullOrEmpty(viewProperty)
							&& (link.contains(viewProperty) || StringUtil.equalsIgnoreCase(refName, viewProperty)
									|| StringUtil.equalsIgnoreCase(key, viewProperty))
							&& !link.contains(viewProperty + "/")) {
						// A link equal to viewProperty/path is recorded in cache, which writeColumns
						// clears before each run.
						if (StringUtil.equalsIgnoreCase(link, viewProperty + "/" + path)) {
							this.cache.put(link, link);
						}
						// This branch follows a reference only on the way to the viewProperty:
						// the link, the reference name or the key must name it. A link that
						// already holds viewProperty followed by "/" is not descended further, so under
						// "Details" only one level such as "Details/OrderNbr" is opened and its
						// scalar value collected.
						ArrayList<FieldInfo> schemas = findColumnsWithLinks(refName,
								link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key, viewProperty);

						if (schemas != null) {
							ret.addAll(schemas);
						}
						continue;
					}
				} else {
					// Scalar keys beginning with error are left out at every level. This branch
					// has no viewProperty check, so for a view it also collects scalar fields at
					// the top level of the entity.
					if (!StringUtil.startsWith(key, "error", true)) {
						FieldInfo fieldInfo = new FieldInfo();
						// Inside a wrapper definition the column is named after the link, so
						// StringValue reached through Details/OrderNbr gives Details/OrderNbr; in
						// any other definition the key itself is the name.
						fieldInfo.columnName = this.excludedNames.contains(path) ? link : key;
						fieldInfo.path = link + (StringUtil.isNullOrEmpty(link) ? "" : "/") + key;
						fieldInfo.schemaNode = doc;
						ret.add(fieldInfo);
					}
					continue;
				}
			} else {
				continue;
			}
		}
		return ret;
	}

	/**
	 * Type ref maps to string, and format uuid maps to string. With no format the type is used
	 * as given, e.g. "integer". Format date-time maps to datetime, and any other format is
	 * returned as is.
	 */
	public String columnDataType(FieldInfo fieldInfo) {
		// Every FieldInfo built by findColumnsWithLinks has schemaNode set, which this method
		// dereferences without a check.
		String format = fieldInfo.schemaNode.getFormat();
		String type = fieldInfo.schemaNode.getType();
		String ret = "";

		// The checks run in this order, so type ref wins over any format and uuid wins over the
		// empty-format rule; format date-time with type string gives datetime.
		if (StringUtil.equalsIgnoreCase(type, "ref")) {
			ret = "string";
		}
		else if (StringUtil.equalsIgnoreCase(format, "uuid")) {
			ret = "string";
		}
		else if (StringUtil.isNullOrEmpty(format)) {
			// With neither a format nor a type the result is the node's null type, not the empty
			// string set above.
			ret = fieldInfo.schemaNode.getType();
		} else if (StringUtil.equalsIgnoreCase(format, "date-time")) {
			ret = "datetime";
		} else {
			ret = format;
		}
		return ret;
	}

	/**
	 * Definition names that the walks treat as wrappers: findColumns registers no navigation to
	 * them, and findColumnsWithLinks opens them in place instead of making Linked columns.
	 * Matching is exact, so the upper-case CUSTOMFIELD entry matches only that spelling.
	 */
	protected void addExcludedNames() {
		this.excludedNames.add("LongValue");
		this.excludedNames.add("CustomStringField");
		this.excludedNames.add("CustomDecimalField");
		this.excludedNames.add("CustomDateTimeField");
		this.excludedNames.add("CustomBooleanField");
		this.excludedNames.add("CustomIntField");
		this.excludedNames.add("CustomLongField");
		this.excludedNames.add("CustomShortField");
		this.excludedNames.add("CustomByteField");
		this.excludedNames.add("CustomDoubleField");
		this.excludedNames.add("CustomGuidField");
		this.excludedNames.add("CUSTOMFIELD");
		this.excludedNames.add("StringValue");
		this.excludedNames.add("DecimalValue");
		this.excludedNames.add("DateTimeValue");
		this.excludedNames.add("BooleanValue");
		this.excludedNames.add("IntValue");
		this.excludedNames.add("ShortValue");
		this.excludedNames.add("DoubleValue");
		this.excludedNames.add("GuidValue");
	}

	/**
	 * Returns an empty description for the MetadataSource interface.
	 */
	@Override
	public String getDescription() {
		return "";
	}

	/**
	 * Orders FieldInfo objects by columnName through StringUtil.compareTo; writeColumns uses it to
	 * sort the fields before writing. The private constructor still lets the enclosing class
	 * create it.
	 */
	class ColumnComparator implements Comparator {
		private ColumnComparator() {
		}

		public int compareByName(FieldInfo c1, FieldInfo c2) {
			return StringUtil.compareTo(c1.columnName, c2.columnName);
		}

		/**
		 * The raw Comparator type passes Object, so both arguments are cast to FieldInfo.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByName((FieldInfo) arg0, (FieldInfo) arg1);
		}
	}

	/**
	 * Values for one table or view row; writeTable adds every field, so any left unset goes out as
	 * null.
	 */
	public class TableInfo {
		public String tableType = null;
		public String tableName = null;
		public String description = null;
		public String entityName = null;
		public String tableHref = null;
		public String tableKind = null;
		public String expand = null;
		public String pushOnNavigation = null;
		public String expandableView = null;
	}

	/**
	 * Values for one column row; most flags are strings such as "True" written as they are, and
	 * only isReadOnly and isObject are booleans.
	 */
	public class ColumnInfo {
		public String tableName = null;
		public String columnName = null;
		public String dataType = null;
		public String entityName = null;
		public String schemaNamespace = null;
		public String internalColumnName = null;
		/**
		 * Path the value is read from when it differs from internalColumnName; writeColumn adds it
		 * only when non-empty, as for RowNumber.
		 */
		public String getInternalColumnName = null;
		public String customField = null;
		public String customFieldParam = null;
		public String exclude = null;
		public String navProperty = null;
		public String required = null;
		public String parentEntitySet = null;
		public String references = null;
		public String isKey = null;
		public String internalKey = null;
		public String queue = null;
		public String isNavigation = null;
		/**
		 * Set to "false" for RowNumber and Archived, and left null on every other column.
		 */
		public String includeInSelect;
		public boolean isReadOnly = false;
		public boolean isObject = false;
	}

	/**
	 * Shared record for entities from buildTableMap and navigations from findColumns; each
	 * producer fills only its own members, and all strings start empty rather than null.
	 */
	public class EntityInfo {
		public String name = "";
		public Hashtable<String, String> values = new Hashtable<>();
		public ArrayList<Object> items = new ArrayList<>();
		public String navigationPath = "";
		public String propertyName = "";
		public String entityName = "";
		public String navigationKind = "";
		public String expandableView = "";

		/**
		 * Appends to an existing key with a semicolon: addValue("k","a") then addValue("k","b")
		 * leaves "a;b", and adding "a" twice gives "a;a".
		 */
		public void addValue(String key, String value) {
			if (this.values.containsKey(key)) {
				this.values.put(key, this.values.get(key) + ";" + value);
			} else {
				this.values.put(key, value);
			}
		}
	}

	/**
	 * One field found by findColumnsWithLinks: columnName is what writeColumns splits and matches,
	 * path is the slash path used for the internal name, and linked is "true" for navigation
	 * columns.
	 */
	public class FieldInfo {
		/**
		 * The "/" default is replaced on every FieldInfo that findColumnsWithLinks builds.
		 */
		public String path = "/";
		public String columnName = "";
		public SchemaNode schemaNode = null;
		public String linked = "";
	}

	/**
	 * Holds one entity table name collected in listviews mode.
	 */
	public class ViewEntry {
		public String tableName;
	}
	
	/**
	 * Disables tables by name for writeTable; only table listings are filtered, since writeColumns
	 * never reads this map.
	 */
	public void initTableFlags() {
		tableEnabled.put("ContractUsage", false);
		tableEnabled.put("EmailProcessing", false);
		tableEnabled.put("PhysicalInventoryCount", false);
		tableEnabled.put("CompaniesStructure", true);
		tableEnabled.put("FinancialYear", false);
		tableEnabled.put("ItemSalesCategory", false);
	}
	
	/**
	 * Columns written read-only, keyed by the exact table name; the column name is matched against
	 * the array through StringUtil.contains.
	 */
	public void initReadOnlyColumns() {
		readOnlyColumns.put("StockItem", new String[] {
				"CurrentStdCost",
				"AverageCost",
				"MinCost",
				"MaxCost"
		});
	}

	/**
	 * Key columns per table: slot 0 becomes a key with queue 0 and slot 1 with queue 1, and an
	 * empty slot adds nothing. The same arrays name the Parent key columns of every view built on
	 * the table.
	 */
	public void initKeyColumns() {
		keyColumns.put("StockItem", new String[] { "InventoryID", "" });
		keyColumns.put("AccountLocation", new String[] { "LocationId", "" });
		keyColumns.put("Account", new String[] { "AccountCD", "" });
		keyColumns.put("Adjustment", new String[] { "ReferenceNbr", "" });
		keyColumns.put("AttributeDefinition", new String[] { "AttributeID", "" });
		// A Bill row with fields Type and ReferenceNbr gets both as keys, Type with queue 0 and
		// ReferenceNbr with queue 1, and Bill_Details gets ParentType and ParentReferenceNbr.
		keyColumns.put("Bill", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("BusinessAccount", new String[] { "BusinessAccountID", "" });
		keyColumns.put("Carrier", new String[] { "CarrierID", "" });
		keyColumns.put("Case", new String[] { "CaseID", "" });
		keyColumns.put("CashSale", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("Check", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("Contact", new String[] { "ContactID", "" });
		keyColumns.put("ContractUsage", new String[] { "ContractID", "" });
		keyColumns.put("Currency", new String[] { "CurrencyID", "" });
		keyColumns.put("Customer", new String[] { "CustomerID", "" });
		keyColumns.put("CustomerClass", new String[] { "ClassID", "" });
		keyColumns.put("CustomerLocation", new String[] { "LocationID", "" });
		keyColumns.put("CustomerPaymentMethod", new String[] { "CustomerID", "PaymentMethod" });
		keyColumns.put("CustomerPriceClass", new String[] { "PriceClassID", "" });
		keyColumns.put("Discount", new String[] { "DiscountCode", "Sequence" });
		keyColumns.put("DiscountCode", new String[] { "DiscountCodeID", "" });
		keyColumns.put("Employee", new String[] { "EmployeeID", "" });
		keyColumns.put("Event", new String[] { "Summary", "" });
		keyColumns.put("FOBPoint", new String[] { "FOBPointID", "" });
		keyColumns.put("InterBranchAccountMapping", new String[] { "OriginatingBranch", "" });
		keyColumns.put("InventoryReceipt", new String[] { "ReferenceNbr", "" });
		keyColumns.put("Invoice", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("ItemClass", new String[] { "ClassID", "" });
		keyColumns.put("ItemWarehouse", new String[] { "InventoryID", "WarehouseID" });
		keyColumns.put("JournalTransaction", new String[] { "Module", "BatchNbr" });
		keyColumns.put("JournalVoucher", new String[] { "BatchNbr", "" });
		keyColumns.put("KitSpecification", new String[] { "KitInventoryID", "RevisionID" }); 
		keyColumns.put("Lead", new String[] { "LeadID", "" });
		keyColumns.put("LotSerialClass", new String[] { "ClassID", "" });
		keyColumns.put("NonStockItem", new String[] { "InventoryID", "" });
		keyColumns.put("Opportunity", new String[] { "OpportunityID", "" });
		keyColumns.put("Payment", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("PaymentMethod", new String[] { "PaymentMethodID", "" });
		keyColumns.put("PhysicalInventoryCount", new String[] { "ReferenceNbr", "" });
		keyColumns.put("PhysicalInventoryReview", new String[] { "ReferenceNbr", "" }); 
		keyColumns.put("ProjectTransaction", new String[] { "Module", "ReferenceNbr" });
		keyColumns.put("PurchaseOrder", new String[] { "Type", "OrderNbr" });
		keyColumns.put("PurchaseReceipt", new String[] { "Type", "ReceiptNbr" });
		keyColumns.put("ReportingSettings", new String[] { "TaxAgency", "" });
		keyColumns.put("SalesInvoice", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("SalesOrder", new String[] { "OrderType", "OrderNbr" });
		keyColumns.put("Salesperson", new String[] { "SalespersonID", "" });
		keyColumns.put("SalesPriceWorksheet", new String[] { "ReferenceNbr", "" });
		keyColumns.put("Shipment", new String[] { "ShipmentNbr", "" });
		keyColumns.put("ShippingBox", new String[] { "BoxID", "" }); 
		keyColumns.put("ShippingTerm", new String[] { "TermID", "" });
		keyColumns.put("ShippingZones", new String[] { "ZoneID", "" });
		keyColumns.put("ShipVia", new String[] { "CarrierID", "" });
		keyColumns.put("StatementCycle", new String[] { "CycleID", "" });
		keyColumns.put("Tax", new String[] { "TaxID", "" });
		keyColumns.put("TaxCategory", new String[] { "TaxCategoryID", "" });
		keyColumns.put("TaxZone", new String[] { "TaxZoneID", "" });
		keyColumns.put("TransferOrder", new String[] { "ReferenceNbr", "" });
		keyColumns.put("TrialBalance", new String[] { "ImportNbr", "" });
		keyColumns.put("Vendor", new String[] { "VendorID", "" });
		keyColumns.put("VendorClass", new String[] { "ClassID", "" });
		keyColumns.put("VendorPriceWorksheet", new String[] { "ReferenceNbr", "" });
		keyColumns.put("Warehouse", new String[] { "WarehouseID", "" });
		keyColumns.put("AccountByPeriodInquiry", new String[] { "Account", "" });
		keyColumns.put("AccountBySubaccountInquiry", new String[] { "Account", "" });
		keyColumns.put("AccountDetailsInquiry", new String[] { "Account", "" });
		keyColumns.put("AccountSummaryInquiry", new String[] { "AccountClass", "" });
		keyColumns.put("InventoryAllocationInquiry", new String[] { "InventoryID", "" });
		keyColumns.put("InventorySummaryInquiry", new String[] { "InventoryID", "" });
		keyColumns.put("SalesPricesInquiry", new String[] { "InventoryID", "" });
		keyColumns.put("VendorPricesInquiry", new String[] { "InventoryID", "" });
		// A period-range key: FromPeriod is written with queue 0 and ToPeriod with queue 1.
		keyColumns.put("AccountDetailsForPeriodInquiry", new String[] { "FromPeriod", "ToPeriod" });
		keyColumns.put("Budget", new String[] { "FinancialYear", "" });
		keyColumns.put("StorageDetailsByLocationInquiry", new String[] { "WarehouseID", "" });
		keyColumns.put("StorageDetailsInquiry", new String[] { "WarehouseID", "" });
		keyColumns.put("ProjectBilling", new String[] { "Customer", "" });
		keyColumns.put("Appointment", new String[] { "ServiceOrderType", "AppointmentNbr" });
		keyColumns.put("AccountGroup", new String[] { "AccountGroupID", "" });
		keyColumns.put("AllocationRule", new String[] { "AllocationRuleID", "" });
		keyColumns.put("ChangeOrder", new String[] { "RefNbr", "" });
		keyColumns.put("ChangeOrderClass", new String[] { "ClassID", "" });
		keyColumns.put("CommonTask", new String[] { "CommonTaskID", "" });
		keyColumns.put("CompanyFinancialPeriod", new String[] { "Company", "FinancialYear" });
		keyColumns.put("CostCode", new String[] { "CostCodeID", "" });
		keyColumns.put("ExpenseClaim", new String[] { "RefNbr", "" });
		keyColumns.put("ExpenseReceipt", new String[] { "ReceiptID", "" });
		keyColumns.put("ExternalCommitment", new String[] { "ExternalRefNbr", "" });
		keyColumns.put("FinancialPeriod", new String[] { "FinancialYear", "" });
		keyColumns.put("InventoryAdjustment", new String[] { "ReferenceNbr", "" });
		keyColumns.put("KitAssembly", new String[] { "Type", "ReferenceNbr" });
		keyColumns.put("Ledger", new String[] { "LedgerID", "" });
		keyColumns.put("ProFormaInvoice", new String[] { "RefNbr", "" });
		keyColumns.put("Project", new String[] { "ProjectID", "" });
		keyColumns.put("ProjectBillingRules", new String[] { "BillingRuleID", "" });
		keyColumns.put("ProjectTask", new String[] { "ProjectID", "ProjectTaskID" });
		keyColumns.put("ProjectTemplate", new String[] { "ProjectTemplateID", "" });
		keyColumns.put("ProjectTemplateTask", new String[] { "ProjectTemplateID", "ProjectTemplateTaskID" });
		keyColumns.put("ServiceOrder", new String[] { "ServiceOrderType", "ServiceOrderNbr" });
		keyColumns.put("Subaccount", new String[] { "SubaccountCD", "" });
		keyColumns.put("TaxReportingSettings", new String[] { "TaxAgency", "" }); // Same as ReportingSettings
		keyColumns.put("TimeEntry", new String[] { "TimeEntryID", "" });
		keyColumns.put("UnionLocal", new String[] { "UnionLocalID", "" });
		keyColumns.put("WorkClassCompensationCode", new String[] { "WCCCode", "" });
	}

	/**
	 * Columns written with exclude true, keyed by lower-case table name. Entries are compared with
	 * a field's columnName as findColumnsWithLinks built it: plain names such as ARAccount or
	 * LinkedContact for an entity table, and Property/Field paths such as Details/UnitCost for a
	 * view.
	 */
	public void initLinkedColumns() {
		linkedColumns.put("accountlocation",
			new String[] { 
				"ARAccount", 
				"LinkedContact", 
				"ARSubaccount", 
				"LinkedAddress", 
				"LinkedOpportunities", 
				"LinkedCases" 
		});
		linkedColumns.put( "businessaccount",
			new String[] { 
				"LinkedLocations", 
				"LinkedMainContact", 
				"LinkedContacts", 
				"Duplicate", 
				"LinkedCases", 
				"LinkedCampaigns", 
				"LinkedRelations", 
				"LinkedActivities", 
				"LinkedShippingContact",
				"LinkedMainAddress", 
				"LinkedDuplicates", 
				"LinkedMarketingLists", 
				"LinkedDefaultLocationSettings", 
				"LinkedAttributes", 
				"LinkedOpportunities", 
				"LinkedContracts", 
				"LinkedShippingAddress", 
				"ShippingAddressValidated", 
				"LinkedOrders"
		});
		linkedColumns.put("contact",
			new String[] { 
				"LinkedAttributes", 
				"LinkedMarketingLists", 
				"LinkedNotifications", 
				"LinkedDuplicates", 
				"LinkedActivities", 
				"LinkedRelations", 
				"LinkedUserInfo", 
				"AddressValidated", 
				"LinkedCampaigns", 
				"LinkedAddress", 
				"LinkedOpportunities", 
				"LinkedCases"
		});
		// ContractUsage is disabled in initTableFlags, so these entries matter only when its
		// columns are requested by name.
		linkedColumns.put("contractusage",
			new String[] { 
				"LinkedBilledTransactions", 
				"LinkedUnbilledTransactions", 
				"PostPeriod", 
				"ContractID"
		});
		linkedColumns.put("email",
			new String[] { 
				"LinkedTimeActivity", 
				"ParentSummary", 
				"From"
		});
		linkedColumns.put("emailprocessing",
			new String[] { 
				"IncludeFailed", 
				"Type", 
				"AccountEmailAccountID", 
				"AssignedToOwner", 
				"Account", 
				"AssignedToMe", 
				"LinkedResult"
		});
		linkedColumns.put("financialyear",
			new String[] { 
				"UserDefinedPeriods", 
				"BelongsToNextYear", 
				"DayOfWeek", 
				"PeriodType", 
				"AdjustToPeriodStart", 
				"LinkedDetails"
		});
		// Single-entry list: only DefaultSubitem is excluded on itemwarehouse.
		linkedColumns.put("itemwarehouse", new String[] { "DefaultSubitem" });
		linkedColumns.put("payment",
			new String[] { 
				"LinkedDocumentsToApply", 
				"ApplicationDate", 
				"LinkedOrdersToApply", 
				"AppliedToDocuments", 
				"LinkedApplicationHistory", 
				"LinkedCreditCardProcessingInfo"
		});
		linkedColumns.put("physicalinventorycount",
			new String[] { 
				"LinkedDetails", 
				"Location", 
				"ReferenceNbr", 
				"LotSerialNbr", 
				"InventoryID", 
				"Subitem"
		});
		linkedColumns.put("employee", new String[] { 
				"BranchID", 
				"ReportsToID", 
				"CurrencyID", 
				"DepartmentID", 
				"EmployeeClassID"
		});
		linkedColumns.put("customer", new String[] { "WriteOffLimit" });
		
		// View lists start here; their keys follow the entity_property form of view names, and
		// their entries mostly use the Property/Field form.
		linkedColumns.put("accountbyperiodinquiry_results",
				new String[] {"AccountByPeriodInquiryAccount", "Results/CreditTotal", "Results/CurrencyBeginingBalance", "Results/CurrencyID", "Results/CurrencyCreditTotal", "Results/DebitTotal", "Results/BeginingBalance", "Results/CurrencyEndingBalance", "Results/CurrencyDebitTotal", "Results/CurrencyPtdTotal", "Results/PtdTotal", "Results/LedgerID", "Results/EndingBalance", "Results/Period"});
		linkedColumns.put("accountbysubaccountinquiry_results",
				new String[] {"AccountBySubaccountInquiryAccount", "Results/CreditTotal", "Results/CurrencyBeginingBalance", "Results/CurrencyID", "Results/CurrencyCreditTotal", "Results/DebitTotal", "Results/BeginingBalance", "Results/CurrencyEndingBalance", "Results/CurrencyDebitTotal", "Results/CurrencyPtdTotal", "Results/Subaccount", "Results/PtdTotal", "Results/LedgerID", "Results/EndingBalance"});
		linkedColumns.put("accountdetailsinquiry_results",
				new String[] {"AccountDetailsInquiryAccount", "Results/CurrencyCreditAmount", "Results/CurrencyBeginingBalance", "Results/CreditAmount", "Results/TransactionDate", "Results/Subaccount", "Results/LineNbr", "Results/VendorOrCustomer", "Results/Branch", "Results/CurrencyID", "Results/IncludedinReclassHistory", "Results/DebitAmount", "Results/ReferenceNbr", "Results/BatchNbr", "Results/CurrencyEndingBalance", "Results/Selected", "Results/CurrencyDebitAmount", "Results/Account", "Results/Period", "Results/EndingBalance", "Results/ReclassBatchNbr", "Results/BeginingBalance", "Results/Description", "Results/Module", "Results/InventoryID"});
		linkedColumns.put("accountsummaryinquiry_results",
				new String[] {"AccountSummaryInquiryAccountClass", "Results/CurrencyDebitTotal", "Results/CurrencyBeginingBalance", "Results/AccountClass", "Results/LedgerID", "Results/ConsolidationAccount", "Results/Subaccount", "Results/PtdTotal", "Results/Type", "Results/LastActivity", "Results/Branch", "Results/DebitTotal", "Results/CurrencyID", "Results/CurrencyEndingBalance", "Results/CreditTotal", "Results/CurrencyPtdTotal", "Results/Account", "Results/CurrencyCreditTotal", "Results/EndingBalance", "Results/BeginingBalance", "Results/Description"});
		linkedColumns.put("bill_applications",
				new String[] {"Applications/Status", "Applications/ReferenceNbr", "Applications/Balance", "Applications/AmountPaid", "Applications/DocType"});
		linkedColumns.put("bill_details",
				new String[] {"Details/UnitCost", "Details/Description", "Details/Account", "Details/TaxCategory", "Details/Amount", "Details/Project", "Details/ExtendedCost", "Details/ProjectTask", "Details/POOrderType", "Details/Subaccount", "Details/TransactionDescription", "Details/UOM", "Details/NonBillable", "Details/POOrderNbr", "Details/Branch", "Details/Qty"});
		linkedColumns.put("bill_taxdetails",
				new String[] {"TaxDetails/TaxableAmount", "TaxDetails/TaxAmount", "TaxDetails/TaxRate", "TaxDetails/TaxID"});
		linkedColumns.put("billtosettings_billtoaddress",
				new String[] {"BillToAddress/State", "BillToAddress/AddressLine2", "BillToAddress/PostalCode", "BillToAddress/AddressLine1", "BillToAddress/City", "BillToAddress/Country"});
		linkedColumns.put("billtosettings_billtocontact",
				new String[] {"BillToContact/Attention", "BillToContact/Phone1", "BillToContact/BusinessName", "BillToContact/Email"});
		linkedColumns.put("businessaccount_activities",
				new String[] {"Activities/ClassIcon", "Activities/IsCompleteIcon", "Activities/PriorityIcon", "Activities/Owner", "Activities/Released", "Activities/RelatedEntityDescription", "Activities/Workgroup", "Activities/Summary", "Activities/Type", "Activities/CreatorID", "Activities/CreatedAt", "Activities/Status", "Activities/Project", "Activities/RefNoteID", "Activities/ProjectTask", "Activities/StartDate", "Activities/TimeSpent", "Activities/CreatorUsername", "Activities/ReminderIcon"});
		linkedColumns.put("businessaccount_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/RefNoteID", "Attributes/Required"});
		linkedColumns.put("businessaccount_contacts",
				new String[] {"Contacts/Type", "Contacts/DisplayName", "Contacts/Workgroup", "Contacts/Phone1", "Contacts/Active", "Contacts/Email", "Contacts/JobTitle", "Contacts/City", "Contacts/ContactID", "Contacts/Owner"});
		linkedColumns.put("businessaccount_contracts",
				new String[] {"Contracts/BusinessAccountID", "Contracts/Status", "Contracts/BusinessAccountName", "Contracts/Location", "Contracts/ContractID", "Contracts/Description", "Contracts/ExpirationDate"});
		linkedColumns.put("businessaccount_duplicates",
				new String[] {"Duplicates/Type", "Duplicates/LastModifiedDate", "Duplicates/AccountName", "Duplicates/DisplayName", "Duplicates/EntityType", "Duplicates/Email", "Duplicates/BusinessAccountType", "Duplicates/BusinessAccount", "Duplicates/Duplicate", "Duplicates/DuplicateContactID", "Duplicates/ContactID"});
		linkedColumns.put("businessaccount_maincontact",
				new String[] {"MainContact/CompanyName", "MainContact/Phone2", "MainContact/Fax", "MainContact/Phone1", "MainContact/LanguageOrLocale", "MainContact/JobTitle", "MainContact/Web", "MainContact/Website", "MainContact/Email"});
		linkedColumns.put("businessaccount_marketinglists",
				new String[] {"MarketingLists/Phone1", "MarketingLists/Email", "MarketingLists/MarketingListID", "MarketingLists/Subscribed", "MarketingLists/MemberName", "MarketingLists/DynamicList", "MarketingLists/Format", "MarketingLists/ContactID", "MarketingLists/ListName"});
		linkedColumns.put("businessaccount_opportunities",
				new String[] {"Opportunities/BusinessAccountID"});
		linkedColumns.put("businessaccount_relations",
				new String[] {"Relations/Type", "Relations/DocumentTargetNoteIDDescription", "Relations/ContactDisplayName", "Relations/Account", "Relations/Email", "Relations/Document", "Relations/Name", "Relations/RelationID", "Relations/Role", "Relations/ContactID", "Relations/AddToCc", "Relations/Primary"});
		linkedColumns.put("businessaccount_shippingaddress",
				new String[] {"ShippingAddress/State", "ShippingAddress/AddressLine2", "ShippingAddress/PostalCode", "ShippingAddress/AddressLine1", "ShippingAddress/City", "ShippingAddress/Country"});
		linkedColumns.put("businessaccount_shippingcontact",
				new String[] {"ShippingContact/Phone2", "ShippingContact/Fax", "ShippingContact/Phone1", "ShippingContact/JobTitle", "ShippingContact/Email"});
		linkedColumns.put("carrier_pluginparameters",
				new String[] {"PlugInParameters/PluginID", "PlugInParameters/Value", "PlugInParameters/Description"});
		linkedColumns.put("case_activities",
				new String[] {"Activities/BillableTime", "Activities/ClassIcon", "Activities/IsCompleteIcon", "Activities/BillableOvertime", "Activities/PriorityIcon", "Activities/Owner", "Activities/Released", "Activities/Workgroup", "Activities/Summary", "Activities/Type", "Activities/CreatedAt", "Activities/Status", "Activities/Category", "Activities/Project", "Activities/RefNoteID", "Activities/ProjectTask", "Activities/CreatedBy", "Activities/StartDate", "Activities/Overtime", "Activities/Billable", "Activities/TimeSpent", "Activities/ReminderIcon"});
		linkedColumns.put("case_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/RefNoteID", "Attributes/Required"});
		linkedColumns.put("case_relatedcases",
				new String[] {"RelatedCases/Status", "RelatedCases/Subject", "RelatedCases/Workgroup", "RelatedCases/ParentCaseID", "RelatedCases/RelationType", "RelatedCases/Owner", "RelatedCases/CaseID"});
		linkedColumns.put("case_relations",
				new String[] {"Relations/Type", "Relations/DocumentTargetNoteIDDescription", "Relations/ContactDisplayName", "Relations/Account", "Relations/Email", "Relations/Document", "Relations/Name", "Relations/RelationID", "Relations/Role", "Relations/ContactID", "Relations/AddToCc", "Relations/Primary"});
		linkedColumns.put("check_details",
				new String[] {"Details/ReferenceNbr", "Details/CashDiscountBalance", "Details/Balance", "Details/AmountPaid", "Details/DocType"});
		linkedColumns.put("check_history",
				new String[] {"History/CashDiscountTaken", "History/ReferenceNbr", "History/VendorRef", "History/CashDiscountBalance", "History/Balance", "History/AmountPaid", "History/DocType"});
		linkedColumns.put("commissions_salespersons",
				new String[] {"SalesPersons/CommissionAmount", "SalesPersons/SalespersonID", "SalesPersons/CommissionPercent", "SalesPersons/CommissionableAmount"});
		linkedColumns.put("contact_activities",
				new String[] {"Activities/ClassIcon", "Activities/IsCompleteIcon", "Activities/PriorityIcon", "Activities/Owner", "Activities/Released", "Activities/Summary", "Activities/Type", "Activities/CreatorID", "Activities/CreatedAt", "Activities/Status", "Activities/WorkgroupID", "Activities/Project", "Activities/RefNoteID", "Activities/ProjectTask", "Activities/StartDate", "Activities/TimeSpent", "Activities/CreatorUsername", "Activities/ReminderIcon"});
		linkedColumns.put("contact_address",
				new String[] {"Address/State", "Address/AddressLine2", "Address/PostalCode", "Address/AddressLine1", "Address/City", "Address/Country"});
		linkedColumns.put("contact_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/RefNoteID", "Attributes/Required"});
		linkedColumns.put("contact_campaigns",
				new String[] {"Campaigns/ContactID"});
		linkedColumns.put("contact_duplicates",
				new String[] {"Duplicates/BusinessAccount", "Duplicates/BusinessAccountName", "Duplicates/Type", "Duplicates/BusinessAccountType", "Duplicates/LastModifiedDate", "Duplicates/DisplayName", "Duplicates/Duplicate", "Duplicates/Email"});
		linkedColumns.put("contact_marketinglists",
				new String[] {"MarketingLists/DynamicList", "MarketingLists/ListName", "MarketingLists/Subscribed", "MarketingLists/Format", "MarketingLists/ContactID", "MarketingLists/MarketingListID"});
		linkedColumns.put("contact_relations",
				new String[] {"Relations/Type", "Relations/DocumentTargetNoteIDDescription", "Relations/ContactDisplayName", "Relations/Account", "Relations/Email", "Relations/Document", "Relations/Name", "Relations/RelationID", "Relations/Role", "Relations/ContactID", "Relations/AddToCc", "Relations/Primary"});
		linkedColumns.put("contactuserinfo_roles",
				new String[] {"Roles/RoleDescription", "Roles/RoleName", "Roles/Selected", "Roles/UserType"});
		linkedColumns.put("contractusage_billedtransactions",
				new String[] {"ContractUsageContractID", "BilledTransactions/Description", "BilledTransactions/Type", "BilledTransactions/StartDate", "BilledTransactions/EndDate", "BilledTransactions/BillingDate", "BilledTransactions/CaseID", "BilledTransactions/Date", "BilledTransactions/UOM", "BilledTransactions/ReferenceNbr", "BilledTransactions/Branch", "BilledTransactions/InventoryID", "BilledTransactions/Qty", "BilledTransactions/TransactionID"});
		linkedColumns.put("contractusage_unbilledtransactions",
				new String[] {"ContractUsageContractID", "UnbilledTransactions/Description", "UnbilledTransactions/Type", "UnbilledTransactions/StartDate", "UnbilledTransactions/EndDate", "UnbilledTransactions/BillingDate", "UnbilledTransactions/CaseID", "UnbilledTransactions/Date", "UnbilledTransactions/UOM", "UnbilledTransactions/ReferenceNbr", "UnbilledTransactions/Branch", "UnbilledTransactions/InventoryID", "UnbilledTransactions/Qty", "UnbilledTransactions/TransactionID"});
		linkedColumns.put("customer_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute"});
		linkedColumns.put("customer_billingcontact",
				new String[] {"BillingContact/JobTitle", "BillingContact/MiddleName", "BillingContact/FirstName", "BillingContact/Phone2", "BillingContact/Phone1", "BillingContact/Phone2Type", "BillingContact/Email", "BillingContact/Title", "BillingContact/Phone1Type", "BillingContact/ContactID", "BillingContact/WebSite", "BillingContact/DisplayName", "BillingContact/AddressValidated", "BillingContact/LastName", "BillingContact/Fax"});
		linkedColumns.put("customer_creditverificationrules",
				new String[] {"CreditVerificationRules/OpenOrdersBalance", "CreditVerificationRules/RemainingCreditLimit", "CreditVerificationRules/FirstDueDate", "CreditVerificationRules/UnreleasedBalance"});
		linkedColumns.put("customer_paymentinstructions",
				new String[] {"PaymentInstructions/Value", "PaymentInstructions/PaymentInstructionsID", "PaymentInstructions/Description", "PaymentInstructions/LocationID"});
		linkedColumns.put("customer_shippingcontact",
				new String[] {"ShippingContact/JobTitle", "ShippingContact/MiddleName", "ShippingContact/FirstName", "ShippingContact/Phone2", "ShippingContact/Phone1", "ShippingContact/Phone2Type", "ShippingContact/Email", "ShippingContact/Title", "ShippingContact/Phone1Type", "ShippingContact/ContactID", "ShippingContact/WebSite", "ShippingContact/DisplayName", "ShippingContact/LastName", "ShippingContact/Fax"});
		linkedColumns.put("customerclass_attributes",
				new String[] {"Attributes/DefaultValue", "Attributes/Active", "Attributes/SortOrder", "Attributes/Description", "Attributes/AttributeID", "Attributes/Required"});
		linkedColumns.put("customercontact_contact",
				new String[] {"Contact/LanguageOrLocale", "Contact/DuplicateFound", "Contact/JobTitle", "Contact/MiddleName", "Contact/FirstName", "Contact/DoNotFax", "Contact/Status", "Contact/ParentAccount", "Contact/OwnerEmployeeName", "Contact/Phone3", "Contact/Phone2", "Contact/Phone1", "Contact/Phone2Type", "Contact/MaritalStatus", "Contact/Email", "Contact/FaxType", "Contact/DoNotCall", "Contact/Active", "Contact/Owner", "Contact/DoNotMail", "Contact/Title", "Contact/Gender", "Contact/Phone1Type", "Contact/ContactID", "Contact/WebSite", "Contact/ContactClass", "Contact/CompanyName", "Contact/AddressIsSameAsInAccount", "Contact/NoMassMail", "Contact/LastOutgoingActivity", "Contact/DisplayName", "Contact/ContactMethod", "Contact/Workgroup", "Contact/AddressValidated", "Contact/LastIncomingActivity", "Contact/SourceCampaign", "Contact/SpouseOrPartnerName", "Contact/Reason", "Contact/Synchronize", "Contact/ConvertedBy", "Contact/Image", "Contact/Type", "Contact/NoMarketing", "Contact/DateOfBirth", "Contact/Duplicate", "Contact/DoNotEmail", "Contact/Phone3Type", "Contact/Source", "Contact/BusinessAccount", "Contact/LastName", "Contact/Fax", "Contact/QualificationDate", "Contact/WorkgroupDescription"});
		linkedColumns.put("customerpaymentmethod_details",
				new String[] {"Details/Name", "Details/Value"});
		linkedColumns.put("email_timeactivity",
				new String[] {"TimeActivity/EarningType", "TimeActivity/Approver", "TimeActivity/TrackTime", "TimeActivity/Overtime", "TimeActivity/BillableOvertime", "TimeActivity/Project", "TimeActivity/ProjectTask", "TimeActivity/Released", "TimeActivity/Status", "TimeActivity/TimeSpent", "TimeActivity/BillableTime", "TimeActivity/Billable"});
		linkedColumns.put("emailprocessing_result",
				new String[] {"Result/Subject", "Result/To", "Result/EmailAccount", "Result/Owner", "Result/Selected", "Result/From", "Result/MailStatus", "Result/StartDate"});
		linkedColumns.put("event_attendees",
				new String[] {"Attendees/Key", "Attendees/Name", "Attendees/Type", "Attendees/EventNoteID", "Attendees/Comment", "Attendees/InvitationStatus", "Attendees/NameAttendeeName", "Attendees/Email"});
		linkedColumns.put("event_relatedactivities",
				new String[] {"RelatedActivities/Type", "RelatedActivities/Summary", "RelatedActivities/StartDate", "RelatedActivities/Overtime", "RelatedActivities/BillableOvertime", "RelatedActivities/Status", "RelatedActivities/TimeSpent", "RelatedActivities/BillableTime", "RelatedActivities/Billable"});
		linkedColumns.put("financialyear_details",
				new String[] {"Details/EndDate", "Details/Description", "Details/PeriodNbr", "Details/StartDate"});
		linkedColumns.put("inventoryallocationinquiry_results",
				new String[] {"InventoryAllocationInquiryInventoryID", "Results/Location", "Results/Expired", "Results/Module", "Results/LotSerialNbr", "Results/Qty", "Results/AllocationDate", "Results/DocType", "Results/AllocationType"});
		linkedColumns.put("inventoryreceiptdetail_allocations",
				new String[] {"Allocations/Location", "Allocations/SplitLineNumber", "Allocations/LotSerialNbr", "Allocations/UOM", "Allocations/Qty", "Allocations/ExpirationDate", "Allocations/InventoryID", "Allocations/Subitem"});
		linkedColumns.put("inventorysummaryinquiry_results",
				new String[] {"InventorySummaryInquiryInventoryID", "Results/EstimatedUnitCost", "Results/WarehouseID", "Results/LocationID", "Results/QtyNotAvailable", "Results/EstimatedTotalCost", "Results/QtyAvailableForShipment", "Results/Subitem", "Results/QtyOnHand", "Results/QtyAvailable", "Results/ExpirationDate", "Results/BaseUOM", "Results/LotSerialNbr"});
		linkedColumns.put("invoice_applicationscreditmemo",
				new String[] {"ApplicationsCreditMemo/Description", "ApplicationsCreditMemo/CustomerOrder", "ApplicationsCreditMemo/Customer", "ApplicationsCreditMemo/DocType", "ApplicationsCreditMemo/AmountPaid", "ApplicationsCreditMemo/Status", "ApplicationsCreditMemo/ReferenceNbr", "ApplicationsCreditMemo/Balance", "ApplicationsCreditMemo/PostPeriod"});
		linkedColumns.put("invoice_applicationsdefault",
				new String[] {"ApplicationsDefault/Status", "ApplicationsDefault/CashDiscountTaken", "ApplicationsDefault/ReferenceNbr", "ApplicationsDefault/Balance", "ApplicationsDefault/AmountPaid", "ApplicationsDefault/PaymentDate", "ApplicationsDefault/DocType"});
		linkedColumns.put("invoice_details",
				new String[] {"Details/Subitem", "Details/Account", "Details/LineNbr", "Details/ExtendedPrice", "Details/DiscountAmount", "Details/Amount", "Details/ProjectTask", "Details/Subaccount", "Details/TransactionDescription", "Details/UOM", "Details/Branch", "Details/InventoryID", "Details/UnitPrice", "Details/LastModifiedDateTime", "Details/Qty"});
		linkedColumns.put("invoice_taxdetails",
				new String[] {"TaxDetails/TaxableAmount", "TaxDetails/TaxAmount", "TaxDetails/TaxRate", "TaxDetails/TaxID"});
		linkedColumns.put("itemclass_attributes",
				new String[] {"Attributes/SortOrder", "Attributes/AttributeID", "Attributes/Required"});
		linkedColumns.put("journalvoucher_gltransactions",
				new String[] {"GLTransactions/CurrencyID", "GLTransactions/Account", "GLTransactions/LineNbr", "GLTransactions/Module", "GLTransactions/TransactionDate", "GLTransactions/Subaccount", "GLTransactions/BatchNbr", "GLTransactions/TransactionDescription", "GLTransactions/ReferenceNbr", "GLTransactions/DebitAmount", "GLTransactions/CreditAmount", "GLTransactions/Qty"});
		linkedColumns.put("journalvoucherdetail_apdocumentstoapply",
				new String[] {"APDocumentsToApply/WithTax", "APDocumentsToApply/ReferenceNbr", "APDocumentsToApply/VendorRef", "APDocumentsToApply/DocType", "APDocumentsToApply/WithTaxBalance"});
		linkedColumns.put("journalvoucherdetail_ardocumentstoapply",
				new String[] {"ARDocumentsToApply/BalanceWriteOff", "ARDocumentsToApply/WriteOffLimit", "ARDocumentsToApply/ReferenceNbr", "ARDocumentsToApply/DocType", "ARDocumentsToApply/CustomerOrder", "ARDocumentsToApply/WriteOffReasonCode"});
		linkedColumns.put("kitassembly_nonstockcomponents",
				new String[] {"NonStockComponents/ComponentQty", "NonStockComponents/UOM", "NonStockComponents/ReasonCode", "NonStockComponents/LineNbr", "NonStockComponents/Qty", "NonStockComponents/NonStockInventoryID", "NonStockComponents/UnitCost"});
		linkedColumns.put("kitassembly_stockcomponents",
				new String[] {"StockComponents/UnitCost", "StockComponents/LocationID", "StockComponents/Subitem", "StockComponents/ComponentQty", "StockComponents/LineNbr", "StockComponents/ReasonCode", "StockComponents/StockInventoryID", "StockComponents/UOM", "StockComponents/Qty"});
		linkedColumns.put("kitassemblystockcomponent_allocations",
				new String[] {"Allocations/LocationID", "Allocations/Subitem", "Allocations/DocType", "Allocations/LineNbr", "Allocations/ExpirationDate", "Allocations/UOM", "Allocations/SplitLineNbr", "Allocations/ReferenceNbr", "Allocations/InventoryID", "Allocations/LotSerialNbr", "Allocations/Qty"});
		linkedColumns.put("lead_activities",
				new String[] {"Activities/ClassIcon", "Activities/IsCompleteIcon", "Activities/PriorityIcon", "Activities/Owner", "Activities/Released", "Activities/Summary", "Activities/Type", "Activities/CreatorID", "Activities/CreatedAt", "Activities/Status", "Activities/WorkgroupID", "Activities/Project", "Activities/RefNoteID", "Activities/ProjectTask", "Activities/StartDate", "Activities/TimeSpent", "Activities/CreatorUsername", "Activities/ReminderIcon"});
		linkedColumns.put("lead_address",
				new String[] {"Address/State", "Address/AddressLine2", "Address/PostalCode", "Address/AddressLine1", "Address/City", "Address/Country"});
		linkedColumns.put("lead_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/RefNoteID", "Attributes/Required"});
		linkedColumns.put("lead_duplicates",
				new String[] {"Duplicates/Type", "Duplicates/LastModifiedDate", "Duplicates/AccountName", "Duplicates/DisplayName", "Duplicates/EntityType", "Duplicates/Email", "Duplicates/BusinessAccountType", "Duplicates/BusinessAccount", "Duplicates/Duplicate", "Duplicates/DuplicateContactID", "Duplicates/ContactID"});
		linkedColumns.put("lead_marketinglists",
				new String[] {"MarketingLists/DynamicList", "MarketingLists/ListName", "MarketingLists/Subscribed", "MarketingLists/Format", "MarketingLists/ContactID", "MarketingLists/MarketingListID"});
		linkedColumns.put("lead_relations",
				new String[] {"Relations/Type", "Relations/DocumentTargetNoteIDDescription", "Relations/ContactDisplayName", "Relations/Account", "Relations/Email", "Relations/Document", "Relations/Name", "Relations/RelationID", "Relations/Role", "Relations/ContactID", "Relations/AddToCc", "Relations/Primary"});
		linkedColumns.put("nonstockitem_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/Required"});
		linkedColumns.put("opportunity_activities",
				new String[] {"Activities/ClassIcon", "Activities/IsCompleteIcon", "Activities/PriorityIcon", "Activities/Owner", "Activities/Released", "Activities/Summary", "Activities/Type", "Activities/CreatorID", "Activities/CreatedAt", "Activities/Status", "Activities/WorkgroupID", "Activities/Project", "Activities/RefNoteID", "Activities/ProjectTask", "Activities/StartDate", "Activities/TimeSpent", "Activities/CreatorUsername", "Activities/ReminderIcon"});
		linkedColumns.put("opportunity_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute", "Attributes/RefNoteID", "Attributes/Required"});
		linkedColumns.put("opportunity_relations",
				new String[] {"Relations/Type", "Relations/DocumentTargetNoteIDDescription", "Relations/ContactDisplayName", "Relations/Account", "Relations/Email", "Relations/Document", "Relations/Name", "Relations/RelationID", "Relations/Role", "Relations/ContactID", "Relations/AddToCc", "Relations/Primary"});
		linkedColumns.put("payment_applicationhistory",
				new String[] {"ApplicationHistory/Date", "ApplicationHistory/AdjustingRefNbr", "ApplicationHistory/VATCreditMemo", "ApplicationHistory/CashDiscountBalance", "ApplicationHistory/Customer", "ApplicationHistory/DisplayDocType", "ApplicationHistory/DueDate", "ApplicationHistory/AdjustingDocType", "ApplicationHistory/DisplayRefNbr", "ApplicationHistory/CurrencyID", "ApplicationHistory/Balance", "ApplicationHistory/AdjustedDocType", "ApplicationHistory/BatchNbr", "ApplicationHistory/CashDiscountTaken", "ApplicationHistory/ApplicationPeriod", "ApplicationHistory/AmountPaid", "ApplicationHistory/CustomerOrder", "ApplicationHistory/AdjustmentNbr", "ApplicationHistory/PostPeriod", "ApplicationHistory/AdjustsVAT", "ApplicationHistory/AdjustedRefNbr", "ApplicationHistory/CashDiscountDate", "ApplicationHistory/BalanceWriteOff", "ApplicationHistory/Description"});
		linkedColumns.put("payment_documentstoapply",
				new String[] {"DocumentsToApply/BalanceWriteOff", "DocumentsToApply/ReferenceNbr", "DocumentsToApply/AmountPaid", "DocumentsToApply/Description", "DocumentsToApply/DocType", "DocumentsToApply/CustomerOrder", "DocumentsToApply/WriteOffReasonCode"});
		linkedColumns.put("payment_orderstoapply",
				new String[] {"OrdersToApply/OrderType", "OrdersToApply/AppliedToOrder", "OrdersToApply/OrderNbr"});
		// Like several inquiry views, this list also holds an entry without a slash,
		// PhysicalInventoryCountInventoryID, compared with columnName like the rest.
		linkedColumns.put("physicalinventorycount_details",
				new String[] {"PhysicalInventoryCountInventoryID", "Details/Description", "Details/PhysicalQty", "Details/BookQty", "Details/Subitem", "Details/LineNbr", "Details/Location", "Details/ReferenceNbr", "Details/InventoryID", "Details/LotSerialNbr"});
		linkedColumns.put("physicalinventoryreview_details",
				new String[] {"Details/UnitCost", "Details/Description", "Details/LocationID", "Details/PhysicalQty", "Details/BookQty", "Details/Subitem", "Details/VarianceQty", "Details/LineNbr", "Details/ReasonCode", "Details/TagNbr", "Details/ExtendedVarianceCost", "Details/ExpirationDate", "Details/Status", "Details/InventoryID", "Details/LotSerialNbr"});
		linkedColumns.put("purchasereceiptdetail_allocations",
				new String[] {"Allocations/Location", "Allocations/SplitLineNbr", "Allocations/LotSerialNbr", "Allocations/LineNbr", "Allocations/Qty", "Allocations/ReceiptNbr"});
		linkedColumns.put("salesinvoice_details",
				new String[] {"Details/Description", "Details/LineNbr", "Details/ShipmentNbr", "Details/Amount", "Details/UOM", "Details/OrderNbr", "Details/BranchID", "Details/InventoryID", "Details/UnitPrice", "Details/OrderType", "Details/Qty"});
		linkedColumns.put("salesorder_payments",
				new String[] {"Payments/CurrencyID", "Payments/DocType", "Payments/PaymentMethod", "Payments/CashAccount", "Payments/PaymentRef", "Payments/Status", "Payments/OrderNbr", "Payments/ReferenceNbr", "Payments/PaymentAmount", "Payments/TransferredtoInvoice", "Payments/AppliedToOrder", "Payments/Balance", "Payments/OrderType"});
		linkedColumns.put("salesorderdetail_allocations",
				new String[] {"Allocations/RelatedDocument", "Allocations/UOM", "Allocations/Allocated", "Allocations/ShipOn", "Allocations/Subitem", "Allocations/LineNbr", "Allocations/QtyReceived", "Allocations/LocationID", "Allocations/OrderType", "Allocations/OrderNbr", "Allocations/Qty", "Allocations/AllocWarehouseID", "Allocations/LotSerialNbr", "Allocations/SplitLineNbr", "Allocations/ExpirationDate", "Allocations/QtyOnShipments", "Allocations/Completed", "Allocations/InventoryID"});
		linkedColumns.put("salesorderdetail_purchasingsettings",
				new String[] {"PurchasingSettings/POSiteID", "PurchasingSettings/POSource", "PurchasingSettings/VendorID"});
		linkedColumns.put("salespricesinquiry_salespricedetails",
				new String[] {"SalesPricesInquiryInventoryID", "SalesPriceDetails/Description", "SalesPriceDetails/PriceCode", "SalesPriceDetails/CurrencyID", "SalesPriceDetails/Promotion", "SalesPriceDetails/Tax", "SalesPriceDetails/Price", "SalesPriceDetails/RecordID", "SalesPriceDetails/EffectiveDate", "SalesPriceDetails/PriceType", "SalesPriceDetails/ExpirationDate", "SalesPriceDetails/UOM", "SalesPriceDetails/BreakQty", "SalesPriceDetails/InventoryID", "SalesPriceDetails/CreatedDateTime", "SalesPriceDetails/LastModifiedDateTime"});
		linkedColumns.put("salespriceworksheet_salesprices",
				new String[] {"SalesPrices/Description", "SalesPrices/PriceCode", "SalesPrices/CurrencyID", "SalesPrices/LineID", "SalesPrices/Tax", "SalesPrices/PriceType", "SalesPrices/UOM", "SalesPrices/PendingPrice", "SalesPrices/ReferenceNbr", "SalesPrices/BreakQty", "SalesPrices/InventoryID", "SalesPrices/SourcePrice"});
		linkedColumns.put("shipmentdetail_allocations",
				new String[] {"Allocations/Description", "Allocations/LocationID", "Allocations/Subitem", "Allocations/ExpirationDate", "Allocations/UOM", "Allocations/OrderNbr", "Allocations/InventoryID", "Allocations/LotSerialNbr", "Allocations/OrderType", "Allocations/OrderedQty", "Allocations/Qty"});
		linkedColumns.put("shippinginstructions_shiptoaddress",
				new String[] {"ShipToAddress/State", "ShipToAddress/AddressLine2", "ShipToAddress/PostalCode", "ShipToAddress/AddressLine1", "ShipToAddress/City", "ShipToAddress/Country"});
		linkedColumns.put("shippinginstructions_shiptocontact",
				new String[] {"ShipToContact/Attention", "ShipToContact/Phone1", "ShipToContact/BusinessName", "ShipToContact/Email"});
		linkedColumns.put("shippingsettings_shopforrates",
				new String[] {"ShopForRates/PackageWeight", "ShopForRates/OrderWeight", "ShopForRates/IsManualPackage"});
		linkedColumns.put("shiptosettings_shiptoaddress",
				new String[] {"ShipToAddress/State", "ShipToAddress/AddressLine2", "ShipToAddress/PostalCode", "ShipToAddress/AddressLine1", "ShipToAddress/City", "ShipToAddress/Country"});
		linkedColumns.put("shiptosettings_shiptocontact",
				new String[] {"ShipToContact/Attention", "ShipToContact/Phone1", "ShipToContact/BusinessName", "ShipToContact/Email"});
		linkedColumns.put("stockitem_attributes",
				new String[] {"Attributes/Value", "Attributes/AttributeID", "Attributes/Required"});
		linkedColumns.put("task_relatedactivities",
				new String[] {"RelatedActivities/BillableTime", "RelatedActivities/IsCompleteIcon", "RelatedActivities/BillableOvertime", "RelatedActivities/PriorityIcon", "RelatedActivities/Owner", "RelatedActivities/Released", "RelatedActivities/Workgroup", "RelatedActivities/Summary", "RelatedActivities/Type", "RelatedActivities/CreatedAt", "RelatedActivities/Status", "RelatedActivities/Category", "RelatedActivities/RefNoteID", "RelatedActivities/CreatedBy", "RelatedActivities/StartDate", "RelatedActivities/Billable", "RelatedActivities/Overtime", "RelatedActivities/TimeSpent"});
		linkedColumns.put("task_relatedtasks",
				new String[] {"RelatedTasks/Status", "RelatedTasks/Subject", "RelatedTasks/CompletedAt", "RelatedTasks/DueDate", "RelatedTasks/RecordID", "RelatedTasks/StartDate"});
		linkedColumns.put("taxcategory_details",
				new String[] {"Details/CalculateOn"});
		linkedColumns.put("transferorderdetail_allocations",
				new String[] {"Allocations/SplitLineNumber", "Allocations/LotSerialNbr", "Allocations/Qty", "Allocations/Subitem", "Allocations/LocationID"});
		linkedColumns.put("trialbalance_details",
				new String[] {"Details/Description", "Details/Type", "Details/Selected", "Details/MappedSubaccount", "Details/ImportedAccount", "Details/Line", "Details/MappedAccount", "Details/ImportedSubaccount", "Details/YTDBalance", "Details/Status", "Details/MapNbr", "Details/CurrencyYTDBalance"});
		linkedColumns.put("vendor_attributes",
				new String[] {"Attributes/Value", "Attributes/Attribute"});
		linkedColumns.put("vendor_paymentinstructions",
				new String[] {"PaymentInstructions/Value", "PaymentInstructions/PaymentInstructionsID", "PaymentInstructions/PaymentMethod", "PaymentInstructions/Description", "PaymentInstructions/LocationID"});
		linkedColumns.put("vendor_remittancecontact",
				new String[] {"RemittanceContact/JobTitle", "RemittanceContact/MiddleName", "RemittanceContact/FirstName", "RemittanceContact/Phone2", "RemittanceContact/Phone1", "RemittanceContact/Phone2Type", "RemittanceContact/Email", "RemittanceContact/Title", "RemittanceContact/Phone1Type", "RemittanceContact/ContactID", "RemittanceContact/WebSite", "RemittanceContact/DisplayName", "RemittanceContact/AddressValidated", "RemittanceContact/LastName", "RemittanceContact/Fax"});
		linkedColumns.put("vendor_shippingcontact",
				new String[] {"ShippingContact/JobTitle", "ShippingContact/MiddleName", "ShippingContact/FirstName", "ShippingContact/Phone2", "ShippingContact/Phone1", "ShippingContact/Phone2Type", "ShippingContact/Email", "ShippingContact/Title", "ShippingContact/Phone1Type", "ShippingContact/ContactID", "ShippingContact/WebSite", "ShippingContact/DisplayName", "ShippingContact/LastName", "ShippingContact/Fax"});
		linkedColumns.put("vendorclass_attributes",
				new String[] {"Attributes/DefaultValue", "Attributes/Active", "Attributes/SortOrder", "Attributes/Description", "Attributes/AttributeID", "Attributes/Required"});
		linkedColumns.put("vendorpricesinquiry_vendorpricedetails",
				new String[] {"VendorPricesInquiryInventoryID", "VendorPriceDetails/Description", "VendorPriceDetails/CurrencyID", "VendorPriceDetails/Vendor", "VendorPriceDetails/VendorName", "VendorPriceDetails/Price", "VendorPriceDetails/RecordID", "VendorPriceDetails/EffectiveDate", "VendorPriceDetails/ExpirationDate", "VendorPriceDetails/Promotional", "VendorPriceDetails/UOM", "VendorPriceDetails/BreakQty", "VendorPriceDetails/InventoryID", "VendorPriceDetails/CreatedDateTime", "VendorPriceDetails/LastModifiedDateTime"});
		// Entries that match no field of the table have no effect, since writeColumns checks only
		// the fields it has generated.
		linkedColumns.put("vendorpriceworksheet_vendorsalesprices",
				new String[] {"VendorSalesPrices/Description", "VendorSalesPrices/CurrencyID", "VendorSalesPrices/Vendor", "VendorSalesPrices/LineID", "VendorSalesPrices/Tax", "VendorSalesPrices/UOM", "VendorSalesPrices/PendingPrice", "VendorSalesPrices/ReferenceNbr", "VendorSalesPrices/BreakQty", "VendorSalesPrices/InventoryID", "VendorSalesPrices/SourcePrice"});
	}
}
