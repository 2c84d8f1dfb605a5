/*
 * Plain stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (a push service that no
 * package registry serves): the broadcast actions and extras its receiver reads, and the alias the
 * app sets.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * Sets the alias that pushes to this device are addressed by. There is no push service here
     * to tell, and callback (a TagAliasCallback in the SDK) is not called.
     */
    public static void setAlias(Context context, String alias, Object callback) {
    }
}
