package com.cm.gags.receiver;

/**
 * Three connectivity states: Wi-Fi, mobile data, and no usable network.
 */
public enum NetType {
	NET_TYPE_WIFI /*wifi*/, NET_TYPE_MOBILE /*mobile network*/, NET_TYPE_UNAVAILABLE
}
