/*
 * A row of four share buttons for a special, all handled by onClick against the share info fixed
 * at construction. Each click asks ShareHelper to share when that info is present, then files a
 * share report with source tag "22" and a target label; reportShare drops the report when the info
 * is null. The layout must contain all four ids, or setting the listeners throws.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

public class SpecialDetailShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private Context context;
	private ChannelVideoInfo shareInfo;

	public SpecialDetailShareViewHolder(Context context, View itemView , ChannelVideoInfo shareInfo) {
		super(itemView);
		this.context = context;
		this.shareInfo = shareInfo;
		bindClickListeners(itemView);
	}

	private void bindClickListeners(View itemView) {
		View tvWechatMoments = itemView.findViewById(R.id.share_dialog_title_tv);
		// The view with id share_dialog_title_tv serves as the moments button: onClick shares
		// through shareToWechatFriends and reports "moments".
		tvWechatMoments.setOnClickListener(this);

		View tvWechatFriends = itemView.findViewById(R.id.share_dialog_weichat_tv);
		tvWechatFriends.setOnClickListener(this);

		View tvWeibo = itemView.findViewById(R.id.share_dialog_weibo_tv);
		tvWeibo.setOnClickListener(this);

		View tvQzone = itemView.findViewById(R.id.share_dialog_qzone_tv);
		tvQzone.setOnClickListener(this);
	}

	private void reportShare(ChannelVideoInfo videoInfo,String sourceTag,String shareTarget){
		if(videoInfo != null) {
			ReportMan.getInstance().report(ShareReport.createShareSpecial(sourceTag, videoInfo.getAlbumID(), shareTarget, videoInfo.getUpack()),true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.share_dialog_title_tv:
				if(shareInfo != null){
					ShareHelper.getInstance().shareToWechatFriends(context,shareInfo);
				}
				reportShare(shareInfo,"22","moments");
				break;
			case R.id.share_dialog_weichat_tv:
				if(shareInfo != null){
					ShareHelper.getInstance().shareToWechat(context,shareInfo);
				}
				reportShare(shareInfo,"22","wechat");
				break;
			case R.id.share_dialog_weibo_tv:
				if(shareInfo != null){
					// This target opens ShareHelper's share dialog rather than calling a direct
					// share method.
					ShareHelper.getInstance().showShareDialog(context,shareInfo);
				}
				reportShare(shareInfo,"22","weibo");
				break;
			case R.id.share_dialog_qzone_tv:
				if(shareInfo != null){
					ShareHelper.getInstance().shareToQzone(context,shareInfo);
				}
				reportShare(shareInfo,"22","qzone");
				break;
		}
	}
}
