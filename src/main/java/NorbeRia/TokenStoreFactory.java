/*
 * Chooses where tokens are stored, from the session and a location string.
 */
package NorbeRia;

class TokenStoreFactory
{
	public TokenStore createTokenStore(Session session, String aliasName, String storedTokensLocation) throws Exception
	{
		// ForceStoreOAuthTokens makes an OAuth session follow the location rules like any other.
		boolean isOAuth = OAuthUtil.isOAuth(session) && !StringUtil.toBoolean(session.getSetting("ForceStoreOAuthTokens"), false);
		String store = StringUtil.valueOrDefault(storedTokensLocation, "");
		// With no OAuth and no location, no store is used.
		if (!isOAuth && store.equals(""))
			return null;
		if (store.startsWith("memory://"))
			return TokenStores.memory(store);
		if (isOAuth)
			return TokenStores.memory("memory://" + aliasName + "/" + session.getSetting("OAuthSettingsLocation").hashCode());
		if (FileTokenStores.isFilePath(store))
			return FileTokenStores.open(session, store);
		if (store.startsWith("externalToken://"))
			throw ErrorFactory.create("TokenStoreFactory", "externalToken:// indicates external token store, but none was configured");
		// Any other location text is itself used as the store's bytes.
		return new StringTokenStore(StringUtil.toBytes(store));
	}
}
