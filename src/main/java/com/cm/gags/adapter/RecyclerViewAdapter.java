/*
 * Feeds a RecyclerView from two lists of mixed models: a main list, which the base class counts as
 * header rows, and a secondary list, with one spacer row counted only while both lists are
 * non-empty. The model class, and for ChannelVideoInfo its data type, picks a view type.
 * onCreateViewHolder turns that type into one of seven holder kinds or a zero-height placeholder.
 * The bind methods then fill video, special and group holders and report exposure for videos and
 * specials. The methods that change data end in refreshAndReport, which redraws everything and
 * passes a combined copy of both lists to ChangeNotifier.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.R;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.PublishGuestBlankItemModel;
import com.cm.gags.request.model_cn.SpecialMoreItemModel;
import com.cm.gags.request.model_cn.SpecialShareItemModel;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends GroupRecyclerViewAdapter<RecyclerView.ViewHolder> {
	private Fragment fragment;
	Context context;
	/**
	 * Main rows, returned by getHeaderCount and bound by bindHeader; may hold any model, and
	 * unsupported ones render as zero-height rows.
	 */
	private List<Object> dataList;
	/**
	 * Rows bound through bindFooter; replaceMainData pushes the previous main rows to its front.
	 */
	private List<Object> secondaryList;
	private boolean reportEnabled = true;
	private ChannelVideoInfo shareInfo;
	private String pageName;
	private String channelId;
	private String sourceTag;
	/**
	 * Becomes true once updateVideoInfo matches any row and is passed to every later
	 * ItemViewHolder.bindItem; nothing here sets it back to false.
	 */
	private boolean likeUpdated;


	/**
	 * Read at click time by SpaceViewHolder, so setting it after holders exist still takes effect.
	 */
	ActionCallback spaceClickListener;

	public RecyclerViewAdapter(Context context, Fragment fragment) {
		this.fragment = fragment;
		this.context = context;
		dataList = new ArrayList<Object>();
		secondaryList = new ArrayList<Object>();
		// Stable ids are on, but getItemId returns the position, so an id follows the slot rather
		// than the model in it.
		setHasStableIds(true);
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setReportEnabled(boolean enabled) {
		//不修改上报开关
	}

	public void setShareInfo(ChannelVideoInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setSpaceClickListener(ActionCallback spaceClickListener) {
		this.spaceClickListener = spaceClickListener;
	}

	public void updateVideoInfo(Object data){

		// Null or non-video input changes nothing and skips the refresh.
		if(data != null && data instanceof ChannelVideoInfo){
			for(Object refreshData:dataList){
				if(!(refreshData instanceof ChannelVideoInfo)){
					continue;
				}
				Log.d("setLikeNumAndIco", "modeID = " + ((ChannelVideoInfo)data).getVideoID()+
                                    "refreshDataId = "+((ChannelVideoInfo) refreshData).getVideoID());
				// Matching calls equals on the incoming video id, so the incoming info needs a
				// non-null id.
				if(refreshData instanceof ChannelVideoInfo && ((ChannelVideoInfo)data).getVideoID().equals(((ChannelVideoInfo) refreshData).getVideoID())){
                    likeUpdated = true;
                    Log.d("setLikeNumAndIco","11111111111");
					((ChannelVideoInfo) refreshData).setViews(((ChannelVideoInfo) data).getViews());
					((ChannelVideoInfo) refreshData).setLikes(((ChannelVideoInfo) data).getLikes());
					((ChannelVideoInfo) refreshData).setUserLiked(((ChannelVideoInfo) data).isVideoLiked());
					((ChannelVideoInfo) refreshData).setUserComments(((ChannelVideoInfo) data).getComment());
					// The break means only the first matching main row is updated; the secondary
					// loop below updates every match.
					break;
				}
			}
			for(Object refreshData:secondaryList){
				if(refreshData instanceof ChannelVideoInfo){
					if(((ChannelVideoInfo) data).getVideoID().equals(((ChannelVideoInfo) refreshData).getVideoID())) {
                        likeUpdated = true;
						((ChannelVideoInfo) refreshData).setViews(((ChannelVideoInfo) data).getViews());
						((ChannelVideoInfo) refreshData).setLikes(((ChannelVideoInfo) data).getLikes());
						((ChannelVideoInfo) refreshData).setUserLiked(((ChannelVideoInfo) data).isVideoLiked());
						((ChannelVideoInfo) refreshData).setUserComments(((ChannelVideoInfo) data).getComment());
						((ChannelVideoInfo) refreshData).setViews(((ChannelVideoInfo) data).getViews());
					}
				}
			}
			refreshAndReport();
		}
	}

	public void markVideoWatched(Object model){
		// A null model is ignored without a refresh.
		if(model != null ){
			for(Object refreshData:dataList){
				// The model must be a ChannelVideoInfo, since it is cast on the first video row;
				// TextUtils.equals also counts two null ids as a match, and every match in both
				// lists is marked.
				if(refreshData instanceof ChannelVideoInfo && TextUtils.equals(((ChannelVideoInfo)refreshData).getVideoID(), ((ChannelVideoInfo) model).getVideoID())){
					((ChannelVideoInfo)refreshData).setWatched(true);
				}
			}
			for(Object refreshData:secondaryList){
				if(refreshData instanceof ChannelVideoInfo && TextUtils.equals(((ChannelVideoInfo)refreshData).getVideoID(), ((ChannelVideoInfo) model).getVideoID())){
					((ChannelVideoInfo)refreshData).setWatched(true);
				}
			}
			refreshAndReport();
		}
	}

	public void appendSecondaryData(List<Object> data){
		// Null input adds nothing, but the list is still refreshed.
		if(data != null )
			secondaryList.addAll(data);
		refreshAndReport();
	}

	public void replaceMainData(List<Object> data){
		// Example: main [A,B], secondary [C], data [D] gives main [D] and secondary [A,B,C]; data
		// must not be null, or addAll throws after the old rows have moved.
		secondaryList.addAll(0,dataList);
		dataList.clear();
		dataList.addAll(data);
		refreshAndReport();
	}

	public void resetData(List<Object> dataList){
		secondaryList.clear();
		this.dataList.clear();
		// The parameter shadows the field, so only this.dataList refers to the adapter's list.
		this.dataList.addAll(dataList);
		refreshAndReport();
	}

	public void appendMainData(List<Object> data){
		this.dataList.addAll(data);
		refreshAndReport();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder retVal = null;
		View view = null;
		// The cases mirror the values from getHeaderViewType, getBodyViewType and
		// getFooterViewType: 0 video, 1 spacer, 2 special, 3 group, 4 to 6 model-only rows.
		switch (viewType) {
			case 0:
				view = LayoutInflater.from(context).inflate(R.layout.channel_detail_list_item_view, viewGroup, false);
				retVal = new ItemViewHolder(context,view,fragment,this);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.feed_space_view, viewGroup, false);
				retVal = new SpaceViewHolder(context,view);
				break;
			case 2://专辑
				view = LayoutInflater.from(context).inflate(R.layout.special_item_holder, viewGroup, false);
				// pageName goes in as the holder's sourceTag, so its flag image shows only when
				// pageName is non-empty.
				retVal = new SpecialViewHolder(context,view,pageName,channelId);
				break;
			case 3://投拍
				view = LayoutInflater.from(context).inflate(R.layout.home_tou_pai_holder, viewGroup, false);
				retVal = new HomeTouPaiHolder(context,view);
				break;
			case 4://更多专辑
				view = LayoutInflater.from(context).inflate(R.layout.topic_more_holder, viewGroup, false);
				retVal = new TopicMoreViewHolder(context,view);
				break;
			case 5://专辑分享引导
				view = LayoutInflater.from(context).inflate(R.layout.special_share_holder, viewGroup, false);
				// shareInfo is captured here, so setShareInfo must come before this holder is
				// created to reach it.
				retVal = new SpecialDetailShareViewHolder(context, view,shareInfo);
				break;
			case 6://发布者引导
				view = LayoutInflater.from(context).inflate(R.layout.home_publish_guest_holder, viewGroup, false);
				retVal = new PublishGuestViewHolder(context, view);
				break;
		}
		// Type -1 and any other unlisted type get a zero-height view, so unsupported rows take no
		// space.
		if (retVal == null) {
			retVal = new RecyclerView.ViewHolder(new View(context)) {
			};
			View v = retVal.itemView;
			v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}
		return retVal;
	}

	public void reportVideoExposure(ChannelVideoInfo videoInfo) {
		// Every bind call sends a report, so a row bound again after a refresh reports again.
		if (videoInfo != null && reportEnabled) {
			ReportMan.getInstance().report(ListViewReport.createVideoReport(channelId, pageName, videoInfo.getVideoID(), videoInfo.getCPack(), "01", videoInfo.getUpack()));
		}
	}

	private void reportSpecialExposure(ChannelVideoInfo videoInfo) {
		if (videoInfo != null && reportEnabled) {
			ReportMan.getInstance().report(ListViewReport.createSpecialReport(channelId, pageName, videoInfo.getAlbumID(), videoInfo.getCPack(), "02", videoInfo.getUpack()));
		}
	}

	@Override
	public void bindHeader(RecyclerView.ViewHolder viewHolder, int headerPos) {
		if(dataList.get(headerPos) instanceof ChannelVideoInfo ){
			ChannelVideoInfo videoInfo = (ChannelVideoInfo) dataList.get(headerPos);
			// A row binds only when holder kind and data type agree; the group branch passes
			// pageName as the channel id and a fixed source tag "40", and holders of types 4 to 6
			// get nothing here.
			if (viewHolder instanceof ItemViewHolder && videoInfo.getDataType() == 1) {
				((ItemViewHolder) viewHolder).setPageName(pageName);
				((ItemViewHolder) viewHolder).setChannelId(channelId);
				((ItemViewHolder) viewHolder).setPosition(headerPos);
				((ItemViewHolder) viewHolder).bindItem(videoInfo, likeUpdated);
				reportVideoExposure(videoInfo);
			}else if (viewHolder instanceof SpecialViewHolder && videoInfo.getDataType() == 2) {
				((SpecialViewHolder) viewHolder).bindVideoInfo(videoInfo);
				reportSpecialExposure(videoInfo);
			}else if(viewHolder instanceof HomeTouPaiHolder && isGroupInfo(videoInfo)){
				((HomeTouPaiHolder) viewHolder).setChannelId(pageName);
				((HomeTouPaiHolder) viewHolder).setSourceTag("40");
				((HomeTouPaiHolder) viewHolder).bindData(videoInfo);
			}
		}

	}

	@Override
	public void bindBody(RecyclerView.ViewHolder viewHolder, int footPos) {
	}

	// GroupRecyclerViewAdapter binds the rows after the spacer, secondaryList, through bindFooter.
	@Override
	public void bindFooter(RecyclerView.ViewHolder viewHolder, int footPos) {
		if(secondaryList.get(footPos) instanceof ChannelVideoInfo ){
			ChannelVideoInfo videoInfo = (ChannelVideoInfo) secondaryList.get(footPos);
			// The position given to ItemViewHolder skips the main rows and spacer: with 10 main
			// rows, a spacer and footPos 2 it is 10 + 2 + 1 = 13.
			if (viewHolder instanceof ItemViewHolder && videoInfo.getDataType() == 1) {
				((ItemViewHolder) viewHolder).setPageName(pageName);
				((ItemViewHolder) viewHolder).setChannelId(channelId);
				((ItemViewHolder) viewHolder).setPosition(getHeaderCount() + footPos + getFooterCount());
				((ItemViewHolder) viewHolder).bindItem((ChannelVideoInfo) secondaryList.get(footPos), likeUpdated);
				reportVideoExposure(videoInfo);
			}else if (viewHolder instanceof SpecialViewHolder && videoInfo.getDataType() == 2) {
				((SpecialViewHolder) viewHolder).bindVideoInfo(videoInfo);
				reportSpecialExposure(videoInfo);
			}else if(viewHolder instanceof HomeTouPaiHolder && isGroupInfo(videoInfo)){
				((HomeTouPaiHolder) viewHolder).setChannelId(pageName);
				((HomeTouPaiHolder) viewHolder).setSourceTag("40");
				((HomeTouPaiHolder) viewHolder).bindData(videoInfo);
			}
		}
	}

	@Override
	public int getHeaderCount() {
		return dataList.size();
	}

	@Override
	public int getBodyCount() {
		return secondaryList.size();
	}

	@Override
	public int getFooterCount() {
		// One spacer only when both lists have rows: 5 main and 0 secondary give 0.
		return (dataList.size() > 0 && secondaryList.size() > 0 ) ? 1:0;
	}

	public boolean isAllEmpty(){
		return (getHeaderCount()+getFooterCount()+getBodyCount() <= 0);
	}

	public boolean isSecondaryEmpty(){
		return (getBodyCount() <= 0);
	}

	@Override
	public int getHeaderViewType(int headerPos) {
		// dataType 1 maps to type 0, 2 to 2, a group info to 3, and anything else to -1, which
		// onCreateViewHolder shows as an empty row.
		if(dataList.get(headerPos) instanceof ChannelVideoInfo ){
			ChannelVideoInfo info = (ChannelVideoInfo) dataList.get(headerPos);
			if(info.getDataType() == 1 ) {
				return 0;
			} else if (2 == info.getDataType()) {
				return 2;
			} else if(isGroupInfo(info)){
				return 3;
			}else{
				return -1;//不支持的dataType，忽略显示
			}
		} else if(dataList.get(headerPos) instanceof SpecialMoreItemModel){
			return 4;
		} else if(dataList.get(headerPos) instanceof SpecialShareItemModel){
			return 5;
		} else if(dataList.get(headerPos) instanceof PublishGuestBlankItemModel){
			return 6;
		}

		return -1;
	}

	@Override
	public int getBodyViewType(int footPos) {
		// Same mapping as for main rows, except that PublishGuestBlankItemModel is not handled
		// here and falls through to -1.
		if(secondaryList.get(footPos) instanceof ChannelVideoInfo ){
			ChannelVideoInfo info = (ChannelVideoInfo) secondaryList.get(footPos);
			if(info.getDataType() == 1 ) {
				return 0;
			} else if (info.getDataType() == 2) {
				return 2;
			} else if(isGroupInfo(info)){
				return 3;
			}else{
				return -1;//不支持的dataType，忽略显示
			}
		} else if(secondaryList.get(footPos) instanceof SpecialMoreItemModel){
			return 4;
		} else if(secondaryList.get(footPos) instanceof SpecialShareItemModel){
			return 5;
		}
		return -1;
	}

	@Override
	public int getFooterViewType(int footPos) {
			// Every footer slot is the spacer, created as SpaceViewHolder.
			return 1;
	}

	public void refreshAndReport(){
		super.notifyDataSetChanged();
		// The copy lists main rows first, then secondary rows; the elements themselves are the
		// same objects held by the adapter.
		List<Object> datas = new ArrayList<Object>();
		datas.addAll(dataList);
		datas.addAll(secondaryList);
		ChangeNotifier.getInstance().notifyChanged(datas,false);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isGroupInfo(ChannelVideoInfo info){
		// A group needs data type 4 and a non-empty List in mData; type 4 with an empty or
		// non-list mData counts as unsupported and maps to -1.
		if(info.getDataType() == 4 && info.mData != null && info.mData instanceof List && ((List)info.mData).size() > 0 ){
			return true;
		}
		return false;
	}

	public class TopicMoreViewHolder extends RecyclerView.ViewHolder {
		public TopicMoreViewHolder(Context context, View itemView) {
			super(itemView);
			// Writes the given context into the adapter's field; onCreateViewHolder passes the
			// adapter's own context, so the value does not change.
			RecyclerViewAdapter.this.context = context;
		}
	}

	public class SpaceViewHolder extends RecyclerView.ViewHolder {
		private View spaceView;

		public SpaceViewHolder(Context context, View itemView) {
			super(itemView);
			RecyclerViewAdapter.this.context = context;
			spaceView = itemView.findViewById(R.id.home_space_view);
			spaceView.setBackgroundResource(R.drawable.common_bg_white_selector);
			spaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No listener set means a tap on the spacer does nothing.
					if(spaceClickListener != null){
						spaceClickListener.onCallback();
					}
				}
			});
		}
	}
}
