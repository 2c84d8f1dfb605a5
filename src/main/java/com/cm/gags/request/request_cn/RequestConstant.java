/*
 * Holds the shared host, paths, position codes and action codes that the request classes combine.
 * getUrl joins API_HOST with one path, and fillParam sends a position or action string. Several
 * values repeat, so a value alone does not tell which constant was meant.
 */
package com.cm.gags.request.request_cn;

public class RequestConstant {
    /**
     * Every getUrl shown here except SearchRequest starts with this host. LoginAuthorRequest
     * rewrites its scheme to https.
     */
    public static final String API_HOST = "http://api.v.cmcm.com";
    public static final String UPLOAD_URL = "/video/add";
    public static final String CHANNEL_LIST_URL = "/channel/list";
    public static final String CHANNEL_VIDEO_LIST_URL = "/video/list";
    public static final String SWORDS_URL = "/utils/sword";
    public static final String KSS_TOKEN = "/utils/kss";

    /**
     * Position values sent as pos. POS_DISCOVER and POS_DISCOVER_ALBUM both hold "14", and
     * POS_HOME shares "10" with HOT_ACTIVITY_PUBLISH_GUEST_POS.
     */
    public static final String POS_HOME = "10";
    public static final String POS_DISCOVER = "14";
    public static final String POS_TAG = "23";
    public static final String POS_TOPIC = "22";
    public static final String POS_EXPLORER = "24";
    public static final String POS_LIKE = "25";
    public static final String POS_RECOMMEND = "21";
    public static final String POS_FOLLOW = "26";
    public static final String POS_PERSONAL = "27";
    public static final String POS_SEARCH_IN_HOME = "101"; // 搜索主页顶部
    public static final String POS_SERACH_IN_PAGE = "102"; // 搜索页面内 热词搜索
    public static final String POS_HOME_TOP_USER = "40";  // 首页推荐热门作者
    public static final String POS_FOLLOW_LIST = "41";    // 关注列表顶部
    public static final String POS_FOLLOW_HOT = "42";    // 热门推荐
    public static final String POS_USER_INFO = "43";    // 用户信息操作（修改）

    /**
     * Sent as pos by both message-center requests.
     */
    public static final String POS_MESSAGE_CENTER = "60";  // 消息中心


    public static final String DISCOVER_DEC_URL = "/tab/list";
    public static final String CID_DISCOVER_BANNER = "1";
    public static final String CID_DISCOVER_LIST = "2";
    public static final String ALBUM_URL = "/album/list";
    public static final String POS_DISCOVER_ALBUM = "14";
    public static final String ADV_URL = "/atcard/list";

    public static final String HOT_ACTIVITY_PUBLISH_GUEST_URL = "/upcard/list";
    public static final String HOT_ACTIVITY_PUBLISH_GUEST_POS = "10";

    public static final String COMMENT_HOST = "http://svcn.cm.ksmobile.net";
    public static final String COMMENT_PUBLISH = "/comment/pub";
    public static final String COMMENT_LIST_GET = "/comment/get";
    public static final String COMMENT_LIKE = "/like/done";
    public static final String COMMENT_UNLIKE = "/like/undone";


    public static final String DETAIL_URL = "/video/detail";
    public static final String COMMENT_URL = "/video/comment";
    /**
     * Action codes sent as ac to COMMENT_URL. FetchCommentCountByVideoIDRequest uses the count
     * code "5".
     */
    public static final String ACTION_COMMENT = "1";
    public static final String ACTION_DEL_COMMENT = "2";
    public static final String ACTION_GET_COMMENT_BY_ID = "3";
    public static final String ACTION_GET_COMMENT_LIST_BY_VIDEO_ID = "4";
    public static final String ACTION_GET_COMMENT_COUNT_BY_VIDEO_ID = "5";

    public static final String LIKE_URL = "/video/like";
    public static final String USER_INFO_URL = "/user/info";
    public static final String MODIFY_USER_URL = "/user/mod";
    public static final String FOLLOW_URL = "/user/follow";
    public static final String FAVORITE_URL = "/user/interest";
    /**
     * The path for every FollowListRequest factory; the factories differ only in pos and the other
     * query values.
     */
    public static final String FOLLOW_LIST_URL = "/user/list";
    public static final String AUTH_URL = "/user/auth";

    public static final String MESSAGE_COUNT_URL = "/cmsg/status";
    public static final String MESSAGE_LIST = "/cmsg/list";

    /**
     * Paging action for GGMessageListRequest, sent through getValue. Its strings match
     * FollowListRequest's ACTION_INIT, ACTION_SLIDE_UP and ACTION_SLIDE_DOWN.
     */
    public enum ACT {
        INIT("1"), PULL_UP("2"), PULL_DOWN("3");

        private String mValue;

        ACT(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

    }

}
