package NorbeRia;

/** OAuth helpers. */
public final class OAuthUtil {
    private OAuthUtil() {
    }

    /** True when the AuthScheme setting is OAuth, OAuthPassword or OAuthImplicit. */
    public static boolean isOAuth(Session session) throws ApplicationException {
        return StringUtil.contains(new String[]{"OAuth", "OAuthPassword", "OAuthImplicit"}, session.getSetting("AuthScheme"), true);
    }
}
