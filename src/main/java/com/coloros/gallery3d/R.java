package com.coloros.gallery3d;

public final class R {

    public static final class bool {
        public static final int property_domestic = 2131034134;
        public static final int search_filter_country_and_province = 2131034136;

        private bool() {
        }
    }

    public static final class color {
        public static final int app_colorAccent = 2131099810;
        public static final int app_colorPrimary = 2131099811;
        public static final int app_colorPrimaryDark = 2131099812;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_ic_action_more_selector = 2131231442;
        public static final int app_ic_all_picture = 2131231443;
        public static final int app_ic_camera = 2131231444;
        public static final int app_ic_delete = 2131231445;
        public static final int app_ic_delete_item = 2131231446;
        public static final int app_ic_editframe = 2131231447;
        public static final int app_ic_favorite = 2131231448;
        public static final int app_ic_screenshot = 2131231449;
        public static final int app_ic_shared = 2131231450;
        public static final int app_ic_side_pane_control = 2131231451;
        public static final int app_ic_side_pane_control_dark = 2131231452;
        public static final int app_ic_sort = 2131231453;
        public static final int app_ic_tab_album = 2131231454;
        public static final int app_ic_tab_discovery = 2131231455;
        public static final int app_ic_tab_photo = 2131231456;
        public static final int app_ic_vedio = 2131231457;
        public static final int app_icon_aosp_gallery3d_background = 2131231458;
        public static final int app_icon_aosp_gallery3d_foreground = 2131231459;
        public static final int app_icon_system_application_aosp_gallery3d = 2131231460;
        public static final int app_icon_system_application_gallery3d = 2131231461;
        public static final int app_list_sort_item_bg = 2131231462;
        public static final int app_slide_select_item_bg = 2131231463;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int common_shortcuts = 2132213762;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_feature_pm_sticker = 2131951667;
        public static final int app_name = 2131951677;
        public static final int app_permission_key = 2131951678;
        public static final int app_platform_key = 2131951679;
        public static final int app_store_channel_code_oneplus = 2131951680;
        public static final int app_store_channel_code_oppo = 2131951681;
        public static final int app_store_channel_code_realme = 2131951682;
        public static final int asset_meicam_license = 2131951689;
        public static final int common_internal = 2131954498;
        public static final int op_change_permission = 2131955527;
        public static final int osdk_security_code = 2131955551;
        public static final int uninstall_action_retain_info = 2131957092;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017204;
        public static final int app_OverflowButtonStyle = 2132019053;

        private style() {
        }
    }

    public static final class array {
        public static final int cloud_sync_accept_region = 2130903099;
        public static final int package_name_pm_res = 2130903302;

        private array() {
        }
    }

    public static final class id {
        public static final int album_image = 2131362022;
        public static final int all_album = 2131362042;
        public static final int animated_search_icon = 2131362062;
        public static final int appBarLayout = 2131362083;
        public static final int base_fragment_container = 2131362119;
        public static final int collapsingToolbarLayout = 2131362328;
        public static final int content_layout = 2131362361;
        public static final int delete_view = 2131362505;
        public static final int divider = 2131362539;
        public static final int doneEdit = 2131362543;
        public static final int drawer_navigation_mask = 2131362561;
        public static final int edit = 2131362572;
        public static final int editLayout = 2131362573;
        public static final int explorer = 2131362669;
        public static final int explorer_image = 2131362672;
        public static final int full_fragment_container = 2131362730;
        public static final int iconLayout = 2131362810;
        public static final int icon_view = 2131362818;
        public static final int iv_expand = 2131362884;
        public static final int left_drawer = 2131362961;
        public static final int navigation_tab = 2131363157;
        public static final int recycler_view = 2131363615;
        public static final int red_dot = 2131363616;
        public static final int side_pane = 2131363806;
        public static final int side_pane_container = 2131363807;
        public static final int sidepane_album_fragment_container = 2131363808;
        public static final int sort_icon_view = 2131363841;
        public static final int tag_is_light = 2131363973;
        public static final int timeline = 2131364029;
        public static final int timeline_image = 2131364037;
        public static final int timeline_text = 2131364041;
        public static final int title_text = 2131364066;
        public static final int toolbar = 2131364073;
        public static final int tv_input_animate = 2131364158;

        private id() {
        }
    }

    public static final class dimen {
        public static final int app_side_fragment_padding_bottom = 2131165306;
        public static final int app_side_pane_album_drawable_radius = 2131165307;
        public static final int app_side_pane_app_name_margin_bottom = 2131165308;
        public static final int app_side_pane_app_name_margin_start = 2131165309;
        public static final int app_side_pane_app_name_margin_top = 2131165310;
        public static final int app_side_pane_app_name_text_size = 2131165311;
        public static final int app_side_pane_divider_line_margin_top = 2131165312;
        public static final int app_side_pane_header_divider_line_margin_bottom = 2131165313;
        public static final int app_side_pane_header_divider_line_margin_end = 2131165314;
        public static final int app_side_pane_header_divider_line_margin_start = 2131165315;
        public static final int app_side_pane_header_divider_line_margin_top = 2131165316;
        public static final int app_side_pane_header_icon_padding = 2131165317;
        public static final int app_side_pane_header_red_dot_margin_start = 2131165318;
        public static final int app_side_pane_header_red_dot_margin_top = 2131165319;
        public static final int app_side_pane_icon_collapsed_margin_start_compat = 2131165320;
        public static final int app_side_pane_icon_collapsed_margin_start_expanded = 2131165321;
        public static final int app_side_pane_icon_collapsed_margin_start_medium = 2131165322;
        public static final int app_side_pane_icon_expanded_margin_start_compat = 2131165323;
        public static final int app_side_pane_icon_expanded_margin_start_expanded = 2131165324;
        public static final int app_side_pane_icon_expanded_margin_start_medium = 2131165325;
        public static final int app_side_pane_icon_expanded_margin_top_expanded = 2131165326;
        public static final int app_side_pane_icon_height = 2131165327;
        public static final int app_side_pane_icon_margin_end = 2131165328;
        public static final int app_side_pane_icon_margin_top = 2131165329;
        public static final int app_side_pane_icon_padding = 2131165330;
        public static final int app_side_pane_item_delete_icon_height = 2131165331;
        public static final int app_side_pane_item_delete_icon_margin_end = 2131165332;
        public static final int app_side_pane_item_delete_icon_width = 2131165333;
        public static final int app_side_pane_item_icon_height = 2131165334;
        public static final int app_side_pane_item_icon_margin = 2131165335;
        public static final int app_side_pane_item_icon_margin_start = 2131165336;
        public static final int app_side_pane_item_icon_padding_for_normal_album = 2131165337;
        public static final int app_side_pane_item_icon_width = 2131165338;
        public static final int app_side_pane_item_margin_bottom = 2131165339;
        public static final int app_side_pane_item_margin_start = 2131165340;
        public static final int app_side_pane_item_min_height = 2131165341;
        public static final int app_side_pane_item_red_dot_margin_start = 2131165342;
        public static final int app_side_pane_item_red_dot_margin_top = 2131165343;
        public static final int app_side_pane_item_text_margin_end = 2131165344;
        public static final int app_side_pane_item_text_size = 2131165345;
        public static final int app_side_pane_recyclerview_margin_end = 2131165346;
        public static final int app_side_pane_recyclerview_margin_top = 2131165347;
        public static final int main_tab_native_text_size = 2131168683;
        public static final int search_layout_input_text_margin_start = 2131171431;
        public static final int search_layout_margin_end = 2131171432;
        public static final int view_item_scale = 2131172126;

        private dimen() {
        }
    }

    public static final class layout {
        public static final int app_activity_not_support_side_pane = 2131558451;
        public static final int app_activity_support_side_pane = 2131558452;
        public static final int app_side_pane_album_container_fragment = 2131558453;
        public static final int app_side_pane_fragment = 2131558454;
        public static final int app_side_pane_header = 2131558455;
        public static final int app_side_pane_item = 2131558456;
        public static final int app_tab_search_layout = 2131558457;
        public static final int main_tab_bottom_navigation_view = 2131558835;

        private layout() {
        }
    }
}
