/*
 * Parses a channel card, then fills its data list with the element type that its vtype selects.
 */
package com.cm.gags.request.base;

import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelVideoAdapter implements JsonDeserializer<ChannelVideoInfo> {

    @Override
    public ChannelVideoInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {
        // Uses the adapter-free Gson for the plain fields, since the registered Gson would call
        // this adapter again for the same class.
        ChannelVideoInfo information = GsonObject.sNoAdapterGson.fromJson(json, ChannelVideoInfo.class);
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.get("vtype") != null) {
            // vtype is read as hexadecimal: "a" gives 10 and "4" gives 4; a non-hex string throws
            // NumberFormatException out of deserialize.
            information.mCardType = Integer.parseInt(jsonObject.get("vtype").getAsString(), 16);
        }
        JsonArray jsonArray = jsonObject.getAsJsonArray("vdata");
        Type type = new TypeToken<List<Object>>() {
        }.getType();
        // Type 2 lists nested channel cards and type 4 lists UserInfo. Any other value keeps
        // List<Object>, which leaves generic Gson values.
        switch (information.mCardType) {
            case 2:
                type = new TypeToken<List<ChannelVideoInfo>>() {
                }.getType();
                break;
            case 4:
                type = new TypeToken<List<UserInfo>>() {
                }.getType();
                break;
        }
        if (jsonArray != null) {
            information.mData = ctx.deserialize(jsonArray, type);
        }
        return information;
    }
}
