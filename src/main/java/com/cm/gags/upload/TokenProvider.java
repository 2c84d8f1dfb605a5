package com.cm.gags.upload;

import com.a.a.d.b_2;
import com.cm.gags.request.request_cn.KssTokenRequest;

/**
 * Signature source for the storage client. owner.kssSign is read right after the synchronous
 * request returns.
 */
class TokenProvider implements b_2 {

	final KsyunStorage owner;

	TokenProvider(KsyunStorage storage) {
		owner = storage;
	}

	// Fetches the signature synchronously from the server; the callback stores it on the owner
	@Override
	public String a(String accesskeyid, String bucket, String method, String expires, String objectkey,
			String signkey) {
		KssTokenRequest request = new KssTokenRequest(accesskeyid, expires, bucket, method, signkey, objectkey);
		request.SyncRequest(new TokenCallback(this));
		// After a failure or an empty response, this is the empty string set by TokenCallback.
		return owner.kssSign;
	}
}
