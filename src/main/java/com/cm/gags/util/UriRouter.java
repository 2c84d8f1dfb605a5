/*
 * Turns a URI string into an in-app action and reports whether it was handled. route parses the
 * string and passes it to routeUri. routeUri dispatches on scheme: mailto opens the feedback
 * email, http and https open the web view, and toupai URIs whose host is "page" open the screen
 * named by the path, with query parameters as arguments. isHandledScheme checks only the scheme,
 * so it can be true for URIs that routeUri rejects.
 */
package com.cm.gags.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.NewMainActivity;
import com.cm.gags.activity.ExploreActivity;
import com.cm.gags.activity.HotActivity;
import com.cm.gags.activity.HuaTiListActivity;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.activity.ScannerLocalVideoActivity;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.activity.SpecialSubjectActivity;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.activity.WebViewActivity;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.request.model_cn.UserInfo;

public class UriRouter {
    /**
     * A null string gives false without parsing.
     */
    public static boolean route(Context context, String uriString, String sourceName) {
        return uriString != null ? routeUri(context, Uri.parse(uriString), sourceName) : false;
    }

    /**
     * Returns false for a null URI, an unlisted scheme, a toupai URI whose host is not "page", an
     * unknown path, an id that fails to parse in "/detail", or any exception thrown while starting
     * a screen.
     */
    public static boolean routeUri(Context context, Uri uri, String sourceName) {
        if (uri != null) {
            Log.i("ActivityIntentHandler", uri.toString());
            try {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // The recipient in the URI is not used; AppUtils supplies its own address and
                // falls back to the store page.
                if ("mailto".equalsIgnoreCase(scheme)) {
                    AppUtils.sendFeedbackEmail(context);
                    return true;
                } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    WebViewActivity.start(context, uri.toString(), sourceName);
                    return true;
                } else if ("toupai".equalsIgnoreCase(scheme) && "page".equalsIgnoreCase(host)) {
                    String errorMsg = null;
                    String path = uri.getPath();
                    if ("/main".equalsIgnoreCase(path)) {
                        String tag = uri.getQueryParameter("tab");
                        String cid = uri.getQueryParameter("cid");
                        if (tag != null) {
                            NewMainActivity.launchWithTab(context, tag, cid);
                        } else {
                            NewMainActivity.launch(context);
                        }
                    } else if ("/detail".equalsIgnoreCase(path)) {
                        // Only a NumberFormatException is caught here and turned into a false
                        // result; other exceptions reach the outer catch.
                        String videoId = uri.getQueryParameter("id");
                        try {
                            VideoDetailActivity.startThirdParty(context, videoId, "");
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                            errorMsg = exception.getMessage();
                        }
                    } else if ("/hot".equalsIgnoreCase(path)) {
                        HotActivity.start(context);
                    } else if ("/zoneleeBank".equals(path)) {
                        ZoneleeBankActivity.start(context);
                    } else if ("/explore".equalsIgnoreCase(path)) {
                        ExploreActivity.start(context);
                    } else if ("/scanner".equalsIgnoreCase(path)) {
                        String from = uri.getQueryParameter("from");
                        String gId = uri.getQueryParameter("adtype");
                        String aId = uri.getQueryParameter("topic");
                        ScannerLocalVideoActivity.start(context, from, gId, aId);
                    } else if ("/special".equalsIgnoreCase(path)) {
                        SpecialSubjectActivity.start(context);
                    } else if ("/huati".equalsIgnoreCase(path)) {
                        HuaTiListActivity.start(context, uri.getQueryParameter("pos"));
                    }else if("/personalPage".equalsIgnoreCase(path)){
                        String userId = uri.getQueryParameter("id");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserID(userId);
                        // The context is cast to Activity, so a non-Activity context throws here
                        // and the outer catch returns false.
                        PersonalPageActivity.launch((Activity) context, userInfo);
                    } else if ("/topic".equalsIgnoreCase(path)) {
                        String albumId = uri.getQueryParameter("id");
                        String albumName = uri.getQueryParameter("title");
                        // Without a "title" parameter, the caller's source name becomes the album
                        // title.
                        if (albumName == null) {
                            albumName = sourceName;
                        }
                        SpecialActivity.startWithAlbum(context, albumId, albumName);
                    } else {
                        errorMsg = "unkown uri " + uri.toString();
                        Log.e("ActivityIntentHandler", errorMsg);
                    }
                    return TextUtils.isEmpty(errorMsg);
                }
            } catch (Exception exception2) {
                // Any exception is printed and ends with false, so callers can treat false as not
                // handled.
                exception2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Accepts http, https and toupai in any case without looking at host or path; a null URI or
     * scheme gives false.
     */
    public static boolean isHandledScheme(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("toupai");
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
