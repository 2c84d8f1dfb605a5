/*
 * Receives the result of sending a reply from a reply row. On success it shows a toast and builds
 * a local CommentReply for the current user with the sent text. It links the reply to the comment
 * id carried by the request, stores the server-assigned id and the ext JSON, adds the reply to the
 * adapter and then notifies the adapter's callback. On failure it only shows a toast.
 */
package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.request_cn.CommentReply;
import com.cm.gags.request.request_cn.CommentSendRequest;
import com.cm.gags.request.response_cn.CommentSendResponse;

import org.json.JSONObject;

class CommentReplySendListener implements BaseRequest.Listener {
    final CommentReplyViewHolder holder;
    final String commentText;
    final CommentSendRequest request;
    /**
     * The ext JSON built in onSubmit, kept so the same data can be stored on the local reply.
     */
    final JSONObject ext;

    CommentReplySendListener(CommentReplyViewHolder holder, String commentText, CommentSendRequest request, JSONObject ext) {
        this.holder = holder;
        this.commentText = commentText;
        this.request = request;
        this.ext = ext;
    }

    @Override
    public void onSuccess(Object obj) {
        handleSendResponse((CommentSendResponse) obj);
    }

    public void handleSendResponse(CommentSendResponse response) {
        Toast.makeText(holder.adapter.context, holder.adapter.context.getResources().getString(R.string.comment_send_ok), Toast.LENGTH_LONG).show();
        CommentReply reply = new CommentReply(holder.adapter.userInfo, commentText);
        // The reply id comes from the request's comment id, while the reply's own id comes from
        // the cid in the response data.
        reply.setReplyId(request.getCommentId());
        reply.setCommentId(response.getData().getCid());
        // ext is stored as a string on the reply; bind later reads reply_user_name back through
        // getExtByName.
        reply.setExt(ext.toString());
        holder.adapter.addReply(reply);
        // addReply runs first, so the data-change callback already sees the new reply.
        holder.adapter.callback.onDataChanged();
    }

    @Override
    public void onFailure(Throwable ex) {
        Toast.makeText(holder.adapter.context, holder.adapter.context.getResources().getString(R.string.comment_send_fail), Toast.LENGTH_LONG).show();
    }
}
