/*
 * Builds share payloads for either a video (ChannelVideoInfo) or a user profile (UserInfo) and
 * sends them to WeChat, QQ, Qzone, SMS, the clipboard or Android's share chooser. Each share
 * method checks the model's runtime type, fills a message, and tags the shared URL with a channel
 * suffix such as "&share=qq" or "&copy=link". The WeChat paths share one lazily created IWXAPI and
 * the imageUrl field. They load the cover with Glide, attach a JPEG thumbnail, then send the
 * request from the load callback, or at once when there is no cover. The QQ paths create the
 * Tencent client on demand and pass it a Bundle.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cm.gags.dialog.WeiboShareDialog;
import com.cm.gags.request.base.user.thirdcnlogin.QQSSOHelper;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.util.AppUtils;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelmsg.i;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Usually reached through getInstance, but the constructor is public, and each extra instance gets
 * its own wxApi and imageUrl.
 */
public class ShareHelper {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The %s takes the user name; it is the fallback description when a user has no personal text.
     */
    private final String shareTextFormat = "我发现一个特别棒的头牌号-%s，一起来看！";

    /**
     * Used as the WeChat chat description for titled videos and as the SMS lead line for users.
     */
    private final String shareSlogan = "上头牌，超多疯传热门短视频，拯救不开心！";
    /**
     * Used as the Qzone title for video shares.
     */
    private final String shortSlogan = "头牌短视频，拯救不开心！";

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ShareHelper instance;
    /**
     * Created on the first getWxApi call with that call's context, then reused for every later
     * call whatever context they pass.
     */
    private IWXAPI wxApi;
    /**
     * Holds the cover URL picked by the latest WeChat share; it is read right after being set, and
     * a model of neither type leaves the previous value in place.
     */
    private String imageUrl;
    private final int thumbSize = 120;

    public ShareHelper() {
    }

    /**
     * Synchronizing makes the null check and the creation one step, so threads racing on the first
     * call get the same object.
     */
    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Unlike shareToWechat, this requires the WeChat API level check, not just installation, and
     * sends with scene value 1.
     */
    public void shareToWechatFriends(final Context context, final Object model) {
        Log.i("share", getClass().getSimpleName() + " shareByWechatFriends: ");
        // 微信分享
        if (!isWxApiSupported(context)) {
            Toast.makeText(context, context.getString(R.string.do_not_support_wx), Toast.LENGTH_LONG).show();
            return;
        }
        IWXAPI wxapi = getWxApi(context);
        // The app is registered on every share, before the message is built.
        wxapi.registerApp(WECHAT_APP_ID);
        final WXMediaMessage msg = new WXMediaMessage();
        if (model instanceof ChannelVideoInfo) {
            Log.i("share", "shareByWechatFriends: model instanceof ChannelVideoInfo");
            final ChannelVideoInfo info = (ChannelVideoInfo) model;
            // An empty title makes the fallback sentence serve as both title and description.
            if (!TextUtils.isEmpty(info.getTitle())) {
                msg.description = info.getTitle();
                msg.title = info.getTitle();
            } else {
                msg.description = "这个视频也就看了8遍而已，忍不住分享给你。";
                msg.title = "这个视频也就看了8遍而已，忍不住分享给你。";
            }
            WXVideoObject video = new WXVideoObject();
            msg.mediaObject = video;
            // The suffix tags the link with the channel; the other methods use wechat, qzone, qq,
            // msg and copy=link in the same way.
            video.videoUrl = (info.getSharedUrl() + "&share=timeline");
            Log.i("share", "shareByWechatFriends: videoUrl = "+info.getSharedUrl());
            // Only the first image becomes the cover; a null or empty list sets imageUrl to null,
            // which routes the send below to the logo thumbnail.
            if (info.getImages() != null && info.getImages().size() > 0) {
                imageUrl = info.getImages().get(0);
            } else {
                imageUrl = null;
            }
        } else if (model instanceof UserInfo) {
            Log.i("share", "shareByWechatFriends: model instanceof UserInfo");
            UserInfo info = (UserInfo) model;
            // The user-name sentence and the personal signature are joined with no separator, and
            // the result is used as the title as well.
            String text = String.format("我正在看@%s 的热门短视频，一起来看吧～",info.getUserName()) + info.getPersonalSingure();
            msg.description = TextUtils.isEmpty(text)
                    ?String.format(shareTextFormat, info.getUserName())
                    :text;
            msg.title = text;
            WXWebpageObject web = new WXWebpageObject();
            msg.mediaObject = web;
            web.webpageUrl = (info.getSharedUrl() + "&share=timeline");
            imageUrl = info.getImage();
        }

        // With no cover URL the request goes out at once with the logo. Otherwise it is sent
        // later, from whichever Glide callback fires.
        if (TextUtils.isEmpty(imageUrl)) {
            Log.i("share", "shareByWechatFriends: TextUtils.isEmpty(mImageUrl) ");
            attachThumbnail(context, msg, null, model);
            // Each send builds a fresh request, filled with the current time in milliseconds as a
            // string, the message and the scene value.
            final i req = new i();
            req.a = String.valueOf(System.currentTimeMillis());
            req.c = msg;
            // scene 1: timeline
            req.d = 1;
            getWxApi(context).sendReq(req);
        } else {
            Log.i("share", "shareByWechatFriends: !TextUtils.isEmpty(mImageUrl) mImageUrl = "+imageUrl);
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than the screen's. Both callbacks send, so exactly one request is
            // sent whether the load succeeds or fails.
            Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // The message captured from the outer method gets the loaded bitmap as its
                    // thumbnail before sending.
                    attachThumbnail(context, msg, resource, model);
                    final i req = new i();
                    req.a = String.valueOf(System.currentTimeMillis());
                    req.c = msg;
                    req.d = 1;
                    getWxApi(context).sendReq(req);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load falls back to the logo, so the share still goes out.
                    attachThumbnail(context, msg, null, model);
                    final i req = new i();
                    req.a = String.valueOf(System.currentTimeMillis());
                    req.c = msg;
                    req.d = 1;
                    getWxApi(context).sendReq(req);
                }
            });
        }
    }

    /**
     * Checks only that WeChat is installed, returns early on a null model, and sends with scene
     * value 0.
     */
    public void shareToWechat(final Context context, final Object model) {
        if (!isWxInstalled(context)) {
            Toast.makeText(context, context.getString(R.string.do_not_support_wx), Toast.LENGTH_LONG).show();
            return;
        }
        if (model == null) {
            return;
        }
        final IWXAPI wxapi = getWxApi(context);
        wxapi.registerApp(WECHAT_APP_ID);
        // 微信分享
        final WXMediaMessage msg = new WXMediaMessage();
        if (model instanceof ChannelVideoInfo) {
            final ChannelVideoInfo info = (ChannelVideoInfo) model;
            // With a title, the title and the slogan are used. With an empty title, msg.title
            // stays unset and only the fallback sentence goes in the description.
            if (!TextUtils.isEmpty(info.getTitle())) {
                msg.title = info.getTitle();
                msg.description = shareSlogan;
            } else {
                msg.description = "这个视频也就看了8遍而已，忍不住分享给你。";
            }
            WXVideoObject video = new WXVideoObject();
            msg.mediaObject = video;
            video.videoUrl = (info.getSharedUrl() + "&share=wechat");
            if (info.getImages() != null && info.getImages().size() > 0) {
                imageUrl = info.getImages().get(0);
            } else {
                imageUrl = null;
            }
        } else if (model instanceof UserInfo) {
            UserInfo info = (UserInfo) model;
            msg.title = String.format("我正在看@%s 的热门短视频，一起来看吧～",info.getUserName());
            // A non-empty signature becomes the description. Otherwise the user-name fallback is
            // formatted, e.g. name "abc" gives the shareTextFormat sentence with "abc" in place of
            // %s.
            msg.description = TextUtils.isEmpty(info.getPersonalSingure())
                    ?String.format(shareTextFormat, info.getUserName())
                    :info.getPersonalSingure();
            WXWebpageObject web = new WXWebpageObject();
            msg.mediaObject = web;
            web.webpageUrl = (info.getSharedUrl() + "&share=wechat");
            imageUrl = info.getImage();
        }

        // Same send logic as the timeline share, but with scene value 0.
        if (TextUtils.isEmpty(imageUrl)) {
            attachThumbnail(context, msg, null, model);
            final i req = new i();
            req.a = String.valueOf(System.currentTimeMillis());
            req.c = msg;
            // scene 0: chat session
            req.d = 0;
            getWxApi(context).sendReq(req);
        } else {
            Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    attachThumbnail(context, msg, resource, model);
                    final i req = new i();
                    req.a = String.valueOf(System.currentTimeMillis());
                    req.c = msg;
                    req.d = 0;
                    getWxApi(context).sendReq(req);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    attachThumbnail(context, msg, null, model);
                    final i req = new i();
                    req.a = String.valueOf(System.currentTimeMillis());
                    req.c = msg;
                    req.d = 0;
                    getWxApi(context).sendReq(req);
                }
            });
        }
    }

    /**
     * The fast-click guard runs before the null check, so rapid repeated taps open at most one
     * dialog.
     */
    public void showShareDialog(Context context, Object model) {
        if (AppUtils.isFastClick()) {
            return;
        }
        if (model == null) {
            return;
        }
        WeiboShareDialog dialog = new WeiboShareDialog(context, model);
        dialog.show();
    }

    /**
     * A null bitmap is replaced by the decoded app logo. The thumbnail is always JPEG and is never
     * recycled, so the caller's bitmap stays usable.
     */
    public void attachThumbnail(Context context, final WXMediaMessage msg, Bitmap thumb, Object model) {
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
        }
        msg.thumbData = compressThumbnail(thumb, false, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Encodes at quality 100 first. While the output is over 32000 bytes (not 32768), it
     * re-encodes at 90, 80 and so on down to 10, at most ten encodings in all. For example, 100
     * gives 45000 bytes, 90 gives 36000 and 80 gives 30000, so the 30000-byte quality-80 result is
     * returned. If quality 10 is still too large, that output is returned anyway.
     */
    public static byte[] compressThumbnail(Bitmap img, boolean recycle, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(format, 100, baos);
        int options = 90;
        while (baos.size() > 32 * 1000 && options > 0) {
            baos.reset();// 重置baos即清空baos
            img.compress(format, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        byte[] byteArray = baos.toByteArray();
        // Recycling happens only after the bytes are copied out; with recycle true the caller must
        // not touch img again.
        if (recycle) {
            img.recycle();
        }
        // close on a ByteArrayOutputStream has no effect, but it declares IOException, so the
        // catch is needed to compile.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * There is no null check here: a model of neither type sends an empty Bundle. The context must
     * be an Activity because of the cast below.
     */
    public void shareToQzone(final Context context, Object model) {
        // QQ空间
        final Bundle params = new Bundle();
        if (model instanceof ChannelVideoInfo) {
            final ChannelVideoInfo info = (ChannelVideoInfo) model;
            // This local list shadows the imageUrl field. Qzone gets every video image as a list
            // (empty if the images are null), while a user share gets a one-element list holding
            // getImage().
            final ArrayList<String> imageUrl = new ArrayList<>();
            if (info.getImages() != null) {
                imageUrl.addAll(info.getImages());
            }
            // Both model types use request type 1.
            params.putInt("req_type", 1);
            params.putString("title", shortSlogan);
            params.putString("summary", TextUtils.isEmpty(info.getTitle()) ? "这个视频也就看了8遍而已，忍不住分享给你。" : info.getTitle());
            params.putString("targetUrl", info.getSharedUrl() + "&share=qzone");
            params.putStringArrayList("imageUrl", imageUrl);
        } else if (model instanceof UserInfo) {
            final UserInfo info = (UserInfo) model;
            final ArrayList<String> imageUrl = new ArrayList<>();
            imageUrl.add(info.getImage());
            params.putInt("req_type", 1);
            params.putString("title", String.format("我正在看@%s 的热门短视频，一起来看吧～", info.getUserName()));
            params.putString("summary", TextUtils.isEmpty(info.getPersonalSingure())
                    ? String.format(shareTextFormat, info.getUserName())
                    : info.getPersonalSingure());
            params.putString("targetUrl", info.getSharedUrl() + "&share=qzone");
            params.putStringArrayList("imageUrl", imageUrl);
        }
        // If there is no Tencent client yet, it is initialised from this context before the call
        // below.
        if (QQSSOHelper.getTencent() == null) {
            QQSSOHelper.init(context);
            QQSSOHelper.getTencent();
        }
        // The cast throws ClassCastException unless the caller passes an Activity.
        QQSSOHelper.getTencent().b((Activity) context, params, null);

    }

    /**
     * The title is a literal equal to shareSlogan. The image key is added only when the video has
     * at least one image, so QQ may get no image at all.
     */
    public void shareToQq(Context context, Object model) {
        if (model == null) {
            return;
        }
        final Bundle params = new Bundle();
        if (model instanceof ChannelVideoInfo) {
            final ChannelVideoInfo info = (ChannelVideoInfo) model;
            params.putInt("req_type", 1);
            params.putString("title", "上头牌，超多疯传热门短视频，拯救不开心！");
            params.putString("summary", TextUtils.isEmpty(info.getTitle()) ? "这个视频也就看了8遍而已，忍不住分享给你。" : info.getTitle());
            params.putString("targetUrl", info.getSharedUrl() + "&share=qq");
            if (info.getImages() != null && info.getImages().size() > 0) {
                params.putString("imageUrl", info.getImages().get(0));
            }
        } else if (model instanceof UserInfo) {
            final UserInfo info = (UserInfo) model;
            params.putInt("req_type", 1);
            params.putString("title", String.format("我正在看@%s 的热门短视频，一起来看吧～", info.getUserName()));
            params.putString("summary", TextUtils.isEmpty(info.getPersonalSingure())
                    ? String.format(shareTextFormat, info.getUserName())
                    : info.getPersonalSingure());
            params.putString("targetUrl", info.getSharedUrl() + "&share=qq");
            params.putString("imageUrl", info.getImage());
        }
        if (QQSSOHelper.getTencent() == null) {
            QQSSOHelper.init(context);
            QQSSOHelper.getTencent();
        }
        // Same Activity precondition as in shareToQzone.
        QQSSOHelper.getTencent().a((Activity) context, params, null);
    }

    public void shareBySms(Context context, Object model) {
        if (model == null) {
            return;
        }
        // A model of neither type leaves the SMS body empty.
        String shareText = "";
        // For a video with an empty title the fallback sentence stands in for the title; the link
        // always follows.
        if (model instanceof ChannelVideoInfo) {
            ChannelVideoInfo info = (ChannelVideoInfo) model;
            shareText = (TextUtils.isEmpty(info.getTitle())
                            ? "这个视频也就看了8遍而已，忍不住分享给你。"
                            : info.getTitle()) + "\n"
                                    + info.getSharedUrl()
                                    + "&share=msg";
        } else if (model instanceof UserInfo) {
            // A user share is always the slogan, a newline, then the tagged link.
            UserInfo info = (UserInfo) model;
            shareText = (TextUtils.isEmpty(shareSlogan)
                            ? String.format(shareTextFormat, info.getUserName())
                            : shareSlogan + "\n")
                            + info.getSharedUrl()
                            + "&share=msg";
        }
        try {
            // Android的默认短信程序
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", shareText);
            // NEW_TASK lets the SMS app start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivity(intent);
        } catch (Throwable err) {
            // Catching Throwable covers both a missing SMS app and a context that is not an
            // Activity; either shows the failure toast instead of crashing.
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isWxInstalled(final Context context) {
        // Calling getWxApi here creates the shared API object if no share has done so yet.
        return getWxApi(context).isWXAppInstalled();
    }

    private boolean isWxApiSupported(final Context context) {
        // The API level is read before the install check; both must pass.
        int wxSdkVersion = getWxApi(context).getWXAppSupportAPI();
        // minimum WeChat API level that supports timeline sharing
        return isWxInstalled(context) && (wxSdkVersion >= 553779201);
    }

    final IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            // The boolean is passed to the SDK factory as given. The object is created once, so
            // later contexts are ignored.
            wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        }
        return wxApi;
    }


    /**
     * The toast is shown for any model; a model of neither type copies nothing.
     */
    public void copyShareLink(Context context, Object model) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String link;
        if (model instanceof ChannelVideoInfo) {
            link = ((ChannelVideoInfo) model).getSharedUrl();
            clipboard.setText(link + "&copy=link");
        } else if (model instanceof UserInfo) {
            link = ((UserInfo) model).getSharedUrl();
            clipboard.setText(link + "&copy=link");
        }
        Toast.makeText(context, context.getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, so it touches no instance state. It sends the plain shared URL with no channel
     * suffix, as text/plain, through a chooser titled "share to".
     */
    public static void shareViaSystemChooser(Context context, Object model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        if (model instanceof ChannelVideoInfo) {
            ChannelVideoInfo info = (ChannelVideoInfo) model;
            intent.putExtra(Intent.EXTRA_TEXT, info.getSharedUrl());
        } else if (model instanceof UserInfo) {
            UserInfo info = (UserInfo) model;
            intent.putExtra(Intent.EXTRA_TEXT, info.getSharedUrl());
        }
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "share to"));
    }
}
