/*
 * Runs after a delay following a like tap on a comment row; if likeCookie still equals its cookie,
 * it bumps the cookie so the late response is ignored and clears pendingLike to accept taps again.
 */
package com.cm.gags.adapter;

class LikeResetTask implements Runnable {
    final CommentViewHolder holder;

    LikeResetTask(CommentViewHolder holder) {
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
