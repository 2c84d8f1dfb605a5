/*
 * A callback pair: a reply request with its content type and text, and a notice that data has
 * changed.
 */
package com.cm.gags.adapter;

/**
 * comment video 回调
 */
public interface CommentActionListener {
    void onReply(ContentType contentType, String content);

    void onDataChanged();
}
