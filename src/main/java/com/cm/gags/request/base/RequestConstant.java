/*
 * Collects the API base host and the relative paths of the server endpoints, grouped roughly as
 * feeds and details, categories, account, user reactions, complaints and reports, version check
 * and view tracking.
 */
package com.cm.gags.request.base;

public class RequestConstant {
    /**
     * Has no trailing slash, while each path below starts with one and carries no host, so joining
     * host and path directly gives a well-formed address.
     */
    public static final String API_HOST = "http://apitest.video.example";

    public static final String HOME_URL = "/fun/fresh";
    public static final String HOT_URL = "/fun/hot";
    public static final String RECOMMEND_URL = "/fun/recommend";
    public static final String DETAILS_URL = "/fun/detail";
    public static final String COMMENT_LIST_URL = "/fun/comment";
    public static final String TOPIC_URL = "/fun/Special";

    public static final String CATEGORY_DATE_URL = "/fun/category";
    public static final String CATEGORY_URL = "/channel/list";
    public static final String CHECK_VIDEO_URL = "/fun/checkVideo";

    public static final String LOGOUT_URL = "/fun/Account/logout";
    public static final String USER_INFO_URL = "/fun/user/info";

    public static final String LIKE_LIST_URL = "/fun/user/like";

    /**
     * DIGG_URL and BURY_URL are the two user reaction endpoints, posted under the same /fun/user
     * prefix as like, complain, report and view.
     */
    public static final String DIGG_URL = "/fun/user/digg";
    public static final String BURY_URL = "/fun/user/bury";

    public static final String COMPLAIN_URL = "/fun/user/complain";
    public static final String REPORT_URL = "/fun/user/report";

    public static final String APK_UPDATE = "/fun/version";
    public static final String LOGIN_URL = "/fun/Account/login";
    public static final String VIEW_URL = "/fun/user/view";
}
