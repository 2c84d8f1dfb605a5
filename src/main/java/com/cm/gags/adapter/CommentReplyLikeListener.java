/*
 * Applies the server result of a like toggle to a reply row, using the same cookie check as the
 * comment-row listener. On success the reply's like state flips, its count changes by one and the
 * text and icon follow. On failure only the count text is redrawn from the unchanged reply. In
 * both accepted paths pendingLike goes back to -1.
 */
package com.cm.gags.adapter;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.request_cn.CommentLikeRequest;
import com.cm.gags.request.request_cn.CommentLikeResponse;

class CommentReplyLikeListener implements BaseRequest.Listener {
    final CommentReplyViewHolder holder;
    final CommentLikeRequest request;

    CommentReplyLikeListener(CommentReplyViewHolder holder, CommentLikeRequest request) {
        this.holder = holder;
        this.request = request;
    }

    @Override
    public void onSuccess(Object obj) {
        handleLikeResponse((CommentLikeResponse) obj);
    }

    public void handleLikeResponse(CommentLikeResponse likeResponse) {
        // Only the latest tap's response may change the row; a response whose cookie was
        // superseded by a newer tap or by ReplyLikeResetTask is ignored.
        if (holder.likeCookie == request.getCookie()) {
            // A pre-tap state of 1 means an un-like, so a count of 3 becomes 2 and isLiked is set
            // to 0.
            if (request.isLiked() == 1) {
                holder.reply.setLikes(holder.reply.getLikes() - 1);
                holder.likeView.setText(holder.reply.getLikes() + "");
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.comment_like,
                        0, 0, 0);
                holder.reply.setIsLiked(0);
            } else {
                holder.reply.setLikes(holder.reply.getLikes() + 1);
                holder.likeView.setText(holder.reply.getLikes() + "");
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.comment_like_highlight,
                        0, 0, 0);
                holder.reply.setIsLiked(1);
            }
            holder.pendingLike = -1;
        }
    }

    @Override
    public void onFailure(Throwable ex) {
        // Unlike the comment-row listener, the icon is not redrawn on failure; only the count text
        // and the pending state are reset.
        if (holder.likeCookie == request.getCookie()) {
            holder.likeView.setText(holder.reply.getLikes() + "");
            holder.pendingLike = -1;
        }
    }
}
