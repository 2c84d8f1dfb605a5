/*
 * Computes a lowercase hex digest of a string's bytes: algorithmName maps a HashAlgorithm to its
 * JCA name, and hash digests with that name. It returns an empty string when no name maps or the
 * algorithm is unavailable.
 */
package com.cm.gags.common.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AbstractHasher {
	protected static final String hash(String str, HashAlgorithm algorithm) {
		String hashVal = "";
		String algorithmVal = algorithmName(algorithm);
		if (algorithmVal == null || algorithmVal.length() == 0) {
			return hashVal;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithmVal);
			digest.update(str.getBytes());
			byte[] hashBytes = digest.digest();
			StringBuffer localStringBuffer = new StringBuffer();
			for (int i = 0; i < hashBytes.length; i++) {
				// Masking with 0xFF makes negative bytes print as two hex digits, e.g. -1 becomes
				// ff; SHA1's 20 bytes give 40 characters.
				localStringBuffer.append(String
						.format("%02x", hashBytes[i] & 0xFF));
			}
			hashVal = localStringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return hashVal;
	}

	final private static String algorithmName(HashAlgorithm alg) {
		String result = null;
		if (HashAlgorithm.HASH_MD5.equals(alg)) {
			result = "MD5";
		} else if (HashAlgorithm.HASH_SHA1.equals(alg)) {
			result = "SHA1";
		}
		return result;
	}
}
