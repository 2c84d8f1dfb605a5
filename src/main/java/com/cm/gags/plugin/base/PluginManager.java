/*
 * Keeps a singleton registry of PluginItem objects keyed by name and refreshes them from the
 * server. checkUpdateForce sends a PluginRequest with a PluginInfo listener, which calls back
 * doPluginsUpdate or failed. Either callback clears mLoadingPluginInfo, so only one request is in
 * flight at a time. Exec_CheckUpdate adds a 20-minute throttle in front of it. Items must be
 * registered, for example through registerPluginForUpdate, before an update can match them.
 */
package com.cm.gags.plugin.base;

import android.content.Intent;

import com.cm.gags.GGSettings;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.plugin.pluginitems.PluginItem;
import com.cm.gags.plugin.pluginitems.Plugin_VideoParser;
import com.cm.gags.plugin.pluginitems.Plugin_emoji;
import com.cm.gags.plugin.pluginitems.Plugin_enCrypt;
import com.cm.gags.plugin.pluginitems.Plugin_ijkPlayer;
import com.cm.gags.plugin.request.PluginRequest;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.receiver.NetType;

import java.util.HashMap;
import java.util.Set;

public class PluginManager implements PluginInfoCallback{

    private static final String TAG = PluginManager.class.getSimpleName();

    private static PluginManager mInstance = null;

    public static PluginManager shareInstance() {
        if(mInstance == null){
            mInstance = new PluginManager();
        }
        return mInstance;
    }

    private HashMap<String, PluginItem> mapPluginItems = new HashMap<String, PluginItem>();
    /**
     * Long.MIN_VALUE means no check has run yet, so the first Exec_CheckUpdate always sends a
     * request.
     */
    private long lLastUpdateTime = Long.MIN_VALUE;

    /**
     * Set when a request starts and cleared only by doPluginsUpdate or failed; while it is set,
     * checkUpdateForce does nothing.
     */
    private boolean mLoadingPluginInfo;

    private PluginManager(){
    }

    /**
     * An item with the same name replaces the earlier one; null is ignored. Returns the registry
     * size.
     */
    public int addPlugItem(PluginItem oItem) {
        if(oItem != null) {
            mapPluginItems.put(oItem.getName(),oItem);
        }
        return mapPluginItems.size();
    }

    public void checkUpdateWhenWifi(){
        NetType  oNetType = NetWorkReceiver.a();
        if(oNetType == NetType.NET_TYPE_WIFI){
            Exec_CheckUpdate();
        }
    }

    /**
     * Sets the version to "-1" both in GGSettings and on the in-memory item; the key must already
     * be registered.
     */
    public void detactPluginLost(String key){
        GGSettings.setString(key,"-1");
        PluginItem item = mapPluginItems.get(key);
        item.strVersion = "-1";
    }

    /**
     * A call less than 1,200,000 ms (20 minutes) after the last stamp is skipped and moves the
     * stamp to now. For a request at 0, calls at 15 and 30 minutes are both skipped, because the
     * second is only 15 minutes after the moved stamp.
     */
    public void Exec_CheckUpdate(){
        if(lLastUpdateTime != Long.MIN_VALUE){
            long  cur_Time = System.currentTimeMillis();

            if(cur_Time - lLastUpdateTime < 1200 * 1000){
                lLastUpdateTime = cur_Time;
                return;
            }
        }
        checkUpdateForce();
    }

    /**
     * Ignores the time throttle but still respects the in-flight flag.
     */
    public void checkUpdateForce() {
        if(!mLoadingPluginInfo) {
            lLastUpdateTime = System.currentTimeMillis();
            mLoadingPluginInfo = true;
            PluginRequest oRequest = new PluginRequest("3");
            oRequest.request(new PluginInfo(this));
        }
    }

    @Override
    public void doPluginsUpdate(HashMap<String, PluginItemData> mapItems) {
        mLoadingPluginInfo = false;

        if(mapItems != null) {
            Set<String> keys = mapItems.keySet();
            for(String key: keys) {
                PluginItem plugItem = mapPluginItems.get(key);
                PluginItemData ItemData = mapItems.get(key);
                if(plugItem != null && ItemData != null) {
                    if(!plugItem.isDownLoading) {
                        plugItem.doUpdate(ItemData);
                    }
                }
            }
        }
    }

    @Override
    public void failed() {
        mLoadingPluginInfo = false;
        Intent intent = new Intent();
        intent.setAction(PluginConstants.ACTION_PLUGIN_STATUS);
        intent.putExtra("status", PluginConstants.STATUS_FAILED);
        AppContext.getContext().sendBroadcast(intent);
    }

    public void registerPluginForUpdate(){
        PluginManager.shareInstance().addPlugItem(new Plugin_ijkPlayer());
        PluginManager.shareInstance().addPlugItem(new Plugin_enCrypt());
        PluginManager.shareInstance().addPlugItem(new Plugin_VideoParser());
        PluginManager.shareInstance().addPlugItem(new Plugin_emoji());
    }

    /**
     * Returns true only when the IJK plugin is not downloading and both library checks pass.
     * Otherwise it forces an update and, if the IJK library is missing, marks it lost first. The
     * IJK entry must be registered.
     */
    public boolean checkLisbForReocrd() {
        if(mapPluginItems != null) {
            PluginItem plugItem = mapPluginItems.get(PluginConstants.PLUGIN_IJK_PLAYER);
            if (plugItem.isDownLoading) {
                return false;
            }
        }

        boolean bIJKEnable = KFile.checkLastIJKLibExist();
        boolean bLiveEnable = KFile.checkVideoParserLibExist();

        if(bIJKEnable && bLiveEnable){
            return true;
        } else {
            if(!bIJKEnable) {
                PluginManager.shareInstance().detactPluginLost(PluginConstants.PLUGIN_IJK_PLAYER);
            }
            PluginManager.shareInstance().checkUpdateForce();
            return false;
        }
    }
}
