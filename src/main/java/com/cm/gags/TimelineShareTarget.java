/*
 * Same flow as SessionShareTarget but with scene value 1: it sends the message through
 * owner.getWxApi once the Glide bitmap load ends. The bitmap is passed to owner.attachThumbnail
 * only when loading succeeded. Both callbacks log under share_log.
 */
package com.cm.gags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.i;

class TimelineShareTarget extends SimpleTarget<Bitmap> {
    final Context context;
    final WXMediaMessage message;
    final Object extra;
    final ShareHelper owner;

    TimelineShareTarget(ShareHelper owner, Context context, WXMediaMessage message, Object extra) {
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Log.i("share_log","onResourceReady: ");
        // Called before building the request, so whatever it adds to message is sent.
        owner.attachThumbnail(context, message, resource, extra);
        i req = new i();
        req.a = String.valueOf(System.currentTimeMillis());
        req.c = message;
        // 1: timeline scene
        req.d = 1;
        owner.getWxApi(context).sendReq(req);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        Log.i("share_log","onLoadFailed: ");
        // Glide's default failure handling runs first; the message is then sent without calling
        // attachThumbnail.
        super.onLoadFailed(e, errorDrawable);


        i req = new i();
        req.a = String.valueOf(System.currentTimeMillis());
        req.c = message;
        req.d = 1;
        owner.getWxApi(context).sendReq(req);
    }
}
