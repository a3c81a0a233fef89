/*
 * Maps algorithm names to dotted object identifiers and back, using one fixed table. Lookups scan
 * the table in order, so when several names share one identifier, the reverse lookup returns the
 * first name listed. An unknown, null or empty input comes back unchanged instead of failing.
 */
package NorbeRia;

class AlgorithmOid
{
	public String name;
	public String oid;

	public AlgorithmOid(final String name, final String oid) {
		this.name = name;
		this.oid = oid;
	}

	/**
	 * Matches exactly and is case-sensitive: "SHA-256" gives its digest identifier, while "sha256"
	 * matches no entry and is returned as given.
	 */
	static String oidForName(final String algName) {
		if (algName != null && algName.length() > 0) {
			for (int i = 0; i < AlgorithmOid.OIDS.length; ++i) {
				if (algName.equals(AlgorithmOid.OIDS[i].name)) {
					return AlgorithmOid.OIDS[i].oid;
				}
			}
			// An unmatched name passes through unchanged, so a caller that already holds an
			// identifier gets it back.
			return algName;
		}
		return algName;
	}

	/**
	 * The first entry with a matching identifier wins. So the RC2 identifier maps back to "RC2",
	 * not "RC2CBC40". Likewise "SHA256" wins over "SHA-256", "DES" over "DESCBC", "3DES" over
	 * "DES_EDE3_CBC" and "AES" over "AESCBC128".
	 */
	static String nameForOid(final String oid) {
		if (oid != null && oid.length() > 0) {
			for (int i = 0; i < AlgorithmOid.OIDS.length; ++i) {
				if (oid.equals(AlgorithmOid.OIDS[i].oid)) {
					return AlgorithmOid.OIDS[i].name;
				}
			}
			return oid;
		}
		return oid;
	}

	/**
	 * Entry order decides what nameForOid returns. A new alias placed before an existing entry
	 * with the same identifier changes the name that comes back.
	 */
	private static final AlgorithmOid[] OIDS = {
		new AlgorithmOid("RC2", "1.2.840.113549.3.2"), 
		new AlgorithmOid("RC2CBC40", "1.2.840.113549.3.2"), 
		new AlgorithmOid("RC2CBC64", "1.2.840.113549.3.2"), 
		new AlgorithmOid("RC2CBC128", "1.2.840.113549.3.2"), 
		new AlgorithmOid("SHA1", "1.3.14.3.2.26"), 
		new AlgorithmOid("MD2", "1.2.840.113549.2.2"), 
		new AlgorithmOid("MD5", "1.2.840.113549.2.5"), 
		new AlgorithmOid("MD2RSA", "1.2.840.113549.1.1.2"), 
		new AlgorithmOid("MD4RSA", "1.2.840.113549.1.1.3"), 
		new AlgorithmOid("MD5RSA", "1.2.840.113549.1.1.4"), 
		new AlgorithmOid("SHA1RSA", "1.2.840.113549.1.1.5"), 
		new AlgorithmOid("RC2CBC", "1.2.840.113549.3.2"), 
		new AlgorithmOid("RC4", "1.2.840.113549.3.4"), 
		new AlgorithmOid("DES", "1.3.14.3.2.7"), 
		new AlgorithmOid("3DES", "1.2.840.113549.3.7"), 
		new AlgorithmOid("DESCBC", "1.3.14.3.2.7"), 
		new AlgorithmOid("3DESCBC", "1.2.840.113549.3.7"), 
		new AlgorithmOid("DES_EDE3_CBC", "1.2.840.113549.3.7"), 
		new AlgorithmOid("AES", "2.16.840.1.101.3.4.1.2"), 
		new AlgorithmOid("AESCBC128", "2.16.840.1.101.3.4.1.2"), 
		new AlgorithmOid("AESCBC192", "2.16.840.1.101.3.4.1.22"), 
		new AlgorithmOid("AESCBC256", "2.16.840.1.101.3.4.1.42"), 
		new AlgorithmOid("AESGCM", "2.16.840.1.101.3.4.1.6"), 
		new AlgorithmOid("AESGCM128", "2.16.840.1.101.3.4.1.6"), 
		new AlgorithmOid("AESGCM192", "2.16.840.1.101.3.4.1.26"), 
		new AlgorithmOid("AESGCM256", "2.16.840.1.101.3.4.1.46"), 
		new AlgorithmOid("SHA256", "2.16.840.1.101.3.4.2.1"), 
		new AlgorithmOid("SHA-256", "2.16.840.1.101.3.4.2.1"), 
		new AlgorithmOid("SHA384", "2.16.840.1.101.3.4.2.2"), 
		new AlgorithmOid("SHA-384", "2.16.840.1.101.3.4.2.2"), 
		new AlgorithmOid("SHA512", "2.16.840.1.101.3.4.2.3"), 
		new AlgorithmOid("SHA-512", "2.16.840.1.101.3.4.2.3"), 
		new AlgorithmOid("SHA224", "2.16.840.1.101.3.4.2.4"), 
		new AlgorithmOid("SHA-224", "2.16.840.1.101.3.4.2.4") };

}
