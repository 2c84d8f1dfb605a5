/*
 * Supplies the reporting library with its environment: the application context, a query string of
 * device and app parameters attached to reports, a debug switch that always returns false, and a
 * new SupportConfig of storage and batching settings.
 */
package com.cm.gags.stats;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.ChannelUtil;
import com.cm.gags.util.DeviceUtils;
import com.cm.gags.util.MiuiUtil;
import com.cm.gags.util.RootUtil;
import com.cmcm.support.SupportEnvironment;
import com.cmcm.support.SupportSettings;

final class ReportConfigProvider implements SupportEnvironment {

	final Application application;

	ReportConfigProvider(final Application application) {
		this.application = application;
	}

	@Override
	public Context getContext() {
		return application;
	}

	@Override
	public String getCommonParams() {
		// Builds key=value pairs joined by '&' in a fixed order. The version, cn2 and rom values
		// are constants. Every call queries device state such as network type and root status
		// afresh.
		return new StringBuilder()
				.append("xaid=")
				.append(com.cm.gags.util.DeviceUtils.getAndroidId())
				.append("&mcc=")
				.append(com.cm.gags.util.DeviceUtils.getMcc())
				.append("&ver=")
				.append("2.1.2")
				.append("&cn=")
				.append(ChannelUtil.getChannel(AppContext.getContext()))
				.append("&cn2=")
				.append("0")
				.append("&cl=")
				.append(com.cm.gags.util.DeviceUtils.getLanguage2())
				.append("&apilevel=")
				.append(Build.VERSION.SDK_INT)
				.append("&brand=")
				.append(Build.BRAND)
				.append("&model=")
				.append(Build.MODEL)
				.append("&rom=")
				.append(0)
				.append("&root=")
				.append(RootUtil.getInstance().isRooted() ? 1 : 0)
				.append("&nettype=")
				.append(DeviceUtils.getNetworkType())
				.append("&mnc=")
				.append(DeviceUtils.getMnc())
				.append("&imei=")
				.append(com.cm.gags.common.DeviceInfo.getImei())
				.append("&rom_name=")
                .append(getRomName())
				.toString();
	}

	@Override
	public Boolean isDebug() {
		return false;
	}

	@Override
	public SupportSettings getSettings() {
		return new SupportConfig();
	}
    /**
     * Only Xiaomi devices are told apart; every other device reports 'unknown'.
     */
    private static String getRomName() {
        if (MiuiUtil.isXiaomi()) {
            return "miui";
        }
        return "unknown";
    }
}
