/*
 * Receives the result of a reply sent from a top-level comment row. On success it shows a toast,
 * builds a local CommentReply for the current user with the sent text, adds it to the adapter and
 * then notifies the adapter's callback. On failure it only shows a toast.
 */
package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.request.request_cn.CommentReply;
import com.cm.gags.request.response_cn.CommentSendResponse;

class CommentSendListener implements BaseRequest.Listener {
    final CommentViewHolder holder;
    final String commentText;
    final CommentData comment;

    CommentSendListener(CommentViewHolder holder, String commentText, CommentData comment) {
        this.holder = holder;
        this.commentText = commentText;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object obj) {
        handleSendResponse((CommentSendResponse) obj);
    }

    public void handleSendResponse(CommentSendResponse response) {
        Toast.makeText(holder.adapter.context, holder.adapter.context.getResources().getString(R.string.comment_send_ok), Toast.LENGTH_LONG).show();
        CommentReply reply = new CommentReply(holder.adapter.userInfo, commentText);
        // The new reply points at the comment it answers through setReplyId and takes the cid from
        // the response as its own id; no ext is set.
        reply.setReplyId(comment.getCommentId());
        reply.setCommentId(response.getData().getCid());
        holder.adapter.addReply(reply);
        holder.adapter.callback.onDataChanged();
    }

    @Override
    public void onFailure(Throwable ex) {
        Toast.makeText(holder.adapter.context, holder.adapter.context.getResources().getString(R.string.comment_send_fail), Toast.LENGTH_LONG).show();
    }
}
