package com.cm.gags.request.base.user.protocol;

import android.content.Context;

import com.cm.gags.request.base.GGRestClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.apache.http.Header;

/**
 * Posts statuses to Weibo's open API with the user's access token.
 */
public class StatusesAPI {
    private static final String API_SERVER = "https://api.weibo.com/2";
    private static final String URL_UPLOAD_URL_TEXT = API_SERVER + "/statuses/upload_url_text.json";

    private final String mAppKey;
    private final String mAccessToken;

    /**
     * Only the key and the token are used.
     */
    public StatusesAPI(Context context, String appKey, String accessToken) {
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * Posts status with the picture at imageUrl. picId, lat and lon are optional and left out when
     * null. The listener gets the server's text on HTTP success, and a WeiboException otherwise.
     */
    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
                              final RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("source", mAppKey);
        params.put("access_token", mAccessToken);
        params.put("status", status);
        params.put("url", imageUrl);
        params.put("pic_id", picId);
        params.put("lat", lat);
        params.put("long", lon);
        GGRestClient.post(URL_UPLOAD_URL_TEXT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (listener != null) {
                    listener.onComplete(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException(statusCode + " " + responseString));
                }
            }
        });
    }
}
