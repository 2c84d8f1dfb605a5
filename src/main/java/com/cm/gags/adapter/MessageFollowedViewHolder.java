/*
 * Shows a message row with the sender's avatar, a title ending in relative time, and a follow
 * button that sends follow or unfollow requests. A tap on the row opens the sender's personal page
 * and reports the click. A tap on the button asks for the opposite of the model's current follow
 * state. The request callbacks compare the holder's current model with the one captured when the
 * request was made, so a recycled row is not redrawn with another item's result. One Toast is
 * created lazily and reused, so each new result message replaces the previous one.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.report.MessageClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.GGMessageModel;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.util.TimeFormatUtils;

public class MessageFollowedViewHolder extends MessageBaseViewHolder<GGMessageModel> implements View.OnClickListener {
	Context context;
	private ImageView avatarView;
	private ImageView iconView;
	private TextView titleView;
	private ImageView followButton;
	GGMessageModel model;
	/**
	 * Created on the first showToast and reused afterwards.
	 */
	private Toast toast = null;

	public MessageFollowedViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initViews(itemView);
	}

	public static MessageFollowedViewHolder create(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_message_followed, parent, false);
		return new MessageFollowedViewHolder(context, view);
	}

	private void initViews(View itemView) {
		avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
		iconView = (ImageView) itemView.findViewById(R.id.playIcon);
		titleView = (TextView) itemView.findViewById(R.id.tv_follow_title);
		followButton = (ImageView) itemView.findViewById(R.id.iv_follow);

		followButton.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Row and button are told apart by object identity, not by view id.
		if(v == itemView){
			UserInfo user = new UserInfo();
			user.setUserName(model.getUserName());
			user.setUserID(model.getUserID());
			user.setIsFollowed(model.getUserIsFollow() == 1);
			user.setImageView(model.getUserAvatar());

			PersonalPageActivity.launch(context,user);
			reportClick(model);
		}else if(v == followButton){

			// Nothing is disabled while a request is pending. Repeated taps each send a request
			// for the same target state, because the model changes only on success.
			requestFollow(!model.isFollowed(),model,followButton);
		}
	}

	/**
	 * The model flag changes only on success. On failure the button image is put back to the state
	 * from before the request, if the row still shows that model.
	 */
	private void requestFollow(final boolean follow, final GGMessageModel model, final ImageView view){

		new FollowRequest(follow, model.getUserID()).request(new BaseRequest.Listener<FollowResponse>() {
			@Override
			public void onSuccess(FollowResponse response) {
				if(follow) {
					// Writes to the model the request was made for. The button is only updated
					// if the row still shows that model.
					model.setUserIsFollow(1);
					if(MessageFollowedViewHolder.this.model == model) {
						view.setImageResource(R.drawable.newlistblue_2x);
					}
				}else{
					if(MessageFollowedViewHolder.this.model == model) {
						view.setImageResource(R.drawable.newlist_nofollow_2x);
					}
					model.setUserIsFollow(0);
				}
				// The message depends only on the requested direction, and it is shown even if the
				// row now shows a different model.
				showToast(follow?context.getString(R.string.home_content_follow_success):context.getString(R.string.home_content_unfollow_success));
			}

			@Override
			public void onFailure(Throwable error) {

				if(MessageFollowedViewHolder.this.model == model) {
					if(follow) {
						view.setImageResource(R.drawable.newlist_nofollow_2x);
					} else {
						view.setImageResource(R.drawable.newlistblue_2x);
					}
				}
				showToast(follow?context.getString(R.string.home_content_follow_fail):context.getString(R.string.home_content_unfollow_fail));
			}
		});
	}

	private void showToast(String msg) {
		if(toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			// Reusing one toast updates text that may still be on screen instead of queuing a
			// second toast.
			toast.setText(msg);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	private void reportClick(GGMessageModel message) {
		if (message != null) {
			ReportMan.getInstance().report(MessageClickReport.createClickReport(message.getID(), message.getCPack(), String.valueOf(message.getType())), true);
		}
	}

	@Override
	public void bind(GGMessageModel data) {
		if (data != null) {
			this.model = data;
			Glide.with(context.getApplicationContext()).load(data.getUserAvatar()).asBitmap().placeholder(R.drawable.main_head_logo).into(avatarView);

			long secondNow = System.currentTimeMillis() / 1000;
			// Now is passed in seconds to formatRelativeTime together with the message time.
			String time = TimeFormatUtils.formatRelativeTime(data.getTime(), secondNow);
			String strTitle = data.getTitle() + " " + time;

			SpannableString titleSpan = new SpannableString(strTitle);
			// Example: title "Ann" and time "1d" give "Ann 1d", where 3–6 takes the time color.
			titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_title_color)),data.getTitle().length(),strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String userName = data.getUserName();
			// Bold covers as many leading characters as the user name has. A name longer than the
			// whole text makes setSpan throw.
			titleSpan.setSpan(new StyleSpan(Typeface.BOLD),0,userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(titleSpan);
			// Every bind sets one of the two button images, so a recycled row never keeps the
			// previous item's follow state.
			if(data.isFollowed()){
				followButton.setImageResource(R.drawable.newlistblue_2x);
			}else{
				followButton.setImageResource(R.drawable.newlist_nofollow_2x);
			}
		}
	}
}
