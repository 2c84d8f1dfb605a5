/*
 * Runs after a delay following a like tap on a reply row; if likeCookie still equals its cookie,
 * it bumps the cookie so a late response is ignored and sets pendingLike to -1 to accept taps
 * again.
 */
package com.cm.gags.adapter;

class ReplyLikeResetTask implements Runnable {
    final CommentReplyViewHolder holder;

    ReplyLikeResetTask(CommentReplyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (getCookie() == holder.likeCookie) {
            holder.likeCookie += 1;
            holder.pendingLike = -1;
        }
    }

    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    public int getCookie() {
        return cookie;
    }

    private int cookie;
}
