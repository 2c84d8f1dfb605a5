/*
 * Sets up the crash reporter with the resolved install channel, a fixed mode and the CN server
 * region.
 */
package com.cm.gags.setup;

import android.content.Context;

import com.alterel.base.crash.CrashReporter;
import com.alterel.base.crash.server.DumpUrls;
import com.alterel.base.crash.server.ServerRegion;
import com.cm.gags.common.ChannelUtil;

public class CrashInitializer {

	public static void init(Context context) {
		String channel = ChannelUtil.getChannel(context);
		CrashReporter.INSTANCE.init(context, "40");
		// Passes the channel resolved by ChannelUtil, which falls back to official when none is
		// found.
		CrashReporter.INSTANCE.setChannel(channel);
        CrashReporter.INSTANCE.setMode(3);
		DumpUrls.setRegion(ServerRegion.CN);
	}
}
