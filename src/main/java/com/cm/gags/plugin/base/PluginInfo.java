package com.cm.gags.plugin.base;

import android.text.TextUtils;

import com.cm.gags.plugin.request.PluginResponse;
import com.cm.gags.request.base.BaseRequest.Listener;

import java.util.HashMap;
import java.util.List;

/**
 * Turns a plugin list response into a map keyed by section and hands it to the callback.
 */
public class PluginInfo implements Listener<PluginResponse>{

    PluginInfoCallback mCallback = null;

    public PluginInfo(PluginInfoCallback oCallback) {
        mCallback = oCallback;
    }

    @Override
    public void onSuccess(PluginResponse response) {
        if(response != null && response.data != null) {
            checkPlugin(response.data);
        } else if(mCallback != null) {
            mCallback.failed();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        mCallback.failed();
    }

    /**
     * Items with an empty section are skipped, and for duplicate sections the later item wins. A
     * null list or null response is reported to the callback as a failure.
     */
    private void checkPlugin(List<PluginItemData> oPluginsList){
        if(oPluginsList!= null){
            HashMap<String, PluginItemData> pluginItemDataHashMap = new HashMap<String, PluginItemData>();
            for(PluginItemData item: oPluginsList) {
                if(!TextUtils.isEmpty(item.section)) {
                    pluginItemDataHashMap.put(item.section, item);
                }
            }
            if(mCallback != null) {
                mCallback.doPluginsUpdate(pluginItemDataHashMap);
            }
        }
    }


}
