/*
 * Tells recommended content apart from comments, as passed to onReply.
 */
package com.cm.gags.adapter;

public enum ContentType {
    RECOMMEND,
    COMMENT
}
