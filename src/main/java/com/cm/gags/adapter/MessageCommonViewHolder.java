/*
 * Fills a general message row from a GGMessageModel: an icon, an optional cover with a play or
 * comment badge, and a styled title ending in relative time. It also routes taps to screens chosen
 * by the message's type code. bind stores the model, and the three click paths read it later. A
 * click before the first non-null bind therefore finds model null. Only the row-root click path
 * sends a click report. All images load through Glide with the application context.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.activity.UploadVideoListActivity;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.report.MessageClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.GGMessageModel;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.util.UriRouter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageCommonViewHolder extends MessageBaseViewHolder<GGMessageModel> implements View.OnClickListener{
	private Context context;
	private TextView titleView;
	private ImageView coverView;
	private ImageView iconView;
	private ImageView playIconView;
	private GGMessageModel model;

	public static MessageCommonViewHolder create(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_message_common, parent, false);
		return new MessageCommonViewHolder(context, view);
	}

	private void initViews(View itemView) {
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		playIconView = (ImageView) itemView.findViewById(R.id.playIcon);
		titleView = (TextView) itemView.findViewById(R.id.title);
		coverView = (ImageView) itemView.findViewById(R.id.iv_cover);

		// The row view's click reaches openContent only if the root's id is item_root, since
		// onClick dispatches on view id.
		itemView.setOnClickListener(this);
		itemView.findViewById(R.id.ll_user_info).setOnClickListener(this);
		coverView.setOnClickListener(this);
	}
	
	public MessageCommonViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initViews(itemView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_root:
				openContent(v);
				break;

			case R.id.ll_user_info:
				openUserPage(v);
				break;

			case R.id.iv_cover:
				onCoverClick();
				break;
		}
	}

	private void openContent(View v){
		// These are the same type codes that bind branches on. A code with no case opens nothing
		// but is still reported below.
		switch (model.getType()) {
			case 102:
			case 103:
			case 202:
			case 203:
			case 204:
			case 301:
				VideoDetailActivity.startById(context, model.getVideoID(),"");
				break;

			case 104:
			case 105:
				CommentData comment = new CommentData();
				comment.setUser_name(model.getUserName());
				comment.setUser_avatar(model.getUserAvatar());
				comment.setUserUid(model.getUserID());
				// A reply targets the parent comment id when the message has one, otherwise the
				// comment's own id. The comment id itself is always passed separately.
				if(TextUtils.isEmpty(model.getCommentParentID())){
					comment.setReplyId(model.getCommentID());
				}else{
					comment.setReplyId(model.getCommentParentID());
				}
				comment.setCommentId(model.getCommentID());

				VideoDetailActivity.startWithComment(context, model.getVideoID(), comment,1);
				break;

			case 201:
				UploadVideoListActivity.start(context);
				break;

			case 205:
				VideoDetailActivity.startWithFrom(context, model.getVideoID(),"",true);
				break;
			case 302:
				SpecialActivity.startWithAlbum(context,model.getAlbumID(),null);
				break;
			case 303:
				if(model != null && !TextUtils.isEmpty(model.getUrl())){
					UriRouter.route(context, model.getUrl(), null);
				}
				break;
		}
		// Runs after the switch for every type, including codes with no matching case.
		reportClick(model);
	}

	private void reportClick(GGMessageModel message){
		if (message != null){
			ReportMan.getInstance().report(MessageClickReport.createClickReport(message.getID(), message.getCPack(), String.valueOf(message.getType())),true);
		}
	}

	private void openUserPage(final View view){
		// Only these type codes build a UserInfo from the message's sender fields. Taps on the
		// user area for other types do nothing and are not reported.
		switch (model.getType()) {
			case 102:
			case 103:
			case 104:
			case 105:
			case 301:
				UserInfo user = new UserInfo();
				user.setUserID(model.getUserID());
				user.setUserName(model.getUserName());
				// A follow value of 1 means followed; any other value is treated as not followed.
				user.setIsFollowed(model.getUserIsFollow() == 1);
				user.setImageView(model.getUserAvatar());

				PersonalPageActivity.launch(context, user);
				break;
		}
	}

	private void onCoverClick() {
		// covers of type 302 messages are not clickable
		if(model.getType() != 302) {
			// Type 303 routes its url only when it is non-empty. Every other type except 302 opens
			// the video detail by id.
			if(model.getType() == 303) {
				if(model != null && !TextUtils.isEmpty(model.getUrl())){
					UriRouter.route(context, model.getUrl(), null);
				}
			} else {
				VideoDetailActivity.startById(context, model.getVideoID(),"");
			}
		}
	}


	@Override
	public void bind(GGMessageModel data) {
		if (data != null) {

			// The model is stored before the views are filled, so the click handlers always act on
			// the item most recently bound to this holder.
			model = data;

			//主题图标
			if (data.isAchievementOrInsertVideo()) {
				// In this branch the badge is always hidden. The icon and cover are then chosen by
				// type code.
				playIconView.setVisibility(View.GONE);

				if (data.getType() == 302 ||
						data.getType() == 301) {
					iconView.setImageResource(R.drawable.list_icon_vip_2x);
					coverView.setVisibility(View.VISIBLE);
					Glide.with(context.getApplicationContext()).load(data.getImages().get(0)).asBitmap().into(coverView);
				} else if (data.getType() == 201) {
					coverView.setVisibility(View.GONE);
					// The type code is appended to a fixed image path, for example type 201 asks
					// for the image ending in _201.png. Each such type needs its own remote image,
					// and the drawable is shown until it loads.
					String pic = "http://media.example/UGC/res/message_3x_" + data.getType() + ".png";
					Glide.with(context.getApplicationContext()).load(pic).asBitmap().placeholder(R.drawable.main_head_lala).into(iconView);
				} else if (data.getType() == 303) {
					List<String> images = data.getImages();
					// For type 303 the cover appears only when there is at least one image. The
					// icon comes from the message's own icon url.
					if (images != null && images.size()>0) {
						coverView.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext()).load(data.getImages().get(0)).asBitmap().into(coverView);
					} else {
						coverView.setVisibility(View.GONE);
					}
					Glide.with(context.getApplicationContext()).load(data.getIco()).asBitmap().placeholder(R.drawable.main_head_logo).into(iconView);
				}else {
					coverView.setVisibility(View.VISIBLE);
					String pic = "http://media.example/UGC/res/message_3x_" + data.getType() + ".png";
					Glide.with(context.getApplicationContext()).load(pic).asBitmap().placeholder(R.drawable.main_head_lala).into(iconView);
					Glide.with(context.getApplicationContext()).load(data.getVideoImage()).asBitmap().into(coverView);
				}

			} else {

				// For plain video and comment messages the row shows the video frame as cover and
				// the sender avatar as icon.
				coverView.setVisibility(View.VISIBLE);

				playIconView.setVisibility(View.VISIBLE);
				Glide.with(context.getApplicationContext()).load(data.getVideoImage()).asBitmap().into(coverView);
				Glide.with(context.getApplicationContext()).load(data.getUserAvatar()).asBitmap().placeholder(R.drawable.main_head_logo).into(iconView);

				// The badge image is changed only for these four codes. For other types the badge
				// keeps whatever image this recycled view was last given.
				if (data.getType() == 102 || data.getType() == 103) {
					playIconView.setImageResource(R.drawable.list_icon_play);
				} else if (data.getType() == 104 || data.getType() == 105) {
					playIconView.setImageResource(R.drawable.list_icon_message);
				}
			}

			//主题标题
			long secondNow = System.currentTimeMillis() / 1000;
			// The text is title, a space, then the time. Example: title "Ann liked", time "2h"
			// gives "Ann liked 2h" with black on 0–9, the time color on 9–12 and bold on 0–3 for a
			// three-letter user name. The bold span covers as many leading characters as the user
			// name has, so the name is expected at the start of the title. A name longer than the
			// whole text makes setSpan throw.
			if (data.getType() == 102) {
				String time = TimeFormatUtils.formatRelativeTime(data.getTime(), secondNow);
				String strTitle = data.getTitle() + " " + time;
				SpannableString titleSpan = new SpannableString(strTitle);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_color)), data.getTitle().length(), strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				String userName = data.getUserName();
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0, data.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleSpan.setSpan(new StyleSpan(Typeface.BOLD),0,userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				titleView.setText(titleSpan);
			} else if (data.getType() == 104
					|| data.getType() == 103
					|| data.getType() == 105) {
				String time = TimeFormatUtils.formatRelativeTime(data.getTime(), secondNow);
				// The text is title, a full-width colon and space, the comment, a space, then the
				// time. Example: title "Bob" and comment "nice" give "Bob： nice 2h". Black covers
				// 0–3 and the time color covers 3–12. The comment color is set last over 3–9, so
				// it overrides there and the time color shows only on 9–12.
				String hightlightContent = data.getTitle() + "： " + data.getCommentContent();
				String strTitle = data.getTitle() + "： " + data.getCommentContent() + " " + time;
				SpannableString titleSpan = new SpannableString(strTitle);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0, data.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_color)), data.getTitle().length(), strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				String userName = data.getUserName();
				titleSpan.setSpan(new StyleSpan(Typeface.BOLD),0,userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_comment_color)), data.getTitle().length(), hightlightContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				titleView.setText(titleSpan);
			}else if(data.getType() == 303){
				// Same layout as the plain title case, but with no bold span.
				String time = TimeFormatUtils.formatRelativeTime(data.getTime(), secondNow);
				String strTitle = data.getTitle() + " " + time;
				SpannableString titleSpan = new SpannableString(strTitle);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, data.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_color)),data.getTitle().length(),strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				titleView.setText(titleSpan);
			} else {
				String time = TimeFormatUtils.formatRelativeTime(data.getTime(), secondNow);
				String strTitle = data.getTitle() + " " + time;
				SpannableString titleSpan = new SpannableString(strTitle);
				String title = data.getTitle();
				// Bolds the first run of digits plus the one non-space character after it. For
				// "Got 12k likes" the match is "12k", and m.end() minus its length is 4, so 4–7 is
				// bold. A title with no digits gets no bold.
				Pattern p = Pattern.compile("\\d+\\S");
				Matcher m = p.matcher(title);
				if (m.find()) {
					String color = m.group();
					titleSpan.setSpan(new StyleSpan(Typeface.BOLD), m.end() - color.length(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_color)), data.getTitle().length(), strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				titleView.setText(titleSpan);
			}
		}
	}
}
