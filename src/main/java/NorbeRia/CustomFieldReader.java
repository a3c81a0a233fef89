/*
 * Fetches the entity's ad hoc schema as JSON and flattens its custom section into a single Record.
 * For a name with an underscore, only the part before it names the entity and the part after
 * selects a property whose object (or first array item) holds the custom section.
 */
package NorbeRia;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads the custom fields of a table from {url}{Entity}/$adHocSchema: for a view Entity_Prop, those
 * of the first Prop item. Each field gives the name View/Field/type with its definition name.
 */
public class CustomFieldReader {
    private final Request request;
    private final String tableName;

    public CustomFieldReader(Request request, String tableName) {
        this.request = request;
        this.tableName = tableName;
    }

    public Record[] read() throws ApplicationException {
        String[] parts = StringUtil.splitValue(tableName, "_");
        JsonNode node = SwaggerClient.readJson((DbConnection) request.getObject("connection"), request.getRecord(), request.getString("url") + parts[0] + "/$adHocSchema", EntityUtils.getRequestOptions(request));
        if (parts.length > 1) {
            // path never returns null, so a missing property or an empty array leaves a missing
            // node, and the loops below then add nothing.
            node = node.path(parts[1]);
            node = node.isArray() ? node.path(0) : node;
        }
        Record record = new Record();
        Iterator<Map.Entry<String, JsonNode>> views = node.path("custom").fields();
        while (views.hasNext()) {
            Map.Entry<String, JsonNode> view = views.next();
            Iterator<Map.Entry<String, JsonNode>> fields = view.getValue().fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                record.add(view.getKey() + "/" + field.getKey() + "/type", field.getValue().path("type").asText(null));
            }
        }
        // Always one record, which is empty when no custom fields were found.
        return new Record[]{record};
    }
}
