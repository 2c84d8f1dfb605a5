/*
 * Holds the string codes that reports send: the server host and path, action codes under "ac",
 * position codes under "pos", vtypes, player statuses and request results. The values are strings
 * because the report fields are Strings. Several names share the same value, and the server gets
 * only the value, so reports made with such names carry identical codes.
 */
package com.cm.gags.report;

public class ReportConst {
    /**
     * HOST and PATH are not final. ReportRequest reads them on every getUrl call, so reassigning
     * them changes the target of later requests; debug mode keeps PATH but uses a different host.
     */
    public static String HOST = "http://collector.example";
    public static String PATH = "/video/report";

    public static final String ACTION_VIDEO = "101";
    public static final String ACTION_VIDEO_LIST = "100";
    public static final String ACTION_SPECIAL_LIST_VIEW = "103";
    public static final String ACTION_VIDEO_LIST_VIEW = "102";
    public static final String ACTION_LIST_VIEW = "10";
    public static final String ACTION_SPECIAL_CLOCK = "3";
    public static final String ACTION_LIST_SHOW_TIME = "300";
    /**
     * PlayerReportHelper.create gives every helper this action.
     */
    public static final String ACTION_VIDEO_PLAY_DURATION = "4";
    public static final String ACTION_STAY_DURATION = "16";
    public static final String ACTION_LIKE_CONTENT = "6";
    public static final String ACTION_COMMENT_CONTENT = "8";
    public static final String ACTION_VIDEO_DOWNLOAD_CLICK = "14";
    /**
     * Has the same value "14" as ACTION_VIDEO_DOWNLOAD_CLICK.
     */
    public static final String ACTION_CONTENT_DOWNLOAD = "14";
    public static final String ACTION_SHARE_CONTENT = "9";
    public static final String ACTION_VIDEO_DETAIL = "110";
    public static final String ACTION_VIDEO_DETAIL_SHOW_TIME = "310";
    public static final String ACTION_HOTKEY_VIEW = "1";
    public static final String ACTION_HOTKEY_CLICK = "2";
    public static final String ACTION_CONTENT_NO_INTEREST = "19";
    public static final String ACTION_VIDEO_UPLOAD = "18";

    /**
     * reportStart compares the helper's action with "410" and "420" to pick the positions "21" and
     * "24".
     */
    public static final String ACTION_PLAYER_REPORT_IN_LIST = "400";
    public static final String ACTION_PLAYER_REPORT_IN_DETAIL = "410";
    public static final String ACTION_PLAYER_REPORT_IN_HOT = "420";

    /**
     * "1" and "2" also appear as ACTION_HOTKEY_VIEW and ACTION_HOTKEY_CLICK, and "2" again as
     * ACTION_PLAYER_START_OR_CLICK. MessageContentShowReport uses ACTION_VIEW and
     * PublisherClickReport uses ACTION_CLICK.
     */
    public static final String ACTION_VIEW = "1";
    public static final String ACTION_CLICK = "2";

    public static final String ACTION_PLAYER_START_OR_CLICK = "2";

    /**
     * Many positions share values: POS_HOT and POS_EXPLORE_VIDEO are both "24", POS_LIKE and
     * POS_LIKED_VIDEO both "25", POS_SPECIAL and POS_SPECIAL_DETAIL both "22", and POS_HOME and
     * POS_VIDEO_UPLOAD_NAVI both "10".
     */
    public static final String POS_HOME = "10";
    public static final String POS_SPECIAL = "22";
    public static final String POS_HOT = "24";
    public static final String POS_LIKE = "25";
    public static final String POS_FOLLOW = "26";
    public static final String POS_PUBLISHER = "27";
    public static final String POS_EXPLORE_VIDEO = "24";
    public static final String POS_LIKED_VIDEO = "25";
    public static final String POS_RELATIVE = "21";
    public static final String POS_PUSH = "108";
    public static final String POS_SEARCH_ = "109";
    public static final String POS_SEARCH_INIT = "102";
    public static final String POS_SEARCH_RESULT = "105";
    /**
     * Has the same "105" as POS_SEARCH_RESULT, while POS_SEARCH_RESULT_V2 uses "104".
     */
    public static final String POS_SEARCH_RESULT_HOT_WORDS = "105";
    public static final String POS_SEARCH_BAR = "101";
    public static final String POS_SEARCH_HOT_WORDS = "102";
    public static final String POS_VIDEO_DETAIL_COMMENT = "106";
    public static final String POS_VIDEO_DETAIL = "107";
    public static final String POS_VIDEO_FULLSCREEN = "110";
    public static final String POS_SPECIAL_DETAIL = "22";
    public static final String POS_VIDEO_LIST = "111";
    public static final String POS_SEARCH_RESULT_V2 = "104";
    /**
     * The V2 names repeat earlier values: POS_SEARCH_BAR_V2 is "101", POS_HOME_V2 is "10" and
     * POS_RELATIVE_V2 is "21".
     */
    public static final String POS_SEARCH_BAR_V2 = "101";
    public static final String POS_VIDEO_PUBLISH = "48";
    public static final String POS_VIDEO_UPLOAD = "49";
    public static final String POS_VIDEO_UPLOAD_NAVI = "10";
    //添加发现页
    public static final String POS_DISCOVER_BANNER_LIST = "31";
    public static final String POS_DISCOVER_SUPER_HOT_PUBLISHER = "32";
    public static final String POS_PUBLISHER_DRAWLAYOUT = "41";
    public static final String POS_PUBLISHER_LIST_VIEW = "42";
    public static final String POS_MAIN_PAGE_PUBLISHER = "40";
    public static final String POS_PUBLISHER_PAGE_VIDEO = "27";
    //添加创作中心入口
    public static final String POS_VIDEO_UPLOAD_FROM_SPECIAL_ACTIVITY = "22";
    //个人中心-定制
    public static final String POS_HOME_V2 = "10";
    public static final String POS_RELATIVE_V2 = "21";
    /**
     * These repeat POS_VIDEO_UPLOAD "49" and POS_VIDEO_PUBLISH "48".
     */
    public static final String POS_UPLOAD_VIDEO_SUCCESS_SHARE = "49";
    public static final String POS_UPLOAD_PAGE_SHARE = "48";
    //个人中心-我的各分类页浏览
    public static final String POS_MINE_FOLLOWED = "44";
    public static final String POS_MINE_HISTORY = "45";
    public static final String POS_MINE_UPLOADVIDEO_LIST = "47";
//msg center
    public static final String POS_MESSAGE = "50";
    //发现页
    public static final String POS_PUBLISHER_SEARCHER_RESULT = "103";
    public static final String POS_DISCOVER_AD_CARD = "35";
    public static final String POS_DISCOVER_SPECIAL = "33";
    public static final String POS_DISCOVER_ALL_SEE_VIDEO = "34";


    /**
     * The vtypes are compared and sent as strings, so the leading zero is part of the code.
     * VTYPE_VIDEO_VIEW and VTYPE_BANNER_VIEW are both "01".
     */
    public static final String VTYPE_VIDEO_VIEW = "01";
    public static final String VTYPE_BANNER_VIEW = "01";
    public static final String VTYPE_TOPIC_VIEW = "02";
    public static final String VTYPE_PUBLISHER_VIEW = "04";
    public static final String VTYPE_SEARCH_WORDS_VIEW = "10";
    public static final String VTYPE_SHARE_PUBLISHER = "08";
    public static final String VTYPE_ADV = "40";
    public static final String VTYPE_MESSAGE = "20";

    public static final String SPECIAL_CLOCK_POS_CLICK_BANNER = "0";
    public static final String SPECIAL_CLOCK_POS_CLICK_VIDEO_ITEM = "1";

    /**
     * RequestReport declares its own RET_ constants with the same three values; a change here does
     * not reach them.
     */
    public static final String REQUEST_ERR_TIMEOUT = "10";
    public static final String REQUEST_ERR_SUCC = "1";
    public static final String REQUEST_ERR_OTHER = "99";

    /**
     * PlayerReportHelper.report picks PARSE_FAIL for error -2, UNKNOWN_FAILED for any other
     * nonzero error, and otherwise NOT_REACH_END or COMPLETE depending on finishReport.
     */
    public static final String PLAYER_STATUS_PARSE_FAIL = "10";
    public static final String PLAYER_STATUS_NOT_REACH_END = "40";
    public static final String PLAYER_STATUS_COMPLETE = "50";
    public static final String PLAYER_STATUS_UNKNOWN_FAILED = "29";


    /**
     * These form one run from 900 to 909, and none of them repeats another action value in this
     * class.
     */
    public static final String ACTION_REQUEST_REPORT_VIDIOLIST = "900";
    public static final String ACTION_REQUEST_REPORT_CHANNELLIST = "901";
    public static final String ACTION_REQUEST_REPORT_LIKE = "902";
    public static final String ACTION_REQUEST_REPORT_COMMNENT = "903";
    public static final String ACTION_REQUEST_REPORT_USER = "904";
    public static final String ACTION_REQUEST_REPORT_FOLLOW = "905";
    public static final String ACTION_REQUEST_REPORT_FOLLOWLIST = "906";
    public static final String ACTION_REQUEST_REPORT_UPLOAD = "907";
    public static final String ACTION_REQUEST_REPORT_KSS_TOKEN = "908";
    public static final String ACTION_REQUEST_REPORT_SWORD = "909";

}
