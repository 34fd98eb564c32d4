package com.support.panel;

public final class R {
   public static final class attr {
      public static final int couiBottomSheetDialogStyle = 2130969166;
      public static final int couiDraggableVerticalLinearLayoutStyle = 2130969335;
      public static final int couiHandleViewHasPressAnim = 2130969375;
      public static final int couiIsHandlePanel = 2130969418;
      public static final int couiPanelLayoutWithShadowTint = 2130969495;
      public static final int couiShowMaxHeight = 2130969617;
      public static final int dragViewIcon = 2130969988;
      public static final int dragViewTintColor = 2130969989;
      public static final int hasShadowNinePatchDrawable = 2130970217;
      public static final int ignoreWindowInsetsBottom = 2130970265;
      public static final int ignoreWindowInsetsLeft = 2130970266;
      public static final int ignoreWindowInsetsRight = 2130970267;
      public static final int ignoreWindowInsetsTop = 2130970268;
      public static final int maxPanelHeight = 2130970574;
      public static final int panelBackground = 2130970734;
      public static final int panelBackgroundTintColor = 2130970735;
      public static final int panelDragViewIcon = 2130970736;
      public static final int panelDragViewTintColor = 2130970737;

      private attr() {
      }
   }

   public static final class bool {
      public static final int is_coui_bottom_sheet_dialog_in_big_screen = 2131034122;
      public static final int is_coui_bottom_sheet_ime_adjust_in_constraint_layout = 2131034123;
      public static final int is_ignore_nav_height_in_panel_ime_adjust = 2131034125;

      private bool() {
      }
   }

   public static final class color {
      public static final int coui_bottom_alert_dialog_button_text_color_selector = 2131101302;
      public static final int coui_bottom_alert_dialog_summary_text_color_selector = 2131101306;
      public static final int coui_panel_bar_view_color = 2131101968;
      public static final int coui_panel_drag_view_color = 2131101969;
      public static final int coui_panel_drag_view_color_dark = 2131101970;
      public static final int coui_panel_drag_view_color_light = 2131101971;
      public static final int coui_panel_follow_hand_spot_shadow_color = 2131101972;
      public static final int coui_panel_layout_tint_dark = 2131101973;
      public static final int coui_panel_layout_with_shadow_tint = 2131101974;
      public static final int coui_panel_layout_with_shadow_tint_dark = 2131101975;
      public static final int coui_panel_layout_with_shadow_tint_light = 2131101976;
      public static final int coui_panel_navigation_bar_color = 2131101977;
      public static final int coui_panel_navigation_bar_color_dark = 2131101978;

      private color() {
      }
   }

   public static final class dimen {
      public static final int coui_bottom_sheet_bg_bottom_corner_radius = 2131166367;
      public static final int coui_bottom_sheet_bg_top_corner_radius = 2131166368;
      public static final int coui_bottom_sheet_content_horizontal_padding_with_card = 2131166369;
      public static final int coui_bottom_sheet_dialog_elevation = 2131166370;
      public static final int coui_bottom_sheet_ime_half_threshold = 2131166374;
      public static final int coui_bottom_sheet_margin_bottom_default = 2131166375;
      public static final int coui_bottom_sheet_margin_bottom_smallland_default = 2131166376;
      public static final int coui_bottom_sheet_margin_bottom_with_navigationbar = 2131166377;
      public static final int coui_bottom_sheet_margin_top_default = 2131166378;
      public static final int coui_bottom_sheet_margin_vertical_without_status_bar = 2131166379;
      public static final int coui_handle_bottom_sheet_margin_top_default = 2131166755;
      public static final int coui_panel_bar_height = 2131167015;
      public static final int coui_panel_bar_margin_top = 2131167016;
      public static final int coui_panel_bar_total_width = 2131167017;
      public static final int coui_panel_bar_width = 2131167018;
      public static final int coui_panel_bottom_bar_padding_bottom = 2131167019;
      public static final int coui_panel_bottom_bar_padding_top = 2131167020;
      public static final int coui_panel_bottom_button_vertical_padding = 2131167021;
      public static final int coui_panel_default_peek_height = 2131167022;
      public static final int coui_panel_default_peek_height_in_gesture = 2131167023;
      public static final int coui_panel_drag_bar_max_offset = 2131167024;
      public static final int coui_panel_drag_view_height = 2131167025;
      public static final int coui_panel_drag_view_hide_height = 2131167026;
      public static final int coui_panel_drag_view_padding_horizontal = 2131167027;
      public static final int coui_panel_drag_view_padding_vertical = 2131167028;
      public static final int coui_panel_drag_view_shadow_height = 2131167029;
      public static final int coui_panel_drag_view_shadow_margin_top = 2131167030;
      public static final int coui_panel_drag_view_shadow_width = 2131167031;
      public static final int coui_panel_drag_view_width = 2131167032;
      public static final int coui_panel_full_screen_padding_top = 2131167033;
      public static final int coui_panel_max_height = 2131167034;
      public static final int coui_panel_max_height_tiny_screen = 2131167035;
      public static final int coui_panel_min_padding_top = 2131167036;
      public static final int coui_panel_min_padding_top_tiny_screen = 2131167037;
      public static final int coui_panel_normal_padding_top = 2131167038;
      public static final int coui_panel_normal_padding_top_tiny_screen = 2131167039;
      public static final int coui_panel_over_max_height_tiny_screen = 2131167040;
      public static final int coui_panel_pull_up_max_offset = 2131167041;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int coui_menu_background = 2131231888;
      public static final int coui_panel_bg_with_shadow = 2131231909;
      public static final int coui_panel_bg_without_shadow = 2131231910;
      public static final int coui_panel_drag_view = 2131231911;
      public static final int coui_panel_nine_patch_bg_with_shadow = 2131231914;
      public static final int coui_pannel_press_shadow_bg = 2131231915;

      private drawable() {
      }
   }

   public static final class id {
      public static final int bottom_bar = 2131362138;
      public static final int bottom_sheet_dialog = 2131362145;
      public static final int bottom_sheet_toolbar = 2131362146;
      public static final int container = 2131362351;
      public static final int coordinator = 2131362367;
      public static final int coui_dialog_button_divider_1 = 2131362392;
      public static final int coui_dialog_button_divider_2 = 2131362393;
      public static final int coui_draggable_vertical_linear_layout = 2131362394;
      public static final int coui_panel_content_layout = 2131362406;
      public static final int divider_line = 2131362540;
      public static final int drag_img = 2131362558;
      public static final int drag_layout = 2131362559;
      public static final int first_panel_container = 2131362693;
      public static final int panel_container = 2131363286;
      public static final int panel_content = 2131363287;
      public static final int panel_content_wrapper = 2131363289;
      public static final int panel_drag_bar = 2131363290;
      public static final int panel_outside = 2131363291;
      public static final int select_dialog_listview = 2131363770;
      public static final int title_view_container = 2131364067;
      public static final int toolbar = 2131364073;
      public static final int touch_outside = 2131364093;
      public static final int tv_drag_press_bg = 2131364144;

      private id() {
      }
   }

   public static final class layout {
      public static final int coui_bottom_sheet_dialog = 2131558559;
      public static final int coui_bottom_sheet_dialog_max_height = 2131558560;
      public static final int coui_list_bottom_sheet_dialog_layout = 2131558621;
      public static final int coui_panel_layout = 2131558638;
      public static final int coui_panel_view_layout = 2131558639;
      public static final int coui_panel_view_layout_tiny = 2131558640;
      public static final int design_bottom_sheet_dialog = 2131558756;

      private layout() {
      }
   }

   public static final class string {
      public static final int bottom_sheet_behavior = 2131952450;

      private string() {
      }
   }

   public static final class style {
      public static final int COUIDraggableVerticalLinearLayout = 2132017570;
      public static final int COUIDraggableVerticalLinearLayout_Dark = 2132017571;
      public static final int COUIDraggableVerticalLinearLayout_Light = 2132017572;
      public static final int COUIFitContentBottomSheetDialog = 2132017573;
      public static final int COUIHandleBottomSheetDialog = 2132017574;
      public static final int COUIPanelFragmentContainerStyle = 2132017754;
      public static final int DarkBottomSheetDialog = 2132017811;
      public static final int DefaultBottomSheetDialog = 2132017825;
      public static final int DefaultBottomSheetDialog_Dark = 2132017826;
      public static final int DefaultBottomSheetDialog_Light = 2132017827;
      public static final int DefaultBottomSheetDialog_MaxHeight = 2132017828;

      private style() {
      }
   }

   public static final class styleable {
      public static final int[] COUIBottomSheetDialog = new int[]{2130969375, 2130969418, 2130969617, 2130970734, 2130970735, 2130970736, 2130970737};
      public static final int COUIBottomSheetDialog_couiHandleViewHasPressAnim = 0;
      public static final int COUIBottomSheetDialog_couiIsHandlePanel = 1;
      public static final int COUIBottomSheetDialog_couiShowMaxHeight = 2;
      public static final int COUIBottomSheetDialog_panelBackground = 3;
      public static final int COUIBottomSheetDialog_panelBackgroundTintColor = 4;
      public static final int COUIBottomSheetDialog_panelDragViewIcon = 5;
      public static final int COUIBottomSheetDialog_panelDragViewTintColor = 6;
      public static final int[] COUIDraggableVerticalLinearLayout = new int[]{2130969988, 2130969989, 2130970217};
      public static final int COUIDraggableVerticalLinearLayout_dragViewIcon = 0;
      public static final int COUIDraggableVerticalLinearLayout_dragViewTintColor = 1;
      public static final int COUIDraggableVerticalLinearLayout_hasShadowNinePatchDrawable = 2;
      public static final int[] COUIPanelPercentFrameLayout = new int[]{2130970574};
      public static final int COUIPanelPercentFrameLayout_maxPanelHeight = 0;
      public static final int[] IgnoreWindowInsetsFrameLayout = new int[]{2130970265, 2130970266, 2130970267, 2130970268};
      public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsBottom = 0;
      public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsLeft = 1;
      public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsRight = 2;
      public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsTop = 3;

      private styleable() {
      }
   }
}
