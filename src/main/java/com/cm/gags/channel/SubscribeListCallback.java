/*
 * Receives the subscriptions loaded from the local cache, possibly null.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.SubscribeInfo;

import java.util.List;

public interface SubscribeListCallback {

    void onSubscribeLoaded(List<SubscribeInfo> subscribeInfos);
}
