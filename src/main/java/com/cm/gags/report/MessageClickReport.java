/*
 * Report item for a click on a message, carrying message ID, message type and cpack.
 * createClickReport fixes action "2", position "50" and vType "20".
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageClickReport extends ReportItem {

	@Expose
	@SerializedName("cpack")
	private String mCPack;


	@Expose
	@SerializedName("msgid")
	private String mMessageId;

	@Expose
	@SerializedName("msgtype")
	private String mMessageType;

	public static MessageClickReport createClickReport(String messageId, String cPack, String messageType) {
		// The constructor takes cPack before messageId, the reverse of this factory's parameter
		// order.
		return new MessageClickReport("2", "50", cPack, messageId, "20", messageType);
	}

	public MessageClickReport(String action, String position, String cPack, String messageId, String vType, String messageType) {
		super();
		this.mAction = action;
		this.mPosition = position;
		this.mCPack = cPack;
		this.mVType = vType;
		this.mMessageId = messageId;
		this.mMessageType = messageType;
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		// This report has no key.
		return null;
	}

}
