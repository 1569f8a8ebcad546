package com.norvevel.dictationpupil.en;

public final class R {

  public static final class color {
    public static final int abc_background_cache_hint_selector_material_dark =
        0x7f0f0060;
    public static final int abc_background_cache_hint_selector_material_light =
        0x7f0f0061;
    public static final int abc_color_highlight_material = 0x7f0f0062;
    public static final int abc_input_method_navigation_guard = 0x7f0f0000;
    public static final int abc_primary_text_disable_only_material_dark =
        0x7f0f0063;
    public static final int abc_primary_text_disable_only_material_light =
        0x7f0f0064;
    public static final int abc_primary_text_material_dark =
        0x7f0f0065;
    public static final int abc_primary_text_material_light =
        0x7f0f0066;
    public static final int abc_search_url_text =
        0x7f0f0067;
    public static final int abc_search_url_text_normal = 0x7f0f0001;
    public static final int abc_search_url_text_pressed =
        0x7f0f0002;
    public static final int abc_search_url_text_selected =
        0x7f0f0003;
    public static final int abc_secondary_text_material_dark =
        0x7f0f0068;
    public static final int abc_secondary_text_material_light =
        0x7f0f0069;
    public static final int accent_material_dark = 0x7f0f0004;
    public static final int accent_material_light = 0x7f0f0005;
    public static final int background_floating_material_dark =
        0x7f0f0006;
    public static final int background_floating_material_light =
        0x7f0f0007;
    public static final int background_material_dark =
        0x7f0f0008;
    public static final int background_material_light =
        0x7f0f0009;
    public static final int black_overlay = 0x7f0f000a;
    public static final int bright_foreground_disabled_material_dark =
        0x7f0f000b;
    public static final int bright_foreground_disabled_material_light =
        0x7f0f000c;
    public static final int bright_foreground_inverse_material_dark =
        0x7f0f000d;
    public static final int bright_foreground_inverse_material_light =
        0x7f0f000e;
    public static final int bright_foreground_material_dark =
        0x7f0f000f;
    public static final int bright_foreground_material_light =
        0x7f0f0010;
    public static final int bt_accent = 0x7f0f0011;
    public static final int button_material_dark = 0x7f0f0012;
    public static final int button_material_light = 0x7f0f0013;
    public static final int cardview_dark_background = 0x7f0f0014;
    public static final int cardview_light_background =
        0x7f0f0015;
    public static final int cardview_shadow_end_color =
        0x7f0f0016;
    public static final int cardview_shadow_start_color =
        0x7f0f0017;
    public static final int design_fab_shadow_end_color =
        0x7f0f0018;
    public static final int design_fab_shadow_mid_color =
        0x7f0f0019;
    public static final int design_fab_shadow_start_color =
        0x7f0f001a;
    public static final int design_fab_stroke_end_inner_color =
        0x7f0f001b;
    public static final int design_fab_stroke_end_outer_color =
        0x7f0f001c;
    public static final int design_fab_stroke_top_inner_color =
        0x7f0f001d;
    public static final int design_fab_stroke_top_outer_color =
        0x7f0f001e;
    public static final int design_snackbar_background_color =
        0x7f0f001f;
    public static final int design_textinput_error_color_dark =
        0x7f0f0020;
    public static final int design_textinput_error_color_light =
        0x7f0f0021;
    public static final int dict_ans_correct = 0x7f0f0022;
    public static final int dict_ans_wrong = 0x7f0f0023;
    public static final int dict_basic_blue = 0x7f0f0024;
    public static final int dict_deep_text_gray1 = 0x7f0f0025;
    public static final int dict_gray_line = 0x7f0f0026;
    public static final int dict_icon_gray = 0x7f0f0027;
    public static final int dict_light_back_gray1 = 0x7f0f0028;
    public static final int dict_light_back_gray2 = 0x7f0f0029;
    public static final int dict_light_blue = 0x7f0f002a;
    public static final int dict_light_gray_background =
        0x7f0f002b;
    public static final int dict_light_text_gray1 = 0x7f0f002c;
    public static final int dict_light_text_gray2 = 0x7f0f002d;
    public static final int dict_playback_seekbar_bg =
        0x7f0f002e;
    public static final int dict_topbar_progress_end =
        0x7f0f002f;
    public static final int dict_topbar_progress_start =
        0x7f0f0030;
    public static final int dim_foreground_disabled_material_dark =
        0x7f0f0031;
    public static final int dim_foreground_disabled_material_light =
        0x7f0f0032;
    public static final int dim_foreground_material_dark =
        0x7f0f0033;
    public static final int dim_foreground_material_light =
        0x7f0f0034;
    public static final int error_message_background =
        0x7f0f0035;
    public static final int foreground_material_dark =
        0x7f0f0036;
    public static final int foreground_material_light =
        0x7f0f0037;
    public static final int fullscreen_line_color =
        0x7f0f0038;
    public static final int fullscreen_secondary_line_color =
        0x7f0f0039;
    public static final int fullscreen_seekbar_background =
        0x7f0f003a;
    public static final int highlighted_text_material_dark =
        0x7f0f003b;
    public static final int highlighted_text_material_light =
        0x7f0f003c;
    public static final int hint_foreground_material_dark =
        0x7f0f003d;
    public static final int hint_foreground_material_light =
        0x7f0f003e;
    public static final int material_blue_grey_800 =
        0x7f0f003f;
    public static final int material_blue_grey_900 =
        0x7f0f0040;
    public static final int material_blue_grey_950 =
        0x7f0f0041;
    public static final int material_deep_teal_200 =
        0x7f0f0042;
    public static final int material_deep_teal_500 =
        0x7f0f0043;
    public static final int material_grey_100 = 0x7f0f0044;
    public static final int material_grey_300 = 0x7f0f0045;
    public static final int material_grey_50 = 0x7f0f0046;
    public static final int material_grey_600 = 0x7f0f0047;
    public static final int material_grey_800 = 0x7f0f0048;
    public static final int material_grey_850 = 0x7f0f0049;
    public static final int material_grey_900 = 0x7f0f004a;
    public static final int media_item_icon_not_playing =
        0x7f0f004b;
    public static final int media_item_icon_playing =
        0x7f0f004c;
    public static final int primary_dark_material_dark =
        0x7f0f004d;
    public static final int primary_dark_material_light =
        0x7f0f004e;
    public static final int primary_material_dark = 0x7f0f004f;
    public static final int primary_material_light = 0x7f0f0050;
    public static final int primary_text_default_material_dark =
        0x7f0f0051;
    public static final int primary_text_default_material_light =
        0x7f0f0052;
    public static final int primary_text_disabled_material_dark =
        0x7f0f0053;
    public static final int primary_text_disabled_material_light =
        0x7f0f0054;
    public static final int red = 0x7f0f0055;
    public static final int ripple_material_dark = 0x7f0f0056;
    public static final int ripple_material_light = 0x7f0f0057;
    public static final int secondary_text_default_material_dark =
        0x7f0f0058;
    public static final int secondary_text_default_material_light =
        0x7f0f0059;
    public static final int secondary_text_disabled_material_dark =
        0x7f0f005a;
    public static final int secondary_text_disabled_material_light =
        0x7f0f005b;
    public static final int switch_thumb_disabled_material_dark =
        0x7f0f005c;
    public static final int switch_thumb_disabled_material_light =
        0x7f0f005d;
    public static final int switch_thumb_material_dark =
        0x7f0f006a;
    public static final int switch_thumb_material_light =
        0x7f0f006b;
    public static final int switch_thumb_normal_material_dark =
        0x7f0f005e;
    public static final int switch_thumb_normal_material_light =
        0x7f0f005f;
  }

  public static final class dimen {
    public static final int abc_action_bar_content_inset_material =
        0x7f0c0010;
    public static final int abc_action_bar_default_height_material =
        0x7f0c0001;
    public static final int abc_action_bar_default_padding_end_material =
        0x7f0c0011;
    public static final int abc_action_bar_default_padding_start_material =
        0x7f0c0012;
    public static final int abc_action_bar_icon_vertical_padding_material =
        0x7f0c001f;
    public static final int abc_action_bar_overflow_padding_end_material =
        0x7f0c0020;
    public static final int abc_action_bar_overflow_padding_start_material =
        0x7f0c0021;
    public static final int abc_action_bar_progress_bar_size =
        0x7f0c0002;
    public static final int abc_action_bar_stacked_max_height =
        0x7f0c0022;
    public static final int abc_action_bar_stacked_tab_max_width =
        0x7f0c0023;
    public static final int abc_action_bar_subtitle_bottom_margin_material =
        0x7f0c0024;
    public static final int abc_action_bar_subtitle_top_margin_material =
        0x7f0c0025;
    public static final int abc_action_button_min_height_material =
        0x7f0c0026;
    public static final int abc_action_button_min_width_material =
        0x7f0c0027;
    public static final int abc_action_button_min_width_overflow_material =
        0x7f0c0028;
    public static final int abc_alert_dialog_button_bar_height =
        0x7f0c0000;
    public static final int abc_button_inset_horizontal_material =
        0x7f0c0029;
    public static final int abc_button_inset_vertical_material =
        0x7f0c002a;
    public static final int abc_button_padding_horizontal_material =
        0x7f0c002b;
    public static final int abc_button_padding_vertical_material =
        0x7f0c002c;
    public static final int abc_config_prefDialogWidth = 0x7f0c0008;
    public static final int abc_control_corner_material = 0x7f0c002d;
    public static final int abc_control_inset_material = 0x7f0c002e;
    public static final int abc_control_padding_material = 0x7f0c002f;
    public static final int abc_dialog_fixed_height_major = 0x7f0c0009;
    public static final int abc_dialog_fixed_height_minor = 0x7f0c000a;
    public static final int abc_dialog_fixed_width_major = 0x7f0c000b;
    public static final int abc_dialog_fixed_width_minor = 0x7f0c000c;
    public static final int abc_dialog_list_padding_vertical_material =
        0x7f0c0030;
    public static final int abc_dialog_min_width_major = 0x7f0c000d;
    public static final int abc_dialog_min_width_minor = 0x7f0c000e;
    public static final int abc_dialog_padding_material =
        0x7f0c0031;
    public static final int abc_dialog_padding_top_material =
        0x7f0c0032;
    public static final int abc_disabled_alpha_material_dark =
        0x7f0c0033;
    public static final int abc_disabled_alpha_material_light =
        0x7f0c0034;
    public static final int abc_dropdownitem_icon_width = 0x7f0c0035;
    public static final int abc_dropdownitem_text_padding_left =
        0x7f0c0036;
    public static final int abc_dropdownitem_text_padding_right =
        0x7f0c0037;
    public static final int abc_edit_text_inset_bottom_material =
        0x7f0c0038;
    public static final int abc_edit_text_inset_horizontal_material =
        0x7f0c0039;
    public static final int abc_edit_text_inset_top_material =
        0x7f0c003a;
    public static final int abc_floating_window_z = 0x7f0c003b;
    public static final int abc_list_item_padding_horizontal_material =
        0x7f0c003c;
    public static final int abc_panel_menu_list_width = 0x7f0c003d;
    public static final int abc_search_view_preferred_width =
        0x7f0c003e;
    public static final int abc_search_view_text_min_width =
        0x7f0c000f;
    public static final int abc_seekbar_track_background_height_material =
        0x7f0c003f;
    public static final int abc_seekbar_track_progress_height_material =
        0x7f0c0040;
    public static final int abc_select_dialog_padding_start_material =
        0x7f0c0041;
    public static final int abc_switch_padding = 0x7f0c001d;
    public static final int abc_text_size_body_1_material =
        0x7f0c0042;
    public static final int abc_text_size_body_2_material =
        0x7f0c0043;
    public static final int abc_text_size_button_material =
        0x7f0c0044;
    public static final int abc_text_size_caption_material =
        0x7f0c0045;
    public static final int abc_text_size_display_1_material =
        0x7f0c0046;
    public static final int abc_text_size_display_2_material =
        0x7f0c0047;
    public static final int abc_text_size_display_3_material =
        0x7f0c0048;
    public static final int abc_text_size_display_4_material =
        0x7f0c0049;
    public static final int abc_text_size_headline_material =
        0x7f0c004a;
    public static final int abc_text_size_large_material =
        0x7f0c004b;
    public static final int abc_text_size_medium_material =
        0x7f0c004c;
    public static final int abc_text_size_menu_material =
        0x7f0c004d;
    public static final int abc_text_size_small_material =
        0x7f0c004e;
    public static final int abc_text_size_subhead_material =
        0x7f0c004f;
    public static final int abc_text_size_subtitle_material_toolbar =
        0x7f0c0003;
    public static final int abc_text_size_title_material =
        0x7f0c0050;
    public static final int abc_text_size_title_material_toolbar =
        0x7f0c0004;
    public static final int activity_horizontal_margin = 0x7f0c001e;
    public static final int cardview_compat_inset_shadow =
        0x7f0c0051;
    public static final int cardview_default_elevation =
        0x7f0c0052;
    public static final int cardview_default_radius = 0x7f0c0053;
    public static final int default_gap = 0x7f0c0054;
    public static final int design_appbar_elevation = 0x7f0c0055;
    public static final int design_bottom_sheet_modal_elevation =
        0x7f0c0056;
    public static final int design_bottom_sheet_modal_peek_height =
        0x7f0c0057;
    public static final int design_fab_border_width =
        0x7f0c0058;
    public static final int design_fab_elevation = 0x7f0c0059;
    public static final int design_fab_image_size =
        0x7f0c005a;
    public static final int design_fab_size_mini =
        0x7f0c005b;
    public static final int design_fab_size_normal =
        0x7f0c005c;
    public static final int design_fab_translation_z_pressed =
        0x7f0c005d;
    public static final int design_navigation_elevation =
        0x7f0c005e;
    public static final int design_navigation_icon_padding =
        0x7f0c005f;
    public static final int design_navigation_icon_size =
        0x7f0c0060;
    public static final int design_navigation_max_width =
        0x7f0c0013;
    public static final int design_navigation_padding_bottom =
        0x7f0c0061;
    public static final int design_navigation_separator_vertical_padding =
        0x7f0c0062;
    public static final int design_snackbar_action_inline_max_width =
        0x7f0c0014;
    public static final int design_snackbar_background_corner_radius =
        0x7f0c0015;
    public static final int design_snackbar_elevation =
        0x7f0c0063;
    public static final int design_snackbar_extra_spacing_horizontal =
        0x7f0c0016;
    public static final int design_snackbar_max_width =
        0x7f0c0017;
    public static final int design_snackbar_min_width =
        0x7f0c0018;
    public static final int design_snackbar_padding_horizontal =
        0x7f0c0064;
    public static final int design_snackbar_padding_vertical =
        0x7f0c0065;
    public static final int design_snackbar_padding_vertical_2lines =
        0x7f0c0019;
    public static final int design_snackbar_text_size = 0x7f0c0066;
    public static final int design_tab_max_width = 0x7f0c0067;
    public static final int design_tab_scrollable_min_width =
        0x7f0c001a;
    public static final int design_tab_text_size = 0x7f0c0068;
    public static final int design_tab_text_size_2line =
        0x7f0c0069;
    public static final int dict_assigned_book_download_height =
        0x7f0c006a;
    public static final int dict_assigned_book_download_width =
        0x7f0c006b;
    public static final int dict_assigned_book_unit_dimin =
        0x7f0c006c;
    public static final int dict_assigned_book_unit_star_dimin =
        0x7f0c006d;
    public static final int dict_assigned_circle_dimen =
        0x7f0c006e;
    public static final int dict_auth_icon_dimen = 0x7f0c006f;
    public static final int dict_auth_switch_width = 0x7f0c0070;
    public static final int dict_cell_course_name_text_size =
        0x7f0c0071;
    public static final int dict_cell_course_press_text_size =
        0x7f0c0072;
    public static final int dict_cell_height = 0x7f0c0073;
    public static final int dict_choose_mean_small_text_size =
        0x7f0c0074;
    public static final int dict_choose_mean_text_size =
        0x7f0c0075;
    public static final int dict_course_cell_h_space =
        0x7f0c0076;
    public static final int dict_course_cell_height =
        0x7f0c0077;
    public static final int dict_course_cell_side_margin =
        0x7f0c0078;
    public static final int dict_course_cell_text_top_margin =
        0x7f0c0079;
    public static final int dict_course_cell_v_space =
        0x7f0c007a;
    public static final int dict_course_cell_width =
        0x7f0c007b;
    public static final int dict_course_table_title_height =
        0x7f0c007c;
    public static final int dict_diver_height = 0x7f0c007d;
    public static final int dict_diver_width = 0x7f0c007e;
    public static final int dict_download_percent_text_size =
        0x7f0c007f;
    public static final int dict_examine_ans_text_size =
        0x7f0c0080;
    public static final int dict_examine_donotknow_height =
        0x7f0c0081;
    public static final int dict_examine_donotknow_text_size =
        0x7f0c0082;
    public static final int dict_examine_keypad_letter_text_size =
        0x7f0c0083;
    public static final int dict_examine_means_btn_height =
        0x7f0c0084;
    public static final int dict_examine_means_txt_height =
        0x7f0c0085;
    public static final int dict_examine_q_text_margin =
        0x7f0c0086;
    public static final int dict_examine_q_text_size =
        0x7f0c0087;
    public static final int dict_examine_text_top_margin =
        0x7f0c0088;
    public static final int dict_feedback_text_size =
        0x7f0c0089;
    public static final int dict_filter_btn_width = 0x7f0c008a;
    public static final int dict_filter_table_h_space =
        0x7f0c008b;
    public static final int dict_filter_table_margin =
        0x7f0c008c;
    public static final int dict_filter_table_v_space =
        0x7f0c008d;
    public static final int dict_grid_cell_hot_size =
        0x7f0c008e;
    public static final int dict_grid_cell_text_size =
        0x7f0c008f;
    public static final int dict_grid_cell_title_size =
        0x7f0c0090;
    public static final int dict_gridview_bottom_space =
        0x7f0c0091;
    public static final int dict_list_btn_height = 0x7f0c0092;
    public static final int dict_margin_10 = 0x7f0c0093;
    public static final int dict_margin_20 = 0x7f0c0094;
    public static final int dict_margin_30 = 0x7f0c0095;
    public static final int dict_margin_3percent_side =
        0x7f0c0096;
    public static final int dict_margin_40 = 0x7f0c0097;
    public static final int dict_margin_5 = 0x7f0c0098;
    public static final int dict_meaning_ans_bottom_margin =
        0x7f0c0099;
    public static final int dict_meaning_ans_margin =
        0x7f0c009a;
    public static final int dict_mine_course_filter_btn_text_size =
        0x7f0c009b;
    public static final int dict_mine_course_filter_name_text_size =
        0x7f0c009c;
    public static final int dict_mylearn_cell_height =
        0x7f0c009d;
    public static final int dict_mylearn_cell_line_height =
        0x7f0c009e;
    public static final int dict_mylearn_cell_width =
        0x7f0c009f;
    public static final int dict_mylearn_dashborad_height =
        0x7f0c00a0;
    public static final int dict_mylearn_dashborad_text_size =
        0x7f0c00a1;
    public static final int dict_mylearn_dashborad_wheel_diameter =
        0x7f0c00a2;
    public static final int dict_mylearn_title_height =
        0x7f0c00a3;
    public static final int dict_nav_arraw_width = 0x7f0c00a4;
    public static final int dict_nav_bar_center_tab_width =
        0x7f0c00a5;
    public static final int dict_nav_bar_center_width =
        0x7f0c00a6;
    public static final int dict_nav_full_height = 0x7f0c00a7;
    public static final int dict_nav_height = 0x7f0c00a8;
    public static final int dict_nav_left_padding = 0x7f0c00a9;
    public static final int dict_nav_right_padding =
        0x7f0c00aa;
    public static final int dict_nav_title_text_size =
        0x7f0c00ab;
    public static final int dict_popup_item_height =
        0x7f0c00ac;
    public static final int dict_popup_width = 0x7f0c00ad;
    public static final int dict_spell_btn_item_margin =
        0x7f0c00ae;
    public static final int dict_spell_btn_pad_height =
        0x7f0c00af;
    public static final int dict_spell_btn_side_length =
        0x7f0c00b0;
    public static final int dict_spell_btn_side_margin =
        0x7f0c00b1;
    public static final int dict_spell_regular_text_size =
        0x7f0c00b2;
    public static final int dict_spell_small_text_size =
        0x7f0c00b3;
    public static final int dict_topright_circle = 0x7f0c00b4;
    public static final int dict_topright_circle_margin =
        0x7f0c00b5;
    public static final int dict_unit_list_2nd_top_marign =
        0x7f0c00b6;
    public static final int dict_unit_list_height =
        0x7f0c00b7;
    public static final int dict_unit_list_top_marign =
        0x7f0c00b8;
    public static final int dict_unit_star_height = 0x7f0c00b9;
    public static final int dict_word_list_seqno_width =
        0x7f0c00ba;
    public static final int dict_word_start_text_size =
        0x7f0c00bb;
    public static final int disabled_alpha_material_dark =
        0x7f0c00bc;
    public static final int disabled_alpha_material_light =
        0x7f0c00bd;
    public static final int end_text_margin = 0x7f0c00be;
    public static final int error_horizontal_padding =
        0x7f0c00bf;
    public static final int error_vertical_padding =
        0x7f0c00c0;
    public static final int full_screen_h_margin = 0x7f0c00c1;
    public static final int full_screen_top_margin =
        0x7f0c00c2;
    public static final int full_screen_v_margin = 0x7f0c00c3;
    public static final int highlight_alpha_material_colored =
        0x7f0c00c4;
    public static final int highlight_alpha_material_dark =
        0x7f0c00c5;
    public static final int highlight_alpha_material_light =
        0x7f0c00c6;
    public static final int item_touch_helper_max_drag_scroll_per_frame =
        0x7f0c00c7;
    public static final int item_touch_helper_swipe_escape_max_velocity =
        0x7f0c00c8;
    public static final int item_touch_helper_swipe_escape_velocity =
        0x7f0c00c9;
    public static final int media_item_height = 0x7f0c00ca;
    public static final int media_item_icon_margin_start =
        0x7f0c00cb;
    public static final int media_item_icon_size = 0x7f0c00cc;
    public static final int media_item_text_margin_start =
        0x7f0c00cd;
    public static final int mr_controller_volume_group_list_item_height =
        0x7f0c0005;
    public static final int mr_controller_volume_group_list_item_icon_size =
        0x7f0c0006;
    public static final int mr_controller_volume_group_list_max_height =
        0x7f0c0007;
    public static final int mr_controller_volume_group_list_padding_top =
        0x7f0c00ce;
    public static final int mr_dialog_fixed_width_major =
        0x7f0c001b;
    public static final int mr_dialog_fixed_width_minor =
        0x7f0c001c;
    public static final int notification_large_icon_height =
        0x7f0c00cf;
    public static final int notification_large_icon_width =
        0x7f0c00d0;
    public static final int notification_subtext_size =
        0x7f0c00d1;
    public static final int playback_controls_albumart_horizontal_margin =
        0x7f0c00d2;
    public static final int playback_controls_albumart_size =
        0x7f0c00d3;
    public static final int playback_controls_btn_dimen =
        0x7f0c00d4;
    public static final int playback_controls_height =
        0x7f0c00d5;
    public static final int playback_controls_padding =
        0x7f0c00d6;
    public static final int playback_controls_thumb_bg_height =
        0x7f0c00d7;
    public static final int playback_controls_thumb_dimen =
        0x7f0c00d8;
    public static final int sign_input_left_padding =
        0x7f0c00d9;
    public static final int text_view_margin = 0x7f0c00da;
    public static final int trash_img_dimen = 0x7f0c00db;
  }
}
