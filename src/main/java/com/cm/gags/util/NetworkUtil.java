/*
 * Classifies connectivity. isNetworkConnected reports whether the mobile data network is
 * connected. getNetworkClass maps the active network to one of the NONET, WIFI, NET2G, NET3G or
 * NET4G codes, using the telephony network type for any connection that is not Wi-Fi.
 */
package com.cm.gags.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	/** 没网络 */
	public static final int NONET = 0;
	/** WIFI网络 */
	public static final int WIFI = 1;
	/** 2G网络 */
	public static final int NET2G = 2;
	/** 3G及3G+网络 */
	public static final int NET3G = 3;
	/** 4G网络 */
	public static final int NET4G = 4;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
		// Only the TYPE_MOBILE network info decides the result, so a device connected only over
		// Wi-Fi gets false.
		mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mWifi != null) {
			return mWifi.isConnected();
		}
		return false;
	}

	public static int getNetworkClass(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetWorkInfo = cm.getActiveNetworkInfo();
		// A missing or unavailable active network gives NONET.
		if (mNetWorkInfo != null && mNetWorkInfo.isAvailable()) {
			if (ConnectivityManager.TYPE_WIFI == mNetWorkInfo.getType()) {
				return WIFI;// 当前连接网络为WIFI
			} else {
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Any active network other than Wi-Fi, including Ethernet or Bluetooth, is
				// classified by the cellular radio type.
				int networkType = mTelephonyManager.getNetworkType();
				switch (networkType) {
				// 2G网络
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return NET2G;// 2G网络

				// 3G网络
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return NET3G;// 3G网络

				// 4G网络
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NET4G; // 4G网络

				// 未知网络
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EHRPD:

				default:
					return NET3G;// 未知网络
				}
			}
		} else {
			return NONET;// 目前无连接网络
		}
	}
}
