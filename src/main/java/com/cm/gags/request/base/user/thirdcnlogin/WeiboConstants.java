/*
 * Fixed app key, redirect URL and permission scope that WeiboLoginInterface passes into the Weibo
 * AuthInfo, shared by every login attempt.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

public class WeiboConstants {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://redirect.example/app";

    /**
     * Permissions requested when authorizing with Weibo.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
}
