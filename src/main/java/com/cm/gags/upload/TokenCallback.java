/*
 * Stores the signature from a token response on the KsyunStorage behind the TokenProvider, which
 * returns kssSign right after its request. An empty or missing kss_sign, or a failed request, sets
 * kssSign to an empty string, so an earlier signature is never reused.
 */
package com.cm.gags.upload;

import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.KssTokenReponse;

class TokenCallback implements BaseRequest.Listener {

	final TokenProvider owner;

	TokenCallback(TokenProvider provider) {
		owner = provider;
	}

	@Override
	public void onSuccess(Object object) {
		handleResponse((KssTokenReponse) object);
	}
	
	public void handleResponse(KssTokenReponse response) {
		
		String result = response.kss_sign;
		if (TextUtils.isEmpty(result)) {
			Log.i("test", "KssTokenReponse.onSuccess() false");
			owner.owner.kssSign = "";
		} else {
			Log.i("test", "KssTokenReponse.onSuccess() true");
			owner.owner.kssSign = result;
		}
	}

	@Override
	public void onFailure(Throwable e) {
		Log.i("test", "KssTokenReponse.onFailure()");
		owner.owner.kssSign = "";
	}

}
