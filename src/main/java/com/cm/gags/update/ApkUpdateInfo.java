/*
 * Parses one update description from a JSON string and keeps it only if its required fields are
 * present, so callers get either a usable object or null and never a partial one.
 */
package com.cm.gags.update;

import android.text.TextUtils;

import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.request.base.GsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkUpdateInfo {

	private static final String METHOD_FORCE = "force";
	private static final String METHOD_NORMAL = "normal";
	private static final String VER = "1.0";

	@Expose
	@SerializedName("ver")
	public String mApkVersion;

	@Expose
	@SerializedName("pver")
	public String mVer;

	@Expose
	@SerializedName("vercode")
	public int mApkVersionCode = -1;

	@Expose
	@SerializedName("dl_url")
	public String mUrl;

	@Expose
	@SerializedName("comment")
	public String mComment;

	@Expose
	@SerializedName("method")
	public String mMethod;
	
	/**
	 * Only the exact value "force" counts; null, "normal" or anything else means the update may be
	 * skipped.
	 */
	public boolean isForce() {
		return (mMethod != null && mMethod.equals(METHOD_FORCE));
	}

	public static ApkUpdateInfo create(String jsonString) {
		ApkUpdateInfo info = null;
		try {
			info = GsonObject.fromJson(jsonString, ApkUpdateInfo.class);
			// The object is rejected unless pver equals "1.0", dl_url and ver are non-empty, and
			// vercode differs from its default of -1, which marks it as absent from the JSON.
			if (info != null && (info.mVer == null || !info.mVer.equals(VER) || TextUtils.isEmpty(info.mUrl) || TextUtils.isEmpty(info.mApkVersion) || info.mApkVersionCode == -1)) {
				Logger.getInstance().debug(LogType.LOG_TYPE_UPDATE, "ApkUpdateInfo create param error!");
				info = null;
			}
		} catch (Exception e) {
			Logger.getInstance().debug(LogType.LOG_TYPE_UPDATE, "ApkUpdateInfo create exception! msg:%s", e.getMessage());
			info = null;
		}
		return info;
	}

}
