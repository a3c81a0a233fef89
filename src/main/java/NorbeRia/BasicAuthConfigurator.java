/*
 * Logs in once per connection and turns the session cookie into a request header. configure reads
 * the cookie cached on the connection; when it is forced or absent, it posts the JSON credentials
 * through an HttpSession, gathers Set-Cookie values through CookieCollector, then joins and caches
 * them. Either way it writes the Cookie header into settings.
 */
package NorbeRia;

import java.util.ArrayList;

/**
 * Basic scheme: logs in at {instanceUrl}entity/auth/login with name, password and company, keeps
 * the session cookie on the connection (reused unless forced) and sends it as a Cookie header.
 */
public class BasicAuthConfigurator {
    public void configure(DbConnection connection, Record settings, boolean force) throws ApplicationException {
        String cookie = (String) connection.getCache().get("cookie");
        if (force || cookie == null) {
            String instanceUrl = settings.get("instanceUrl");
            Record login = new Record();
            StringUtil.addErrorMessagePaths(login, JsonBodyBuilder.errorPaths, ValidationMode.DEFAULT);
            login.set("timeout", settings.get("timeout"));
            RequestSettings request = new RequestSettings(login, instanceUrl + (StringUtil.endsWith(instanceUrl, "/", true) ? "" : "/") + "entity/auth/login");
            HttpSession session = new HttpSession(request);
            ArrayList<String> cookies = new ArrayList<>();
            session.setListener(new CookieCollector(cookies));
            JsonBuilder body = new JsonBuilder();
            body.add("/json/name", settings.get("user"), JsonNode.QUOTED);
            body.add("/json/password", settings.get("password"), JsonNode.QUOTED);
            body.add("/json/company", settings.get("company"), JsonNode.QUOTED);
            session.setPostData(body.toString());
            // The session is closed even when the POST throws, and in that case the cached cookie
            // is left unchanged.
            try {
                session.send("POST");
            } finally {
                session.close();
            }
            // With no Set-Cookie header the joined text is empty, and it is still cached, so later
            // calls reuse it until forced.
            cookie = String.join("; ", cookies);
            connection.getCache().put("cookie", cookie);
        }
        settings.set("header:name", "Cookie");
        settings.set("header:value", cookie);
    }

    /** Keeps the name=value part of each Set-Cookie header. */
    private static class CookieCollector implements HttpEventListener {
        private final ArrayList<String> cookies;

        CookieCollector(ArrayList<String> cookies) {
            this.cookies = cookies;
        }

        @Override
        public void onHeader(String field, String value) {
            if (StringUtil.equalsIgnoreCase(field, "Set-Cookie")) {
                cookies.add(value.split(";")[0].trim());
            }
        }
    }
}
