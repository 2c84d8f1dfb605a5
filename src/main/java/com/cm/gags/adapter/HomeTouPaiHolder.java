/*
 * Lays out a channel's users as overlapping header views stacked in a FrameLayout, and opens the
 * zone screen when the row's title or detail area is tapped. bindData reuses existing children by
 * index, inflates new ones when there are more users than children, shifts each child 18 dp
 * further right per position and removes children left over from an earlier, longer list. Each
 * child carries its TouPaiViewHolder as its view tag, and reuse depends on that tag. Both reports
 * send whatever channelId holds at that moment, which is null until setChannelId is called.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.R;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;

import java.util.List;

public class HomeTouPaiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	Context context;
	private FrameLayout container;
	/**
	 * Holder of the child being filled in the current loop pass; it only has meaning inside
	 * bindData.
	 */
	private TouPaiViewHolder currentItem;
	private String channelId;
	private String sourceTag;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public HomeTouPaiHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initViews(itemView);
	}

	private void initViews(View fromView) {
		fromView.findViewById(R.id.tv_zone_header_title).setOnClickListener(this);
		fromView.findViewById(R.id.zone_detail_container).setOnClickListener(this);

		container = (FrameLayout) fromView.findViewById(R.id.layout_header_drawable);
	}

	public void bindData(final ChannelVideoInfo data) {
		// A null model or an empty user list returns without touching the container, so the
		// children from the previous bind stay on screen.
		if (data != null) {
			final List<UserInfo> userInfos = data.getData();
			if (userInfos != null && userInfos.size() > 0) {
				final int size = userInfos.size();
				int i = 0;

				// Users are walked from last to first. Child i gets user size-i-1 and a left
				// margin of 18*(size-i-1) dp. With 3 users, child 0 shows the third user at 36 dp
				// and child 2 shows the first user at 0 dp. Because later children draw on top in
				// a FrameLayout, the first user ends up uppermost at the left edge.
				for (; i < size; i++) {
					final UserInfo info = userInfos.get(size - i - 1);


					if (i < container.getChildCount()){
						final View child = container.getChildAt(i);
						// The tag is set when the child is inflated in the else branch. The margin
						// is set again because size may differ from the last bind.
						currentItem = (TouPaiViewHolder) child.getTag();
						FrameLayout.LayoutParams params_old = (FrameLayout.LayoutParams) child.getLayoutParams();
						params_old.setMargins(DensityUtils.dpToPx(18 * (size - i-1)), 0, 0, 0);
						child.setLayoutParams(params_old);
					}else{
						// Inflated without a parent, so the layout params come only from
						// params_stub passed to addView below.
						final View view_toupai = LayoutInflater.from(context).inflate(R.layout.item_zone_headers, null);
						FrameLayout.LayoutParams params_stub = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								Gravity.CENTER_VERTICAL);
						params_stub.setMargins(DensityUtils.dpToPx(18 * (size - i-1)), 0, 0, 0);
						currentItem = new TouPaiViewHolder(this);
						currentItem.bindViews(view_toupai);
						view_toupai.setTag(currentItem);
						container.addView(view_toupai,params_stub);
					}
					currentItem.bindUser(info, size - i - 1);
				}
				// This report is sent with status 0 on every non-empty bind. A tap sends the same
				// report with status 1.
				ReportManager.reportAction("ac", "133", "pos", "1", "status", "0", "cid", channelId);


				// After the loop i equals size. If the earlier bind had 5 children and this one
				// has 3 users, the 2 children from index 3 on are removed.
				if(i < container.getChildCount()) {
					container.removeViews(i,container.getChildCount() - i);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_zone_header_title:
			case R.id.zone_detail_container:
				ZoneleeBankActivity.start(context);
				ReportManager.reportAction("ac", "133", "pos", "1", "status", "1", "cid", channelId);
				break;
		}
	}
}
