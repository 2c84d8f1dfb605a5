/*
 * Builds a report record for a message view, with message id, message type and cpack serialized
 * under the keys msgid, msgtype and cpack next to ReportItem's shared fields. Its report key lets
 * ReportMan drop a repeat of the same action, message id and type.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageContentShowReport extends ReportItem {
    @Expose
    @SerializedName("msgid")
    private String mMessageId;

    @Expose
    @SerializedName("msgtype")
    private String mMessageType;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    /**
     * Fixes the action to ACTION_VIEW, the position to POS_MESSAGE and the vtype to VTYPE_MESSAGE.
     * The constructor takes cPack before messageId, so the order of the arguments differs here.
     */
    public static MessageContentShowReport createClickReport(String messageId, String cPack, String msgType) {
        return new MessageContentShowReport(ReportConst.ACTION_VIEW, ReportConst.POS_MESSAGE, cPack, messageId, ReportConst.VTYPE_MESSAGE, msgType);
    }

    public MessageContentShowReport(String action, String pos, String cPack, String messageId, String vType, String msgType) {
        this.mAction = action;
        this.mPosition = pos;
        this.mCPack = cPack;
        this.mVType = vType;
        this.mMessageId = messageId;
        this.mMessageType = msgType;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }
    //self id
    @Override
    public String getReportKey() {
        // Joins the parts without separators, with null parts as empty; for example action "1", id
        // "12" and type "3" give "message_show_1123".
        StringBuilder key = new StringBuilder().append("message_show_").append(null == mAction ? "" : mAction)
            .append(null == mMessageId ? "" : mMessageId).append(null == mMessageType ? "" : mMessageType);
        return key.toString();
    }
}
