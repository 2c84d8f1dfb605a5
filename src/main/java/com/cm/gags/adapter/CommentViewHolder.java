/*
 * Binds one top-level comment row and reacts to taps on the row and on its like count. bind fills
 * in the name, the relative publish time, the text, the like count and icon and the avatar. It
 * then shows either a no-reply hint or the reply area, depending on whether the comment has
 * replies. A like tap uses the same cookie scheme as the reply row, with CommentLikeListener
 * applying the response and LikeResetTask clearing a stuck pending state. A row tap opens a
 * CommentDialog; its submit returns to onSubmit, which sends the reply and passes the result to
 * CommentSendListener.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.dialog.CommentDialog;
import com.cm.gags.dialog.CommentSubmitListener;
import com.cm.gags.dialog.CommentType;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.request.request_cn.CommentItemResponse;
import com.cm.gags.request.request_cn.CommentLikeRequest;
import com.cm.gags.request.request_cn.CommentSendRequest;
import com.cm.gags.util.TaskScheduler;

/**
 * 评论条目
 */
class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CommentSubmitListener {

    final RecommendListAdapter adapter;

    private final View itemView;

    public ImageView avatarView;

    public TextView nameView;

    public TextView contentView;

    public TextView timeView;

    private View noReplyHint;

    private View replyListView;

    TextView likeView;

    /**
     * The bound comment, read by CommentLikeListener to update its count and like state.
     */
    CommentItemResponse comment;

    /**
     * The pre-tap like state of the request in flight, or -1 when no like request is pending.
     */
    int pendingLike = -1;

    /**
     * Bumped on each like tap and by LikeResetTask; only a response or reset holding the current
     * value may change the row.
     */
    int likeCookie;

    public CommentViewHolder(RecommendListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemView = view;
        bindViews(itemView);
    }

    public void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        contentView = (TextView) view.findViewById(R.id.comment_text);
        nameView = (TextView) view.findViewById(R.id.user_name);
        timeView = (TextView) view.findViewById(R.id.comment_time);
        noReplyHint = view.findViewById(R.id.no_reply_hint);
        replyListView = view.findViewById(R.id.bottom_reply);
        likeView = (TextView) view.findViewById(R.id.like_count_view);
        itemView.setOnClickListener(this);
        likeView.setOnClickListener(this);
    }

    public void bind(CommentItemResponse comment) {
        this.comment = comment;
        nameView.setText(comment.getUserName());
        long diff = 0;
        // The time is cleared first, so a recycled row never keeps an old time when pubCtime is
        // empty or not a number.
        timeView.setText("");
        if (!TextUtils.isEmpty(comment.getPubCtime())) {
            try {
                // pubCtime is seconds as text; for example, pubCtime 1000 with the current time at
                // 1600 seconds gives diff 600.
                long pubCtime = Long.valueOf(comment.getPubCtime());
                diff = ((System.currentTimeMillis() / 1000) - pubCtime);
                // pubCtime and diff are in seconds, so pubCtime + diff is the current time.
                timeView.setText(TimeFormatUtils.formatRelativeDate(pubCtime, pubCtime + diff));
            } catch (Exception e) {
                // A non-numeric pubCtime throws NumberFormatException, which is only logged,
                // leaving the time empty.
                Logger.getInstance().debug(LogType.LOG_TYPE_COMMON, e + "");
            }
        }
        contentView.setText(comment.getContent());
        // The count text is shown only when likes are positive.
        if (this.comment.getLikes() > 0) {
            likeView.setText(this.comment.getLikes() + "");
        } else {
            likeView.setText("");
        }

        if (this.comment.getIsLiked() == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.comment_like_highlight,
                    0, 0, 0);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.comment_like,
                    0, 0, 0);
        }

        if (comment.getUserAvatar() != null && !comment.getUserAvatar().isEmpty()) {
            Glide.with(adapter.context.getApplicationContext())
                    .load(comment.getUserAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.logo_place_holder)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.comment_default);
        }


        // getReply() must not be null; an empty list shows the hint and hides the reply area.
        if (comment.getReply().size() > 0) {
            noReplyHint.setVisibility(View.GONE);
            replyListView.setVisibility(View.VISIBLE);
        } else {
            noReplyHint.setVisibility(View.VISIBLE);
            replyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the row root arrive here, since bindViews registered itemView as a click
            // target.
            case R.id.bottom_comment_root: {
                CommentItemResponse comment = getComment();
                CommentDialog dialog = new CommentDialog(adapter.context,
                        comment, this, adapter.currentVideo, CommentType.MINOR_COMMENT);
                dialog.setHintText(adapter.context.getString(R.string.comment_reply_hint) + " @" + nameView.getText());
                // Any draft saved in adapter.extras under this comment's id is restored into the
                // input.
                String commentText = adapter.extras.get(comment.getCommentId());
                if (!TextUtils.isEmpty(commentText)) {
                    dialog.setInputText(commentText);
                }
                dialog.show();
                adapter.showMore = true;
                break;
            }
            case R.id.like_count_view:
                // Repeat taps are ignored while a request for the current state is still pending.
                if (pendingLike != comment.getIsLiked()) {
                    pendingLike = comment.getIsLiked();
                    CommentLikeRequest likeRequest = new CommentLikeRequest(adapter.userInfo,
                            comment, comment.getIsLiked(), ++likeCookie);
                    likeRequest.setLikes(comment.getLikes());
                    likeRequest.request(new CommentLikeListener(this, likeRequest));
                    // The reset task carries the new cookie, so it does nothing if a later tap has
                    // already changed likeCookie.
                    LikeResetTask task = new LikeResetTask(this);
                    task.setCookie(likeCookie);
                    TaskScheduler.schedule(6, task, 2000);
                }
                break;
        }
    }

    public CommentItemResponse getComment() {
        return comment;
    }

    @Override
    public void onSubmit(String commentText, CommentData comment) {
        // The saved draft is removed once the reply is sent.
        adapter.extras.remove(comment.getCommentId());
        // Unlike the reply row, no ext argument is passed, and the reply targets the id of the
        // CommentData given back by the dialog.
        CommentSendRequest sendRequest = CommentSendRequest.createCommentVideoRequest(adapter.currentVideo.getVideoID(),
                adapter.currentVideo.getAuthorID(), comment.getCommentId(), "", commentText, "", adapter.currentVideo.getVuuid());
        if (null != sendRequest) {
            sendRequest.request(new CommentSendListener(this, commentText, comment));
        }
    }
}
