/*
 * Holds a process-wide debug-mode flag behind a lazily created shared instance; the flag is
 * static, so every instance sees the same value.
 */
package com.cm.gags.common.utils;

public class GGGlobalSetting {
    private static GGGlobalSetting mGlobalSetting = null;
    private static boolean mEnterDebugModel = false;

    public static GGGlobalSetting shareInstance(){
        if(mGlobalSetting == null){
            mGlobalSetting = new GGGlobalSetting();
        }

        return mGlobalSetting;
    }

    public void setEnterDebugModel(boolean enterdebug){
        mEnterDebugModel = enterdebug;
    }

    public boolean getDebugModel(){
        return mEnterDebugModel;
    }
}
