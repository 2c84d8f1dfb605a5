/*
 * Glide target that sends a prepared WXMediaMessage through owner.getWxApi once a bitmap load
 * finishes. On success the bitmap first goes to owner.attachThumbnail; on failure the message is
 * sent as it is. Both paths build the same request with scene value 0.
 */
package com.cm.gags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.i;

class SessionShareTarget extends SimpleTarget<Bitmap> {
    final Context context;
    final WXMediaMessage message;
    final Object extra;
    final ShareHelper owner;

    SessionShareTarget(ShareHelper owner, Context context, WXMediaMessage message, Object extra) {
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        long size = resource.getByteCount();
        // Runs before the request is built, so any change it makes to message is part of what is
        // sent.
        owner.attachThumbnail(context, message, resource, extra);

        i req = new i();
        // The current time in milliseconds, as a string, gives each request a time-based value.
        req.a = String.valueOf(System.currentTimeMillis());
        req.c = message;
        // 0: session scene
        req.d = 0;
        owner.getWxApi(context).sendReq(req);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        i req = new i();
        req.a = String.valueOf(System.currentTimeMillis());
        req.c = message;
        req.d = 0;
        owner.getWxApi(context).sendReq(req);
    }
}
