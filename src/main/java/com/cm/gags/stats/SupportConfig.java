/*
 * Fixed settings for the reporting library: names for its format, control, folder and database
 * files, a cache limit of 2000, a batch size of 500, and retry and flush intervals of 5000 and
 * 30000.
 */
package com.cm.gags.stats;

import com.cmcm.support.SupportSettings;

public class SupportConfig implements SupportSettings {
	@Override
	public String getFmtFileName() {
		return "kfmt_cn.dat";
	}

	@Override
	public String getCtrlFileName() {
		return "kctrl_cn.dat";
	}

	@Override
	public String getFolderName() {
		return "ksupport_cn";
	}

	@Override
	public String getDbName() {
		return "cmcm_support2";
	}

	@Override
	public int getCacheLimit() {
		return 2000;
	}

	@Override
	public int getBatchSize() {
		return 500;
	}

	@Override
	public int getRetryInterval() {
		return 5000;
	}

	@Override
	public int getFlushInterval() {
		return 30000;
	}

}
