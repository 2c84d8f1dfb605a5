package com.cm.gags.request.request_cn;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level comment of a video, with its replies newest first.
 */
public class CommentItemResponse extends CommentData {
    /**
     * Publish time in seconds, as text.
     */
    private String pub_ctime;
    private List<CommentReply> reply;

    public String getPubCtime() {
        return pub_ctime;
    }

    /**
     * Never null: a comment without replies gets an empty list to which new replies are added.
     */
    public List<CommentReply> getReply() {
        if (reply == null) {
            reply = new ArrayList<>();
        }
        return reply;
    }
}
