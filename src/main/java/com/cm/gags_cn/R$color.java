/*
 * Maps each color name to a fixed int identifier through public static final fields of one final
 * class, with no methods, instance state or run-time logic.
 */
package com.cm.gags_cn;

/**
 * Each field is a constant variable under Java rules, so code that reads R$color.white gets
 * 0x7f0b0089 (2131427328 + 137 = 2131427465 in decimal) copied into its own bytecode. Editing a
 * value here reaches such callers only after they are recompiled as well.
 */
public final class R$color {
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f0b008c;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f0b008d;
	/**
	 * Fields are listed in alphabetical order of name, not in numeric order. This entry is
	 * 0x7f0b0000, the smallest value in the class, yet it sits between 0x7f0b008c and 0x7f0b008e.
	 * Nothing should assume that neighbouring names hold neighbouring numbers.
	 */
	public static final int abc_input_method_navigation_guard = 0x7f0b0000;
	public static final int abc_primary_text_disable_only_material_dark = 0x7f0b008e;
	public static final int abc_primary_text_disable_only_material_light = 0x7f0b008f;
	public static final int abc_primary_text_material_dark = 0x7f0b0090;
	public static final int abc_primary_text_material_light = 0x7f0b0091;
	/**
	 * abc_search_url_text holds 0x7f0b0092, far above the three abc_search_url_text_* entries
	 * after it, which take 0x7f0b0001 to 0x7f0b0003. A shared name prefix says nothing about how
	 * close the numbers are.
	 */
	public static final int abc_search_url_text = 0x7f0b0092;
	public static final int abc_search_url_text_normal = 0x7f0b0001;
	public static final int abc_search_url_text_pressed = 0x7f0b0002;
	public static final int abc_search_url_text_selected = 0x7f0b0003;
	public static final int abc_secondary_text_material_dark = 0x7f0b0093;
	public static final int abc_secondary_text_material_light = 0x7f0b0094;
	/**
	 * Many names come in _dark and _light pairs with separate literal values, here 0x7f0b0004 and
	 * 0x7f0b0005. Neither value is computed from the other, so code choosing between the two must
	 * name the field it wants.
	 */
	public static final int accent_material_dark = 0x7f0b0004;
	public static final int accent_material_light = 0x7f0b0005;
	public static final int background_floating_material_dark = 0x7f0b0006;
	public static final int background_floating_material_light = 0x7f0b0007;
	public static final int background_material_dark = 0x7f0b0008;
	public static final int background_material_light = 0x7f0b0009;
	/**
	 * Every value in this class keeps the same upper sixteen bits, 0x7f0b, and differs only in the
	 * low half. For example, black is 0x7f0b000a, that is 2131427328 + 10 = 2131427338.
	 */
	public static final int black = 0x7f0b000a;
	public static final int black_10 = 0x7f0b000b;
	public static final int black_25 = 0x7f0b000c;
	public static final int bottom_color = 0x7f0b000d;
	public static final int bright_foreground_disabled_material_dark = 0x7f0b000e;
	public static final int bright_foreground_disabled_material_light = 0x7f0b000f;
	public static final int bright_foreground_inverse_material_dark = 0x7f0b0010;
	public static final int bright_foreground_inverse_material_light = 0x7f0b0011;
	public static final int bright_foreground_material_dark = 0x7f0b0012;
	public static final int bright_foreground_material_light = 0x7f0b0013;
	public static final int button_material_dark = 0x7f0b0014;
	public static final int button_material_light = 0x7f0b0015;
	public static final int cancel_color = 0x7f0b0016;
	public static final int cardview_dark_background = 0x7f0b0017;
	public static final int cardview_light_background = 0x7f0b0018;
	public static final int cardview_shadow_end_color = 0x7f0b0019;
	public static final int cardview_shadow_start_color = 0x7f0b001a;
	public static final int color_click = 0x7f0b001b;
	public static final int comment_reply_gray = 0x7f0b001c;
	public static final int comment_reply_pressed = 0x7f0b001d;
	public static final int comment_reply_pressed2 = 0x7f0b001e;
	/**
	 * The common_* entries happen to run 0x7f0b001f through 0x7f0b002c in the same order as their
	 * names. Across the whole class the two orders do not agree, so this run is no rule to rely
	 * on.
	 */
	public static final int common_bg_color = 0x7f0b001f;
	public static final int common_big_list_line_color = 0x7f0b0020;
	public static final int common_color_bg = 0x7f0b0021;
	public static final int common_color_gray1 = 0x7f0b0022;
	public static final int common_color_gray2 = 0x7f0b0023;
	public static final int common_color_gray3 = 0x7f0b0024;
	public static final int common_color_main_red = 0x7f0b0025;
	public static final int common_line_color = 0x7f0b0026;
	public static final int common_line_color_native = 0x7f0b0027;
	public static final int common_text_color_1 = 0x7f0b0028;
	public static final int common_text_color_2 = 0x7f0b0029;
	public static final int common_text_color_3 = 0x7f0b002a;
	public static final int common_text_color_4 = 0x7f0b002b;
	public static final int common_text_color_5 = 0x7f0b002c;
	public static final int detail_black_color = 0x7f0b002d;
	public static final int dim_foreground_disabled_material_dark = 0x7f0b002e;
	public static final int dim_foreground_disabled_material_light = 0x7f0b002f;
	public static final int dim_foreground_material_dark = 0x7f0b0030;
	public static final int dim_foreground_material_light = 0x7f0b0031;
	public static final int edit_text_color = 0x7f0b0032;
	public static final int error_color = 0x7f0b0033;
	public static final int fab_stroke_end_inner_color = 0x7f0b0034;
	public static final int fab_stroke_end_outer_color = 0x7f0b0035;
	public static final int fab_stroke_top_inner_color = 0x7f0b0036;
	public static final int fab_stroke_top_outer_color = 0x7f0b0037;
	public static final int fragment_background_color = 0x7f0b0038;
	public static final int half_alph_black = 0x7f0b0039;
	public static final int half_balck_color = 0x7f0b003a;
	public static final int half_balck_color_new = 0x7f0b003b;
	public static final int highlighted_text_material_dark = 0x7f0b003c;
	public static final int highlighted_text_material_light = 0x7f0b003d;
	public static final int hint_foreground_material_dark = 0x7f0b003e;
	public static final int hint_foreground_material_light = 0x7f0b003f;
	public static final int horizontal_divider = 0x7f0b0040;
	public static final int horizontal_vertical = 0x7f0b0041;
	public static final int indicator_bg_color = 0x7f0b0042;
	public static final int indicator_text_default_color = 0x7f0b0043;
	public static final int indicator_text_press_color = 0x7f0b0044;
	public static final int indicator_text_selected_color = 0x7f0b0045;
	public static final int light_drak = 0x7f0b0046;
	public static final int link_text_material_dark = 0x7f0b0047;
	public static final int link_text_material_light = 0x7f0b0048;
	public static final int login_notice_btn_color = 0x7f0b0049;
	public static final int main_color = 0x7f0b004a;
	public static final int main_color_2 = 0x7f0b004b;
	public static final int material_blue_grey_800 = 0x7f0b004c;
	public static final int material_blue_grey_900 = 0x7f0b004d;
	public static final int material_blue_grey_950 = 0x7f0b004e;
	public static final int material_deep_teal_200 = 0x7f0b004f;
	public static final int material_deep_teal_500 = 0x7f0b0050;
	public static final int no_content_skip_tv = 0x7f0b0051;
	public static final int player_progress_bg = 0x7f0b0052;
	public static final int player_progress_color = 0x7f0b0053;
	public static final int player_second_progress_color = 0x7f0b0054;
	public static final int primary_dark_material_dark = 0x7f0b0055;
	public static final int primary_dark_material_light = 0x7f0b0056;
	public static final int primary_material_dark = 0x7f0b0057;
	public static final int primary_material_light = 0x7f0b0058;
	public static final int primary_text_default_material_dark = 0x7f0b0059;
	public static final int primary_text_default_material_light = 0x7f0b005a;
	public static final int primary_text_disabled_material_dark = 0x7f0b005b;
	public static final int primary_text_disabled_material_light = 0x7f0b005c;
	public static final int progress_color1 = 0x7f0b005d;
	public static final int progress_color2 = 0x7f0b005e;
	public static final int publish_cover_bg = 0x7f0b005f;
	public static final int publish_edit_bg = 0x7f0b0060;
	public static final int publish_guest_background_color = 0x7f0b0061;
	public static final int publish_thumbile_cover = 0x7f0b0062;
	/**
	 * The top byte is 0x7f, below 0x80, so every value here is a positive int. For instance red,
	 * 0x7f0b0063, is 2131427328 + 99 = 2131427427, and a comparison against zero on these
	 * identifiers never meets a negative number.
	 */
	public static final int red = 0x7f0b0063;
	public static final int reveal_color = 0x7f0b0064;
	public static final int ripple_material_dark = 0x7f0b0065;
	public static final int ripple_material_light = 0x7f0b0066;
	public static final int search_bar_background = 0x7f0b0067;
	public static final int secondary_text_default_material_dark = 0x7f0b0068;
	public static final int secondary_text_default_material_light = 0x7f0b0069;
	public static final int secondary_text_disabled_material_dark = 0x7f0b006a;
	public static final int secondary_text_disabled_material_light = 0x7f0b006b;
	public static final int shadow_end_color = 0x7f0b006c;
	public static final int shadow_mid_color = 0x7f0b006d;
	public static final int shadow_start_color = 0x7f0b006e;
	public static final int share_cancel_color = 0x7f0b006f;
	public static final int share_cancel_text_color = 0x7f0b0070;
	public static final int share_dialog_bg_color = 0x7f0b0071;
	public static final int share_dialog_line_color = 0x7f0b0072;
	public static final int snackbar_background_color = 0x7f0b0073;
	public static final int special_tag_bg_color = 0x7f0b0074;
	public static final int special_title_bar_bg_color = 0x7f0b0075;
	public static final int switch_thumb_disabled_material_dark = 0x7f0b0076;
	public static final int switch_thumb_disabled_material_light = 0x7f0b0077;
	/**
	 * switch_thumb_material_dark and switch_thumb_material_light take 0x7f0b0095 and 0x7f0b0096.
	 * The switch_thumb_normal_* pair just below sits at 0x7f0b0078 and 0x7f0b0079, another place
	 * where alphabetical order and numeric order part.
	 */
	public static final int switch_thumb_material_dark = 0x7f0b0095;
	public static final int switch_thumb_material_light = 0x7f0b0096;
	public static final int switch_thumb_normal_material_dark = 0x7f0b0078;
	public static final int switch_thumb_normal_material_light = 0x7f0b0079;
	public static final int tag_bg_color = 0x7f0b007a;
	public static final int textColor_disenabled = 0x7f0b007b;
	public static final int textColor_enabled = 0x7f0b007c;
	public static final int text_deep_color = 0x7f0b007d;
	public static final int text_light_color = 0x7f0b007e;
	public static final int text_middle_color = 0x7f0b007f;
	public static final int title_bottom_edge = 0x7f0b0080;
	public static final int title_color = 0x7f0b0081;
	public static final int title_stroke = 0x7f0b0082;
	public static final int top_title_selected_color = 0x7f0b0083;
	public static final int traffic_background = 0x7f0b0084;
	public static final int transparent_color = 0x7f0b0085;
	public static final int update_data_num_press_color = 0x7f0b0086;
	public static final int upload_tomine_videos_half = 0x7f0b0087;
	public static final int video_playing_bg_color = 0x7f0b0088;
	public static final int white = 0x7f0b0089;
	public static final int white_half_aplha = 0x7f0b008a;
	public static final int white_person = 0x7f0b008b;
	/**
	 * zonne_bank_text_selector holds the largest value in the class, 0x7f0b0097. With
	 * abc_input_method_navigation_guard as the smallest at 0x7f0b0000, every color identifier here
	 * lies in 0x7f0b0000..0x7f0b0097.
	 */
	public static final int zonne_bank_text_selector = 0x7f0b0097;
}
