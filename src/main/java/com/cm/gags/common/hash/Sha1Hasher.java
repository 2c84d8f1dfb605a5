package com.cm.gags.common.hash;

public class Sha1Hasher extends AbstractHasher {
	/**
	 * Returns the lowercase hex SHA-1 of the string's default-charset bytes.
	 */
	public static String sha1Hex(String keyToEncrypt) {
		return hash(keyToEncrypt, HashAlgorithm.HASH_SHA1);
	}

	/**
	 * The same hash for text already encoded as bytes in the default charset (UTF-8 on Android),
	 * such as a cache key.
	 */
	public static String sha1Hex(byte[] keyBytes) {
		return sha1Hex(new String(keyBytes));
	}
}
