/*
 * Holds a fixed, in-memory set of XML script texts in three groups and hands out one group at a
 * time as a catalog object. A static two-level Hashtable is filled once when the class is
 * initialized. Its outer key is an upper-case group name. Each inner table maps an upper-case
 * script file name, including its .RSD or .RSB suffix, to the full script text. forService
 * upper-cases the requested group name and returns a new catalog that points at that group's inner
 * table, or at an empty table when no group matches. getScript and hasScript upper-case the
 * requested name as well, so lookups ignore case, and getScriptNames lists the keys of whichever
 * table the catalog holds.
 */
package NorbeRia;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The bundled scripts collection, grouped by product or schema name
 * (Acumatica, ODATA, REST) and keyed by upper-case script file name.
 */

public class ScriptCatalog {

    /**
     * Built with double-brace initialization: each new Hashtable<...>() { { ... } } is an
     * anonymous subclass whose instance initializer calls put on the table being created. The
     * extra inner braces are plain nested blocks that only scope each entry. An unqualified put
     * inside an inner table's braces goes to that inner table, and one written directly in the
     * outer braces goes to the outer table, so moving a put across a closing brace changes which
     * table receives it. Hashtable rejects null keys and values, so a null in any put here would
     * make class initialization fail.
     */
    private static Hashtable<String, Hashtable<String, String>> fullScripts = new Hashtable<String, Hashtable<String, String>>() {
        {
            {
//********************* ACUMATICA SCRIPTS  *******************************************************************************
                Hashtable<String, String> serviceScripts = new Hashtable<String, String>() {
                    {
                        {

                            //--------------RSB Scripts-------------

                            { // SYS_ACTIVATELICENSE
                                // Keys must be fully upper-case with their suffix, because
                                // getScript upper-cases the requested name before the lookup; a
                                // key stored with any lower-case letter could never be found. The
                                // script declares two required inputs, ProductKey and
                                // FileLocation, and hands them to coreInstallLicense through a
                                // push attribute rather than a call block. The same text appears
                                // again in the ODATA and REST groups, so an edit here must be
                                // repeated in both to keep all three groups alike.
                                put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_CLEARMETADATACACHE
                                // Neither input is required. CacheType lists six allowed values in
                                // its values attribute, and the script pushes straight to
                                // coreClearMetadataCache. The script title is upper-case like the
                                // key, but the two are independent: only the map key takes part in
                                // lookups.
                                put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
                                        "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreClearMetadataCache\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_INSTALLTRIALLICENSE
                                // Pushes to the same coreInstallLicense op as SYS_ACTIVATELICENSE.
                                // The two scripts differ only in their declared inputs: this one
                                // requires Name, Email and FileLocation instead of ProductKey and
                                // FileLocation.
                                put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
                                        "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_EXTENSIONCOLUMNS
                                // The key ends in .RSD even though the entry sits among the .RSB
                                // scripts, so a lookup must ask for sys_extensionColumns.rsd in
                                // any case; asking for the .RSB name returns null. The script has
                                // only an info block marked internal, with one string attr,
                                // NextPageToken, of column size 255, and it contains no call or
                                // push step.
                                put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
                                        "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
                                        "  </rsb:info>" +
                                        "</rsb:script>");
                            }
                        }
                    }
                };
                // Stores the first group under the upper-cased literal, which is the same key
                // forService produces when getAcumaticaCatalog passes the same literal. The local
                // variable is pointed at a new table below, but the outer table keeps its own
                // reference to this one, so the reassignment does not disturb the stored group.
                put("Acumatica".toUpperCase(), serviceScripts);
//************************  END Acumatica SCRIPTS  *******************************************************************************
//************************ ODATA SCRIPTS  *******************************************************************************
                serviceScripts = new Hashtable<String, String>() {
                    {
                        {

                            //--------------RSD  Scripts-------------

                            { // SYS_CONNECT
                                // Declares no inputs or attrs and only calls the test-connection
                                // op. Unlike most scripts here, it has no push step. The REST
                                // group stores the same text under the same key.
                                put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:call op=\"acumaticaadoTestConnection\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_DATA
                                // Only a GET block is defined. It calls the OData select op with
                                // in="_input" and pushes each result, and there are no MERGE, POST
                                // or DELETE blocks, unlike the REST group's SYS_DATA. Table is the
                                // only required input. The input named "*" is declared alongside
                                // the named ones, and Id is the single attr, marked as key.
                                put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\">" +
                                        "\t\t<attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" />" +
                                        "\t\t<input name=\"*\" desc=\"Input varies depending on the table.\" />" +
                                        "\t\t<input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" +
                                        "\t\t<input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\"/>" +
                                        "\t\t<input name=\"QueryOptions\" desc=\"\"/>" +
                                        "\t\t<input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\"/>"+
                                        "\t\t<input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"/>" +
                                        "\t\t<input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"/>"+
                                        "\t</rsb:info>" +
                                        "\t<rsb:script method=\"GET\">" +
                                        "\t\t<rsb:call op=\"acumaticaadoODataSelect\" in=\"_input\">" +
                                        "\t\t\t<rsb:push/>" +
                                        "\t\t</rsb:call>" +
                                        "\t</rsb:script>" +
                                        "</rsb:script>");
                            }

                            { // SYS_INDEXES
                                // Declares nine attrs and a single optional TableName input, then
                                // pushes to coreListIndexes. The REST group holds an identical
                                // copy, so a change to the column list should be made in both.
                                put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
                                        "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" +
                                        "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" +
                                        "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" +
                                        "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" +
                                        "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" +
                                        "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" +
                                        "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" +
                                        "    <attr name=\"Type\"                         desc=\"The type of the column.\" />" +
                                        "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" +
                                        "    " +
                                        "    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreListIndexes\" />" +
                                        "</rsb:script>");
                            }

                            { // SYS_TABLECOLUMNS
                                // Copies _input.TableName into global.TableName and then calls the
                                // OData column-listing op with in="global". The set must stay
                                // ahead of the call so the table name is already in global when
                                // the call reads it. The REST copy differs only in the op it
                                // calls.
                                put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\">  " +
                                        "\t\t<attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
                                        "\t\t<attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" +
                                        "\t\t<attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
                                        "\t\t<attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
                                        "\t\t<attr name=\"Description\" desc=\"The description of the column.\" />" +
                                        "\t\t<input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:set attr=\"global.TableName\" value=\"[_input.TableName]\" />" +
                                        "\t<rsb:call op=\"acumaticaadoListOdataColumns\" in=\"global\" >" +
                                        "\t\t<rsb:push />" +
                                        "\t</rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // SYS_TABLES
                                // Declares two attrs, TableType# and TableName, and calls the
                                // OData view-listing op with in="_input", pushing each result. The
                                // REST group's SYS_TABLES declares more attrs and calls a
                                // different op with no in attribute.
                                put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_tables\" description=\"This lists the views (called TableName) available.\">" +
                                        "\t\t<attr name=\"TableType#\" />" +
                                        "\t\t<attr name=\"TableName\" desc=\"The name of the table.\" />" +
                                        "\t</rsb:info>" +
                                        "\t" +
                                        "\t<rsb:call op=\"acumaticaadoListOdataViews\" in=\"_input\">" +
                                        "\t\t<rsb:push/>" +
                                        "\t</rsb:call>" +
                                        "\t</rsb:script>");
                            }

                            //--------------RSB Scripts-------------

                            { // CREATESCHEMA
                                // Sets operationName, then four _input attributes (getop, mergeop,
                                // postop, deleteop) naming the search, update, insert and delete
                                // ops, then constraintTypes=createschema, and only after that
                                // calls the shared execute-operation op. The sets precede the call
                                // so they are in place when it runs. In the FileName description,
                                // each \\\\ in the Java literal stores two backslash characters in
                                // the script text. Apart from the FileStream description wording,
                                // this text matches the REST group's CREATESCHEMA.
                                put("CREATESCHEMA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">" +
                                        "     <input   name=\"TableName\"    desc=\"The name of the table or view.\"                                                                                                                                                                                                                                                                                                                                                                                                required=\"True\"   />" +
                                        "     <input   name=\"FileName\"     desc=\"The full file path and name of the schema to generate. Begin by choosing a parent directory (this parent directory should be set in the Location property). Complete the filepath by adding a directory corresponding to the schema used (REST), followed by a .rsd file with a name corresponding to the desired table name. For example : 'C:\\\\Users\\\\User\\\\Desktop\\\\Acumatica\\\\REST\\\\table.rsd'\"                                              />" +
                                        "     <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if LocalFolderPath is not set.\"                                                                                                                                                                                                                                                                                                 streamoutput=\"true\"                     />" +
                                        "     <output  name=\"Result\"       desc=\"Returns Success or Failure.\"                                                                                                                                                                                                                                                                                                                                                                                                                     />" +
                                        "     <output  name=\"FileData\"     desc=\"If the FileName input is empty.\"                                                                                                                                                                                                                                                                                                                                                                                                                 />" +
                                        "   </rsb:info>" +
                                        "   <rsb:set attr=\"operationName\" value=\"CreateSchema\" />" +
                                        "   <rsb:set attr=\"_input.getop\" value=\"acumaticaadoExecuteSearch\" />" +
                                        "   <rsb:set attr=\"_input.mergeop\" value=\"acumaticaadoExecuteUpdate\" />" +
                                        "   <rsb:set attr=\"_input.postop\" value=\"acumaticaadoExecuteInsert\" />" +
                                        "   <rsb:set attr=\"_input.deleteop\" value=\"acumaticaadoExecuteDelete\" />" +
                                        "   <rsb:set attr=\"constraintTypes\" value=\"createschema\" />" +
                                        "   <rsb:call op=\"acumaticaadoExecuteOperation\">" +
                                        "     <rsb:push />" +
                                        "   </rsb:call>" +
                                        " </rsb:script>");
                            }

                            { // GETOAUTHACCESSTOKEN

                                // Sets operationName and calls the shared execute-operation op
                                // with out="out", then pushes item="out", so the push item names
                                // the call's out item and the two must be renamed together.
                                // AuthMode is required with default APP, and Scope defaults to
                                // "api offline_access". The REST group stores identical text.
                                put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "      <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets the OAuth access token from Basecamp. \">" +
                                        "        <input name=\"AuthMode\"              desc=\"WEB or APP. The Basecamp authentication mode. Default is APP.\" default=\"APP\" required=\"true\"/>" +
                                        "        <input name=\"CallbackUrl\"           desc=\"The URL the user will be redirected to after authorizing your application.\" />" +
                                        "        <input name=\"Verifier\"              desc=\"The verifier token returned by Basecamp. Required for only the Web AuthMode.\"/>" +
                                        "        <input name=\"Scope\"                 desc=\"The access scope that is requested by the client application.\" default=\"api offline_access\"/>" +
                                        "        <input name=\"State\"                 desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Acumatica authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
                                        "        <output name=\"OAuthAccessToken\"     desc=\"The OAuth token.\"/>" +
                                        "        <output name=\"OAuthRefreshToken\"    desc=\"The OAuth refresh token.\"/>" +
                                        "        <output name=\"ExpiresIn\"            desc=\"The remaining lifetime for the access token in seconds.\"/>" +
                                        "    </rsb:info>" +
                                        "    <rsb:set attr=\"operationName\"           value=\"GetOAuthAccessToken\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"out\">" +
                                        "        <rsb:push item=\"out\"/>" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // GETOAUTHAUTHORIZATIONURL

                                // Declares three optional inputs and a single URL output. It
                                // follows the same set-then-call pattern as the access-token
                                // script, with operationName GetOAuthAuthorizationURL and the
                                // out/push item named "out". The REST group holds the same text.
                                put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "        <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the Acumatica authorization URL. Access the URL returned in the output in a Web browser.\">" +
                                        "        <input name=\"CallbackUrl\"        desc=\"The URL that Acumatica will return to after the user has authorized your app.\"/>" +
                                        "        <input name=\"Scope\"              desc=\"The access scope that is requested by the client application.\" default=\"api offline_access\"/>" +
                                        "        <input name=\"State\"              desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Acumatica authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
                                        "        <output name=\"URL\"               desc=\"The URL to be entered into a Web browser to obtain the verifier token and authorize the data provider with.\"/>" +
                                        "    </rsb:info>" +
                                        "        <rsb:set attr=\"operationName\"           value=\"GetOAuthAuthorizationURL\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"out\">" +
                                        "        <rsb:push item=\"out\"/>" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // REFRESHOAUTHACCESSTOKEN

                                // Requires OAuthRefreshToken as its only input. The call's out
                                // name and the push item are both "toout", unlike the "out" used
                                // by the other two OAuth scripts, so any rename has to change both
                                // attributes together. The REST group repeats this text unchanged.
                                put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "    <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication.\">" +
                                        "        <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned with the previous access token.\" required=\"true\" />" +
                                        "        <output name=\"OAuthAccessToken\"  desc=\"The authentication token returned from Acumatica. This can be used in subsequent calls to other operations for this particular service.\"/>" +
                                        "        <output name=\"OAuthRefreshToken\" desc=\"A token that may be used to obtain a new access token.\"/>" +
                                        "        <output name=\"ExpiresIn\"         desc=\"The remaining lifetime on the access token.\"/>" +
                                        "    </rsb:info>" +
                                        "    <rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"toout\">" +
                                        "        <rsb:push item=\"toout\" />" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // SYS_ACTIVATELICENSE
                                // Same text as the first group's SYS_ACTIVATELICENSE. The entry is
                                // repeated because each group is a separate table and forService
                                // returns only one of them, so a catalog sees only the scripts
                                // stored in its own group.
                                put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_CLEARMETADATACACHE
                                // Duplicate of the first group's SYS_CLEARMETADATACACHE, kept here
                                // so ODATA catalogs can find it.
                                put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
                                        "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreClearMetadataCache\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_INSTALLTRIALLICENSE
                                // Duplicate of the first group's SYS_INSTALLTRIALLICENSE, with the
                                // same Name, Email and FileLocation inputs.
                                put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
                                        "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_EXTENSIONCOLUMNS
                                // Duplicate of the first group's SYS_EXTENSIONCOLUMNS, still keyed
                                // with the .RSD suffix.
                                put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
                                        "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
                                        "  </rsb:info>" +
                                        "</rsb:script>");
                            }
                        }
                    }
                };
                // The literal is already upper-case, so hasService("odata") or forService("OData")
                // upper-cases to "ODATA" and matches this key.
                put("ODATA", serviceScripts);
                //************************ END ODATA SCRIPTS  *******************************************************************************
//************************ REST SCRIPTS  *******************************************************************************
                serviceScripts = new Hashtable<String, String>() {
                    {
                        {

                            //--------------RSD  Scripts-------------

                            { // SYS_CONNECT
                                // Identical to the ODATA group's SYS_CONNECT: a call to the
                                // test-connection op with no inputs and no push.
                                put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:call op=\"acumaticaadoTestConnection\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_DATA
                                // Defines four method blocks. GET calls the search op, MERGE the
                                // update op, POST the insert op and DELETE the delete op, and each
                                // pushes its results. CREATESCHEMA in this group names the same
                                // four ops under getop, mergeop, postop and deleteop. Renaming an
                                // op here means changing it there as well to keep the two in step.
                                // The info block declares the same inputs as the ODATA copy.
                                put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\">" +
                                        "\t\t<attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" />" +
                                        "\t\t<input name=\"*\" desc=\"Input varies depending on the table.\" />" +
                                        "\t\t<input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" +
                                        "\t\t<input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\"/>" +
                                        "\t\t<input name=\"QueryOptions\" desc=\"\"/>" +
                                        "\t\t<input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\"/>"+
                                        "\t\t<input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"/>" +
                                        "\t\t<input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"/>"+
                                        "\t</rsb:info>" +
                                        "\t<rsb:script method=\"GET\">" +
                                        "\t\t<rsb:call op=\"acumaticaadoExecuteSearch\" in=\"_input\">" +
                                        "\t\t\t<rsb:push/>" +
                                        "\t\t</rsb:call>" +
                                        "\t</rsb:script>" +
                                        "\t<rsb:script method=\"MERGE\">" +
                                        "\t\t<rsb:call op=\"acumaticaadoExecuteUpdate\" input=\"_input\">" +
                                        "\t\t\t<rsb:push />" +
                                        "\t\t</rsb:call>" +
                                        "\t</rsb:script>" +
                                        "\t<rsb:script method=\"POST\">" +
                                        "\t\t<rsb:call op=\"acumaticaadoExecuteInsert\" input=\"_input\">" +
                                        "\t\t\t<rsb:push />" +
                                        "\t\t</rsb:call>" +
                                        "\t</rsb:script>" +
                                        "\t<rsb:script method=\"DELETE\">" +
                                        "\t\t<rsb:call op=\"acumaticaadoExecuteDelete\" input=\"_input\">" +
                                        "\t\t\t<rsb:push />" +
                                        "\t\t</rsb:call>" +
                                        "  \t</rsb:script>" +
                                        "</rsb:script>");
                            }

                            { // SYS_DISCONNECT
                                // Present only in the REST group, so an ODATA catalog returns null
                                // from getScript("sys_disconnect.rsd") and false from hasScript.
                                // It calls the close-connection op and pushes the result.
                                put("SYS_DISCONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"Sys_Disconnect\" description=\"This is a system table that allows you to disconnect a connection.\">" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:call op=\"acumaticaadoCloseConnection\">" +
                                        "\t\t<rsb:push />" +
                                        "\t</rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // SYS_INDEXES
                                // Identical to the ODATA group's SYS_INDEXES: nine attrs, an
                                // optional TableName input and a push to coreListIndexes.
                                put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
                                        "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" +
                                        "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" +
                                        "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" +
                                        "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" +
                                        "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" +
                                        "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" +
                                        "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" +
                                        "    <attr name=\"Type\"                         desc=\"The type of the column.\" />" +
                                        "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" +
                                        "    " +
                                        "    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreListIndexes\" />" +
                                        "</rsb:script>");
                            }

                            { // SYS_TABLECOLUMNS
                                // Same set-then-call order as the ODATA copy: global.TableName is
                                // filled from _input.TableName before the call reads global. The
                                // op called here is the plain column-listing op rather than the
                                // OData one.
                                put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\">  " +
                                        "\t\t<attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
                                        "\t\t<attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" +
                                        "\t\t<attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
                                        "\t\t<attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
                                        "\t\t<attr name=\"Description\" desc=\"The description of the column.\" />" +
                                        "\t\t<input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:set attr=\"global.TableName\" value=\"[_input.TableName]\" />" +
                                        "\t<rsb:call op=\"acumaticaadoListColumns\" in=\"global\" >" +
                                        "\t\t<rsb:push />" +
                                        "\t</rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // SYS_TABLES
                                // Declares five attrs (Id, SchemaName, CatalogName, TableType#,
                                // TableName) and calls the table-listing op without an in
                                // attribute, pushing each result.
                                put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "\t<rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">" +
                                        "\t\t<attr name=\"Id\" />" +
                                        "\t\t<attr name=\"SchemaName\"/>" +
                                        "\t\t<attr name=\"CatalogName\"/>" +
                                        "\t\t<attr name=\"TableType#\"/>" +
                                        "\t\t<attr name=\"TableName\" desc=\"The name of the table.\"/>" +
                                        "\t</rsb:info>" +
                                        "\t<rsb:call op=\"acumaticaadoListTables\">" +
                                        "\t\t<rsb:push/>" +
                                        "\t</rsb:call>" +
                                        "</rsb:script>");
                            }

                            //--------------RSB Scripts-------------

                            { // CREATEATTACHMENT
                                // Requires TopLevelEntity and KeyValue#, and declares LocalFile, a
                                // streaminput Content input and FileName as optional. Before
                                // calling the shared execute-operation op, it sets operationname
                                // to CreateAttachment and constraintTypes to update. The call
                                // names its result item "out" through an output attribute, and the
                                // push reads item="out".
                                put("CREATEATTACHMENT.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "   <rsb:info title=\"CreateAttachment\" description=\"Attach a file to a record.\">" +
                                        "     <input   name=\"TopLevelEntity\"   description=\"The name of the entity for which you are going to attach a file.\"                                                                                                                                                  required=\"true\"                        />" +
                                        "     <input   name=\"KeyValue#\"        description=\"The values for one or more key fields of the record to which you are going to attach a file. You should provide the number and order of key fields as they are defined on the corresponding Acumatica ERP form.\"   required=\"true\"                        />" +
                                        "     <input   name=\"LocalFile\"        description=\"The local file path including the file name of the file to be attached.\"                                                                                                                                                                                  />" +
                                        "     <input   name=\"Content\"          description=\"The file's content that you wish to upload should be a stream of input and the FilePath field should be kept blank.\"                                                                                                                 streaminput=\"true\"   />" +
                                        "     <input   name=\"FileName\"         description=\"The name of the file that you are going to attach with the extension. \"                                                                                                                                                                                   />" +
                                        "     <output  name=\"Status\"           description=\"Specific message text describing the status or any errors or warning for the stored procedure.\"                                                                                                                                                           />" +
                                        "   </rsb:info>" +
                                        "   <rsb:set attr=\"operationname\" value=\"CreateAttachment\" />" +
                                        "   <rsb:set attr=\"constraintTypes\" value=\"update\" />" +
                                        "   <rsb:call op=\"acumaticaadoExecuteOperation\" output=\"out\">" +
                                        "     <rsb:push item=\"out\" />" +
                                        "   </rsb:call>" +
                                        " </rsb:script>");
                            }

                            { // CREATESCHEMA
                                // REST copy of CREATESCHEMA with the same sequence of sets before
                                // the execute-operation call. The four op attributes name exactly
                                // the ops that this group's SYS_DATA calls for GET, MERGE, POST
                                // and DELETE. The FileStream description here refers to FileName
                                // rather than the wording used in the ODATA copy.
                                put("CREATESCHEMA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">" +
                                        "     <input   name=\"TableName\"    desc=\"The name of the table or view.\"                                                                                                                                                                                                                                                                                                                                                                                                required=\"True\"   />" +
                                        "     <input   name=\"FileName\"     desc=\"The full file path and name of the schema to generate. Begin by choosing a parent directory (this parent directory should be set in the Location property). Complete the filepath by adding a directory corresponding to the schema used (REST), followed by a .rsd file with a name corresponding to the desired table name. For example : 'C:\\\\Users\\\\User\\\\Desktop\\\\Acumatica\\\\REST\\\\table.rsd'\"                                              />" +
                                        "     <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if FileName is not set.\"                                                                                                                                                                                                                                                                                                 streamoutput=\"true\"                     />" +
                                        "    <output  name=\"Result\"       desc=\"Returns Success or Failure.\"                                                                                                                                                                                                                                                                                                                                                                                                                     />" +
                                        "     <output  name=\"FileData\"     desc=\"If the FileName input is empty.\"                                                                                                                                                                                                                                                                                                                                                                                                                 />" +
                                        "   </rsb:info>" +
                                        "   <rsb:set attr=\"operationName\" value=\"CreateSchema\" />" +
                                        "   <rsb:set attr=\"_input.getop\" value=\"acumaticaadoExecuteSearch\" />" +
                                        "   <rsb:set attr=\"_input.mergeop\" value=\"acumaticaadoExecuteUpdate\" />" +
                                        "   <rsb:set attr=\"_input.postop\" value=\"acumaticaadoExecuteInsert\" />" +
                                        "   <rsb:set attr=\"_input.deleteop\" value=\"acumaticaadoExecuteDelete\" />" +
                                        "   <rsb:set attr=\"constraintTypes\" value=\"createschema\" />" +
                                        "   <rsb:call op=\"acumaticaadoExecuteOperation\">" +
                                        "     <rsb:push />" +
                                        "   </rsb:call>" +
                                        " </rsb:script>");
                            }

                            { // EXECUTEACTION
                                // Requires TopLevelEntity, ActionName and EntityRecord, and
                                // declares Parameters as optional. The outputs are Status and
                                // AffectedRecords. constraintTypes is set to the comma-separated
                                // list update,insert,delete before the execute-operation call,
                                // whose output item "out" is then pushed.
                                put("EXECUTEACTION.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "    <rsb:info title=\"ExecuteAction\" description=\"Perform an action on an Acumatica ERP form.\">" +
                                        "        <input name=\"TopLevelEntity\"    description=\"The name of the entity type for which you are going to perform an action.\"  required=\"true\"/>" +
                                        "        <input name=\"ActionName\"        description=\"The name of the action that you are going to execute.\"  required=\"true\"/>" +
                                        "        <input name=\"EntityRecord\"      description=\"The entity record in the JSON format or the temporary table of entity records to which the action should be applied.\"  required=\"true\"/>" +
                                        "        <input name=\"Parameters\"        description=\"The parameters of the action in the JSON format.\"/>" +
                                        "        <output name=\"Status\"           description=\"Specific message text describing the status or any errors or warning for the execute action.\"/>" +
                                        "        <output name=\"AffectedRecords\"  description=\"The number of affected records.\"/>" +
                                        "    </rsb:info>" +
                                        "    <rsb:set attr=\"operationname\" value=\"ExecuteAction\"/>" +
                                        "    <rsb:set attr=\"constraintTypes\" value=\"update,insert,delete\"/>" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\"  output=\"out\">" +
                                        "        <rsb:push item=\"out\"/>" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // GETATTACHMENT
                                // FileId is marked required. The FileData output is filled when
                                // DownloadTo is empty.
                                put("GETATTACHMENT.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "   <rsb:info title=\"GetAttachment\" description=\"Obtain a file attached to a record\">" +
                                        "     <input   name=\"FileId\"       description=\"The internal identifier of the file in the system.\"                                                                  required=\"true\"                         />" +
                                        "     <input   name=\"FileStream\"   description=\"Stream containing the downloaded file\"                                                                                                 streamoutput=\"true\"   />" +
                                        "     <input   name=\"DownloadTo\"   description=\"The local file path including the file name of the file to be downloaded. Leave empty to keep the file in memory.\"                                                 />" +
                                        "     <output  name=\"Status\"       description=\"Specific message text describing the status or any errors or warning for the stored procedure.\"                                                              />" +
                                        "     <output  name=\"FileData\"     description=\"If the DownloadTo input is empty.\"                                                                                                                           />" +
                                        "   </rsb:info>" +
                                        "   <rsb:set attr=\"operationname\" value=\"GetAttachment\" />" +
                                        "   <rsb:call op=\"acumaticaadoExecuteOperation\" output=\"out\">" +
                                        "     <rsb:push item=\"out\" />" +
                                        "   </rsb:call>" +
                                        " </rsb:script>");
                            }

                            { // GETOAUTHACCESSTOKEN

                                // Same text as the ODATA group's GetOAuthAccessToken, so the two
                                // copies have to be edited together.
                                put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "      <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets the OAuth access token from Basecamp. \">" +
                                        "        <input name=\"AuthMode\"              desc=\"WEB or APP. The Basecamp authentication mode. Default is APP.\" default=\"APP\" required=\"true\"/>" +
                                        "        <input name=\"CallbackUrl\"           desc=\"The URL the user will be redirected to after authorizing your application.\" />" +
                                        "        <input name=\"Verifier\"              desc=\"The verifier token returned by Basecamp. Required for only the Web AuthMode.\"/>" +
                                        "        <input name=\"Scope\"                 desc=\"The access scope that is requested by the client application.\" default=\"api offline_access\"/>" +
                                        "        <input name=\"State\"                 desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Acumatica authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
                                        "        <output name=\"OAuthAccessToken\"     desc=\"The OAuth token.\"/>" +
                                        "        <output name=\"OAuthRefreshToken\"    desc=\"The OAuth refresh token.\"/>" +
                                        "        <output name=\"ExpiresIn\"            desc=\"The remaining lifetime for the access token in seconds.\"/>" +
                                        "    </rsb:info>" +
                                        "    <rsb:set attr=\"operationName\"           value=\"GetOAuthAccessToken\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"out\">" +
                                        "        <rsb:push item=\"out\"/>" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // GETOAUTHAUTHORIZATIONURL

                                // Same text as the ODATA group's GetOAuthAuthorizationURL.
                                put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "        <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the Acumatica authorization URL. Access the URL returned in the output in a Web browser.\">" +
                                        "        <input name=\"CallbackUrl\"        desc=\"The URL that Acumatica will return to after the user has authorized your app.\"/>" +
                                        "        <input name=\"Scope\"              desc=\"The access scope that is requested by the client application.\" default=\"api offline_access\"/>" +
                                        "        <input name=\"State\"              desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Acumatica authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
                                        "        <output name=\"URL\"               desc=\"The URL to be entered into a Web browser to obtain the verifier token and authorize the data provider with.\"/>" +
                                        "    </rsb:info>" +
                                        "        <rsb:set attr=\"operationName\"           value=\"GetOAuthAuthorizationURL\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"out\">" +
                                        "        <rsb:push item=\"out\"/>" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // REFRESHOAUTHACCESSTOKEN

                                // Same text as the ODATA group's RefreshOAuthAccessToken,
                                // including the "toout" item name shared by the call and the push.
                                put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "    <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication.\">" +
                                        "        <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned with the previous access token.\" required=\"true\" />" +
                                        "        <output name=\"OAuthAccessToken\"  desc=\"The authentication token returned from Acumatica. This can be used in subsequent calls to other operations for this particular service.\"/>" +
                                        "        <output name=\"OAuthRefreshToken\" desc=\"A token that may be used to obtain a new access token.\"/>" +
                                        "        <output name=\"ExpiresIn\"         desc=\"The remaining lifetime on the access token.\"/>" +
                                        "    </rsb:info>" +
                                        "    <rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />" +
                                        "    <rsb:call op=\"acumaticaadoExecuteOperation\" out=\"toout\">" +
                                        "        <rsb:push item=\"toout\" />" +
                                        "    </rsb:call>" +
                                        "</rsb:script>");
                            }

                            { // SYS_ACTIVATELICENSE
                                // Third copy of SYS_ACTIVATELICENSE, identical to the other two
                                // groups' copies.
                                put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_CLEARMETADATACACHE
                                // Third copy of SYS_CLEARMETADATACACHE, with the same six
                                // CacheType values.
                                put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
                                        "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreClearMetadataCache\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_INSTALLTRIALLICENSE
                                // Third copy of SYS_INSTALLTRIALLICENSE.
                                put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
                                        "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
                                        "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
                                        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                                        "  </rsb:info>" +
                                        "  <rsb:push op=\"coreInstallLicense\"/>" +
                                        "</rsb:script>");
                            }

                            { // SYS_EXTENSIONCOLUMNS
                                // Third copy of SYS_EXTENSIONCOLUMNS, keyed with .RSD like the
                                // other two.
                                put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                                        "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
                                        "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
                                        "  </rsb:info>" +
                                        "</rsb:script>");
                            }
                        }
                    }
                };
                // Third and last group. After this put the outer table holds exactly three keys:
                // the upper-cased first literal, ODATA and REST.
                put("REST", serviceScripts);
                //************************ END REST SCRIPTS  *******************************************************************************
            }
        }
    };

    /**
     * Private, so catalogs come only from forService or getAcumaticaCatalog. When the constructor
     * runs, the scripts field already holds the empty table from its initializer, and forService
     * may then replace it.
     */
    private ScriptCatalog() {
    }

    /**
     * Returns the stored script text, or null when the name is null, empty or not a key in this
     * catalog. For example, "sys_data.rsd" upper-cases to "SYS_DATA.RSD" and is found in the ODATA
     * and REST catalogs, while "sys_data" without the suffix returns null because every key
     * carries its suffix.
     */
    public String getScript(String name) {
        // Null stays the answer for every path that fails a check below.
        String result = null;
        // Guards null before toUpperCase, which would throw on null, and skips the empty string,
        // which cannot match any key.
        if (name != null && name.length() > 0) {
            // Upper-cases the parameter's local copy only; the caller's string is not changed.
            name = name.toUpperCase();
            // Needed only as a check: Hashtable.get would also return null for a missing key, so
            // the outcome matches either way.
            if (scripts.containsKey(name)) {
                // The value cannot be null, because Hashtable never stores null values.
                result = scripts.get(name);
            }
        }
        // Null signals that the script is absent; hasScript relies on this.
        return result;
    }

    /**
     * True only when getScript finds a key. Because Hashtable holds no null values, a found key
     * always yields a non-null text, so null, empty and unknown names all give false.
     */
    public boolean hasScript(String name) {
        // Reuses getScript so the null guard and case folding are defined in one place.
        return getScript(name) != null;
    }

    /**
     * Starts as an empty table for each new catalog. forService replaces it with the matching
     * group's inner table from fullScripts, and assigns the reference rather than a copy, so every
     * catalog for the same group shares that one table. A catalog for an unknown group keeps this
     * empty table, so every lookup on it returns null.
     */
    private Hashtable<String, String> scripts = new Hashtable<String, String>();

    /**
     * Gets the names of the scripts in the collection.
     *
     * @return A list of script names.
     */
    public String[] getScriptNames() {
        // Hashtable.keys gives no defined order, so the names need not follow the order in which
        // the scripts were put.
        Enumeration<String> e = scripts.keys();
        // The array length is taken from size before the keys are walked. For the REST group that
        // is 19 entries, and for an empty catalog it is zero, which gives an empty array rather
        // than null.
        String[] names = new String[scripts.size()];
        // Index of the next free slot in names.
        int i = 0;
        // Stops once every key in the enumeration has been copied.
        while (e.hasMoreElements()) {
            // Copies each key as stored: upper-case, with its .RSD or .RSB suffix.
            names[i++] = e.nextElement();
        }
        // Returns a fresh array, so changing it does not affect the catalog.
        return names;
    }

    /**
     * Passes the same literal that was upper-cased to form the first group's key, so it returns
     * the catalog built from the first block of scripts.
     */
    public static ScriptCatalog getAcumaticaCatalog() throws ApplicationException {
        // forService folds the literal to upper-case, matching the key stored by the first outer
        // put.
        return forService("Acumatica");
    }

    /**
     * Checks if bundled scripts are available for a product/service.
     *
     * @param name The product name.
     * @return true if bundled scripts are available for that product.
     */
    public static boolean hasService(String name) {
        // Folds case so that "rest", "Rest" and "REST" all give "REST". The name must not be null,
        // because toUpperCase on null throws NullPointerException.
        name = name.toUpperCase();
        // True only for the three stored group keys, and false for anything else, including the
        // empty string.
        return fullScripts.containsKey(name);
    }

    /**
     * Gets the scripts catalog for a service; the catalog is empty if no scripts are bundled for it.
     *
     * @param name The product name.
     * @return The catalog of scripts for that product.
     */
    public static ScriptCatalog forService(String name) throws ApplicationException {
        // The same case folding as hasService, with the same requirement that name is not null.
        name = name.toUpperCase();
        // A new catalog is made on every call, even for the same group, but catalogs for one group
        // share that group's table.
        ScriptCatalog result = new ScriptCatalog();
        // When no group matches, the check fails and the catalog keeps its empty table instead of
        // getting null, so callers can query it without a null check.
        if (fullScripts.containsKey(name)) {
            // Assigns the shared inner table by reference.
            result.scripts = fullScripts.get(name);
        }
        // Always returns a non-null catalog, which may hold no scripts.
        return result;
    }
}
