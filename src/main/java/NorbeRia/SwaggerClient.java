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

    public SwaggerDocument load(DbConnection connection, Record headers, String url, Record options) throws ApplicationException {
        String key = url + "|" + headers.get("header:value") + "|" + headers.get("authorization");
        SwaggerDocument document = documents.get(key);
        if (document == null) {
            document = new SwaggerDocument(readJson(connection, headers, url, options));
            if (documents.size() >= 32) {
                documents.clear();
            }
            documents.put(key, document);
        }
        return document;
    }

    /** GETs a JSON document with the headers' cookie and authorization. */
    static com.fasterxml.jackson.databind.JsonNode readJson(DbConnection connection, Record headers, String url, Record options) throws ApplicationException {
        RequestSettings settings = new RequestSettings(options, url);
        settings.applyRecord(headers);
        settings.getErrorPaths().clear();
        settings.getErrorPaths().addAll(java.util.Arrays.asList(options.getValues("errormessagepath")));
        HttpSession session = new HttpSession(settings);
        try {
            session.send("GET");
        } catch (ApplicationException ex) {
            // With cookie auth, a not-logged-in reply resets the stored cookie session and raises
            // SessionExpiredException, as RestRequestHandler does.
            if (StringUtil.contains(StringUtil.messageOf(ex), "You are not logged in", true) && StringUtil.isEqual(headers.get("header:name"), "Cookie")) {
                new CookieSessionManager().reset(connection, headers, true);
                throw new SessionExpiredException(StringUtil.asString(session.getResponse()), ex.getMessage());
            }
            throw ex;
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
