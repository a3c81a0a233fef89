/*
 * Turns connection properties into the settings record used for requests. It fills in defaults,
 * marks cookie values as sensitive, chooses the auth scheme and grant type, checks the credentials
 * that scheme needs, and builds the endpoint, authorize and token URLs from the instance URL. The
 * OData schema requires Company; REST with Basic auth is handed to BasicAuthConfigurator; OAuth
 * schemes are handed to OAuthSettings.
 */
package NorbeRia;

public class ConnectionSettings {
   public static void configure(DbConnection connection, Record settings) throws ApplicationException {
      // prepare runs before any property is read, so everything below sees the prepared settings.
      EntityUtils.prepare(settings, connection);
      String schema = StringUtil.valueOrDefault(connection.getProperty("schema"), "REST");
      String grantType = StringUtil.valueOrDefault(connection.getProperty("oauthgranttype"), "code");
      String endpointName = StringUtil.valueOrDefault(connection.getProperty("EndpointName"), "Default");
      // Endpoint Version is required even for the OData schema, although buildEndpointUrl ignores
      // it there.
      String endpointVersion = StringUtil.requireValue(connection.getProperty("EndpointVersion"), "Endpoint Version is required to connect");
      String company = StringUtil.valueOrDefault(connection.getProperty("Company"), "");
      // Cookie names are appended to any existing list, with a comma only when the list is
      // non-empty: "token" becomes "token,cookie", and an empty value becomes "cookie".
      String sensitiveValues = StringUtil.valueOrDefault(settings.get("sensitiveurlparams"), "");
      if(!StringUtil.isNullOrEmpty(sensitiveValues)) {
         sensitiveValues = sensitiveValues + ",";
      }

      settings.set("sensitiveurlparams", sensitiveValues + "cookie");
      sensitiveValues = StringUtil.valueOrDefault(settings.get("sensitiveresponseattributes"), "");
      if(!StringUtil.isNullOrEmpty(sensitiveValues)) {
         sensitiveValues = sensitiveValues + ",";
      }

      settings.set("sensitiveresponseattributes", sensitiveValues + "cookie,set-cookie");
      // Company is only required for the OData schema. For REST an empty company is stored as is.
      if(StringUtil.equalsIgnoreCase(schema, "odata") && StringUtil.isNullOrEmpty(company)) {
         throw new ApplicationException("500", StringUtil.format("Parameter {0} is required in the connection string", "Company"));
      } else {
         settings.set("company", company);
         String authScheme = StringUtil.valueOrDefault(connection.getProperty("AuthScheme"), "auto");
         // These AuthScheme values override the oauthgranttype property.
         if(StringUtil.equalsIgnoreCase(authScheme, "OAuthPassword")) {
            grantType = "password";
         } else if(StringUtil.equalsIgnoreCase(authScheme, "OAuthImplicit")) {
            grantType = "implicit";
         }

         settings.set("grant_type", grantType);
         if(StringUtil.equalsIgnoreCase(authScheme, "auto")) {
            // && binds tighter than ||. The result is Basic either when the client id, client
            // secret and access token are all empty, or when the grant type is password. Otherwise
            // it is OAuth.
            if(StringUtil.isNullOrEmpty(connection.getProperty("oauthclientid")) && StringUtil.isNullOrEmpty(connection.getProperty("oauthclientsecret")) && StringUtil.isNullOrEmpty(connection.getProperty("oauthaccesstoken")) || StringUtil.equalsIgnoreCase(grantType, "password")) {
               authScheme = "Basic";
            } else {
               authScheme = "OAuth";
            }
         }

         settings.set("AuthScheme", authScheme);
         String instanceUrl = StringUtil.requireValue(connection.getProperty("url"), StringUtil.format("Parameter {0} is required in the connection string", "URL"));
         settings.set("instanceUrl", instanceUrl);
         settings.set("url", buildEndpointUrl(instanceUrl, schema, company, endpointName, endpointVersion));
         // Both URLs get a slash before the path only when the instance URL has no trailing slash.
         String authorizeUrl = instanceUrl + (StringUtil.endsWith(instanceUrl, "/", true)?"":"/") + "identity/connect/authorize";
         String tokenUrl = instanceUrl + (StringUtil.endsWith(instanceUrl, "/", true)?"":"/") + "identity/connect/token";
         // The password grant needs user and password even under an OAuth scheme, so this check is
         // not limited to Basic.
         if(StringUtil.equalsIgnoreCase(authScheme, "Basic") || StringUtil.equalsIgnoreCase(grantType, "password")) {
            if(StringUtil.isNullOrEmpty(connection.getProperty("user"))) {
               throw new ApplicationException("500", StringUtil.format("Parameter {0} is required in the connection string", "User"));
            }

            settings.set("user", connection.getProperty("user"));
            if(StringUtil.isNullOrEmpty(connection.getProperty("password"))) {
               throw new ApplicationException("500", StringUtil.format("Parameter {0} is required in the connection string", "Password"));
            }

            settings.set("password", connection.getProperty("password"));
         }

         // With Basic auth, only the REST schema goes through BasicAuthConfigurator. OData with
         // Basic only stores the user and password above.
         if(StringUtil.equalsIgnoreCase(schema, "rest") && StringUtil.equalsIgnoreCase(authScheme, "Basic")) {
            (new BasicAuthConfigurator()).configure(connection, settings, false);
         }

         if(StringUtil.contains(new String[]{"OAuth", "OAuthPassword", "OAuthImplicit"}, authScheme, true)) {
            settings.set("access_token_url", tokenUrl);
            settings.set("authorize_url", authorizeUrl);
            OAuthSettings.configure(connection, settings, null, null);
            // Runs after OAuthSettings.configure has filled the record: a token on its own is
            // enough, and otherwise both client id and client secret must be set.
            if(StringUtil.isNullOrEmpty(settings.get("token")) && (StringUtil.isNullOrEmpty(settings.get("client_id")) || StringUtil.isNullOrEmpty(settings.get("client_secret")))) {
               throw new ApplicationException("Authentication Error", "The connection properties to authenticate with OAuth AuthScheme are missing.");
            }
         }

         // includecustomfields defaults to "true", while inquirytables is only written when given.
         if(!StringUtil.isNullOrEmpty(connection.getProperty("includecustomfields"))) {
            settings.set("includecustomfields", connection.getProperty("includecustomfields"));
         } else {
            settings.set("includecustomfields", "true");
         }

         if(!StringUtil.isNullOrEmpty(connection.getProperty("inquirytables"))) {
            settings.set("inquirytables", connection.getProperty("inquirytables"));
         }

      }
   }

   private static String buildEndpointUrl(String instanceUrl, String schema, String company, String endpointName, String endpointVersion) {
      // For instance URL u without a trailing slash, REST gives u + "/entity/" + endpointName +
      // "/" + endpointVersion + "/". OData gives u + "/odata/" + the encoded company, with no
      // trailing slash.
      if(!StringUtil.endsWith(instanceUrl, "/", true)) {
         instanceUrl = instanceUrl + "/";
      }

      String endpointUrl;
      if(StringUtil.equalsIgnoreCase(schema, "odata")) {
         endpointUrl = instanceUrl + "odata/" + StringUtil.encodePathSegment(company);
      } else {
         endpointUrl = instanceUrl + "entity/" + endpointName + "/" + endpointVersion + "/";
      }

      return endpointUrl;
   }
}
