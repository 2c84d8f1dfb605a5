/*
 * Runs after a comment is sent: reads the ShareTarget selection at that moment, shares videoInfo
 * to the first selected target in the order checked, and reports a click event tagged with that
 * target. With no target selected it does nothing.
 */
package com.cm.gags.dialog;

import com.cm.gags.ShareHelper;
import com.cm.gags.report.ClickReportItem;
import com.cm.gags.report.ReportMan;

class SendRunnable implements Runnable {
    final CommentDialog dialog;
    final String text;

    SendRunnable(CommentDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void run() {
        // WechatMoment maps to shareToWechatFriends and WechatFriends to shareToWechat.
        if ( ShareTarget.WechatMoment.getSelected() == 1 ) {
            ShareHelper.getInstance().shareToWechatFriends( dialog.context, dialog.videoInfo );
            ReportMan.getInstance().report(ClickReportItem.create(ClickReportItem.CLICK_ACTION_COMMENT_SEND, "205", dialog.videoInfo.getVideoID(), "moments", dialog.videoInfo.getCPack()));
        } else if ( ShareTarget.WechatFriends.getSelected() == 1 ) {
            ShareHelper.getInstance().shareToWechat( dialog.context, dialog.videoInfo );
            ReportMan.getInstance().report(ClickReportItem.create(ClickReportItem.CLICK_ACTION_COMMENT_SEND, "205", dialog.videoInfo.getVideoID(), "wechat", dialog.videoInfo.getCPack()));
        } else if ( ShareTarget.Sina.getSelected() == 1 ) {
            // The comment is prefixed to the title only for this share
            String ori = dialog.videoInfo.getTitle();
            // e.g. comment hi and title Cat give the title "hi" Cat; the original is put back once
            // showShareDialog returns.
            dialog.videoInfo.setTitle( "\"" + text + "\" " + ori );
            ShareHelper.getInstance().showShareDialog( dialog.context, dialog.videoInfo );
            dialog.videoInfo.setTitle( ori );
            ReportMan.getInstance().report(ClickReportItem.create(ClickReportItem.CLICK_ACTION_COMMENT_SEND, "205", dialog.videoInfo.getVideoID(), "weibo", dialog.videoInfo.getCPack()));
        } else if ( ShareTarget.QQZone.getSelected() == 1 ) {
            ShareHelper.getInstance().shareToQzone( dialog.context, dialog.videoInfo );
            ReportMan.getInstance().report(ClickReportItem.create(ClickReportItem.CLICK_ACTION_COMMENT_SEND, "205", dialog.videoInfo.getVideoID(), "qzone", dialog.videoInfo.getCPack()));
        }
    }
}
