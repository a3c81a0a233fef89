/*
 * Builds the JSON request body for entity writes, and maps field names to flattened internal
 * column names. init must run first: it stores the request and settings and configures the
 * connection, and for operations other than CALL, EXEC and SP it loads the entity schema and table
 * row that buildUpdateBody reads. buildUpdateBody writes plain values directly under /json. A
 * value naming a #temp table, or holding a JSON object for a navigation field, is expanded into
 * nested child data using the schema of a derived sub-table.
 */
package NorbeRia;

import java.util.Enumeration;
import java.util.Hashtable;

public class JsonBodyBuilder 
{
	/**
	 * Paths where an error message may appear in a response; init registers them into the
	 * settings.
	 */
	public final static String[] errorPaths = new String[]{"/json/exceptionMessage", "/json/error/message", "/json/error/innererror/value", "/json/error/innererror/message", "/json/error/message/value", "/error/message", "/error/innererror/message", "/entry/content/properties/error/message", "/entry/content/properties/error/innererror/message", "/feed/error/message", "/feed/error/innererror/message", "json/message"};

	/**
	 * Default date format
	 */
	public static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
	public Hashtable<String, String[]> columnAliases = new Hashtable<String, String[]>();
	public Row tableInfo;

	protected Record settings = null;
	protected Request context = null;
	protected DbConnection connection = null;
	protected EntityContext query;
	protected EntitySchema entityMeta = new EntitySchema();

	public void init(Request context, Record settings) throws ApplicationException
	{
		this.context = context;
		this.settings = settings;
		this.connection = (DbConnection)this.context.getObject("connection");
		StringUtil.addErrorMessagePaths(this.settings, errorPaths, ValidationMode.DEFAULT);
		StringUtil.applySettings(context.getConnectionSettings(), this.settings, true);
		ConnectionSettings.configure(this.connection, this.settings);
		this.query = (EntityContext)context.getObject("query");
		if (this.query != null)
		{
			OperationType operation = query.getOperation();
			// For CALL, EXEC and SP, entityMeta keeps its empty default and tableInfo stays null,
			// so buildUpdateBody depends on these loads happening for the other operations.
			if (operation != OperationType.CALL && operation != OperationType.EXEC && operation != OperationType.SP)
			{
				entityMeta = EntityUtils.loadSchema(context, this.query.getEntity().getTableName());
				tableInfo = EntityUtils.getRow(context, this.query.getEntity().getTableName(), true);
			}
		}
	}

	/**
	 * Each entry becomes one or more paths under /json in a JsonBuilder. Entries are visited in
	 * Hashtable enumeration order, not in insertion order.
	 */
	public String buildUpdateBody(Hashtable<String, ODataQueryBuilder.ColumnValue> columnValues) throws ApplicationException
	{
		JsonBuilder json = new JsonBuilder();
		Enumeration<String> keys = columnValues.keys();
		while (keys.hasMoreElements())
		{
			String key = keys.nextElement();
			ODataQueryBuilder.ColumnValue columnValue = columnValues.get(key);
			String columnPath = "/json/" + columnValue.columnName;
			// Empty values are left out of the body, except on UPDATE, where they are still
			// written.
			if (StringUtil.isEmpty(columnValue.value) && query.getOperation() != OperationType.UPDATE)
				continue;
			FieldDefinition field = entityMeta.getField(key);

			// A value ending in #temp names a table of child rows. A value ending in } on a
			// navigation field that has an internal column name is raw JSON. Anything else is
			// written as is under /json/<columnName>.
			ColumnKind aggregateKind = ColumnKind.Direct;
			if (StringUtil.endsWith(columnValue.value, "#temp", true))
				aggregateKind = ColumnKind.TempTable;
			else if (StringUtil.endsWith(columnValue.value, "}", true) && StringUtil.toBoolean(field.getAttribute("other:isnavigation"), false) && !StringUtil.isEmpty(field.getAttribute("other:internalcolumnname")))
				aggregateKind = ColumnKind.JSON;

			if (aggregateKind == ColumnKind.Direct)
			{
				json.add(columnPath, columnValue.value, columnValue.valueType);
				continue;
			}

			// Only the #temp case can fail this check, because the JSON case already required a
			// navigation field with an internal column name.
			if (!StringUtil.toBoolean(field.getAttribute("other:isnavigation"), false) || StringUtil.isEmpty(field.getAttribute("other:internalcolumnname")))
				throw ErrorFactory.create("500", "A child table mapped to the aggregate '{0}' does not exist. Please update this field using an aggregate value instead of #Temp table.", key);
			// The child table name joins the parent table name and the field's internal column
			// name, e.g. Orders and Lines give Orders_Lines. Its TableKind decides whether rows go
			// into an indexed array.
			String subTableName = tableInfo.getName() + "_" + field.getAttribute("other:internalcolumnname");
			Row subTable = EntityUtils.getRow(connection, null, null, subTableName, true, false);
			EntitySchema subFields = EntityUtils.loadSchema(connection, subTableName);
			String tableKind = "navigationsingle";
			if (StringUtil.equalsIgnoreCase(subTable.get("other:TableKind"), "navigationset"))
				tableKind = "navigationset";
			if (aggregateKind == ColumnKind.TempTable)
			{
				Record[] rows;
				try
				{
					rows = RecordLoader.load(connection.getSqlConnection(), columnValue.value, key, "", true, true);
					// An empty temp table adds nothing for this column and moves on to the next
					// entry; any failure while loading rows is rethrown as a DataAccessException.
					if (rows.length == 0)
						continue;
				}
				catch (Exception ex)
				{
					throw new DataAccessException(ex);
				}
				for(int i = 0; i < rows.length; i++)
				{
					Record row = rows[i];
					for (String columnName : row.getColumnNames())
					{
						FieldDefinition subField = subFields.getField(columnName);
						int type = EntityUtils.jsonValueKind(subField.getTypeName(), JsonNode.QUOTED);
						// Columns that carry a parent entity set attribute are skipped, so only
						// the child's own values are written.
						if (!StringUtil.isEmpty(subField.getAttribute("other:parententityset")))
							continue;
						// For a navigation set, row i goes to /json/<expand>[i] followed by
						// parts[1] of the value path split on the expand name. For a single
						// navigation, every row writes to the same /json/<path>/value.
						if (StringUtil.equalsIgnoreCase(tableKind, "navigationset"))
						{
							String expand = subTable.get("OTHER:EXPAND");
							String subPath = valuePath(subField.getAttribute("other:internalcolumnname"));
							String[] parts = StringUtil.splitValue(subPath, expand);
							json.add("/json/" + expand + "[" + i + "]" + parts[1], row.get(columnName), type);
						}
						else 
						{
							String subPath = valuePath(subField.getAttribute("other:internalcolumnname"));
							json.add("/json/" + subPath, row.get(columnName), type);
						}
					}
				}	
			}
			else
			{
				String expand = subTable.get("OTHER:EXPAND");
				json.setExpanded(true);
				// The JSON text is added unquoted under the expand name, with expansion switched
				// on, so it enters the body as structure and not as a quoted string.
				json.add("/json/" + expand, columnValue.value, JsonNode.UNQUOTED);
			}
		}
		return json.toString();
	}

	/**
	 * Returns a map from lowercased field name to flattened internal name, skipping navigation
	 * fields and names that already match. A SELECT uses getinternalcolumnname when it is set;
	 * every other case uses internalcolumnname plus /value.
	 */
	public Hashtable<String, String> mapColumns(FieldDefinition[] fields) throws ApplicationException
	{
		Hashtable<String, String> replacements = new Hashtable<String, String>();
		for (FieldDefinition field : fields)
		{
			String internalName = "";
			if (StringUtil.isEmpty(field.getAttribute("other:getinternalcolumnname")) || !StringUtil.equalsIgnoreCase(EntityUtils.operationName(query.getOperation()), "SELECT"))
				internalName = field.getAttribute("other:internalcolumnname") + "/value";
			else
				internalName = field.getAttribute("other:getinternalcolumnname");

			if (!StringUtil.isEmpty(internalName) && !StringUtil.toBoolean(field.getAttribute("other:isnavigation"), false))
			{
				// Dots and slashes both become underscores, e.g. address/city/value becomes
				// address_city_value.
				String flatName = internalName.replace(".", "_").replace("/", "_");
				if (!StringUtil.equalsIgnoreCase(flatName, field.getName()))
					replacements.put(field.getName().toLowerCase(), flatName);
			}
		}

		return replacements;
	}

	public String valuePath(String fieldPath)
	{
		return fieldPath + "/value";
	}

	/**
	 * Takes the part of the EndpointVersion setting before the first dot, e.g. 18.2 gives 18. It
	 * falls back to 17 when the setting can't be read or isn't a number.
	 */
	public static int getEndpointVersion(DbConnection connection)
	{
		int version = 17;
		try
		{
			version = StringUtil.toInt(StringUtil.splitValue(connection.getSetting("EndpointVersion"), ".")[0], version);
		}
		catch (ApplicationException e)
		{
		}
		return version;
	}

}
