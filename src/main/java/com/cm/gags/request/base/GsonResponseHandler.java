/*
 * Turns a text HTTP response into a typed object. When a header named X-Video-Crypt has the value
 * 1, the body is first decoded through ProtocolUtil and rebuilt as a UTF-8 string. Gson then
 * parses it into the class given to the constructor, and the abstract onSuccess receives both the
 * object and the final text. A JSON syntax error goes to onFailure instead.
 */
package com.cm.gags.request.base;

import com.cm.gags.ProtocolUtil;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class GsonResponseHandler<T> extends TextHttpResponseHandler {
    /**
     * Target class handed to GsonObject.fromJson for every response this handler parses.
     */
    private Class<T> mType;

    // 在这里增加type自动解析
    protected abstract void onSuccess(int statusCode, Header[] headers, T data,
                                      String rawData);

    // 在这里增加type自动解析
    public GsonResponseHandler(Class<T> type) {
        mType = type;
    }

    private GsonResponseHandler() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        // Decrypt the body when the server marks it as encrypted
        boolean isEncryt = false;
        for (int i = 0; i < headers.length; i++) {
            Header temp = headers[i];
            // Both the name and the value are matched exactly and case-sensitively, so
            // "x-video-crypt" or a value of "true" leaves the body as it is.
            if (temp.getName().equals("X-Video-Crypt") && temp.getValue().equals("1")) {
                isEncryt = true;
                break;
            }
        }
        if (isEncryt) {
            ProtocolUtil protocolUtil = new ProtocolUtil();
            // The buffer is sized to the character count of the encoded text, and only the first
            // length bytes, as returned by the decoder, are turned back into a string.
            byte[] bf = new byte[responseString.length()];
            int length = protocolUtil.getRawResponseDataWithoutCharCorrect(responseString,
                    bf, bf.length);
            try {
                responseString = new String(bf, 0, length, "UTF-8");
            } catch (UnsupportedEncodingException ex) {

            }
        }
        try {
            onSuccess(statusCode, headers, parseResponse(responseString),
                    responseString);
        } catch (JsonSyntaxException e) {
            // onFailure gets the decoded text when decoding ran, not the raw body.
            onFailure(statusCode, headers, responseString, e);
        }
    }

    private T parseResponse(String content) {
        // json string -> bean(response)
        return GsonObject.fromJson(content, mType);
    }
}
