package com.oplus.gallery.collagepage;

public final class R {
    public static final class array {
        public static final int collage_tab_switcher_items = 2130903102;

        private array() {
        }
    }

    public static final class attr {
        public static final int collage_backgroundColor = 2130968966;
        public static final int collage_button_background = 2130968967;
        public static final int collage_enable = 2130968968;
        public static final int collage_icon = 2130968969;
        public static final int collage_iconSelector = 2130968970;
        public static final int collage_iconSpacing = 2130968971;
        public static final int collage_iconTextSize = 2130968972;
        public static final int collage_iconTintColor = 2130968973;
        public static final int collage_iconTouchDelegateBottom = 2130968974;
        public static final int collage_iconTouchDelegateLeft = 2130968975;
        public static final int collage_iconTouchDelegateRight = 2130968976;
        public static final int collage_iconTouchDelegateTop = 2130968977;
        public static final int collage_iconType = 2130968978;
        public static final int collage_isShowIcon = 2130968979;
        public static final int collage_itemHintTextColor = 2130968980;
        public static final int collage_itemSpacing = 2130968981;
        public static final int collage_itemTextColor = 2130968982;
        public static final int collage_items = 2130968983;
        public static final int collage_magniticRange = 2130968984;
        public static final int collage_midPointMarker = 2130968985;
        public static final int collage_paddingLeft = 2130968986;
        public static final int collage_paddingRight = 2130968987;
        public static final int collage_seconderyBackground = 2130968988;
        public static final int collage_shadowColor = 2130968989;
        public static final int collage_shadowDistance = 2130968990;
        public static final int collage_tabCornerRadius = 2130968991;
        public static final int collage_text = 2130968992;
        public static final int collage_textColor = 2130968993;
        public static final int collage_textContentSize = 2130968994;
        public static final int collage_textPosition = 2130968995;
        public static final int collage_textSize = 2130968996;
        public static final int collage_textViewHeight = 2130968997;
        public static final int collage_thumbColor = 2130968998;
        public static final int collage_thumbnail = 2130968999;
        public static final int collage_touchDelegateBottom = 2130969000;
        public static final int collage_touchDelegateLeft = 2130969001;
        public static final int collage_touchDelegateRight = 2130969002;
        public static final int collage_touchDelegateTop = 2130969003;
        public static final int collage_type = 2130969004;

        private attr() {
        }
    }

    public static final class color {
        public static final int collage_chip_check_background = 2131099944;
        public static final int collage_editor_text_disabled = 2131099945;
        public static final int collage_editor_text_primary = 2131099946;
        public static final int collage_fake_photo_color = 2131099947;
        public static final int collage_fake_photo_font_color = 2131099948;
        public static final int collage_menu_pannel_color = 2131099949;
        public static final int collage_scale_button_solid_color = 2131099950;
        public static final int collage_scale_button_stroke_color = 2131099951;
        public static final int collage_tab_icon_button_common_selector = 2131099952;
        public static final int collage_toolbar_title_text_color = 2131099953;

        private color() {
        }
    }

    public static final class dimen {
        public static final int collage_bottom_action_bar_text_margin_horizontal = 2131165866;
        public static final int collage_canvas_container_margin_bottom = 2131165867;
        public static final int collage_canvas_container_margin_top = 2131165868;
        public static final int collage_canvas_container_margin_top_landscape = 2131165869;
        public static final int collage_canvas_container_width = 2131165870;
        public static final int collage_fake_photo_font_size = 2131165871;
        public static final int collage_fragment_menupannel_height = 2131165872;
        public static final int collage_gl_action_bar_menu_items_collage_toolbar_layout_height = 2131165873;
        public static final int collage_horizontallist_item_height = 2131165874;
        public static final int collage_horizontallist_item_padding = 2131165875;
        public static final int collage_horizontallist_item_width = 2131165876;
        public static final int collage_jigsaw_photo_choose_pic_panel_title_height = 2131165877;
        public static final int collage_list_margin_vertical = 2131165878;
        public static final int collage_list_margin_vertical_microSize = 2131165879;
        public static final int collage_list_padding_start_end = 2131165880;
        public static final int collage_menubar_tabswitcher_text_size = 2131165881;
        public static final int collage_pannel_animate_fix_height = 2131165882;
        public static final int collage_scale_button_margin_bottom = 2131165883;
        public static final int collage_scale_button_margin_lr = 2131165884;
        public static final int collage_scale_button_side_length = 2131165885;
        public static final int collage_scale_button_stroke_width = 2131165886;
        public static final int collage_tab_bar_padding_top = 2131165887;
        public static final int collage_tab_button_menu_padding_vertical = 2131165888;
        public static final int collage_tab_button_menu_spacing = 2131165889;
        public static final int collage_tab_button_min_width = 2131165890;
        public static final int collage_tabswithcergroup_menu_padding = 2131165891;
        public static final int collage_title_button_margin_horizontal = 2131165892;
        public static final int collage_title_button_size = 2131165893;
        public static final int collage_title_text_size = 2131165894;
        public static final int collage_view_image_width_min = 2131165895;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int collage_bottom_tab_item_bg_selector = 2131231688;
        public static final int collage_close_button_selector = 2131231689;
        public static final int collage_editor_text_selector = 2131231690;
        public static final int collage_finish_button_selector = 2131231691;
        public static final int collage_scale_button_background = 2131231692;
        public static final int collage_solution_menu_item_default_thumb = 2131231693;
        public static final int collage_solution_menu_item_frame = 2131231694;
        public static final int collage_solution_menu_item_frame_fg = 2131231695;

        private drawable() {
        }
    }

    public static final class id {
        public static final int AboveIcon = 2131361795;
        public static final int BelowIcon = 2131361798;
        public static final int LayoutMenuPannel = 2131361808;
        public static final int LeftOfIcon = 2131361809;
        public static final int LeftStart = 2131361810;
        public static final int MiddleRadiation = 2131361812;
        public static final int OnlyIcon = 2131361814;
        public static final int OnlyText = 2131361815;
        public static final int RightOfIcon = 2131361817;
        public static final int RightStart = 2131361818;
        public static final int action_cancel = 2131361886;
        public static final int action_save = 2131361972;
        public static final int collage_canvas_container = 2131362319;
        public static final int collage_classic_button = 2131362320;
        public static final int collage_joint_button = 2131362321;
        public static final int collage_layout = 2131362322;
        public static final int collage_poster_button = 2131362323;
        public static final int collage_scale_button = 2131362324;
        public static final int collage_view = 2131362325;
        public static final int horizon_listview = 2131362803;
        public static final int layout_scrollview_bar = 2131362955;
        public static final int left_safe_area = 2131362962;
        public static final int menu_pannel_background = 2131363090;
        public static final int menu_pannel_container = 2131363091;
        public static final int right_safe_area = 2131363659;
        public static final int tab_switcher_group = 2131363964;
        public static final int title_bar = 2131364058;

        private id() {
        }
    }

    public static final class layout {
        public static final int collage_activity_collage = 2131558518;
        public static final int collage_activity_collage_landscape = 2131558519;
        public static final int collage_fragment_collage_canvas = 2131558520;
        public static final int collage_fragment_collage_menu_pannel = 2131558521;
        public static final int collage_navigation_bar = 2131558522;

        private layout() {
        }
    }

    public static final class raw {
        public static final int collage_collage_zoom_button = 2131886098;

        private raw() {
        }
    }

    public static final class string {
        public static final int collage_classic = 2131952869;
        public static final int collage_disk_broken = 2131952870;
        public static final int collage_exit_collage_with_empty_photo_list = 2131952871;
        public static final int collage_fake_photo_tip = 2131952872;
        public static final int collage_joint = 2131952873;
        public static final int collage_photo_saved = 2131952874;
        public static final int collage_poster = 2131952875;

        private string() {
        }
    }

    public static final class style {
        public static final int CollageBottomActionBarText = 2132017800;
        public static final int Theme_Collage_COUI_Chip = 2132018298;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CollageHorizontalIconListView = {2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968989, 2130968990};
        public static final int CollageHorizontalIconListView_collage_iconSelector = 0;
        public static final int CollageHorizontalIconListView_collage_iconSpacing = 1;
        public static final int CollageHorizontalIconListView_collage_iconTextSize = 2;
        public static final int CollageHorizontalIconListView_collage_iconTintColor = 3;
        public static final int CollageHorizontalIconListView_collage_iconTouchDelegateBottom = 4;
        public static final int CollageHorizontalIconListView_collage_iconTouchDelegateLeft = 5;
        public static final int CollageHorizontalIconListView_collage_iconTouchDelegateRight = 6;
        public static final int CollageHorizontalIconListView_collage_iconTouchDelegateTop = 7;
        public static final int CollageHorizontalIconListView_collage_iconType = 8;
        public static final int CollageHorizontalIconListView_collage_shadowColor = 9;
        public static final int CollageHorizontalIconListView_collage_shadowDistance = 10;
        public static final int[] CollageHorizontalListView = {2130968968, 2130968981};
        public static final int CollageHorizontalListView_collage_enable = 0;
        public static final int CollageHorizontalListView_collage_itemSpacing = 1;
        public static final int[] CollageIconButton = {2130968967, 2130968969, 2130968979, 2130968992, 2130968993, 2130968994, 2130968995, 2130968997};
        public static final int CollageIconButton_collage_button_background = 0;
        public static final int CollageIconButton_collage_icon = 1;
        public static final int CollageIconButton_collage_isShowIcon = 2;
        public static final int CollageIconButton_collage_text = 3;
        public static final int CollageIconButton_collage_textColor = 4;
        public static final int CollageIconButton_collage_textContentSize = 5;
        public static final int CollageIconButton_collage_textPosition = 6;
        public static final int CollageIconButton_collage_textViewHeight = 7;
        public static final int[] CollageSmoothSeekBar = {2130968984, 2130968985, 2130968988, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004};
        public static final int CollageSmoothSeekBar_collage_magniticRange = 0;
        public static final int CollageSmoothSeekBar_collage_midPointMarker = 1;
        public static final int CollageSmoothSeekBar_collage_seconderyBackground = 2;
        public static final int CollageSmoothSeekBar_collage_thumbnail = 3;
        public static final int CollageSmoothSeekBar_collage_touchDelegateBottom = 4;
        public static final int CollageSmoothSeekBar_collage_touchDelegateLeft = 5;
        public static final int CollageSmoothSeekBar_collage_touchDelegateRight = 6;
        public static final int CollageSmoothSeekBar_collage_touchDelegateTop = 7;
        public static final int CollageSmoothSeekBar_collage_type = 8;
        public static final int[] CollageTabSwitcher = {2130968966, 2130968980, 2130968982, 2130968983, 2130968986, 2130968987, 2130968991, 2130968996, 2130968998};
        public static final int CollageTabSwitcher_collage_backgroundColor = 0;
        public static final int CollageTabSwitcher_collage_itemHintTextColor = 1;
        public static final int CollageTabSwitcher_collage_itemTextColor = 2;
        public static final int CollageTabSwitcher_collage_items = 3;
        public static final int CollageTabSwitcher_collage_paddingLeft = 4;
        public static final int CollageTabSwitcher_collage_paddingRight = 5;
        public static final int CollageTabSwitcher_collage_tabCornerRadius = 6;
        public static final int CollageTabSwitcher_collage_textSize = 7;
        public static final int CollageTabSwitcher_collage_thumbColor = 8;

        private styleable() {
        }
    }
}
