/*
 * Binds one reply row under a comment and handles two taps on it, like and reply. bind stores the
 * reply and its parent comment. It then fills in the name, the text with an "@name" prefix when
 * ext names a replied-to user, the like count and icon, the avatar, and a marker shown only on the
 * parent's last reply. A like tap sends a CommentLikeRequest tagged with a fresh cookie and
 * schedules a ReplyLikeResetTask; both the listener and the task compare that cookie before
 * clearing pendingLike. A reply tap opens a CommentDialog whose submit returns through onSubmit,
 * which sends the reply under the parent comment.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.dialog.CommentDialog;
import com.cm.gags.dialog.CommentSubmitListener;
import com.cm.gags.dialog.CommentType;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.request.request_cn.CommentItemResponse;
import com.cm.gags.request.request_cn.CommentLikeRequest;
import com.cm.gags.request.request_cn.CommentReply;
import com.cm.gags.request.request_cn.CommentSendRequest;
import com.cm.gags.util.TaskScheduler;

import org.json.JSONObject;

class CommentReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CommentSubmitListener {
    final RecommendListAdapter adapter;
    private View itemView;

    public ImageView avatarView;

    public TextView nameView;

    public TextView contentView;

    private View lastReplyMark;

    private View replyButton;

    TextView likeView;

    /**
     * The reply shown in this row, read by the like listener to update its count and like state.
     */
    CommentReply reply;

    /**
     * The parent comment; its id is the target of replies sent from this row, and its reply list
     * decides the last-reply marker.
     */
    private CommentItemResponse comment;

    /**
     * Incremented on each like tap and by ReplyLikeResetTask; a like response or reset acts only
     * while its cookie still equals this value.
     */
    int likeCookie;

    /**
     * The pre-tap like state (0 or 1) of the request in flight, or -1 when none is pending.
     */
    int pendingLike = -1;

    public CommentReplyViewHolder(RecommendListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemView = view;
        bindViews(itemView);
    }

    public void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        contentView = (TextView) view.findViewById(R.id.comment_text);
        nameView = (TextView) view.findViewById(R.id.user_name);
        lastReplyMark = view.findViewById(R.id.last_reply_mark);
        likeView = (TextView) view.findViewById(R.id.like_count_view);
        replyButton = view.findViewById(R.id.reply_button);
        replyButton.setOnClickListener(this);
        likeView.setOnClickListener(this);
    }

    public void bind(CommentReply reply, CommentItemResponse comment) {
        this.reply = reply;
        this.comment = comment;
        nameView.setText(reply.getUserName());
        // A non-null reply_user_name in ext marks a reply to another user; null shows the content
        // as is.
        String replyName = this.reply.getExtByName("reply_user_name");
        if (null == replyName) {
            contentView.setText(reply.getContent());
        } else {
            // Builds grey hint text, then "@name：", then the content, and renders it with
            // Html.fromHtml; for a name Tom the content follows "@Tom：".
            String replyHtml = "<font color=\"#595959\">" + adapter.context.getResources().getString(R.string.comment_reply_hint) + "</font>" +
                    "<font color=\"#adadad\"> @" + replyName + "：" + "</font> " + reply.getContent();
            contentView.setText(Html.fromHtml(replyHtml));
        }

        // A count of zero or less shows empty text, so only the icon is visible.
        if (this.reply.getLikes() > 0) {
            likeView.setText(this.reply.getLikes() + "");
        } else {
            likeView.setText("");
        }

        if (this.reply.getIsLiked() == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.comment_like_highlight,
                    0, 0, 0);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.comment_like,
                    0, 0, 0);
        }

        // A null or empty avatar URL shows the default image; otherwise Glide loads it with a
        // placeholder through the application context.
        if (reply.getUserAvatar() != null && !reply.getUserAvatar().isEmpty()) {
            Glide.with(adapter.context.getApplicationContext())
                    .load(reply.getUserAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.logo_place_holder)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.comment_default);
        }

        // Compares by reference, so the marker shows only when this exact object is the last
        // element; the parent's reply list must not be empty, because size 0 gives index -1.
        if (comment.getReply().get(comment.getReply().size() - 1) == this.reply) {
            lastReplyMark.setVisibility(View.VISIBLE);
        } else {
            lastReplyMark.setVisibility(View.GONE);
        }
    }

    public void onSubmit(String commentText, CommentData replyFrom) {
        // The saved draft for the replied-to item is dropped, so the next dialog opens without it.
        adapter.extras.remove(replyFrom.getCommentId());
        // ext describes the replied-to data; it goes into the request as a string and to the
        // listener as an object.
        JSONObject ext = CommentReply.createExtByComment(replyFrom);
        // The reply is sent under the parent comment's id, not the tapped reply's; the replied-to
        // item travels only in ext.
        CommentSendRequest sendRequest = CommentSendRequest.createCommentVideoRequest(adapter.currentVideo.getVideoID(),
                adapter.currentVideo.getAuthorID(), comment.getCommentId(), "", commentText, "", adapter.currentVideo.getVuuid(), ext.toString());
        // When the factory returns null, nothing is sent and no toast is shown.
        if (null != sendRequest) {
            sendRequest.request(new CommentReplySendListener(this, commentText, sendRequest, ext));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_count_view:
                // Ignores repeat taps: after a tap, pendingLike equals the current state until the
                // listener or the reset task sets it to -1.
                if (pendingLike != reply.getIsLiked()) {
                    pendingLike = reply.getIsLiked();
                    // ++likeCookie gives this request a new cookie, which makes any earlier
                    // response or reset stale.
                    CommentLikeRequest likeRequest = new CommentLikeRequest(adapter.userInfo,
                            reply, reply.getIsLiked(), ++likeCookie);
                    likeRequest.setLikes(reply.getLikes());
                    likeRequest.request(new CommentReplyLikeListener(this, likeRequest));
                    // If no response has cleared the pending state when the scheduled task runs,
                    // it bumps the cookie, so a late response is ignored, and re-enables taps.
                    ReplyLikeResetTask task = new ReplyLikeResetTask(this);
                    task.setCookie(likeCookie);
                    TaskScheduler.schedule(6, task, 2000);
                }
                break;
            case R.id.reply_button:
                CommentReply reply = getReply();
                // This holder is the dialog's submit listener, so sending comes back to onSubmit.
                CommentDialog dialog = new CommentDialog(adapter.context,
                        reply, this, adapter.currentVideo, CommentType.MINOR_COMMENT);
                dialog.setHintText(adapter.context.getString(R.string.comment_reply_hint) + " @" + nameView.getText());
                // Any text saved in adapter.extras under this reply's id is put back into the
                // input.
                String commentText = adapter.extras.get(reply.getCommentId());
                if (!TextUtils.isEmpty(commentText)) {
                    dialog.setInputText(commentText);
                }
                dialog.show();
                adapter.showMore = true;
                break;
        }
    }

    private CommentReply getReply() {
        return reply;
    }
}
