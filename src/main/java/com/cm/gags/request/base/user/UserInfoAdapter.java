/*
 * Custom Gson deserializer for the model_cn UserInfo. It fills the plain fields through
 * GsonObject.sNoAdapterGson, then reads vtype as a hex string into mCardType and deserializes the
 * vdata array into a list whose element type depends on that card type.
 */
package com.cm.gags.request.base.user;

import com.cm.gags.request.base.GsonObject;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UserInfoAdapter implements JsonDeserializer<com.cm.gags.request.model_cn.UserInfo>{

    @Override
    public com.cm.gags.request.model_cn.UserInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        com.cm.gags.request.model_cn.UserInfo userInfo = GsonObject.sNoAdapterGson.fromJson(json,
                com.cm.gags.request.model_cn.UserInfo.class);

        JsonObject parentObject = json.getAsJsonObject();
        // vtype is sent as a hex string
        if (parentObject.get("vtype")!=null){
            // Parsed in base 16: a vtype of "10" gives 16, which selects the ChannelVideoInfo list
            // below. Text that is not hex throws NumberFormatException.
            userInfo.mCardType = Integer.parseInt(parentObject.get("vtype").getAsString(),16);
        }
        JsonArray dataArray = json.getAsJsonObject().getAsJsonArray("vdata");
        // Any card type other than 16 keeps this untyped list, so Gson builds generic maps and
        // primitives for its items.
        Type type = new TypeToken<List<Object>>(){}.getType();
        switch (userInfo.mCardType) {
            case 16:
                type = new TypeToken<List<ChannelVideoInfo>>(){}.getType();
                break;
            default:
                break;
        }
        // A missing vdata array leaves mData as the first parse set it.
        if (dataArray != null) {
            userInfo.mData = (List) context.deserialize(dataArray, type);
        }

        return userInfo;
    }
}
