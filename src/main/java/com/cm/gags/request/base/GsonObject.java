/*
 * Holds the shared Gson instances: one with the channel and user adapters for general use, and a
 * plain one for adapter code that must not re-enter itself.
 */
package com.cm.gags.request.base;

import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 不同Json与对象的解析采用不同的适配器
 */
public class GsonObject {
    public static Gson sNoAdapterGson;
    private static Gson sGson;

    static {
        sNoAdapterGson = new Gson();
        sGson = new GsonBuilder()
                .registerTypeAdapter(ChannelVideoInfo.class, new ChannelVideoAdapter())
                .registerTypeAdapter(UserInfo.class, new UserInfoAdapter())
                .create();
    }


    /**
     * fromJson and toJson all use sGson, so ChannelVideoInfo and UserInfo pass through their
     * registered adapters.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return sGson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return sGson.toJson(src);
    }
}
