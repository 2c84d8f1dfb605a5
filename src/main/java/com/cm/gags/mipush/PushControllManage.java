package com.cm.gags.mipush;

import android.content.Context;

import com.cm.gags.GGApplication;

/**
 * Process-wide holder of the push store; the database is opened on the first getDB call, on the
 * application context, and opened again if the application has been created anew.
 */
public class PushControllManage {
    private static PushControllManage sInstance;
    private PushDBManager mDB;
    private Context mContext;

    private PushControllManage() {
    }

    public static synchronized PushControllManage getInstance() {
        if (sInstance == null) {
            sInstance = new PushControllManage();
        }
        return sInstance;
    }

    public synchronized PushDBManager getDB() {
        Context context = GGApplication.getContext();
        if (mDB == null || mContext != context) {
            mContext = context;
            mDB = new PushDBManager(context);
        }
        return mDB;
    }
}
