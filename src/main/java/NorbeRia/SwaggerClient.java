package NorbeRia;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Loads swagger.json; a document is kept per URL and login, so a connection reads it once. The
 * kept documents are dropped when more than 32 pile up.
 */
public class SwaggerClient {
    private static final Hashtable<String, SwaggerDocument> documents = new Hashtable<>();

    public SwaggerDocument load(Record headers, String url, Record options) throws ApplicationException {
        String key = url + "|" + headers.get("header:value") + "|" + headers.get("authorization");
        SwaggerDocument document = documents.get(key);
        if (document == null) {
            document = new SwaggerDocument(readJson(headers, url, options));
            if (documents.size() >= 32) {
                documents.clear();
            }
            documents.put(key, document);
        }
        return document;
    }

    /** GETs a JSON document with the headers' cookie and authorization. */
    static com.fasterxml.jackson.databind.JsonNode readJson(Record headers, String url, Record options) throws ApplicationException {
        RequestSettings settings = new RequestSettings(options, url);
        settings.applyRecord(headers);
        settings.getErrorPaths().clear();
        settings.getErrorPaths().addAll(java.util.Arrays.asList(options.getValues("errormessagepath")));
        HttpSession session = new HttpSession(settings);
        try {
            session.send("GET");
        } finally {
            session.close();
        }
        try {
            return new ObjectMapper().readTree(session.getResponse());
        } catch (IOException e) {
            throw new ApplicationException("500", "The answer of " + url + " is not JSON: " + e.getMessage());
        }
    }
}
