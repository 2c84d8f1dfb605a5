/*
 * Shows one special as a card: a 16:9 cover, a title, an optional flag image, a formatted view
 * count, and below them either a stack of sub-item rows or a description. bindVideoInfo picks
 * between the two from the info's display code and the holder's current expanded state. It reuses
 * sub-item rows across binds through the SpecialItemHolder stored as each row's tag. compactMode,
 * true by default, gives a plain cover and a clickable card that reports the click and opens
 * SpecialActivity; otherwise the cover goes through a_2 and FitCenter and clicks are ignored.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.cm.gags.R;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.SpecialListItemClickReport;
import com.cm.gags.request.model.SpecialModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.RatioFrameLayout;

import java.util.List;

import jp.a.a.a.a_2;

public class SpecialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private View clickArea;
	private RatioFrameLayout imageContainer;
	private ImageView coverImage;
	private TextView titleView;
	private ImageView flagImage;
	private TextView viewsText;
	private LinearLayout subItemContainer;
	private TextView descriptionView;
	/**
	 * Kept between binds of a recycled holder whenever the display code is neither of the two
	 * values bindVideoInfo checks.
	 */
	private boolean expanded = true;
	private boolean compactMode = true;
	Context context;
	ChannelVideoInfo videoInfo;
	String sourceTag;//列表属性
	String channelId;//频道ID

	public SpecialViewHolder(Context context,View itemView, String sourceTag, String channelId) {
		super(itemView);
		this.context = context;
		this.sourceTag = sourceTag;
		this.channelId = channelId;
		bindViews(itemView);
	}

	/**
	 * For lists without a page name or channel: the flag image stays hidden.
	 */
	public SpecialViewHolder(Context context, View itemView) {
		this(context, itemView, null, null);
	}

	public static SpecialViewHolder create(Context context, ViewGroup parent, String sourceTag, String channelId) {
		View v = LayoutInflater.from(context).inflate(R.layout.special_item_holder, parent, false);
		return new SpecialViewHolder(context,v, sourceTag, channelId);
	}

	/**
	 * Only switches visibility; the sub-item rows are rebuilt on the next bind, and only while
	 * expanded.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (expanded) {
			subItemContainer.setVisibility(View.VISIBLE);
			descriptionView.setVisibility(View.GONE);
		} else {
			subItemContainer.setVisibility(View.GONE);
			descriptionView.setVisibility(View.VISIBLE);
		}
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	private void bindViews(View itemView) {
		imageContainer = (RatioFrameLayout)itemView.findViewById(R.id.special_image_container);
		coverImage = (ImageView)itemView.findViewById(R.id.image_item_iv);
		titleView = (TextView)itemView.findViewById(R.id.special_image_title);
		subItemContainer = (LinearLayout)itemView.findViewById(R.id.special_sub_container);
		descriptionView = (TextView)itemView.findViewById(R.id.special_desc_tv);
		clickArea = itemView.findViewById(R.id.special_click_area);
		flagImage = (ImageView) itemView.findViewById(R.id.easy_stem_view);
		viewsText = (TextView) itemView.findViewById(R.id.better_animation);
		// Flag visibility is fixed at construction from sourceTag and is not changed by later
		// binds.
		if(TextUtils.isEmpty(sourceTag)){
			flagImage.setVisibility(View.GONE);
		}else{
			flagImage.setVisibility(View.VISIBLE);
		}
		clickArea.setOnClickListener(this);
	}

	/**
	 * A special of the old special list binds as any special of the channel lists.
	 */
	public void bind(SpecialModel special) {
		// SpecialModel is passed as a ChannelVideoInfo, so the card binds it exactly as a channel
		// special.
		bindVideoInfo(special);
	}

	public void bindVideoInfo(ChannelVideoInfo videoInfo) {
		imageContainer.setRatio(16f / 9f);
		this.videoInfo = videoInfo;
		if (videoInfo != null ) {
			List<String> images = videoInfo.getImages();
			// Only the first image is loaded; with no images the view keeps whatever it last
			// showed.
			if (images != null && images.size() > 0) {
				if(compactMode){
					Glide.with(context.getApplicationContext()).load(images.get(0)).asBitmap().dontAnimate().into(coverImage);
				}else{
					Glide.with(context.getApplicationContext()).load(images.get(0)).bitmapTransform(new Transformation[]{
							new a_2(context,100),
							new FitCenter(context)
					}).into(coverImage);
				}
			}
			// The colour filter is applied on every bind, whether or not an image loads.
			coverImage.setColorFilter(Color.parseColor("#6f000000"));
			titleView.setText(videoInfo.getTitle());
			// "02" expands only in compact mode, "01" collapses in either mode, and any other code
			// keeps the previous value, so a reused holder can start expanded or collapsed.
			if(videoInfo.getDisplay().equals("02") && compactMode){//展开
				expanded = true;
			}else if(videoInfo.getDisplay().equals("01")){//收起
				expanded = false;
			}
			List<String> flagImages = videoInfo.getFlagImages();
			if (flagImages != null && flagImages.size() > 0) {
				Glide.with(context.getApplicationContext()).load(flagImages.get(0)).asBitmap().dontAnimate().into(flagImage);
			}
			viewsText.setText(NumberFormatUtils.formatCount(videoInfo.getViews()));
			if (expanded) {
				List sublist = videoInfo.mData;
				if (sublist != null && sublist.size() > 0) {
					subItemContainer.setVisibility(View.VISIBLE);
					int i = 0;
					for (; i < sublist.size(); i++) {
						if (sublist.get(i) instanceof ChannelVideoInfo) {
							ChannelVideoInfo itemData = (ChannelVideoInfo) sublist.get(i);
							SpecialItemHolder vHolder = null;
							View wVIew = null;
							// Existing child rows are reused by index through their tag; rows
							// beyond the current child count are inflated and tagged once.
							if (i < subItemContainer.getChildCount()) {
								wVIew = subItemContainer.getChildAt(i);
								vHolder = (SpecialItemHolder) wVIew.getTag();

							} else {
								wVIew = LayoutInflater.from(context).inflate(R.layout.special_sub_item, null);
								vHolder = new SpecialItemHolder(this);
								vHolder.bindViews(wVIew);
								wVIew.setTag(vHolder);
								subItemContainer.addView(wVIew);
							}
							vHolder.bind(itemData, i);
						}
					}
					// Drops leftover rows: 5 children and 3 sub-items remove children 3 and 4.
					if (i < subItemContainer.getChildCount()) {
						subItemContainer.removeViews(i, subItemContainer.getChildCount() - i);
					}
				} else {
					subItemContainer.setVisibility(View.GONE);
				}
			} else {
				subItemContainer.setVisibility(View.GONE);
				// Compact cards never show the description; other cards show it only when it is
				// non-empty.
				if (compactMode) {
					descriptionView.setVisibility(View.GONE);
				}else if (TextUtils.isEmpty(videoInfo.getDescription())) {
					descriptionView.setVisibility(View.GONE);
				} else {
					descriptionView.setText(videoInfo.getDescription());
					descriptionView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only compact cards react, and videoInfo must already be bound, because its fields are
		// read here.
		if (v == clickArea && compactMode) {
			//专辑列表的点击
			ReportMan.getInstance().report(SpecialListItemClickReport.createSpecialListClickRequest(channelId, sourceTag, "", videoInfo.getAlbumID(),
							"0", videoInfo.getCPack(), videoInfo.getAlbumID()), true);
			// -1 is passed straight to SpecialActivity.start.
			SpecialActivity.start(context, videoInfo, -1);
		}
	}
	
}
