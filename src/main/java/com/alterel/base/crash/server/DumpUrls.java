/*
 * Builds the crash server's report URLs from a region code, a backup flag and the app name. The
 * region code in regionIndex is set through setRegion and picks the backup host and the lang
 * parameter, and the boolean picks a fixed IP over the domain. Each getter returns null when
 * regionIndex matches no case. The dump getters and the ANR getters differ only in the type
 * parameter.
 */
package com.alterel.base.crash.server;

import com.alterel.base.crash.CrashConfig;

public class DumpUrls {

	/**
	 * Every getter reads this on each call, so setRegion affects all URLs built afterwards; values
	 * outside 1 to 4 make them return null.
	 */
	public static int regionIndex = 1;//1 cn; 2 ou
	/**
	 * Evaluated once when the class is loaded, so a later change to CrashConfig's app name doesn't
	 * reach URLs built here.
	 */
	static String appName = CrashConfig.getInstance().getAppName(CrashConfig.getInstance().getContext());
	private static String cnIp = "203.0.113.10";
	private static String cnDomain = "crash-report.example";
	private static String ouIp = "203.0.113.20";
	
	private static String protocolPrefix = "https://";
	
	/**
	 * Copies the enum's id, which matches one of the switch cases below.
	 */
	public static void setRegion(ServerRegion region){
		regionIndex = region.getRegionId();
	}
	
	public static String getDumpUrl(boolean isBackupIp){
		
		String url = null;
		switch (regionIndex) {
			case 1:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=dump";
				break;

			case 2:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=dump";
				break;
			case 3:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=dump";
				break;
			case 4:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=dump";
				break;
		}
		return url;
	}

	/**
	 * Returns exactly the same string as getDumpUrl for each region and flag.
	 */
	public static String getDumpUploadUrl( boolean isBackupIp){
		String url = null;
		switch (regionIndex) {
			case 1:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=dump";
				break;

			case 2:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=dump";
				break;
			case 3:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=dump";
				break;
			case 4:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=dump";
				break;
		}
		return url;
	}

	public static String getAnrUrl(boolean isBackupIp)
	{
		String url = null;
		// Same host and lang choice as getDumpUrl, with type=anr in place of type=dump.
		switch (regionIndex) {
			case 1:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=anr";
				break;

			case 2:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=anr";
				break;
			case 3:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=anr";
				break;
			case 4:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=anr";
				break;
		}
		return url;

	}

	/**
	 * Returns exactly the same string as getAnrUrl for each region and flag.
	 */
	public static String getAnrUploadUrl(boolean isBackupIp) {
		String url = null;
		switch (regionIndex) {
			case 1:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=anr";
				break;

			case 2:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=anr";
				break;
			case 3:
				url = protocolPrefix + (isBackupIp?cnIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "cn" + "&type=anr";
				break;
			case 4:
				url = protocolPrefix + (isBackupIp?ouIp:cnDomain) + "/" + "common_dump.php" + "?app_name="
				+ appName + "&lang=" + "en" + "&type=anr";
				break;
		}
		return url;

	}

}
