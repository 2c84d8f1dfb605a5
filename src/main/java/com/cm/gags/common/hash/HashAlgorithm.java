/*
 * Selects the digest AbstractHasher.hash computes: MD5 or SHA1.
 */
package com.cm.gags.common.hash;

public enum HashAlgorithm {
	HASH_MD5, 
	HASH_SHA1;
}
