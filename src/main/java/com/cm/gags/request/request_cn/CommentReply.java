package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply under a top-level comment. ext is a JSON object that names the reply it answers, when it
 * answers one.
 */
public class CommentReply extends CommentData {
    private String ext;

    /**
     * A reply the current user has just written, shown before the list is reloaded.
     */
    public CommentReply(UserInfo user, String content) {
        if (user != null) {
            setUserUid(user.getUID());
            setUser_name(user.getNickName());
            setUser_avatar(user.getAvatar());
        }
        setContent(content);
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * The value under name in ext, or null when ext is empty, is not JSON or lacks the name.
     */
    public String getExtByName(String name) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(ext);
            return object.has(name) ? object.getString(name) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The ext of a reply to comment: the name, uid and id of the one answered.
     */
    public static JSONObject createExtByComment(CommentData comment) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("reply_user_name", comment.getUserName());
            ext.put("reply_user_uid", comment.getUserUid());
            ext.put("reply_cid", comment.getCommentId());
        } catch (JSONException e) {
        }
        return ext;
    }
}
