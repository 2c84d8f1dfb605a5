package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.InterestModel;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Saves the user's interests. It is the favorites upload, so both pickers share one saved set.
 */
public class SaveInterestRequest extends BaseRequest<BaseResponse> {
    private String mData;

    /**
     * data is the text of interestModelToJson.
     */
    public SaveInterestRequest(String data) {
        mData = data;
    }

    /**
     * A JSON array of {"tid", "name"} objects, in the favorites upload format.
     */
    public static String interestModelToJson(List<InterestModel> models) {
        JSONArray array = new JSONArray();
        for (InterestModel model : models) {
            JSONObject object = new JSONObject();
            try {
                object.put("tid", model.getId());
                object.put("name", model.getTitle());
            } catch (JSONException e) {
            }
            array.put(object);
        }
        return array.toString();
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ac", FavoriteReqeust.FavoriteAction.UPLOAD.getValue());
        params.put("data", mData);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.FAVORITE_URL;
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
