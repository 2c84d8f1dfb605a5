/*
 * Sends analytics events through one SupportSender session, which init must create first; every
 * report method builds its ReportItem on that static session. Outside the process
 * AppUtils.isCnProcess recognises, init also schedules ReportTimerTask, which calls
 * startServiceReport. The events differ in their fields: play and parse take caller maps padded
 * with 'null' placeholders, action and search take key-value varargs on top of blank common
 * fields, and the rest put fixed typed fields.
 */
package com.cm.gags.stats;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.GGApplication;
import com.cm.gags.activity.TransparentActivity;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.MiuiUtil;
import com.cmcm.support.ReportItem;
import com.cmcm.support.SupportSender;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;

/**
 * 数据上报
 * 
 */
public class ReportManager {

	private static SupportSender reportSession;

	public static void init(Application application) {
		// 初始化上报系统
		SupportSender supportSender = new SupportSender();
		supportSender.start(new ReportConfigProvider(application));
		reportSession = supportSender;

		//服务活跃
		if(!AppUtils.isCnProcess(application)) {
			Timer timer = new Timer();
			// Delay 0 and period 600000 ms: the first service report fires at once, then every ten
			// minutes on the Timer's thread.
			timer.schedule(new ReportTimerTask(), 0, 10 * 60 * 1000);
		}
	}

	public static void startServiceReport() {
		// On MIUI 6 or 7 the report is sent only while a network is connected; otherwise
		// TransparentActivity is started instead. All other systems report directly. The empty
		// source is sent as 'unknown'.
		if (MiuiUtil.isMiuiV6() || MiuiUtil.isMiuiV7()) {
			Log.i("reportServiceActive", "isMIUI7()");
			boolean netWorkAvailable = isNetworkConnected();
			if (netWorkAvailable) {
				reportServiceActive("");
				Log.i("reportServiceActive", "netWorkAvailable");
			} else {
				TransparentActivity.startTransparent();
				Log.i("reportServiceActive", "startTransparentActivity");
			}
		} else {
			reportServiceActive("");
			Log.i("reportServiceActive", "is  MIUI6 ");
		}
	}

	/**
	 * 获取网络连接状态
	 */
	private static boolean isNetworkConnected() {
		boolean result = false;
		// Returns false when the application instance is missing or getActiveNetworkInfo throws,
		// because networkInfo then stays null.
		if (GGApplication.getInstance() != null) {
			ConnectivityManager cm = (ConnectivityManager) GGApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = null;
			try {
				networkInfo = cm.getActiveNetworkInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = networkInfo != null && networkInfo.isConnected();
		}
		return result;
	}
	/**
	 * 数据上报 程序内部用户活跃
	 */
	public static void reportUserActive(boolean isNewUser, String open) {
		ReportItem kr = new ReportItem(reportSession, "toupai_user_active");
		// uptime is Unix seconds narrowed to int; the other events here put it the same way.
		kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		kr.putBoolean("is_new", isNewUser);
		kr.putString("open",open);
		kr.report();

		Log.d("tcj", "reportUserActive: " +open);
	}

	/**
	 * 数据上报 服务活跃
	 */
	public static void reportServiceActive(String from) {
		ReportItem kr = new ReportItem(reportSession, "toupai_service_active");
		kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		kr.putString("helper", TextUtils.isEmpty(from) ? "unknown" : from);
		kr.report();

		Log.d("tcj", "reportServiceActive: " + System.currentTimeMillis() + "processname" + AppUtils.getProcessName(GGApplication.getInstance())
				+ "helper = " +from);
	}

	/**
	 * 数据上报 推送
	 */
	public static void reportPush(String pushid, int push, String pushtype, int pushfrom) {
		ReportItem kr = new ReportItem(reportSession, "toupai_push");
		kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		kr.putString("pushid", pushid);
		// push is narrowed to a byte, so only -128 to 127 arrive unchanged; 300 would be sent as
		// 44.
		kr.putByte("push", (byte) push);
		kr.putString("pushtype", pushtype);
		kr.putInt("pushfrom", pushfrom);
		kr.report();
	}

	/**
	 * 数据上报 播放
	 */
	public static void reportPlay(HashMap<String, String> map) {
		ReportItem reportEvent = new ReportItem(reportSession, "toupai_play");
		// A null map sends nothing. Missing url1 to url4 keys are added to the caller's map with
		// the string 'null', and null values are also sent as 'null', so the event always carries
		// all four url fields.
		if (map != null) {
			if (!map.containsKey("url1")) {
				map.put("url1", "null");
			}
			if (!map.containsKey("url2")) {
				map.put("url2", "null");
			}
			if (!map.containsKey("url3")) {
				map.put("url3", "null");
			}
			if (!map.containsKey("url4")) {
				map.put("url4", "null");
			}
			// Every key in the map becomes a string field, not only the url ones.
			Enumeration<String> enumeration = Collections.enumeration(map.keySet());
			while (enumeration.hasMoreElements()) {
				String keyString = enumeration.nextElement();
				if (map.get(keyString) == null) {
					reportEvent.putString(keyString, "null");
				} else {
					reportEvent.putString(keyString, map.get(keyString));
				}
			}
			reportEvent.report();
		}
	}

	/**
	 * 数据上报 解析
	 */
	public static void reportParse(HashMap<String, String> map) {
		ReportItem reportEvent = new ReportItem(reportSession, "toupai_parse");
		if (map != null) {
			// Same padding as reportPlay, but for ext1 to ext3; the caller's map gains these keys
			// as well.
			if (!map.containsKey("ext1")) {
				map.put("ext1", "null");
			}
			if (!map.containsKey("ext2")) {
				map.put("ext2", "null");
			}
			if (!map.containsKey("ext3")) {
				map.put("ext3", "null");
			}
			Enumeration<String> enumeration = Collections.enumeration(map.keySet());
			while (enumeration.hasMoreElements()) {
				String keyString = enumeration.nextElement();
				if (map.get(keyString) == null) {
					reportEvent.putString(keyString, "null");
				} else {
					reportEvent.putString(keyString, map.get(keyString));
				}
			}
			reportEvent.report();
		}
	}

	/**
	 * 搜索热词上报
	 */
	public static void reportSearchTop(String... params) {
		reportEvent("toupai_search_top", params);
	}

	/**
	 * 行为上报，传递参数的格式是一个key 后面跟一个value
	 * 
	 * @param actionId
	 *            Action ID
	 * @param params
	 *            Action Params
	 */
	private static void reportEvent(String actionId, String... params) {
		// An odd count of params sends nothing: ('a','1','b') is dropped, while ('a','1','b','2')
		// sends a=1 and b=2.
		if (params.length % 2 != 0)
			return;
		ReportItem reportEvent = new ReportItem(reportSession, actionId);
		// The blank common fields are put before the params, so a params key such as 'vid' is put
		// after its blank default.
		addCommonFields(reportEvent);
		for (int i = 0; i < params.length / 2; i++) {
			String key = params[i * 2];
			String value = params[i * 2 + 1];
			// A null value is sent as an empty string, unlike the 'null' text used by reportPlay.
			if (value == null)
				value = "";
			reportEvent.putString(key, value);
		}
		reportEvent.report();
	}

	/**
	 * 行为上报
	 */
	public static void reportAction(String... params) {
		reportEvent("toupai_action", params);
	}

	private static void addCommonFields(ReportItem reportEvent) {
		// Blank defaults give every action and search event the same field set, whatever params
		// the caller passes.
		reportEvent.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		reportEvent.putString("pos", "");
		reportEvent.putString("cid", "");
		reportEvent.putString("ac", "");
		reportEvent.putString("status", "");
		reportEvent.putString("button", "");
		reportEvent.putString("pid", "");
		reportEvent.putString("vid", "");
		reportEvent.putString("rdut", "");
		reportEvent.putString("ctime", "");
		reportEvent.putString("dtime", "");
		reportEvent.putString("dpct", "");
		reportEvent.putString("ptime", "");
		reportEvent.putString("ktime", "");
	}


    /**
     * 数据上报 程序内部用户在线时间
     */
    public static void reportUserDuration(boolean isNewUser, int duration) {
        ReportItem kr = new ReportItem(reportSession, "toupai_user_duration");
        kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
        kr.putBoolean("is_new", isNewUser);
        // The duration is sent under ktime, and pos is fixed at -1.
        kr.putInt("ktime", duration);
        kr.putInt("pos", -1);
        kr.report();
    }

	/**
	 * 数据上报  视频录制行为
	 */
	public static void reportRecord(int recStatus, String recDuration, int recMode, int recFailcode) {
		ReportItem kr = new ReportItem(reportSession, "toupai_record");
		kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		kr.putInt("rec_status", recStatus);
		kr.putString("rec_duration", recDuration);
		kr.putInt("rec_mode", recMode);
		kr.putInt("rec_failcode", recFailcode);
		kr.putString("ext1", "null");
		kr.putString("ext2", "null");
		kr.putString("ext3", "null");
		kr.report();
	}

	/**
	 * As in reportRecord, durations arrive as strings and ext1 to ext3 are fixed to 'null'.
	 */
	public static void reportClips(int cliStatus, String duration, String cliDuration, int cliMode, int cliFailcode) {
		ReportItem kr = new ReportItem(reportSession, "toupai_clips");
		kr.putInt("uptime", (int) (System.currentTimeMillis() / 1000));
		kr.putInt("cli_status", cliStatus);
		kr.putString("duration", duration);
		kr.putString("cli_duration", cliDuration);
		kr.putInt("cli_mode", cliMode);
		kr.putInt("cli_failcode", cliFailcode);
		kr.putString("ext1", "null");
		kr.putString("ext2", "null");
		kr.putString("ext3", "null");
		kr.report();
	}
}
