/*
 * Fills a settings Record with OAuth values taken from the connection's properties. configure
 * copies the client id and secret first, then looks for the token in a fixed order. If no store
 * was passed in, it makes one from the settings location. If neither the property nor the stored
 * answer yields a token, the password grant posts a form through requestToken, reads the token
 * with accessToken, and saves the raw answer.
 */
package NorbeRia;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Fills client_id, client_secret and token for the OAuth schemes. The token is OAuthAccessToken
 * when given, else the one kept in the token store, else (password grant) a new one from the token
 * URL, which is then kept in the store.
 */
public final class OAuthSettings {
    private OAuthSettings() {
    }

    public static void configure(DbConnection connection, Record settings, TokenStore store, HttpEventListener listener) throws ApplicationException {
        settings.set("client_id", connection.getProperty("OAuthClientId"));
        settings.set("client_secret", connection.getProperty("OAuthClientSecret"));
        String token = connection.getProperty("OAuthAccessToken");
        // A null or empty OAuthAccessToken property starts the lookup in the store.
        if (StringUtil.isNullOrEmpty(token)) {
            if (store == null) {
                try {
                    // A store is only created when the caller passed none. Failures other than
                    // ApplicationException are rewrapped under the "TokenStore" code.
                    store = new TokenStoreFactory().createTokenStore(connection, "oauth", connection.getProperty("OAuthSettingsLocation"));
                } catch (ApplicationException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ApplicationException("TokenStore", StringUtil.messageOf(e));
                }
            }
            // A null store leaves the token null, so only the password grant below can still
            // supply one.
            token = store == null ? null : accessToken(store.load());
            // grant_type is compared ignoring case. Any other grant leaves the token null or
            // empty.
            if (StringUtil.isNullOrEmpty(token) && StringUtil.equalsIgnoreCase(settings.get("grant_type"), "password")) {
                byte[] answer = requestToken(settings, listener);
                token = accessToken(answer);
                if (store != null) {
                    // The whole answer is saved, not just the token, so the next load goes back
                    // through accessToken and its JSON parse.
                    store.save(answer);
                }
            }
        }
        // The token is set even when it is still null or empty.
        settings.set("token", token);
    }

    /** POSTs the password grant to the token URL. */
    private static byte[] requestToken(Record settings, HttpEventListener listener) throws ApplicationException {
        Record record = new Record();
        // Both error paths are kept under the same name, in this order, because add does not
        // replace.
        record.add("errormessagepath", "/json/error_description");
        record.add("errormessagepath", "/json/error");
        RequestSettings request = new RequestSettings(record, settings.get("access_token_url"));
        request.setContentType("application/x-www-form-urlencoded");
        HttpSession session = new HttpSession(request);
        session.setListener(listener);
        // Every value is URL-encoded, so the body is a valid form-urlencoded string.
        session.setPostData("grant_type=password&username=" + StringUtil.urlEncode(settings.get("user"))
                + "&password=" + StringUtil.urlEncode(settings.get("password"))
                + "&client_id=" + StringUtil.urlEncode(settings.get("client_id"))
                + "&client_secret=" + StringUtil.urlEncode(settings.get("client_secret")) + "&scope=api");
        try {
            session.send("POST");
        } catch (ApplicationException e) {
            throw new ApplicationException("Authentication Error", "Cannot get an OAuth access token: " + e.getMessage());
        } finally {
            // The session is closed whether send succeeds or throws.
            session.close();
        }
        return session.getResponse();
    }

    /** access_token of a token answer; stored text that is not JSON is the token itself. */
    private static String accessToken(byte[] data) {
        // Null data becomes empty text, which is returned as is. Stored plain text such as "
        // abc\n" comes back as "abc".
        String text = data == null ? "" : StringUtil.asString(data).trim();
        if (!text.startsWith("{")) {
            return text;
        }
        try {
            // A missing access_token gives null through asText(null), and malformed JSON gives
            // null through the catch.
            return new ObjectMapper().readTree(text).path("access_token").asText(null);
        } catch (IOException e) {
            return null;
        }
    }
}
