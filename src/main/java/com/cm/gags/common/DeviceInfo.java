/*
 * Reports app package details, telephony identifiers and build properties, caching most of them in
 * static fields after the first lookup. Package and telephony data come through AppContext's
 * context, so AppContext.setContext must have been called before those getters are used.
 * getMacAddress and getManufacturer instead use their argument or Build directly.
 */
package com.cm.gags.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
	private static int versionCode = -1;
	private static String versionName = null;	
	private static String packageName = null;
	
	private static String operator = null;
    private static String deviceId = null;
    private static String osVersion = null;
    private static String model = null;
	private static String androidId;
    
    public static String getAndroidId() {
        // Cached only once non-null; a null result is queried again on the next call.
        if(androidId == null) {
        	androidId = Settings.System.getString(AppContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
        }
        
        return androidId;
    }
    
    public static String getMacAddress(Context context) {
        String address = null;
        
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            address = (wifiInfo != null) ? wifiInfo.getMacAddress() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never returns null: any failure or missing Wi-Fi info yields an empty string.
        return address == null ? "" : address;
    }
    
    /**
     * Synchronized so one thread fills the three package fields together. If the package is not
     * found, the fields keep their defaults and later getters try again.
     */
    private static synchronized void loadPackageInfo() {
    	if(versionName == null){
    		try {
                PackageInfo pkgInfo = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
                versionCode = pkgInfo.versionCode;
                versionName = pkgInfo.versionName;
                packageName = pkgInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
    	}
    }
    
    public static String getVersionName(){
    	if(versionName != null){
    		return versionName; 
    	}
		loadPackageInfo();
		return versionName;
    }
    
    public static int getVersionCode(){
    	if(versionCode != -1){
    		return versionCode;
    	}
    	loadPackageInfo();
		return versionCode;
    }
        
    public static String getPackageName2(){
    	if(packageName != null){  		
    		return packageName; 
    	}
		loadPackageInfo();
		return packageName;    	
    }

    /**
     * Fills operator and deviceId together, so getOperator and getImei each trigger it only while
     * their own field is null.
     */
    private static void loadTelephonyInfo() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String ope = manager.getSimOperator();
        if (TextUtils.isEmpty(ope)) {
            ope = manager.getNetworkOperator();
        }
        // Keeps the first three characters of the operator code, so 12345 gives 123. Shorter or
        // missing codes become unknown.
        if (ope != null && ope.length() >= 3) {
            operator = ope.substring(0, 3);
        } else {
            operator = "unknown";
        }
        deviceId = manager.getDeviceId();
        if (deviceId == null) {
            deviceId = "unknown";
        }
    }

    public static int getMcc() {
        String operator = getOperator();
        int mcc = 0;
        try {
            // The value unknown fails to parse and leaves mcc at 0.
            mcc = Integer.parseInt(operator);
        } catch (Exception e) {
        }

        return mcc;
    }
    
    public static String getOperator() {
        if (operator == null) {
            loadTelephonyInfo();
        }
        return operator;
    }
    
    public static String getImei() {
        if (deviceId == null) {
            loadTelephonyInfo();
        }
        return deviceId;
    }
    
    public static String getOsVersion() {
        return osVersion == null ? PropertyUtil.get("ro.build.version.release", "unknown") : osVersion;
    }

    public static String getModel() {
    	if(model == null) {
    		// Read once from the system property, defaulting to unknown.
    		model = PropertyUtil.get("ro.product.model", "unknown");
    	}
        return model;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    
    /**
     * Returns 1 or 0 rather than a boolean; the manufacturer match ignores case.
     */
    public static int isXiaomi(){
    	return getManufacturer().equalsIgnoreCase("Xiaomi") ? 1 : 0;
    }
}
