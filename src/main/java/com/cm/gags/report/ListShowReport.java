/*
 * Report item for a list being shown: action "10" with the caller's position and upack, no extra
 * fields and no report key.
 */
package com.cm.gags.report;

public class ListShowReport extends ReportItem {

	public ListShowReport(String action, String position, String upack) {
		mUPack = upack;
		this.mAction = action;
		this.mPosition = position;
	}

	/**
	 * 列表展示上报
	 */
	public static ListShowReport createOtherListReport(String position , String upack){
		return new ListShowReport("10" , position , upack);
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		return null;
	}

}
