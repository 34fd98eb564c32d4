package com.lanmenix.aosp.addon;

public final class R {

  public static final class color {
    public static final int oplus_chooser_preview_file_text = 0x7f060d2f;

    public static final int oplus_chooser_preview_more_cover = 0x7f060d30;

    public static final int oplus_chooser_preview_text = 0x7f060d31;

    public static final int oplus_chooser_preview_text_copy = 0x7f060d32;

    public static final int oplus_chooser_preview_text_line = 0x7f060d33;

    public static final int oplus_panel_drag_color = 0x7f060d34;

    public static final int oplus_resolve_dialog_oshare_click_pic_text_color = 0x7f060d35;

    public static final int oplus_resolve_dialog_oshare_user_status_text_color = 0x7f060d36;

    public static final int oplus_resolver_background_progress_color = 0x7f060d37;

    public static final int oplus_resolver_dot = 0x7f060d38;

    public static final int oplus_resolver_dot_circle = 0x7f060d39;

    public static final int oplus_resolver_empty_color = 0x7f060d3a;

    public static final int oplus_resolver_icon_placeholder_color = 0x7f060d3b;

    public static final int oplus_resolver_navigation_bar = 0x7f060d3c;

    public static final int oplus_resolver_nearby_icon_bg = 0x7f060d3d;

    public static final int oplus_resolver_opened_summary_color = 0x7f060d3e;

    public static final int oplus_resolver_opened_title_color = 0x7f060d3f;

    public static final int oplus_resolver_oshare_divider = 0x7f060d40;

    public static final int oplus_resolver_osharing_user_name_text_color = 0x7f060d41;

    public static final int oplus_resolver_progress_color = 0x7f060d42;

    public static final int oplus_resolver_send_cancel = 0x7f060d43;

    public static final int oplus_resolver_send_success = 0x7f060d44;

    public static final int oplus_resolver_share_closed_bg = 0x7f060d45;

    public static final int resolve_dialog_button_textcolor_normal = 0x7f060f11;

    public static final int resolve_dialog_button_textcolor_select = 0x7f060f12;

    public static final int resolve_dialog_dot_focus = 0x7f060f13;

    public static final int resolve_dialog_dot_no_focus = 0x7f060f14;

    public static final int resolve_dialog_item_textcolor = 0x7f060f15;

    public static final int resolve_dialog_select = 0x7f060f16;

    private color() {}
  }

  public static final class dimen {
    public static final int oplus_chooser_action_nearby_bottomMargin = 0x7f070f32;

    public static final int oplus_chooser_action_nearby_topMargin = 0x7f070f33;

    public static final int oplus_chooser_corner_radius = 0x7f070f34;

    public static final int oplus_chooser_preview_corner_radius = 0x7f070f35;

    public static final int oplus_chooser_preview_file_icon_size = 0x7f070f36;

    public static final int oplus_chooser_preview_file_thumbnail_size = 0x7f070f37;

    public static final int oplus_chooser_preview_image_border = 0x7f070f38;

    public static final int oplus_chooser_preview_image_large_height = 0x7f070f39;

    public static final int oplus_chooser_preview_image_large_width = 0x7f070f3a;

    public static final int oplus_chooser_preview_image_small_height = 0x7f070f3b;

    public static final int oplus_chooser_preview_text_line_height = 0x7f070f3c;

    public static final int oplus_chooser_preview_text_minHeight = 0x7f070f3d;

    public static final int oplus_resolve_app_icon_size = 0x7f070f3f;

    public static final int oplus_resolve_dialog_app_name_font_size = 0x7f070f40;

    public static final int oplus_resolve_dialog_chinese_text_length = 0x7f070f41;

    public static final int oplus_resolve_dialog_english_text_length = 0x7f070f42;

    public static final int oplus_resolve_dialog_grid_content_padding_start_and_end = 0x7f070f43;

    public static final int oplus_resolve_dialog_itembg_paddingright = 0x7f070f44;

    public static final int oplus_resolve_dialog_oshare_icon_margin_end = 0x7f070f45;

    public static final int oplus_resolve_dialog_oshare_icon_margin_start = 0x7f070f46;

    public static final int oplus_resolve_dialog_oshare_icon_width_and_height = 0x7f070f47;

    public static final int oplus_resolve_dialog_oshare_item_padding_bottom = 0x7f070f48;

    public static final int oplus_resolve_dialog_oshare_item_padding_start_and_end = 0x7f070f49;

    public static final int oplus_resolve_dialog_oshare_item_padding_top = 0x7f070f4a;

    public static final int oplus_resolve_dialog_oshare_item_user_name_padding_top = 0x7f070f4b;

    public static final int oplus_resolve_dialog_oshare_item_user_pic_width_height = 0x7f070f4c;

    public static final int oplus_resolve_dialog_oshare_item_width_in_multi_window_horizontal_mode = 0x7f070f4d;

    public static final int oplus_resolve_dialog_oshare_title_margin_end = 0x7f070f4e;

    public static final int oplus_resolve_dialog_oshareing_panel_padding_top_and_bottom = 0x7f070f4f;

    public static final int oplus_resolve_dialog_text_line_distance = 0x7f070f50;

    public static final int oplus_resolve_dialog_text_paddingbottom = 0x7f070f51;

    public static final int oplus_resolve_empty_item_width = 0x7f070f52;

    public static final int oplus_resolve_expand_height = 0x7f070f53;

    public static final int oplus_resolver_TD01 = 0x7f070f54;

    public static final int oplus_resolver_TD02 = 0x7f070f55;

    public static final int oplus_resolver_TD03 = 0x7f070f56;

    public static final int oplus_resolver_TD04 = 0x7f070f57;

    public static final int oplus_resolver_TD06 = 0x7f070f58;

    public static final int oplus_resolver_TD07 = 0x7f070f59;

    public static final int oplus_resolver_TD08 = 0x7f070f5a;

    public static final int oplus_resolver_TD09 = 0x7f070f5b;

    public static final int oplus_resolver_TD10 = 0x7f070f5c;

    public static final int oplus_resolver_TD12 = 0x7f070f5d;

    public static final int oplus_resolver_TD13 = 0x7f070f5e;

    public static final int oplus_resolver_TD14 = 0x7f070f5f;

    public static final int oplus_resolver_TD16 = 0x7f070f60;

    public static final int oplus_resolver_TD18 = 0x7f070f61;

    public static final int oplus_resolver_TD20 = 0x7f070f62;

    public static final int oplus_resolver_TD22 = 0x7f070f63;

    public static final int oplus_resolver_TD23 = 0x7f070f64;

    public static final int oplus_resolver_TD24 = 0x7f070f65;

    public static final int oplus_resolver_TD25 = 0x7f070f66;

    public static final int oplus_resolver_TD28 = 0x7f070f67;

    public static final int oplus_resolver_TD30 = 0x7f070f68;

    public static final int oplus_resolver_TD32 = 0x7f070f69;

    public static final int oplus_resolver_TD40 = 0x7f070f6a;

    public static final int oplus_resolver_TD56 = 0x7f070f6b;

    public static final int oplus_resolver_checkbox_maxWidth = 0x7f070f6c;

    public static final int oplus_resolver_circle_strokewidth = 0x7f070f6d;

    public static final int oplus_resolver_circle_width = 0x7f070f6e;

    public static final int oplus_resolver_empty_state_icon_size = 0x7f070f6f;

    public static final int oplus_resolver_grid_item_maxWidth = 0x7f070f70;

    public static final int oplus_resolver_indicator_dotStrokeWidth = 0x7f070f71;

    public static final int oplus_resolver_loading_view_large_size = 0x7f070f72;

    public static final int oplus_resolver_nearby_minHeight = 0x7f070f73;

    public static final int oplus_resolver_nfc_oshare_minHeight = 0x7f070f74;

    public static final int oplus_resolver_oshare_opened_height = 0x7f070f75;

    public static final int oplus_resolver_osharing_grid_item_small_width = 0x7f070f76;

    public static final int oplus_resolver_osharing_grid_item_width = 0x7f070f77;

    public static final int oplus_resolver_osharing_height = 0x7f070f78;

    public static final int oplus_resolver_profile_button_width = 0x7f070f79;

    public static final int oplus_resolver_tab_bottom_margin = 0x7f070f7a;

    public static final int oplus_resolver_tab_padding = 0x7f070f7b;

    public static final int oplus_resolver_tabhost_height = 0x7f070f7c;

    public static final int resolve_dialog_app_icon_top_margin = 0x7f071803;

    public static final int resolve_dialog_button_height = 0x7f071804;

    public static final int resolve_dialog_button_width = 0x7f071805;

    public static final int resolve_dialog_dot_margin_bottom = 0x7f071806;

    public static final int resolve_dialog_dot_radius = 0x7f071807;

    public static final int resolve_dialog_dot_view_height = 0x7f071808;

    public static final int resolve_dialog_icon_height = 0x7f071809;

    public static final int resolve_dialog_icon_width = 0x7f07180a;

    public static final int resolve_dialog_item_height = 0x7f07180b;

    public static final int resolve_dialog_item_textsize = 0x7f07180c;

    public static final int resolve_dialog_item_width = 0x7f07180d;

    public static final int resolve_dialog_left_padding = 0x7f07180e;

    public static final int resolve_dialog_menu_icon_text_distance = 0x7f07180f;

    public static final int resolve_dialog_menu_item_height = 0x7f071810;

    public static final int resolve_dialog_menu_item_width = 0x7f071811;

    public static final int resolve_dialog_menu_padding_left = 0x7f071812;

    public static final int resolve_dialog_menu_padding_top = 0x7f071813;

    public static final int resolve_dialog_menu_view_height = 0x7f071814;

    public static final int resolve_dialog_oshare_icon_top_margin = 0x7f071815;

    public static final int resolve_dialog_select_height = 0x7f071816;

    public static final int resolve_dialog_select_width = 0x7f071817;

    public static final int resolve_dialog_top_padding = 0x7f071818;

    public static final int resolver_panel_landscape_max_height = 0x7f071819;

    public static final int resolver_panel_landscape_max_width = 0x7f07181a;

    public static final int resolver_panel_portrait_max_height = 0x7f07181b;

    public static final int responsive_ui_gutter = 0x7f07181d;

    public static final int responsive_ui_margin_large = 0x7f071821;

    private dimen() {}
  }

  public static final class drawable {
    public static final int oplus_ic_share_pinned_icon = 0x7f080793;

    public static final int oplus_resolver_icon_placeholder = 0x7f080794;

    public static final int oplus_resolver_more_icon = 0x7f080795;

    public static final int oplus_resolver_red_dot = 0x7f080796;

    private drawable() {}
  }

  public static final class id {
    public static final int resolver_item_icon = 0x7f0a072b;

    public static final int resolver_item_layout = 0x7f0a072f;

    public static final int resolver_item_name = 0x7f0a0730;

    public static final int resolver_oshare_dot_group = 0x7f0a0733;

    public static final int resolver_oshare_dot_tv = 0x7f0a0734;

    public static final int text1 = 0x7f0a0891;

    private id() {}
  }

  public static final class layout {
    public static final int oplus_resolver_grid_item = 0x7f0d01fb;

    public static final int oplus_resolver_grid_nearby_item = 0x7f0d01fc;

    public static final int oplus_resolver_grid_oshare_item = 0x7f0d01fd;

    private layout() {}
  }

  public static final class string {
    public static final int oplus_app_split = 0x7f130f4c;

    public static final int oplus_package_gallery = 0x7f130f56;

    public static final int oplus_resolver_more = 0x7f130f57;

    private string() {}
  }
}
