/*
 * Maps each dimension name to a fixed int identifier through public static final fields of one
 * final class, with no methods, instance state or run-time logic.
 */
package com.cm.gags_cn;

/**
 * Like R$color, these constants are inlined into referencing code at compile time. Every value
 * here has 0x7f07 in its upper sixteen bits, which differs from the 0x7f0b used by R$color, so no
 * dimension identifier can equal a color identifier.
 */
public final class R$dimen {
	/**
	 * Names are in alphabetical order, but values are not: this entry is 0x7f070013 while the next
	 * is 0x7f070008. A name's position in the list gives no hint of its number.
	 */
	public static final int abc_action_bar_content_inset_material = 0x7f070013;
	public static final int abc_action_bar_default_height_material = 0x7f070008;
	public static final int abc_action_bar_default_padding_material = 0x7f070009;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070021;
	public static final int abc_action_bar_navigation_padding_start_material = 0x7f070014;
	public static final int abc_action_bar_overflow_padding_end_material = 0x7f070015;
	public static final int abc_action_bar_overflow_padding_start_material = 0x7f070022;
	public static final int abc_action_bar_progress_bar_size = 0x7f07000a;
	public static final int abc_action_bar_stacked_max_height = 0x7f070023;
	public static final int abc_action_bar_stacked_tab_max_width = 0x7f070024;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070025;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070026;
	public static final int abc_action_button_min_height_material = 0x7f070027;
	public static final int abc_action_button_min_width_material = 0x7f070028;
	public static final int abc_action_button_min_width_overflow_material = 0x7f070029;
	/**
	 * abc_alert_dialog_button_bar_height is 0x7f070007, lower than every abc_action_* value before
	 * it and every abc_button_* value after it.
	 */
	public static final int abc_alert_dialog_button_bar_height = 0x7f070007;
	public static final int abc_button_inset_horizontal_material = 0x7f07002a;
	public static final int abc_button_inset_vertical_material = 0x7f07002b;
	public static final int abc_button_padding_horizontal_material = 0x7f07002c;
	public static final int abc_button_padding_vertical_material = 0x7f07002d;
	public static final int abc_config_prefDialogWidth = 0x7f07000d;
	public static final int abc_control_corner_material = 0x7f07002e;
	public static final int abc_control_inset_material = 0x7f07002f;
	public static final int abc_control_padding_material = 0x7f070030;
	public static final int abc_dialog_list_padding_vertical_material = 0x7f070031;
	public static final int abc_dialog_min_width_major = 0x7f070032;
	public static final int abc_dialog_min_width_minor = 0x7f070033;
	public static final int abc_dialog_padding_material = 0x7f070034;
	public static final int abc_dialog_padding_top_material = 0x7f070035;
	public static final int abc_disabled_alpha_material_dark = 0x7f070036;
	public static final int abc_disabled_alpha_material_light = 0x7f070037;
	public static final int abc_dropdownitem_icon_width = 0x7f070038;
	public static final int abc_dropdownitem_text_padding_left = 0x7f070039;
	public static final int abc_dropdownitem_text_padding_right = 0x7f07003a;
	public static final int abc_edit_text_inset_bottom_material = 0x7f07003b;
	public static final int abc_edit_text_inset_horizontal_material = 0x7f07003c;
	public static final int abc_edit_text_inset_top_material = 0x7f07003d;
	public static final int abc_floating_window_z = 0x7f07003e;
	public static final int abc_list_item_padding_horizontal_material = 0x7f07003f;
	public static final int abc_panel_menu_list_width = 0x7f070040;
	public static final int abc_search_view_preferred_width = 0x7f070041;
	public static final int abc_search_view_text_min_width = 0x7f07000e;
	/**
	 * abc_switch_padding holds 0x7f07001d, while the abc_* names around it hold values in the
	 * 0x7f07000e and 0x7f070042 ranges.
	 */
	public static final int abc_switch_padding = 0x7f07001d;
	public static final int abc_text_size_body_1_material = 0x7f070042;
	public static final int abc_text_size_body_2_material = 0x7f070043;
	public static final int abc_text_size_button_material = 0x7f070044;
	public static final int abc_text_size_caption_material = 0x7f070045;
	public static final int abc_text_size_display_1_material = 0x7f070046;
	public static final int abc_text_size_display_2_material = 0x7f070047;
	public static final int abc_text_size_display_3_material = 0x7f070048;
	public static final int abc_text_size_display_4_material = 0x7f070049;
	public static final int abc_text_size_headline_material = 0x7f07004a;
	public static final int abc_text_size_large_material = 0x7f07004b;
	public static final int abc_text_size_medium_material = 0x7f07004c;
	public static final int abc_text_size_menu_material = 0x7f07004d;
	public static final int abc_text_size_small_material = 0x7f07004e;
	public static final int abc_text_size_subhead_material = 0x7f07004f;
	/**
	 * abc_text_size_subtitle_material_toolbar and abc_text_size_title_material_toolbar hold
	 * 0x7f07000b and 0x7f07000c. The other abc_text_size_* entries run from 0x7f070042 to
	 * 0x7f070050.
	 */
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f07000b;
	public static final int abc_text_size_title_material = 0x7f070050;
	public static final int abc_text_size_title_material_toolbar = 0x7f07000c;
	public static final int appbar_elevation = 0x7f070051;
	public static final int cardview_compat_inset_shadow = 0x7f070052;
	public static final int cardview_default_elevation = 0x7f070053;
	public static final int cardview_default_radius = 0x7f070054;
	public static final int clips_left_thumb_width = 0x7f070055;
	public static final int dialog_choice_item_height = 0x7f070056;
	/**
	 * The four dialog_fixed_* entries take the consecutive values 0x7f07000f to 0x7f070012. They
	 * sit between dialog_choice_item_height at 0x7f070056 and dialog_horizon_text_padding at
	 * 0x7f070057.
	 */
	public static final int dialog_fixed_height_major = 0x7f07000f;
	public static final int dialog_fixed_height_minor = 0x7f070010;
	public static final int dialog_fixed_width_major = 0x7f070011;
	public static final int dialog_fixed_width_minor = 0x7f070012;
	public static final int dialog_horizon_text_padding = 0x7f070057;
	public static final int dialog_horizon_text_padding_bottom = 0x7f070058;
	public static final int dialog_horizon_text_padding_top = 0x7f070059;
	public static final int dialog_vertical_text_padding = 0x7f07005a;
	public static final int disabled_alpha_material_dark = 0x7f07005b;
	public static final int disabled_alpha_material_light = 0x7f07005c;
	public static final int discover_loadmore_margin_bottom = 0x7f07005d;
	public static final int download_view_height = 0x7f07005e;
	public static final int drawer_auto_play_text_size = 0x7f07001f;
	/**
	 * explore_card_download_btn_padding holds 0x7f070000, the smallest value in the class. It and
	 * the five explore_card_* entries after it use 0x7f070000 to 0x7f070005, which is 2131165184
	 * to 2131165189 in decimal.
	 */
	public static final int explore_card_download_btn_padding = 0x7f070000;
	public static final int explore_card_download_view_height = 0x7f070001;
	public static final int explore_card_padding_top = 0x7f070002;
	public static final int explore_card_publsher_view_height = 0x7f070003;
	public static final int explore_card_share_view_margin_top = 0x7f070004;
	public static final int explore_card_video_title_view_margin_top = 0x7f070005;
	public static final int fab_border_width = 0x7f07005f;
	public static final int fab_content_size = 0x7f070060;
	public static final int fab_elevation = 0x7f070061;
	public static final int fab_size_mini = 0x7f070062;
	public static final int fab_size_normal = 0x7f070063;
	public static final int fab_translation_z_pressed = 0x7f070064;
	public static final int feedback_qq_text_size = 0x7f070020;
	public static final int frame_image_height = 0x7f070065;
	public static final int frame_image_layout_margin_left = 0x7f070066;
	public static final int frame_image_layout_margin_top = 0x7f070067;
	/**
	 * hot_button_height at 0x7f070006 follows straight after the explore_card_* run numerically,
	 * but not by name.
	 */
	public static final int hot_button_height = 0x7f070006;
	public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070068;
	public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070069;
	public static final int item_touch_helper_swipe_escape_velocity = 0x7f07006a;
	public static final int listview_header_height = 0x7f07006b;
	public static final int listview_header_margin = 0x7f07006c;
	public static final int listview_search_height = 0x7f07006d;
	public static final int listview_search_margin = 0x7f07006e;
	public static final int login_notice_view_height = 0x7f07006f;
	public static final int main_tab_height = 0x7f070070;
	public static final int media_cpb_stroke_width = 0x7f070071;
	public static final int navigation_elevation = 0x7f070072;
	public static final int navigation_icon_padding = 0x7f070073;
	public static final int navigation_icon_size = 0x7f070074;
	public static final int navigation_max_width = 0x7f070075;
	public static final int navigation_padding_bottom = 0x7f070076;
	/**
	 * navigation_padding_top_default is 0x7f07001e and stands apart from the other navigation_*
	 * values, which run from 0x7f070072 to 0x7f070077.
	 */
	public static final int navigation_padding_top_default = 0x7f07001e;
	public static final int navigation_separator_vertical_padding = 0x7f070077;
	public static final int notification_large_icon_height = 0x7f070078;
	public static final int notification_large_icon_width = 0x7f070079;
	public static final int notification_subtext_size = 0x7f07007a;
	public static final int personal_info_part_height = 0x7f07007b;
	public static final int personal_video_indicator_height = 0x7f07007c;
	public static final int personal_video_item_padding = 0x7f07007d;
	public static final int ptr_header_footer_left_right_padding = 0x7f07007e;
	public static final int ptr_header_footer_top_bottom_padding = 0x7f07007f;
	public static final int ptr_indicator_corner_radius = 0x7f070080;
	public static final int ptr_indicator_internal_padding = 0x7f070081;
	public static final int ptr_indicator_right_padding = 0x7f070082;
	public static final int publish_bottom_heigh = 0x7f070083;
	public static final int publish_button_height = 0x7f070084;
	public static final int publish_guest_height = 0x7f070085;
	public static final int publish_thumbile_height = 0x7f070086;
	public static final int publish_thumbile_width = 0x7f070087;
	public static final int pull_to_refresh_text_width = 0x7f070088;
	public static final int search_bar_height = 0x7f070089;
	public static final int search_view_margin_top = 0x7f07008a;
	public static final int share_dialog_layout_margin_left = 0x7f07008b;
	/**
	 * The snackbar_* entries fall into two numeric runs, interleaved in the alphabetical listing.
	 * Six of them take 0x7f070016 to 0x7f07001b, and the other four take 0x7f07008c to 0x7f07008f.
	 */
	public static final int snackbar_action_inline_max_width = 0x7f070016;
	public static final int snackbar_background_corner_radius = 0x7f070017;
	public static final int snackbar_elevation = 0x7f07008c;
	public static final int snackbar_extra_spacing_horizontal = 0x7f070018;
	public static final int snackbar_max_width = 0x7f070019;
	public static final int snackbar_min_width = 0x7f07001a;
	public static final int snackbar_padding_horizontal = 0x7f07008d;
	public static final int snackbar_padding_vertical = 0x7f07008e;
	public static final int snackbar_padding_vertical_2lines = 0x7f07001b;
	public static final int snackbar_text_size = 0x7f07008f;
	public static final int splash_translation = 0x7f070090;
	public static final int tab_max_width = 0x7f070091;
	/**
	 * tab_min_width is 0x7f07001c while tab_max_width above it is 0x7f070091. The two values of a
	 * min/max pair are not adjacent numbers, so neither can be reached from its partner by adding
	 * a fixed offset.
	 */
	public static final int tab_min_width = 0x7f07001c;
	public static final int textandiconmargin = 0x7f070092;
	/**
	 * title_height holds the largest value, 0x7f070093 (2131165184 + 147 = 2131165331). Every
	 * dimension identifier here therefore lies in 0x7f070000..0x7f070093 and is a positive int.
	 */
	public static final int title_height = 0x7f070093;
}
