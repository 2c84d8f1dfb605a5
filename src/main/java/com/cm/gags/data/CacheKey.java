/*
 * Pairs a page id and a slot id as a map key, with null-tolerant equality and a matching hash, so
 * keys built from equal ids reach the same cache entry.
 */
package com.cm.gags.data;

class CacheKey {
	
	private String pageId;
	private String slotId;

	public CacheKey(final String pageId, final String slotId) {
		this.pageId = pageId;
		this.slotId = slotId;
	}
	
	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}

		if (!(another instanceof CacheKey)) {
			return false;
		}

		CacheKey oKey = (CacheKey) another;
		return (pageId == null ? oKey.pageId == null : pageId.equals(oKey.pageId))
				&& (slotId == null ? oKey.slotId == null : slotId.equals(oKey.slotId));
	}
	
	@Override
	public int hashCode() {
		// Null fields hash as 0, so they stay consistent with equals treating two nulls as equal.
		int result = 17;
		result = 31 * result + (pageId == null ? 0 : pageId.hashCode());
		result = 31 * result + (slotId == null ? 0 : slotId.hashCode());
		return result;
	}
	
}
