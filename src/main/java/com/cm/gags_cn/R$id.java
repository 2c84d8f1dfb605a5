/*
 * Declares a flat table of named int constants and nothing else, so there are no methods, no
 * mutable state and no call order to respect. Every field is public static final with a literal
 * initializer, which makes each one a compile-time constant: Java copies the number into any class
 * that reads it, and reading it does not initialize this class. Values lie between 2131492864 and
 * 2131493539, and names with shared wording often hold neighbouring values even when they are
 * declared far apart. Entries up to explore_content are clustered by related names, and the rest
 * are sorted by name in ASCII order.
 */
package com.cm.gags_cn;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would carry no data and the fields are read through the class
 * name. The dollar sign is an ordinary identifier character here. Because the values are inlined
 * at compile time, changing a number only reaches other classes once they are recompiled.
 */
public final class R$id {
	/**
	 * The 28 names on these lines use each value from 2131492878 to 2131492905 exactly once.
	 * Sorted by value they fall into ASCII name order, from BallBeat at 2131492878 to
	 * TriangleSkewSpin at 2131492905. The lines list them differently, for example BallPulse at
	 * 2131492884 comes before BallGridPulse at 2131492883. That order has no effect, because only
	 * the values identify the constants.
	 */
	public static final int BallPulse = 2131492884;
	public static final int BallGridPulse = 2131492883;
	public static final int BallClipRotate = 2131492879;
	public static final int BallClipRotatePulse = 2131492881;
	public static final int SquareSpin = 2131492904;
	public static final int BallClipRotateMultiple = 2131492880;
	public static final int BallPulseRise = 2131492885;
	public static final int BallRotate = 2131492887;
	public static final int CubeTransition = 2131492896;
	public static final int BallZigZag = 2131492894;
	public static final int BallZigZagDeflect = 2131492895;
	public static final int BallTrianglePath = 2131492893;
	public static final int BallScale = 2131492888;
	public static final int LineScale = 2131492897;
	public static final int LineScaleParty = 2131492898;
	public static final int BallScaleMultiple = 2131492889;
	public static final int BallPulseSync = 2131492886;
	public static final int BallBeat = 2131492878;
	public static final int LineScalePulseOut = 2131492899;
	public static final int LineScalePulseOutRapid = 2131492900;
	public static final int BallScaleRipple = 2131492890;
	public static final int BallScaleRippleMultiple = 2131492891;
	public static final int BallSpinFadeLoader = 2131492892;
	public static final int LineSpinFadeLoader = 2131492901;
	public static final int TriangleSkewSpin = 2131492905;
	public static final int Pacman = 2131492902;
	public static final int BallGridBeat = 2131492882;
	public static final int SemiCircleSpin = 2131492903;

	/**
	 * Sits in a consecutive run with select_dialog_listview at 2131493012 and with btn_back,
	 * bar_title and bar_confirm at 2131493014 to 2131493016, although those are declared far away.
	 * Where a line appears in this file says nothing about where its value falls.
	 */
	public static final int account_manager_title = 2131493013;

	/**
	 * Paired wording does not mean paired values. btn_cancel is 2131493142 and btn_confirm is
	 * 2131493169, which is 27 apart. Meanwhile tv_cancel at 2131493168, btn_confirm at 2131493169
	 * and tv_confirm at 2131493170 are consecutive. So one constant cannot be reached from its
	 * partner by a fixed offset and has to be referenced by its own name.
	 */
	public static final int btn_cancel = 2131493142;
	public static final int btn_confirm = 2131493169;

	public static final int tv_cancel = 2131493168;
	public static final int tv_confirm = 2131493170;
	public static final int tv_introduce = 2131493022;
	public static final int tv_nick = 2131493020;
	/**
	 * Part of a run from head_item at 2131493017, through this constant at 2131493018, nick_item
	 * at 2131493019, tv_nick at 2131493020, introduce_item at 2131493021 and tv_introduce at
	 * 2131493022, to logout_view at 2131493023. The missing space before the equals sign does not
	 * change the value.
	 */
	public static final int iv_head= 2131493018;
	public static final int head_ico = 2131493134;
	/**
	 * Shares a prefix with tv_title_up at 2131493372, but the two values are unrelated. This one
	 * sits between fragment_content at 2131493062 and btn_share at 2131493064.
	 */
	public static final int tv_title = 2131493063;
	public static final int plat_content = 2131493173;
	
	/**
	 * Falls inside a consecutive run. player_progress_bar is 2131493236 and display_style is
	 * 2131493237, then this constant at 2131493238 is followed by progress_detail_group,
	 * progress_replay, tv_current_time, player_seek_bar and tv_duration. btn_full_screen at
	 * 2131493244 closes the run.
	 */
	public static final int btn_play = 2131493238;
	
	public static final int btn_full_screen = 2131493244;
	/**
	 * These three take 2131493210 to 2131493212. They sit between dialog_layout at 2131493209 and
	 * text1 at 2131493213.
	 */
	public static final int favorite_choices = 2131493210;
	public static final int favorite_fresh = 2131493211;
	public static final int favorite_confirm_button = 2131493212;

	/**
	 * Lies in the middle of a run from publish_back at 2131493051 and publish_commit at
	 * 2131493052, through this value 2131493053, publish_contain at 2131493054 and the three
	 * publish_thumbnails values at 2131493055 to 2131493057. The run continues with publish_edit,
	 * publish_line and publish_grid at 2131493058 to 2131493060 and ends at publish_loading,
	 * 2131493061.
	 */
	public static final int public_title = 2131493053;


	public static final int publish_thumbnails = 2131493055;
	public static final int publish_edit = 2131493058;
	public static final int publish_line = 2131493059;
	public static final int publish_grid = 2131493060;
	/**
	 * thumbnail_frame is 2131493117 and lies outside the other thumbnail values, which run from
	 * thumbnail_title_bar at 2131493076 through thumbnail_back, thumbnail_title, thumbnail_finish,
	 * thumbnail_bar, thumbnail_bar_covers, thumbnail_bar_slider and thumbnail_preview, then
	 * video_loading and loading_progress, ending at tips at 2131493086. thumbnail_frame_shooting,
	 * at 2131493393, is a third separate value.
	 */
	public static final int thumbnail_frame = 2131493117;
	public static final int thumbnail_bar = 2131493080;
	public static final int thumbnail_title = 2131493078;
	public static final int thumbnail_bar_slider = 2131493082;

	public static final int slogan_text = 2131493073;
	public static final int publish_commit = 2131493052;
	public static final int publish_back = 2131493051;

	public static final int tips = 2131493086;
	public static final int thumbnail_finish = 2131493079;
	public static final int thumbnail_back = 2131493077;

	/**
	 * The follower-related names interleave with others in one run. member_icon_container is
	 * 2131493216, member_icon 2131493217, user_verified 2131493218, followed_members_indicator
	 * 2131493219, member_name 2131493220, follower_head_ico 2131493221, message_main_title
	 * 2131493222, this constant 2131493223, and recycler_view 2131493224.
	 */
	public static final int followed_image = 2131493223;
	public static final int follower_head_ico = 2131493221;

	/**
	 * Belongs to a run from download_progress_bar at 2131493500 through roundProgressBar1,
	 * status_and_tittle_layout, control_content, download_state, speed_text and
	 * download_success_layout. This constant at 2131493507 follows, then go_to_gallery_btn,
	 * download_failed_layout, and finally redownload_btn at 2131493510. cancel_btn, at 2131493432,
	 * is a separate value.
	 */
	public static final int cancel_btn_success = 2131493507;
	public static final int cancel_btn = 2131493432;
	public static final int go_to_toupai_btn = 2131493266;
	public static final int go_to_gallery_btn = 2131493508;
	/**
	 * hotspecial_list_back_btn at 2131493068 and hotspecial_title_tv at 2131493069 come just
	 * before this constant at 2131493070. The run then continues with splash_container,
	 * splash_bitmap, slogan_text, logo_icon and description up to 2131493075. It starts earlier,
	 * at special_detail_recycler_view (2131493066) and special_subject_content (2131493067).
	 */
	public static final int hotspecial_back = 2131493070;
	public static final int hotspecial_list_back_btn = 2131493068;
	public static final int floating_close = 2131493499;

	/**
	 * These values run from search_root at 2131493394 to search_page_no_result at 2131493411.
	 * Unrelated names are mixed in, such as home_search_input at 2131493397, error_text at
	 * 2131493401, splitter at 2131493406 and no_result_text at 2131493408. A second search_
	 * family, from search_bar at 2131493001 to search_voice_btn at 2131493011, is unrelated in
	 * value.
	 */
	public static final int search_back_btn = 2131493395;
	public static final int search_view = 2131493396;
	public static final int search_page_clear = 2131493398;
	public static final int search_page_init = 2131493400;
	public static final int search_loading = 2131493402;
	public static final int search_page_history = 2131493405;
	public static final int search_history_delete = 2131493404;
	public static final int search_result = 2131493403;

	/**
	 * frame_layout, video_img, video_length and title_ll take 2131493378 to 2131493381. After them
	 * come recommend_more_share_btn at 2131493382, this constant at 2131493383, recommend_loading
	 * at 2131493384 and recommend_load_failed at 2131493385. loadmore_progress and loadmore_tips
	 * sit just below, at 2131493376 and 2131493377.
	 */
	public static final int recommend_show_more_view = 2131493383;
	public static final int recommend_more_share_btn = 2131493382;
	public static final int search_page_recommend = 2131493407;
	public static final int search_no_result_recommend = 2131493409;
	public static final int search_page_no_result = 2131493411;


	/**
	 * Value 2131492972 has action_mode_close_button at 2131492971 just below it. Above it follow
	 * expand_activities_button, image, default_activity_button, list_item and icon, up to title at
	 * 2131492978.
	 */
	public static final int activity_chooser_view_content = 2131492972;

	/**
	 * share_by_wechat_friends through share_by_message take 2131493413 to 2131493418. Then
	 * opt_scroll_view, btn_like and btn_download fill 2131493419 to 2131493421 before
	 * share_by_link resumes at 2131493422. The remaining share values run up to qqzone_share_btn
	 * at 2131493429, and share_text_num, btn_layout and cancel_btn fill the gap to share_btn at
	 * 2131493433.
	 */
	public static final int share_by_wechat_friends = 2131493413;
	public static final int share_by_wechat = 2131493414;
	public static final int share_by_sina_weibo = 2131493415;
	public static final int share_by_qq_zone = 2131493416;
	public static final int share_by_qq_friends = 2131493417;
	public static final int share_by_message = 2131493418;
	public static final int share_by_link = 2131493422;
	public static final int share_delete = 2131493423;
	public static final int share_by_more = 2131493424;
	public static final int share_cancel_btn = 2131493425;
	public static final int wechat_moment_share_btn = 2131493426;
	public static final int wechat_friends_share_btn = 2131493427;
	public static final int sine_share_btn = 2131493428;
	public static final int qqzone_share_btn = 2131493429;
	public static final int share_btn = 2131493433;
	public static final int hot_new_indicator = 2131493345;

	/**
	 * upload_title at 2131493443 comes before upload_content, upload_confirm and upload_cancel,
	 * which end at 2131493446. qq_share_btn, dialog_ico, state_view and
	 * upload_watch_mine_videos_tv then continue the run to 2131493450. upload_layout, at
	 * 2131493387, lies elsewhere.
	 */
	public static final int upload_layout = 2131493387;
	public static final int upload_content = 2131493444;
	public static final int upload_title = 2131493443;
	public static final int upload_cancel = 2131493446;
	public static final int upload_confirm = 2131493445;
	/**
	 * At 2131493325, this constant is next to text at 2131493324 and end_padder at 2131493326.
	 * That run starts at action0, 2131493315, and passes through cancel_action, media_actions,
	 * line1, time, chronometer and line3.
	 */
	public static final int info = 2131493325;
	public static final int space = 2131493260;
	/**
	 * text1, this constant and text3 are consecutive at 2131493213 to 2131493215. text, with no
	 * digit, is 2131493324.
	 */
	public static final int text2 = 2131493214;

	public static final int state_view = 2131493449;
	public static final int upload_watch_mine_videos_tv = 2131493450;
	/**
	 * In a run from pager_indicator at 2131493039 through channal_tabs_label,
	 * channel_tabs_operator, view_pager, channal_tabs and fragment_tab_host to this value,
	 * 2131493045. The run then continues through hint_to_publish_guest, btn_upload,
	 * videodetailcontent and content to mine_folloed_title at 2131493050. Names are matched
	 * exactly, so channal_tabs and channel_tabs_grid are separate constants with separate values.
	 */
	public static final int realtabcontent = 2131493045;

	public static final int content = 2131493049;
	public static final int drawer_layout = 2131493038;
	public static final int tv_title_up = 2131493372;

	public static final int loadmore_progress = 2131493376;
	public static final int loadmore_tips = 2131493377;
	public static final int special_image = 2131493180;
	public static final int topic_title = 2131493181;
	
	/**
	 * activity_image at 2131493178, banner_image, special_image and topic_title lead into these
	 * two values, 2131493182 and 2131493183. After them come the explore, topic and zonelee
	 * entrance pairs at 2131493184 to 2131493189. The three disco_recommend values, just below,
	 * finish the run at 2131493192.
	 */
	public static final int cycle_paly_view_pager = 2131493182;
	public static final int cycle_paly_indicator = 2131493183;
	public static final int disco_recommend_show_more_view = 2131493190;
	public static final int disco_recommend_loading = 2131493191;
	public static final int disco_recommend_load_failed = 2131493192;

	public static final int iv_navigation = 2131493104;
	public static final int comment_send = 2131493120;
	public static final int video_frame_image = 2131493118;
	public static final int title_ll = 2131493381;
	public static final int dislike_btn = 2131493032;
	public static final int logo_icon = 2131493074;
	public static final int comment_edit = 2131493497;
	public static final int comment_edit_layout = 2131493496;

	/**
	 * like_and_share_layout at 2131493159 starts a run through detail_like_btn, detail_like_num
	 * and the three detail_comment values to this constant at 2131493165. card_layout at
	 * 2131493166 and layout_content at 2131493167 follow.
	 */
	public static final int more_share_btn = 2131493165;
	public static final int detail_comment_layout = 2131493162;
	public static final int detail_comment_btn = 2131493163;
	public static final int detail_comment = 2131493164;
	public static final int layout_background = 2131493329;
	public static final int like_and_share_layout = 2131493159;
	public static final int detail_like_btn = 2131493160;
	public static final int detail_like_num = 2131493161;

	public static final int recommend_loading = 2131493384;
	public static final int recommend_load_failed = 2131493385;

	public static final int search_root = 2131493394;
	public static final int scanner_back_btn = 2131493388;

	public static final int login_notice_view = 2131493292;
	public static final int hint_to_publish_guest = 2131493046;

	public static final int dialog_ico = 2131493448;
	public static final int hint_to_share = 2131493458;

	public static final int login_user_info = 2131493460;
	public static final int user_sign = 2131493463;

	public static final int like_view = 2131493464;

	public static final int view_pager_indicator = 2131493339;
	public static final int personal_info_view = 2131493337;

	public static final int dialog_title = 2131493371;
	public static final int dialog_ok_btn = 2131493108;

	public static final int bar_title = 2131493015;

	public static final int upload_videos_num = 2131493474;

	public static final int personal_viewpager = 2131493335;

	public static final int btn_back = 2131493014;

	public static final int publisher_icon = 2131493269;

	public static final int tag_img = 2131493135;
	public static final int content_left = 2131493518;
	public static final int iv_cover_background_right = 2131493528;
	public static final int tv_video_length_right = 2131493532;
	public static final int tv_video_length_left = 2131493524;
	
	public static final int publish_guest_item_linerlayout = 2131493373;

	public static final int loading_text = 2131493484;

	/**
	 * comment_main_container at 2131493121 opens a run through publisher_avatar, publisher_name,
	 * publisher_comment, publisher_time, comment_like, comment_divider, comment_triangle and
	 * comment_minor_container to comment_minor_divider at 2131493130. comment_title_number, at
	 * 2131493131, closes it.
	 */
	public static final int message_main_title = 2131493222;
	public static final int comment_minor_container = 2131493129;
	public static final int comment_minor_divider = 2131493130;
	public static final int comment_title_number = 2131493131;
	
	public static final int comment_main_container = 2131493121;

	/**
	 * Four of these hold the lowest values in the class, 2131492864 to 2131492867. Together with
	 * ggplayer_restart_btn, home, hotkey_pos, item_touch_helper_previous_elevation,
	 * progress_circular, progress_horizontal, split_action_bar, tag_index, up and
	 * view_offset_helper, they fill 2131492864 to 2131492877 in ASCII name order. The other
	 * action_ names here take values near 2131492994.
	 */
	public static final int action_bar_activity_content = 2131492864;
	public static final int action_bar_spinner = 2131492865;
	public static final int action_menu_divider = 2131492866;
	public static final int action_menu_presenter = 2131492867;
	public static final int action_mode_bar = 2131492995;
	public static final int action_mode_bar_stub = 2131492994;
	public static final int action_mode_close_button = 2131492971;
	public static final int action_bar = 2131492998;
	public static final int action_context_bar = 2131492999;
	public static final int action_bar_container = 2131492997;
	public static final int up = 2131492876;

	public static final int card_layout = 2131493166;
	public static final int ggplayer_restart_btn = 2131492868;
	public static final int video_views_view = 2131493259;
	public static final int video_title = 2131493151;

	public static final int rotate = 2131492955;
	public static final int search_voice_btn = 2131493011;

	public static final int list_view = 2131493456;
	
	public static final int no_more_view = 2131493299;


	/**
	 * In a run from logo at 2131493300 and sub_notice_tittle at 2131493301, through this constant
	 * at 2131493302, logout_title, logout_content, loglist and nodata, to log_text at 2131493307.
	 * logout_view is 2131493023, far below.
	 */
	public static final int login_btn=2131493302;
	public static final int logout_view = 2131493023;

	/**
	 * Lies within a run from explore_list_back_btn at 2131493024 through explore_title_tv,
	 * explore_back, like_clean_tv, explore_content, radio_flayout, player_view, opt_view,
	 * dislike_btn, like_btn, card_stack and list_loading. This constant is 2131493036, and
	 * empty_content at 2131493037 ends the run.
	 */
	public static final int no_internet_view = 2131493036;
	public static final int card_stack = 2131493034;
	public static final int like_btn = 2131493033;
	public static final int zonelee_bank_name = 2131493516;
	public static final int member_icon = 2131493217;
	public static final int description = 2131493075;
	public static final int cancel_action = 2131493316;

	public static final int fragment_content = 2131493062;
	public static final int toupai_list = 2131493265;

	public static final int edit_query = 2131493000;

	public static final int explore_content=2131493028;

	/**
	 * Names from here on are in ASCII order, so uppercase initials sort first. Java names are
	 * case-sensitive, so FILL at 2131492956 and fill at 2131492929 are separate constants. If two
	 * of these constants were given one value, a switch that used both as case labels would fail
	 * to compile, and an equality test could not tell them apart.
	 */
	public static final int Emoji_GridView = 2131493198;
	public static final int FILL = 2131492956;
	public static final int STROKE = 2131492957;
	public static final int SixFrameLayout = 2131493486;
	public static final int action0 = 2131493315;
	public static final int action_bar_root = 2131492993;
	public static final int action_bar_subtitle = 2131492970;
	public static final int action_bar_title = 2131492969;
	public static final int action_divider = 2131493319;
	public static final int active = 2131493328;
	public static final int activity_image = 2131493178;
	public static final int ad_root = 2131493099;
	public static final int adv_image = 2131493100;
	public static final int adv_image_empty = 2131493310;
	public static final int alertTitle = 2131492982;
	public static final int all = 2131492960;
	public static final int always = 2131492942;
	public static final int anim_title = 2131493454;
	public static final int back_btn = 2131493150;
	public static final int back_btn_no_internet = 2131493493;
	public static final int banner_image = 2131493179;
	public static final int bar_confirm = 2131493016;
	public static final int base_fragment_rootlayout = 2131493229;
	public static final int baseline = 2131492936;
	public static final int beginning = 2131492940;
	public static final int both = 2131492947;
	public static final int bottom = 2131492922;
	public static final int bottom_layout = 2131493272;
	public static final int btn_control = 2131493140;
	public static final int btn_download = 2131493421;
	public static final int btn_hot = 2131493106;
	public static final int btn_layout = 2131493431;
	public static final int btn_like = 2131493420;
	public static final int btn_qq = 2131493176;
	public static final int btn_share = 2131493064;
	public static final int btn_upload = 2131493047;
	public static final int btn_wechat = 2131493175;
	public static final int btn_weibo = 2131493174;
	public static final int buttonPanel = 2131492988;
	/**
	 * The camera names take 2131493088 to 2131493095 in a different order from their names.
	 * video_cap_red_dot falls between them at 2131493093, previewSurface sits below at 2131493087,
	 * and progress_bar sits above at 2131493096.
	 */
	public static final int cameraBackupBtn = 2131493089;
	public static final int cameraFlashMode = 2131493092;
	public static final int cameraRecordingControl = 2131493095;
	public static final int cameraRecordingControlContainer = 2131493094;
	public static final int cameraRecordingCurrentDuration = 2131493090;
	public static final int cameraRecordingStatusContainer = 2131493088;
	public static final int cameraSwitch = 2131493091;
	public static final int card_title = 2131493111;
	public static final int center = 2131492923;
	public static final int center_horizontal = 2131492924;
	public static final int center_vertical = 2131492925;
	public static final int channal_tabs = 2131493043;
	public static final int channal_tabs_label = 2131493040;
	public static final int channel_tabs_grid = 2131493116;
	public static final int channel_tabs_operator = 2131493041;
	public static final int checkbox = 2131492990;
	public static final int chronometer = 2131493322;
	public static final int clip_back_btn = 2131493479;
	public static final int clip_horizontal = 2131492926;
	public static final int clip_vertical = 2131492927;
	public static final int clips_duration = 2131493485;
	public static final int clips_video_or_upload = 2131493480;
	public static final int close_btn = 2131493101;
	public static final int close_btn_empty = 2131493311;
	public static final int collapseActionView = 2131492943;
	public static final int comment__red_btn = 2131493278;
	public static final int comment_btn = 2131493262;
	public static final int comment_divider = 2131493127;
	public static final int comment_like = 2131493126;
	public static final int comment_title_tv = 2131493290;
	public static final int comment_triangle = 2131493128;
	public static final int contentPanel = 2131492983;
	public static final int content_right = 2131493526;
	public static final int control_content = 2131493503;
	public static final int control_group = 2131493139;
	public static final int controller_root = 2131493233;
	public static final int custom = 2131492987;
	public static final int customPanel = 2131492986;
	public static final int decor_content_parent = 2131492996;
	public static final int default_activity_button = 2131492975;
	public static final int des = 2131493281;
	public static final int detail_ui = 2131493138;
	public static final int dialog = 2131492958;
	public static final int dialog_cancel_btn = 2131493107;
	public static final int dialog_layout = 2131493209;
	public static final int dialog_layout_top = 2131493412;
	public static final int disableHome = 2131492909;
	public static final int disabled = 2131492948;
	public static final int display_style = 2131493237;
	public static final int do_follow_btn = 2131493341;
	public static final int download_btn = 2131493152;
	public static final int download_failed_layout = 2131493509;
	public static final int download_progress_bar = 2131493500;
	public static final int download_state = 2131493504;
	public static final int download_success_layout = 2131493506;
	public static final int download_view = 2131493275;
	public static final int drag_view = 2131493197;
	public static final int draggable_view = 2131493195;
	public static final int dropdown = 2131492959;
	public static final int edit_des = 2131493119;
	/**
	 * Emoji_GridView at 2131493198 and emojicon_icon at 2131493199 lead into emojis_tab at
	 * 2131493200. The six numbered tabs follow in order of their digits, 2131493201 to 2131493206,
	 * then emojis_backspace at 2131493207 and emojis_pager at 2131493208.
	 */
	public static final int emojicon_icon = 2131493199;
	public static final int emojis_backspace = 2131493207;
	public static final int emojis_pager = 2131493208;
	public static final int emojis_tab = 2131493200;
	public static final int emojis_tab_0_recents = 2131493201;
	public static final int emojis_tab_1_people = 2131493202;
	public static final int emojis_tab_2_nature = 2131493203;
	public static final int emojis_tab_3_objects = 2131493204;
	public static final int emojis_tab_4_cars = 2131493205;
	public static final int emojis_tab_5_punctuation = 2131493206;
	public static final int empty_ad_root = 2131493309;
	public static final int empty_content = 2131493037;
	public static final int end = 2131492928;
	public static final int end_padder = 2131493326;
	public static final int enterAlways = 2131492916;
	public static final int enterAlwaysCollapsed = 2131492917;
	public static final int error_desc = 2131493360;
	public static final int error_text = 2131493401;
	public static final int error_view = 2131493228;
	public static final int exitUntilCollapsed = 2131492918;
	public static final int expand_activities_button = 2131492973;
	public static final int expanded_menu = 2131492989;
	public static final int explore_back = 2131493026;
	public static final int explore_comment_num = 2131493277;
	public static final int explore_entrance = 2131493184;
	public static final int explore_entrance_title = 2131493185;
	public static final int explore_list_back_btn = 2131493024;
	public static final int explore_title_tv = 2131493025;
	public static final int explorer_video_title = 2131493273;
	public static final int expore_video_views_view = 2131493274;
	public static final int feedback_view = 2131493469;
	public static final int fill = 2131492929;
	public static final int fill_horizontal = 2131492930;
	public static final int fill_vertical = 2131492931;
	public static final int fixed = 2131492961;
	public static final int fl_inner = 2131493282;
	public static final int flip = 2131492954;
	public static final int followed_list = 2131493453;
	public static final int followed_members_indicator = 2131493219;
	public static final int followed_num_text = 2131493476;
	public static final int followed_title_view = 2131493475;
	public static final int following_num = 2131493462;
	public static final int footer_root = 2131493298;
	public static final int fragment_tab_host = 2131493044;
	public static final int frame_layout = 2131493378;
	/**
	 * gesture_ui at 2131493363 is followed by gesture_brightness, gesture_volumn and
	 * gesture_progress, then mediacontroller_gesture_progress_tv at 2131493367 and this constant
	 * at 2131493368. progress_dialog_content follows at 2131493369.
	 */
	public static final int gesture_back_forward_tv = 2131493368;
	public static final int gesture_brightness = 2131493364;
	public static final int gesture_progress = 2131493366;
	public static final int gesture_ui = 2131493363;
	public static final int gesture_volumn = 2131493365;
	public static final int head_item = 2131493017;
	public static final int head_title = 2131493308;
	public static final int header_refreshing_container = 2131493295;
	public static final int header_root_layout = 2131493193;
	public static final int hint_to_download = 2131493263;
	/**
	 * The history values run from 2131493245 to 2131493256, but not in name order. For example,
	 * history_publisher_time at 2131493253 is below history_publisher at 2131493255, and
	 * video_view_people_num at 2131493254 sits between them.
	 */
	public static final int history_frame_layout = 2131493245;
	public static final int history_item_view = 2131493256;
	public static final int history_liked_num = 2131493252;
	public static final int history_publisher = 2131493255;
	public static final int history_publisher_time = 2131493253;
	public static final int history_recommend_more_share_btn = 2131493250;
	public static final int history_title_ll = 2131493248;
	public static final int history_video_img = 2131493246;
	public static final int history_video_length = 2131493247;
	public static final int history_video_title = 2131493249;
	public static final int history_video_view_people_num = 2131493251;
	public static final int home = 2131492869;
	public static final int homeAsUp = 2131492910;
	public static final int home_search_input = 2131493397;
	public static final int home_video_title = 2131493257;
	public static final int home_video_title_left = 2131493525;
	public static final int home_video_title_right = 2131493533;
	public static final int horizontalScrollView = 2131493487;
	public static final int hot_activity_record = 2131493390;
	public static final int hotkey_pos = 2131492870;
	public static final int hotspecial_title_tv = 2131493069;
	public static final int ico_layout = 2131493133;
	public static final int icon = 2131492977;
	public static final int icon_container = 2131493511;
	public static final int icon_group = 2131493171;
	public static final int ifRoom = 2131492944;
	public static final int image = 2131492974;
	public static final int image_view = 2131493386;
	public static final int image_view_tag = 2131493512;
	public static final int immediately_participate_btn = 2131493374;
	public static final int inactive = 2131493327;
	public static final int indicator_hot_img = 2131493105;
	public static final int interest_choose_view = 2131493468;
	public static final int introduce_item = 2131493021;
	public static final int item_tag = 2131493375;
	public static final int item_touch_helper_previous_elevation = 2131492871;
	public static final int iv_cover = 2131493234;
	public static final int iv_cover_background = 2131493350;
	/**
	 * Each _left name from content_left (2131493518) to home_video_title_left (2131493525) has a
	 * _right partner exactly 8 higher. For example, iv_cover_left at 2131493521 pairs with
	 * iv_cover_right at 2131493529, and tv_video_length_left at 2131493524 pairs with
	 * tv_video_length_right at 2131493532. Nothing in the class enforces this spacing.
	 */
	public static final int iv_cover_background_left = 2131493520;
	public static final int iv_cover_left = 2131493521;
	public static final int iv_cover_right = 2131493529;
	public static final int iv_dislike = 2131493110;
	public static final int iv_error = 2131493358;
	public static final int iv_icon = 2131493172;
	public static final int iv_like = 2131493109;
	public static final int layout_content = 2131493167;
	public static final int layout_ll = 2131493258;
	public static final int layout_video_list = 2131493439;
	public static final int left = 2131492932;
	public static final int like_clean_tv = 2131493027;
	public static final int liked_num = 2131493276;
	public static final int liked_num_text = 2131493465;
	public static final int likes_list = 2131493291;
	public static final int likes_list_back_btn = 2131493289;
	public static final int line1 = 2131493320;
	public static final int line3 = 2131493323;
	public static final int line_up_indicator = 2131493338;
	public static final int listMode = 2131492906;
	public static final int list_item = 2131492976;
	public static final int list_loading = 2131493035;
	public static final int list_ui = 2131493157;
	/**
	 * The footer and header entries take 2131493293 to 2131493297, from listview_foot_progress to
	 * listview_header_arrow. footer_root follows at 2131493298, while listview_layout_recommend is
	 * 2131493494.
	 */
	public static final int listview_foot_more = 2131493294;
	public static final int listview_foot_progress = 2131493293;
	public static final int listview_header_arrow = 2131493297;
	public static final int listview_header_refreshing = 2131493296;
	public static final int listview_layout_recommend = 2131493494;
	public static final int loading_percent = 2131493356;
	public static final int loading_progress = 2131493085;
	public static final int loading_view = 2131493227;
	public static final int log_text = 2131493307;
	public static final int login_in_view = 2131493459;
	public static final int login_tips = 2131493472;
	public static final int loglist = 2131493305;
	public static final int logo = 2131493300;
	public static final int logout_content = 2131493304;
	public static final int logout_title = 2131493303;
	public static final int love_nums = 2131493261;
	public static final int ltr = 2131492938;
	public static final int main_cdlayout = 2131493102;
	public static final int manualOnly = 2131492949;
	public static final int media_actions = 2131493318;
	public static final int mediacontroller_gesture_progress_tv = 2131493367;
	public static final int member_icon_container = 2131493216;
	public static final int member_name = 2131493220;
	public static final int message_title = 2131493136;
	public static final int middle = 2131492941;
	public static final int mine_folloed_title = 2131493050;
	/**
	 * At 2131493539 this is the highest value in the class. It closes a run from zonelee_bank_list
	 * at 2131493534 through zonelee_title, zonelee_mine_followed_root, mine_followed_title and
	 * mine_followed_line.
	 */
	public static final int mine_followed_container = 2131493539;
	public static final int mine_followed_line = 2131493538;
	public static final int mine_followed_title = 2131493537;
	public static final int mini = 2131492937;
	public static final int more_full_screen_share = 2131493153;
	public static final int multiply = 2131492964;
	public static final int never = 2131492945;
	public static final int new_message_count = 2131493442;
	public static final int new_update = 2131493477;
	public static final int next_progress = 2131493141;
	public static final int nick_item = 2131493019;
	public static final int nick_name = 2131493461;
	public static final int no_content_messsage_onel = 2131493312;
	public static final int no_content_messsage_threel = 2131493314;
	public static final int no_content_messsage_twol = 2131493313;
	public static final int no_content_tips = 2131493232;
	public static final int no_content_tips_skiptv = 2131493280;
	public static final int no_content_tips_tv = 2131493279;
	public static final int no_internet = 2131493492;
	public static final int no_result_text = 2131493408;
	public static final int nodata = 2131493306;
	public static final int none = 2131492911;
	public static final int normal = 2131492907;
	public static final int opt_scroll_view = 2131493419;
	public static final int opt_view = 2131493031;
	public static final int pager_indicator = 2131493039;
	public static final int parallax = 2131492920;
	public static final int parentPanel = 2131492979;
	public static final int personal_back_btn = 2131493457;
	/**
	 * Opens a run at 2131493330 through personal_icon, personal_name, personal_members_num,
	 * personal_singure, personal_viewpager, scroller_view_part, personal_info_view,
	 * line_up_indicator, view_pager_indicator, personal_title_container, do_follow_btn,
	 * personal_share_more and the two upload_video values. hot_new_indicator falls at 2131493345,
	 * and the run ends at personal_video_list, 2131493348.
	 */
	public static final int personal_framelayout = 2131493330;
	public static final int personal_icon = 2131493331;
	public static final int personal_members_num = 2131493333;
	public static final int personal_name = 2131493332;
	public static final int personal_share_more = 2131493342;
	public static final int personal_singure = 2131493334;
	public static final int personal_title_container = 2131493340;
	public static final int personal_video_hotest_btn = 2131493347;
	public static final int personal_video_list = 2131493348;
	public static final int personal_video_newest_btn = 2131493346;
	public static final int pin = 2131492921;
	/**
	 * At 2131493498, this sits between comment_edit at 2131493497 and floating_close at
	 * 2131493499. comment_edit_layout is at 2131493496, and download_progress_bar follows at
	 * 2131493500.
	 */
	public static final int place_hodler_seekBar = 2131493498;
	public static final int play_error_view = 2131493359;
	public static final int player_controller_seek_bar = 2131493489;
	public static final int player_layout = 2131493478;
	public static final int player_loading_layout = 2131493483;
	public static final int player_progress_bar = 2131493236;
	public static final int player_seek_bar = 2131493242;
	public static final int player_view = 2131493030;
	public static final int posts_update_view = 2131493231;
	public static final int previewSurface = 2131493087;
	public static final int progress_bar = 2131493096;
	public static final int progress_circular = 2131492872;
	public static final int progress_detail_group = 2131493239;
	public static final int progress_dialog_content = 2131493369;
	public static final int progress_horizontal = 2131492873;
	public static final int progress_replay = 2131493240;
	public static final int public_dialog_ico = 2131493370;
	public static final int publish_contain = 2131493054;
	public static final int publish_loading = 2131493061;
	public static final int publish_thumbnails_btn = 2131493056;
	public static final int publish_thumbnails_cover = 2131493057;
	public static final int publisher = 2131493270;
	public static final int publisher_avatar = 2131493122;
	public static final int publisher_comment = 2131493124;
	public static final int publisher_head_img_view = 2131493353;
	public static final int publisher_layout = 2131493491;
	public static final int publisher_name = 2131493123;
	public static final int publisher_time = 2131493125;
	public static final int publisher_verified = 2131493354;
	public static final int pullDownFromTop = 2131492950;
	public static final int pullFromEnd = 2131492951;
	public static final int pullFromStart = 2131492952;
	public static final int pullUpFromBottom = 2131492953;
	/**
	 * The four pull_to_refresh values take 2131493283 to 2131493286, directly after fl_inner at
	 * 2131493282. snackbar_text at 2131493287 and snackbar_action at 2131493288 follow.
	 */
	public static final int pull_to_refresh_image = 2131493283;
	public static final int pull_to_refresh_progress = 2131493284;
	public static final int pull_to_refresh_sub_text = 2131493286;
	public static final int pull_to_refresh_text = 2131493285;
	public static final int qq_share_btn = 2131493447;
	public static final int radio = 2131492992;
	public static final int radio_flayout = 2131493029;
	public static final int radio_flayout_left = 2131493519;
	public static final int radio_flayout_right = 2131493527;
	public static final int rePlaye_btn = 2131493361;
	public static final int recommend_video_list_view = 2131493495;
	public static final int recycler_view = 2131493224;
	public static final int red_point = 2131493441;
	public static final int redownload_btn = 2131493510;
	public static final int right = 2131492933;
	public static final int root_view = 2131493132;
	public static final int roundProgressBar1 = 2131493501;
	public static final int rtl = 2131492939;
	public static final int screen = 2131492965;
	public static final int scroll = 2131492919;
	public static final int scrollView = 2131492984;
	public static final int scrollable = 2131492962;
	public static final int scroller_view_part = 2131493336;
	/**
	 * Part of a second search_ family, from search_bar at 2131493001 to search_voice_btn at
	 * 2131493011, with submit_area at 2131493009 among them. edit_query at 2131493000 sits just
	 * below it.
	 */
	public static final int search_badge = 2131493002;
	public static final int search_bar = 2131493001;
	public static final int search_button = 2131493003;
	public static final int search_cancel = 2131493399;
	public static final int search_close_btn = 2131493008;
	public static final int search_edit_frame = 2131493004;
	public static final int search_go_btn = 2131493010;
	public static final int search_hint = 2131493226;
	public static final int search_layout = 2131493225;
	public static final int search_mag_icon = 2131493005;
	public static final int search_plate = 2131493006;
	public static final int search_src_text = 2131493007;
	public static final int search_video_list_view = 2131493410;
	public static final int second_view = 2131493196;
	public static final int select_dialog_listview = 2131493012;
	public static final int share_group = 2131493143;
	public static final int share_text_num = 2131493430;
	public static final int share_tip = 2131493148;
	public static final int share_to_pyq = 2131493144;
	public static final int share_to_qzone = 2131493147;
	public static final int share_to_weibo = 2131493146;
	public static final int share_to_weixin = 2131493145;
	public static final int shortcut = 2131492991;
	public static final int showCustom = 2131492912;
	public static final int showHome = 2131492913;
	public static final int showTitle = 2131492914;
	public static final int sixFrameImageGridView = 2131493488;
	public static final int small_ui = 2131493158;
	public static final int snackbar_action = 2131493288;
	public static final int snackbar_text = 2131493287;
	public static final int special_detail_recycler_view = 2131493066;
	public static final int special_radio_flayout = 2131493435;
	public static final int special_subject_content = 2131493067;
	public static final int special_title = 2131493437;
	public static final int special_views_num = 2131493438;
	public static final int speed_text = 2131493505;
	public static final int splash_bitmap = 2131493072;
	public static final int splash_container = 2131493071;
	public static final int split_action_bar = 2131492874;
	public static final int splitter = 2131493406;
	public static final int src_atop = 2131492966;
	public static final int src_in = 2131492967;
	public static final int src_over = 2131492968;
	public static final int start = 2131492934;
	public static final int status_and_tittle_layout = 2131493502;
	public static final int status_bar_latest_event_content = 2131493317;
	public static final int sub_notice_tittle = 2131493301;
	public static final int submit_area = 2131493009;
	public static final int subscribe_btn = 2131493271;
	public static final int swipe = 2131493440;
	public static final int tabMode = 2131492908;
	public static final int tab_title = 2131493115;
	public static final int tag_index = 2131492875;
	public static final int text = 2131493324;
	public static final int text1 = 2131493213;
	public static final int text3 = 2131493215;
	public static final int textSpacerNoButtons = 2131492985;
	public static final int thumbnail_bar_covers = 2131493081;
	public static final int thumbnail_frame_shooting = 2131493393;
	public static final int thumbnail_preview = 2131493083;
	public static final int thumbnail_title_bar = 2131493076;
	public static final int time = 2131493321;
	public static final int title = 2131492978;
	public static final int title_bar_downline = 2131493065;
	public static final int title_layout = 2131493268;
	public static final int title_template = 2131492981;
	public static final int toolbar = 2131493103;
	public static final int top = 2131492935;
	public static final int topPanel = 2131492980;
	public static final int top_cover = 2131493349;
	public static final int top_next_view = 2131493154;
	public static final int top_title_view = 2131493149;
	public static final int topic_entrance = 2131493186;
	public static final int topic_entrance_title = 2131493187;
	public static final int topic_flag_image = 2131493436;
	public static final int topic_parent_card_view = 2131493434;
	public static final int toupai_root_view = 2131493264;
	public static final int tv_current_time = 2131493241;
	public static final int tv_description = 2131493177;
	public static final int tv_duration = 2131493243;
	public static final int tv_loading_status = 2131493357;
	public static final int tv_next_tip = 2131493155;
	public static final int tv_next_title = 2131493156;
	public static final int tv_sub_title = 2131493194;
	public static final int tv_version = 2131493471;
	public static final int tv_video_length = 2131493355;
	public static final int update_data_num = 2131493230;
	public static final int upload_video_list_rootlayout = 2131493455;
	public static final int upload_video_num = 2131493344;
	public static final int upload_video_title = 2131493343;
	public static final int upload_videos_view = 2131493473;
	public static final int uploadvideo_list_root = 2131493452;
	public static final int useLogo = 2131492915;
	public static final int user_verified = 2131493218;
	public static final int version_view = 2131493470;
	public static final int video_cap_red_dot = 2131493093;
	public static final int video_container = 2131493481;
	public static final int video_duration = 2131493392;
	public static final int video_flag_image = 2131493362;
	public static final int video_grid = 2131493389;
	public static final int video_image_view = 2131493137;
	public static final int video_img = 2131493379;
	public static final int video_layout = 2131493451;
	public static final int video_length = 2131493380;
	public static final int video_loading = 2131493084;
	public static final int video_start_btn = 2131493482;
	public static final int video_thumbnail = 2131493391;
	public static final int video_view_people_num = 2131493254;
	public static final int video_view_people_num_iv = 2131493490;
	public static final int video_views = 2131493352;
	public static final int video_views_left = 2131493523;
	public static final int video_views_right = 2131493531;
	public static final int videodetailcontent = 2131493048;
	public static final int view_flipper = 2131493235;
	public static final int view_offset_helper = 2131492877;
	public static final int view_pager = 2131493042;
	public static final int views_and_length_layout = 2131493351;
	public static final int views_and_length_layout_left = 2131493522;
	public static final int views_and_length_layout_right = 2131493530;
	public static final int watched_history_view = 2131493466;
	public static final int watched_num_text = 2131493467;
	public static final int web_view = 2131493097;
	public static final int webview_no_internet_view = 2131493098;
	public static final int withText = 2131492946;
	public static final int wrap_content = 2131492963;
	/**
	 * image_view_tag at 2131493512 precedes zonelee_bank_icon at 2131493513.
	 * zonelee_bank_do_follow, zonelee_bank_info_part1, zonelee_bank_name and
	 * zonelee_bank_members_num follow up to 2131493517. zonelee_bank_list and
	 * zonelee_bank_entrance are separate values.
	 */
	public static final int zonelee_bank_do_follow = 2131493514;
	public static final int zonelee_bank_entrance = 2131493188;
	public static final int zonelee_bank_icon = 2131493513;
	public static final int zonelee_bank_info_part1 = 2131493515;
	public static final int zonelee_bank_list = 2131493534;
	public static final int zonelee_bank_members_num = 2131493517;
	public static final int zonelee_card_more = 2131493112;
	public static final int zonelee_entrance_title = 2131493189;
	public static final int zonelee_icon = 2131493267;
	public static final int zonelee_list = 2131493114;
	public static final int zonelee_list_scroller = 2131493113;
	public static final int zonelee_mine_followed_root = 2131493536;
	/**
	 * Last by name but not by value. At 2131493535 it lies between zonelee_bank_list at 2131493534
	 * and zonelee_mine_followed_root at 2131493536.
	 */
	public static final int zonelee_title = 2131493535;
}
