/*
 * Gson deserializer for UserInfo that works in two passes: first the whole object is read by a
 * separate Gson instance, then the raw JSON is reread to fill the card type, the vdata list and
 * the medal list. The card type parsed from vtype decides the element type of vdata, so it must be
 * set before vdata is deserialized through the context.
 */
package com.cm.gags.request.base;

import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.model_cn.UserMedalModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UserInfoAdapter implements JsonDeserializer<UserInfo> {
    @Override
    public UserInfo deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        // This pass fills the ordinary fields; the steps below overwrite mCardType, mData and
        // mUserMedal where the JSON carries them.
        UserInfo userInfo = GsonObject.sNoAdapterGson.fromJson(jsonElement, UserInfo.class);

        JsonObject json = jsonElement.getAsJsonObject();
        if (json.get("vtype") != null) {
            String temp = json.get("vtype").getAsString();
            // vtype is read as hexadecimal, so "10" gives 16, which is 0x0010; a value that is not
            // hex throws NumberFormatException.
            int cardType = Integer.parseInt(temp, 16);
            userInfo.mCardType = cardType;
        }

        JsonArray arr = jsonElement.getAsJsonObject().getAsJsonArray("vdata");
        Type targetType = new TypeToken<List<Object>>() {
        }.getType();
        // Only card type 0x0010 gets typed ChannelVideoInfo elements; any other type keeps the
        // generic List<Object>.
        switch (userInfo.mCardType) {
            case 0x0010:
                targetType = new TypeToken<List<ChannelVideoInfo>>() {
                }.getType();
                break;
        }
        // When vdata or medal is absent, the matching field keeps whatever the first pass left.
        if (arr != null) {
            userInfo.mData = context.deserialize(arr, targetType);
        }
        JsonArray medal = json.getAsJsonArray("medal");
        targetType = new TypeToken<List<UserMedalModel>>() {
        }.getType();
        if (medal != null) {
            userInfo.mUserMedal = context.deserialize(medal, targetType);
        }

        return userInfo;
    }
}
