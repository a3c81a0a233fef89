/*
 * Lists one PRIMARY KEY constraint row for each table that has at least one key column. The
 * optional schema filter limits which schemas are scanned, and the optional table filter replaces
 * the table listing with that single name. Errors while listing tables or columns are logged and
 * treated as empty results, so one failing table or schema does not stop the query.
 */
package NorbeRia;

import java.util.ArrayList;

final class PrimaryKeyConstraintsTable extends MetadataQuery {
   public PrimaryKeyConstraintsTable(SchemaCollection catalog, FieldDefinition[] columns) throws Exception {
      super(catalog, columns);
   }

   @Override
   public QueryResult execute() throws Exception {
      ArrayList<Record> rows = new ArrayList<>();
      boolean filterBySchema = true;
      if(StringUtil.isNullOrEmpty(this.schemaFilter)) {
         filterBySchema = false;
      }

      SchemaCollection schemas = new SchemaCollection();
      if(filterBySchema) {
         // An unknown schema leaves the collection empty, which yields an empty result rather than
         // an error.
         SchemaEntry schema = this.catalog.find(this.schemaFilter);
         if(schema != null) {
            schemas.schemas.add(schema);
         }
      } else {
         // Without a schema filter the catalog itself is iterated, not a copy.
         schemas = this.catalog;
      }

      boolean filterByTable = true;
      if(StringUtil.isNullOrEmpty(this.tableFilter)) {
         filterByTable = false;
      }

      ArrayList<String> tableNames = new ArrayList<>();
      for(SchemaEntry schema : schemas.schemas) {
         tableNames.clear();
         if(filterByTable) {
            // The filter name is used without checking that such a table exists; if column lookup
            // fails, no row is produced.
            tableNames.add(this.tableFilter);
         } else {
            TableInfo[] tables = new TableInfo[0];
            try {
               // A failure is logged when a logger is set, and the schema then counts as having no
               // tables.
               tables = schema.provider.getTables(null, null, null);
            } catch (Exception e) {
               if(this.logger != null) {
                  this.logger.log(0, this.logSource, StringUtil.messageOf(e));
               }
            }

            for(TableInfo table : tables) {
               tableNames.add(table.getName());
            }
         }

         for(String tableName : tableNames) {
            FieldDefinition[] columns = new FieldDefinition[0];

            try {
               columns = schema.provider.getColumns(null, null, tableName);
            } catch (Exception e) {
               if(this.logger != null) {
                  this.logger.log(0, this.logSource, StringUtil.messageOf(e));
               }
            }

            // One key column is enough. Composite keys still produce a single row, and the
            // constraint name is always "PRIMARY".
            boolean hasPrimaryKey = false;
            for(FieldDefinition column : columns) {
               if(column.isKey()) {
                  hasPrimaryKey = true;
                  break;
               }
            }

            if(hasPrimaryKey) {
               Record row = RecordFactory.create();
               row.set("CONSTRAINT_SCHEMA", schema.name);
               row.set("CONSTRAINT_NAME", "PRIMARY");
               row.set("CONSTRAINT_TYPE", "PRIMARY KEY");
               row.set("TABLE_SCHEMA", schema.name);
               row.set("TABLE_NAME", tableName);
               rows.add(row);
            }
         }
      }

      return new ListQueryResult<>(this.columns, rows, this.options);
   }
}
