package com.oplus.gallery.photo_page;

public final class R {

    public static final class anim {
        public static final int oplus_rounded_corners_anim_picture3d_op_back_to_camera_normal = 2130772114;
        public static final int picture3d_camera_fade_in = 2130772117;
        public static final int picture3d_camera_fade_in_alpha_interpolator = 2130772118;
        public static final int picture3d_op_back_to_camera_movie_mode = 2130772124;
        public static final int picture3d_op_back_to_camera_movie_mode_270 = 2130772125;
        public static final int picture3d_op_back_to_camera_movie_mode_90 = 2130772126;
        public static final int picture3d_op_back_to_camera_normal = 2130772127;
        public static final int picture3d_op_back_to_camera_normal_270 = 2130772128;
        public static final int picture3d_op_back_to_camera_normal_90 = 2130772129;
        public static final int picture3d_op_back_to_camera_rtl = 2130772130;
        public static final int picture3d_op_back_to_camera_rtl_270 = 2130772131;
        public static final int picture3d_op_back_to_camera_rtl_90 = 2130772132;
        public static final int picture3d_ops_back_to_camera_normal = 2130772134;
        public static final int picture3d_ops_back_to_camera_normal_270 = 2130772135;
        public static final int picture3d_ops_back_to_camera_normal_90 = 2130772136;
        public static final int picture3d_ops_back_to_camera_rtl = 2130772137;
        public static final int picture3d_ops_back_to_camera_rtl_270 = 2130772138;
        public static final int picture3d_ops_back_to_camera_rtl_90 = 2130772139;
        public static final int picture3d_photopage_to_cshotpage_bottom_in = 2130772140;
        public static final int picture3d_photopage_to_cshotpage_bottom_out = 2130772141;
        public static final int picture3d_photopage_to_cshotpage_silent = 2130772142;

        private anim() {
        }
    }

    public static final class array {
        public static final int picture_thumbnail_seek_bar_time_text_format = 2130903466;

        private array() {
        }
    }

    public static final class attr {
        /**
         * 左下角圆角大小
         */
        public static final int bottomLeftRadius = 2130968805;
        /**
         * 右下角圆角大小
         */
        public static final int bottomRightRadius = 2130968807;
        /**
         * 可容纳的最小列容器数量
         */
        public static final int columnContentCount = 2130969079;
        /**
         * 最大列容器的数量
         */
        public static final int columnTotalCount = 2130969080;
        /**
         * 约束配置
         */
        public static final int constraintConfig = 2130969098;
        /**
         * 横向行间距
         */
        public static final int gapHorizontal = 2130970202;
        /**
         * 纵向列间距
         */
        public static final int gapVertical = 2130970203;
        /**
         * 当前是否启用拖拉动画
         */
        public static final int isSeamlessAnimationEnabled = 2130970320;
        /**
         * 是否支持拖动进度
         */
        public static final int isSeekable = 2130970321;
        /**
         * 是否显示拖动按钮
         */
        public static final int isThumbVisible = 2130970326;
        /**
         * 是否支持用户输入
         */
        public static final int isUserInputEnabled = 2130970330;
        public static final int max = 2130970561;
        /**
         * 测量模式
         */
        public static final int measureMode = 2130970582;
        public static final int min = 2130970588;
        public static final int paddingHorizontal = 2130970723;
        public static final int paddingVertical = 2130970732;
        public static final int progress = 2130970870;
        /**
         * 圆角半径
         */
        public static final int roundRadius = 2130970911;
        /**
         * 可容纳的最小行容器数量
         */
        public static final int rowContentCount = 2130970912;
        /**
         * 最大行容器的数量
         */
        public static final int rowTotalCount = 2130970913;
        /**
         * 切片间距
         */
        public static final int sliceGap = 2130970983;
        /**
         * 切片高度
         */
        public static final int sliceHeight = 2130970984;
        /**
         * 切片最大数量
         */
        public static final int sliceMaxCount = 2130970985;
        /**
         * 切片宽度
         */
        public static final int sliceWidth = 2130970986;
        public static final int smallestHeight = 2130970990;
        public static final int smallestWidth = 2130970991;
        public static final int thumb = 2130971228;
        public static final int thumbBottomOffset = 2130971229;
        public static final int thumbTopOffset = 2130971242;
        /**
         * 左上角圆角大小
         */
        public static final int topLeftRadius = 2130971287;
        /**
         * 右上角圆角大小
         */
        public static final int topRightRadius = 2130971288;

        private attr() {
        }
    }

    public static final class color {
        public static final int cast_device_list_item_bg_color = 2131099904;
        public static final int cast_device_toolbar_title_color = 2131099905;
        public static final int cast_list_item_info_name_text_color = 2131099906;
        public static final int cast_list_item_info_state_text_color = 2131099907;
        public static final int cast_list_item_recommend_text_color = 2131099908;
        public static final int cast_no_device_label_text_color = 2131099909;
        public static final int cast_wlan_and_cast_hint_text_color = 2131099910;
        public static final int concisephoto_mask_tips_text_color = 2131100095;
        /**
         * 文字的阴影色
         */
        public static final int concisephoto_playback_floatmsg_shadow_color = 2131100096;
        public static final int concisephoto_playback_floatmsg_text_color = 2131100097;
        public static final int local_hdr_dialog_not_remind_color = 2131102294;
        public static final int photopage_bubble_stroke_color = 2131103058;
        public static final int photopage_cloudsync_progress_bar_background_color = 2131103059;
        public static final int photopage_cloudsync_progress_bar_progress_color = 2131103060;
        public static final int photopage_cshot_actionbar_text_color = 2131103061;
        /**
         * CShot模式切图页背景色
         */
        public static final int photopage_cshot_background_color = 2131103062;
        public static final int photopage_cshot_check_on_color = 2131103063;
        public static final int photopage_cshot_indicator_arrow_default_color = 2131103064;
        public static final int photopage_detail_tag_bg_color = 2131103065;
        public static final int photopage_detail_tag_text_color = 2131103066;
        /**
         * 下载提示的文字颜色
         */
        public static final int photopage_download_hint_text_color = 2131103067;
        /**
         * 图库保险箱图标颜色
         */
        public static final int photopage_ic_menu_safe_box_color = 2131103068;
        public static final int photopage_intelli_func_item_bg = 2131103069;
        public static final int photopage_intelli_func_item_bg_pressed = 2131103070;
        public static final int photopage_loading_view_background_color_dark = 2131103071;
        /**
         * 大图浏览菜单背景色
         */
        public static final int photopage_menu_background_color = 2131103072;
        public static final int photopage_playback_background_color = 2131103073;
        public static final int photopage_playback_normal_time_text_color = 2131103074;
        public static final int photopage_playback_overlay_loading_text_color = 2131103075;
        public static final int photopage_playback_seekbar_primary_color = 2131103076;
        public static final int photopage_playback_thumbnail_time_background = 2131103077;
        public static final int photopage_playback_thumbnail_time_text_color = 2131103078;
        public static final int photopage_playback_thumbnail_time_text_shadow_color = 2131103079;
        public static final int photopage_proxdr_item_bg = 2131103080;
        public static final int photopage_proxdr_item_bg_pressed = 2131103081;
        public static final int photopage_thumbline_item_background = 2131103082;
        public static final int photopage_thumbline_list_background = 2131103083;
        public static final int photopage_topbar_subtitle_color_white = 2131103084;
        public static final int photopage_topbar_title_color_white = 2131103085;
        public static final int photopage_transparent_background_color = 2131103086;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cast_list_dialog_button_height = 2131165807;
        public static final int cast_list_dialog_button_layout_margin_bottom = 2131165808;
        public static final int cast_list_dialog_button_layout_margin_top = 2131165809;
        public static final int cast_list_dialog_button_text_size = 2131165810;
        public static final int cast_list_dialog_button_width_large = 2131165811;
        public static final int cast_list_dialog_center_button_margin_end = 2131165812;
        public static final int cast_list_dialog_center_button_margin_start = 2131165813;
        public static final int cast_list_dialog_content_card_corner_radius = 2131165814;
        public static final int cast_list_dialog_content_card_margin = 2131165815;
        public static final int cast_list_dialog_content_card_margin_top = 2131165816;
        public static final int cast_list_dialog_content_card_padding_bottom = 2131165817;
        public static final int cast_list_dialog_content_card_padding_top = 2131165818;
        public static final int cast_list_dialog_height_default = 2131165819;
        public static final int cast_list_dialog_left_button_margin_end = 2131165820;
        public static final int cast_list_dialog_left_button_margin_start = 2131165821;
        public static final int cast_list_dialog_no_device_h = 2131165822;
        public static final int cast_list_dialog_right_button_margin_end = 2131165823;
        public static final int cast_list_dialog_search_device_margin_top = 2131165824;
        public static final int cast_list_dialog_search_wlan_hint_margin_horizontal = 2131165825;
        public static final int cast_list_dialog_searching_img_container_wh = 2131165826;
        public static final int cast_list_item_content_layout_pending_end = 2131165827;
        public static final int cast_list_item_content_layout_pending_start = 2131165828;
        public static final int cast_list_item_device_name_min_height = 2131165829;
        public static final int cast_list_item_img_tv_margin_start = 2131165830;
        public static final int cast_list_item_img_tv_wh = 2131165831;
        public static final int cast_list_item_info_layout_width = 2131165832;
        public static final int cast_list_item_info_padding_vertical = 2131165833;
        public static final int cast_list_item_info_state_margin_top = 2131165834;
        public static final int cast_list_item_name_padding_end = 2131165835;
        public static final int cast_list_item_recommend_min_height = 2131165836;
        public static final int cast_list_item_recommend_padding_horizontal = 2131165837;
        public static final int cast_list_item_state_description_min_height = 2131165838;
        /**
         * 按钮距离下边缘的高度
         */
        public static final int concisephoto_btn_back_margin_bottom = 2131166216;
        /**
         * 按钮距离左边缘的宽度
         */
        public static final int concisephoto_btn_back_margin_start = 2131166217;
        /**
         * 按钮距离上边缘的高度
         */
        public static final int concisephoto_btn_back_margin_top = 2131166218;
        /**
         * 按钮的大小
         */
        public static final int concisephoto_btn_back_size = 2131166219;
        /**
         * 收起把手的容器距离右边缘的宽度
         */
        public static final int concisephoto_container_handle_margin_end = 2131166220;
        /**
         * 收起把手的容器最小高度
         */
        public static final int concisephoto_container_handle_root_min_height = 2131166221;
        public static final int concisephoto_menu_btn_recycle_margin_bottom = 2131166222;
        public static final int concisephoto_menu_btn_recycle_margin_horizontal = 2131166223;
        public static final int concisephoto_menu_btn_recycle_size = 2131166224;
        public static final int concisephoto_menu_toolbar_padding_top = 2131166225;
        public static final int concisephoto_playback_btn_play_margin_bottom = 2131166226;
        public static final int concisephoto_playback_btn_play_size = 2131166227;
        public static final int concisephoto_playback_floatmsg_margin_bottom = 2131166228;
        public static final int concisephoto_playback_floatmsg_text_size = 2131166229;
        /**
         * 播放条距离收起把手控件的高度
         */
        public static final int concisephoto_playback_seekbar_margin_bottom = 2131166230;
        /**
         * 播放条距离右侧的宽度
         */
        public static final int concisephoto_playback_seekbar_margin_horizontal = 2131166231;
        /**
         * ThumbnailSeekBarView的SliceView的高度
         */
        public static final int foundation_thumbnail_seekbar_slice_height = 2131167756;
        /**
         * ThumbnailSeekBarView的SliceView的宽度
         */
        public static final int foundation_thumbnail_seekbar_slice_width = 2131167757;
        public static final int photopage_bubble_elevation = 2131169189;
        /**
         * 气泡展示的水平间距
         */
        public static final int photopage_bubble_horizontal_margin = 2131169190;
        public static final int photopage_bubble_inside_corner_radius = 2131169191;
        /**
         * 气泡展示的的顶部间距
         */
        public static final int photopage_bubble_margin_top = 2131169192;
        /**
         * 最大尺寸（包括三角形）
         */
        public static final int photopage_bubble_max_size = 2131169193;
        /**
         * 最小尺寸（包括三角形）
         */
        public static final int photopage_bubble_min_size = 2131169194;
        public static final int photopage_bubble_outside_corner_radius = 2131169195;
        public static final int photopage_bubble_padding = 2131169196;
        /**
         * 绘制时描边的宽度
         */
        public static final int photopage_bubble_stroke_line_width = 2131169197;
        /**
         * 上传进度圆形外显示的描边圆宽度
         */
        public static final int photopage_cloudsync_progress_bar_circle_stroke_bg_width = 2131169198;
        /**
         * 上传进度圆形显示的描边圆宽度
         */
        public static final int photopage_cloudsync_progress_bar_circle_stroke_width = 2131169199;
        /**
         * 上传进度条的尺寸
         */
        public static final int photopage_cloudsync_progress_bar_size = 2131169200;
        /**
         * CShotPage上下翻页的距离阈值
         */
        public static final int photopage_coui_fast_sliding_next_pager_distance_threshold = 2131169201;
        /**
         * CShotPage上下翻页阈值的range值
         */
        public static final int photopage_coui_recycle_touch_slop_threshold = 2131169202;
        /**
         * 切图页指示器动画view的高度
         */
        public static final int photopage_cshot_indicator_animation_view_height = 2131169203;
        /**
         * 切图页指示器动画view的宽度
         */
        public static final int photopage_cshot_indicator_animation_view_width = 2131169204;
        /**
         * 切图页Indicator箭头的高度
         */
        public static final int photopage_cshot_indicator_arrow_height = 2131169205;
        public static final int photopage_cshot_indicator_arrow_margin_bottom = 2131169206;
        /**
         * 切图页Indicator项滚动时的渐变范围
         */
        public static final int photopage_cshot_indicator_fadingedge_length = 2131169207;
        public static final int photopage_cshot_indicator_height = 2131169208;
        /**
         * 切图页Indicator项宽高
         */
        public static final int photopage_cshot_indicator_item_size_default = 2131169209;
        public static final int photopage_cshot_indicator_item_size_small = 2131169210;
        /**
         * 切图页Indicator项间距
         */
        public static final int photopage_cshot_indicator_item_spacing = 2131169211;
        public static final int photopage_cshot_indicator_margin_bottom = 2131169212;
        /**
         * CShotPage中选择按钮的CheckBox距离底部的距离和距离左侧的边距
         */
        public static final int photopage_cshot_page_checkbox_margin = 2131169213;
        public static final int photopage_cshot_page_checkbox_size = 2131169214;
        /**
         * CShotPage中ViewPager的两侧渐显效果距离
         */
        public static final int photopage_cshot_page_fadingedge_length = 2131169215;
        public static final int photopage_cshot_page_margin_bottom = 2131169216;
        public static final int photopage_cshot_page_margin_top = 2131169217;
        /**
         * CShotPage的显示内容的左右padding值
         */
        public static final int photopage_cshot_page_padding_horizontal = 2131169218;
        public static final int photopage_cshot_page_padding_horizontal_min = 2131169219;
        public static final int photopage_cshot_page_pager_item_margin = 2131169220;
        public static final int photopage_cshot_top_menu_horizontal_padding_in_landscape_mode = 2131169221;
        public static final int photopage_cshot_top_menu_top_padding_default = 2131169222;
        public static final int photopage_cshot_top_menu_top_padding_no_status_bar = 2131169223;
        public static final int photopage_detail_dolby_guild_panel_button_mini_height = 2131169224;
        public static final int photopage_detail_dolby_guild_panel_confirm_bt_margin_top = 2131169225;
        public static final int photopage_detail_dolby_guild_panel_description_margin_horizontal = 2131169226;
        public static final int photopage_detail_dolby_guild_panel_description_margin_top = 2131169227;
        public static final int photopage_detail_dolby_guild_panel_image_corner_radius = 2131169228;
        public static final int photopage_detail_dolby_guild_panel_image_height = 2131169229;
        public static final int photopage_detail_dolby_guild_panel_image_margin = 2131169230;
        public static final int photopage_detail_dolby_guild_panel_image_margin_top = 2131169231;
        public static final int photopage_detail_dolby_guild_panel_image_width = 2131169232;
        public static final int photopage_detail_dolby_guild_panel_scroll_view_padding_bottom = 2131169233;
        public static final int photopage_detail_dolby_guild_panel_title_margin_horizontal = 2131169234;
        public static final int photopage_detail_olive_tag_bg_radius = 2131169235;
        public static final int photopage_detail_olive_tag_height = 2131169236;
        public static final int photopage_detail_olive_tag_image_end = 2131169237;
        public static final int photopage_detail_olive_tag_image_height = 2131169238;
        public static final int photopage_detail_olive_tag_image_start = 2131169239;
        public static final int photopage_detail_olive_tag_image_top = 2131169240;
        public static final int photopage_detail_olive_tag_image_width = 2131169241;
        public static final int photopage_detail_olive_tag_text_height = 2131169242;
        public static final int photopage_detail_olive_tag_text_marginEnd = 2131169243;
        public static final int photopage_detail_olive_tag_text_top = 2131169244;
        public static final int photopage_detail_tag_bg_radius = 2131169245;
        public static final int photopage_detail_tag_margin_start = 2131169246;
        public static final int photopage_detail_tag_margin_start_small_screen = 2131169247;
        public static final int photopage_detail_tag_margin_top = 2131169248;
        public static final int photopage_detail_tag_text_horizontal_padding = 2131169249;
        public static final int photopage_detail_tag_text_size = 2131169250;
        public static final int photopage_detail_tag_text_vertical_padding = 2131169251;
        public static final int photopage_download_btn_padding_horizontal = 2131169252;
        public static final int photopage_download_hint_height = 2131169253;
        public static final int photopage_download_hint_margin_bottom = 2131169254;
        public static final int photopage_download_hint_margin_bottom_for_landscape = 2131169255;
        public static final int photopage_download_hint_margin_horizontal = 2131169256;
        public static final int photopage_download_hint_min_width = 2131169257;
        public static final int photopage_download_hint_padding_horizontal = 2131169258;
        public static final int photopage_download_hint_padding_vertical = 2131169259;
        public static final int photopage_download_hint_text_size = 2131169260;
        public static final int photopage_end_functional_area_size = 2131169261;
        /**
         * FunctionalAreaView到benchBar的间距
         */
        public static final int photopage_functional_area_margin_bottom = 2131169262;
        /**
         * FunctionalAreaView距离界面视图的左右边距
         */
        public static final int photopage_functional_area_margin_horizontal = 2131169263;
        public static final int photopage_highlight_tips_margin_bottom = 2131169264;
        public static final int photopage_intelli_func_guide_btn_anim_margin_top = 2131169265;
        public static final int photopage_intelli_func_guide_btn_margin_top = 2131169266;
        public static final int photopage_intelli_func_guide_func_capsule_height = 2131169267;
        public static final int photopage_intelli_func_guide_func_capsule_margin_bottom = 2131169268;
        public static final int photopage_intelli_func_guide_func_capsule_margin_end = 2131169269;
        public static final int photopage_intelli_func_guide_icon_title_interval = 2131169270;
        public static final int photopage_intelli_func_guide_item_radius_padding_end = 2131169271;
        public static final int photopage_intelli_func_guide_item_radius_padding_start = 2131169272;
        public static final int photopage_intelli_func_guide_padding_bottom = 2131169273;
        public static final int photopage_intelli_func_guide_scroll_padding_bottom = 2131169274;
        public static final int photopage_intelli_func_guide_title_margin_top = 2131169275;
        public static final int photopage_intelli_func_guide_title_size = 2131169276;
        public static final int photopage_intelli_func_height = 2131169277;
        public static final int photopage_intelli_func_icon_title_interval = 2131169278;
        public static final int photopage_intelli_func_item_decoration_width = 2131169279;
        public static final int photopage_intelli_func_item_max_width = 2131169280;
        public static final int photopage_intelli_func_item_padding_end = 2131169281;
        public static final int photopage_intelli_func_item_padding_start = 2131169282;
        public static final int photopage_intelli_func_item_radius_padding_end = 2131169283;
        public static final int photopage_intelli_func_item_radius_padding_start = 2131169284;
        public static final int photopage_intelli_func_margin_bottom = 2131169285;
        public static final int photopage_intelli_func_margin_end = 2131169286;
        public static final int photopage_intelli_func_margin_start = 2131169287;
        public static final int photopage_intelli_func_more_height_width = 2131169288;
        public static final int photopage_intelli_func_more_interval = 2131169289;
        public static final int photopage_intelli_func_more_padding = 2131169290;
        public static final int photopage_intelli_func_radius = 2131169291;
        public static final int photopage_intelli_func_title_size = 2131169292;
        public static final int photopage_lns_save_snackbar_margin_bottom = 2131169293;
        public static final int photopage_lns_select_subject_max_length = 2131169294;
        public static final int photopage_lns_subject_bottom_secure_space = 2131169295;
        public static final int photopage_lns_subject_top_secure_space = 2131169296;
        public static final int photopage_masktips_anim_breathing_bg_height = 2131169297;
        public static final int photopage_masktips_icon_margin_top = 2131169298;
        /**
         * 引导提示圆形背景区域大小
         */
        public static final int photopage_masktips_icon_size = 2131169299;
        /**
         * 引导前景遮罩箭头动画位移变化值
         */
        public static final int photopage_masktips_img_arrow_anim_delta_y = 2131169300;
        public static final int photopage_masktips_img_arrow_height = 2131169301;
        public static final int photopage_masktips_img_arrow_margin_bottom = 2131169302;
        public static final int photopage_masktips_img_arrow_width = 2131169303;
        public static final int photopage_masktips_txt_margin_bottom = 2131169304;
        /**
         * 引导前景遮罩文字距离屏幕两端的间距
         */
        public static final int photopage_masktips_txt_margin_horizontal = 2131169305;
        public static final int photopage_masktips_txt_text_size = 2131169306;
        public static final int photopage_menu_text_tips_horizontal_offset = 2131169307;
        public static final int photopage_menu_texttips_min_anchor_center_x_end_margin = 2131169308;
        public static final int photopage_playback_btn_height = 2131169309;
        public static final int photopage_playback_btn_width = 2131169310;
        public static final int photopage_playback_normal_seekbar_height = 2131169311;
        public static final int photopage_playback_normal_time_margin_btn = 2131169312;
        public static final int photopage_playback_normal_time_text_size = 2131169313;
        public static final int photopage_playback_overlay_btn_height = 2131169314;
        public static final int photopage_playback_overlay_btn_width = 2131169315;
        public static final int photopage_playback_overlay_loading_size = 2131169316;
        public static final int photopage_playback_overlay_loading_text_margin_top = 2131169317;
        public static final int photopage_playback_overlay_loading_text_size = 2131169318;
        public static final int photopage_playback_thumbnail_seekbar_height = 2131169319;
        public static final int photopage_playback_thumbnail_seekbar_margin_horizontal = 2131169320;
        public static final int photopage_playback_thumbnail_seekbar_padding_horizontal = 2131169321;
        public static final int photopage_playback_thumbnail_seekbar_padding_vertical = 2131169322;
        public static final int photopage_playback_thumbnail_seekbar_slice_height = 2131169323;
        public static final int photopage_playback_thumbnail_seekbar_slice_width = 2131169324;
        public static final int photopage_playback_thumbnail_time_background_radius = 2131169325;
        public static final int photopage_playback_thumbnail_time_margin_bottom = 2131169326;
        public static final int photopage_playback_thumbnail_time_padding_bottom = 2131169327;
        public static final int photopage_playback_thumbnail_time_padding_left = 2131169328;
        public static final int photopage_playback_thumbnail_time_padding_right = 2131169329;
        public static final int photopage_playback_thumbnail_time_padding_top = 2131169330;
        public static final int photopage_playback_thumbnail_time_text_size = 2131169331;
        public static final int photopage_pro_xdr_drawable_padding = 2131169332;
        public static final int photopage_pro_xdr_height = 2131169333;
        public static final int photopage_pro_xdr_margin_bottom = 2131169334;
        public static final int photopage_pro_xdr_margin_start = 2131169335;
        public static final int photopage_pro_xdr_padding_vertical = 2131169336;
        public static final int photopage_pro_xdr_title_size = 2131169337;
        public static final int photopage_pro_xdr_width = 2131169338;
        public static final int photopage_spring_watermark_icon_height = 2131169339;
        public static final int photopage_spring_watermark_icon_height_margin_end = 2131169340;
        public static final int photopage_spring_watermark_icon_height_margin_top = 2131169341;
        public static final int photopage_spring_watermark_icon_width = 2131169342;
        public static final int photopage_start_functional_area_height = 2131169343;
        public static final int photopage_start_functional_area_size = 2131169344;
        public static final int photopage_start_functional_area_width = 2131169345;
        /**
         * SubActionModePopMenu距离屏幕左右两侧的边距
         */
        public static final int photopage_sub_menu_horizontal_margin_for_top_menu = 2131169346;
        public static final int photopage_super_text_icon_margin_bottom = 2131169347;
        public static final int photopage_super_text_icon_margin_end = 2131169348;
        public static final int photopage_thumbline_gap_center_horizontal_image = 2131169349;
        public static final int photopage_thumbline_gap_center_horizontal_video = 2131169350;
        public static final int photopage_thumbline_gap_center_vertical = 2131169351;
        public static final int photopage_thumbline_gap_normal_horizontal = 2131169352;
        public static final int photopage_thumbline_gap_normal_vertical = 2131169353;
        public static final int photopage_thumbline_item_height_center = 2131169354;
        public static final int photopage_thumbline_item_height_normal = 2131169355;
        public static final int photopage_thumbline_item_playback_detail_height = 2131169356;
        public static final int photopage_thumbline_item_playback_detail_slice_width = 2131169357;
        public static final int photopage_thumbline_item_playback_preview_slice_height = 2131169358;
        public static final int photopage_thumbline_item_playback_preview_slice_width = 2131169359;
        public static final int photopage_thumbline_item_playback_thumb_slice_height = 2131169360;
        public static final int photopage_thumbline_item_playback_thumb_slice_width = 2131169361;
        public static final int photopage_thumbline_item_playback_thumb_vertical_offset = 2131169362;
        public static final int photopage_thumbline_item_width_center = 2131169363;
        public static final int photopage_thumbline_item_width_normal = 2131169364;
        public static final int photopage_thumbline_list_height = 2131169365;
        public static final int photopage_thumbline_playback_button_height = 2131169366;
        public static final int photopage_thumbline_playback_button_margin_end = 2131169367;
        public static final int photopage_thumbline_playback_button_sound_height = 2131169368;
        public static final int photopage_thumbline_playback_button_sound_margin_start = 2131169369;
        public static final int photopage_thumbline_playback_button_sound_width = 2131169370;
        public static final int photopage_thumbline_playback_button_width = 2131169371;
        public static final int photopage_thumbline_playback_info_hints_height = 2131169372;
        public static final int photopage_thumbline_playback_info_hints_min_padding_end = 2131169373;
        public static final int photopage_thumbline_playback_info_hints_min_padding_start = 2131169374;
        public static final int photopage_thumbline_playback_info_hints_min_padding_vertical = 2131169375;
        public static final int photopage_thumbline_playback_info_hints_min_width = 2131169376;
        public static final int photopage_thumbline_playback_layout_padding_bottom = 2131169377;
        public static final int photopage_thumbline_playback_progress_hints_text_size = 2131169378;
        public static final int photopage_tips_overlay_anim_view_padding = 2131169379;
        public static final int photopage_tips_overlay_anim_view_width = 2131169380;
        /**
         * photopage top bar最小高度
         */
        public static final int photopage_toolbar_min_height = 2131169381;
        public static final int photopage_top_menu_default_top_padding = 2131169382;
        public static final int photopage_top_menu_horizontal_padding_in_landscape_large_mode = 2131169383;
        public static final int photopage_top_menu_horizontal_padding_in_landscape_mode = 2131169384;
        /**
         * photopage transition中字体尺寸,单位是sp
         */
        public static final int photopage_transition_hint_text_size = 2131169385;
        public static final int spring_festival_watermark_info_list_item_image_height = 2131171638;
        public static final int spring_festival_watermark_info_list_item_image_width = 2131171639;
        public static final int type_festival_watermark_info_list_item_image_height = 2131171838;
        public static final int type_festival_watermark_info_list_item_image_width = 2131171839;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int base_shape_btn_check_photo_menu = 2131231609;
        public static final int bg_intelli_func_item_middle = 2131231624;
        public static final int bg_intelli_func_item_single = 2131231625;
        public static final int bg_more = 2131231626;
        public static final int bg_proxdr = 2131231627;
        public static final int cast_ic_tv = 2131231654;
        public static final int cast_tag_shape = 2131231655;
        public static final int concisephoto_container_handle_bg = 2131231727;
        public static final int concisephoto_mask_tips_arrow = 2131231728;
        public static final int concisephoto_mask_tips_icon = 2131231729;
        public static final int concisephoto_menu_btn_recycle = 2131231730;
        public static final int concisephoto_playback_btn_paused = 2131231731;
        public static final int concisephoto_playback_btn_playing = 2131231732;
        public static final int coui_shape_btn_check_off_normal_photo = 2131231978;
        public static final int divider_intelli_func = 2131232264;
        /**
         * 带时间戳的进度指示框图片
         */
        public static final int foundation_thumbnail_seekbar_indicator = 2131232315;
        public static final int ic_debluring = 2131232349;
        public static final int ic_dereflection = 2131232351;
        public static final int ic_google_lens = 2131232364;
        public static final int ic_google_wallet_scan = 2131232365;
        public static final int ic_group_photo = 2131232366;
        public static final int ic_more = 2131232383;
        public static final int ic_passerby_eliminate = 2131232388;
        public static final int ic_photo_menu_copy = 2131232389;
        public static final int ic_privacy_watermark = 2131232396;
        public static final int ic_proxdr = 2131232397;
        public static final int ic_spring_watermark_top_menu = 2131232401;
        public static final int ic_text_ocr = 2131232422;
        public static final int photo_ic_live_photo = 2131232721;
        public static final int photo_ic_live_photo_play = 2131232722;
        public static final int photo_intelli_func_guide_bg = 2131232723;
        public static final int photo_intelli_func_guide_deblur = 2131232724;
        public static final int photo_intelli_func_guide_dereflection = 2131232725;
        public static final int photo_intelli_func_guide_image_quality_enhance = 2131232726;
        public static final int photo_thumbline_playback_button_bg_shape = 2131232728;
        public static final int photo_thumbline_playback_button_pause = 2131232729;
        public static final int photo_thumbline_playback_button_pause_disabled = 2131232730;
        public static final int photo_thumbline_playback_button_pause_pressed = 2131232731;
        public static final int photo_thumbline_playback_button_play = 2131232732;
        public static final int photo_thumbline_playback_button_play_disabled = 2131232733;
        public static final int photo_thumbline_playback_button_play_pressed = 2131232734;
        public static final int photo_thumbline_playback_button_selector = 2131232735;
        public static final int photo_thumbline_playback_button_sound_mute = 2131232736;
        public static final int photo_thumbline_playback_button_sound_mute_disabled = 2131232737;
        public static final int photo_thumbline_playback_button_sound_mute_pressed = 2131232738;
        public static final int photo_thumbline_playback_button_sound_selector = 2131232739;
        public static final int photo_thumbline_playback_button_sound_unmute = 2131232740;
        public static final int photo_thumbline_playback_button_sound_unmute_disabled = 2131232741;
        public static final int photo_thumbline_playback_button_sound_unmute_pressed = 2131232742;
        public static final int photo_thumbline_playback_icon_video = 2131232743;
        public static final int photopage_detail_ic_dolby_vision = 2131232746;
        public static final int photopage_detail_ic_proxdr = 2131232747;
        public static final int photopage_detail_ic_proxdr_dolby_vision = 2131232748;
        public static final int photopage_detail_olive_tag_bg = 2131232749;
        public static final int photopage_detail_tag_bg = 2131232750;
        public static final int photopage_download_btn_bg_normal = 2131232751;
        public static final int photopage_download_btn_bg_pressed = 2131232752;
        public static final int photopage_download_hint_bg = 2131232753;
        public static final int photopage_foreground_cshoe_fade = 2131232754;
        public static final int photopage_ic_cshot_check_on = 2131232755;
        public static final int photopage_ic_cshot_check_selector = 2131232756;
        public static final int photopage_ic_cshot_indicator_arrow = 2131232757;
        public static final int photopage_ic_cshot_indicator_arrow_selected = 2131232758;
        public static final int photopage_ic_cshot_indicator_arrow_selector = 2131232759;
        public static final int photopage_ic_cshot_indicator_arrow_unselected = 2131232760;
        public static final int photopage_ic_menu_aiidphoto = 2131232761;
        public static final int photopage_ic_menu_aiidphoto_selector = 2131232762;
        public static final int photopage_ic_menu_back_selector = 2131232763;
        public static final int photopage_ic_menu_cloud_download = 2131232764;
        public static final int photopage_ic_menu_cloud_download_pressed = 2131232765;
        public static final int photopage_ic_menu_cloud_download_selector = 2131232766;
        public static final int photopage_ic_menu_cshot = 2131232767;
        public static final int photopage_ic_menu_cshot_selector = 2131232768;
        public static final int photopage_ic_menu_edit = 2131232769;
        public static final int photopage_ic_menu_edit_selector = 2131232770;
        public static final int photopage_ic_menu_enhancetext_selector = 2131232771;
        public static final int photopage_ic_menu_favorites = 2131232772;
        public static final int photopage_ic_menu_favorites_checked = 2131232773;
        public static final int photopage_ic_menu_favorites_selected = 2131232774;
        public static final int photopage_ic_menu_favorites_selector = 2131232775;
        public static final int photopage_ic_menu_favorites_unselected = 2131232776;
        public static final int photopage_ic_menu_gallery = 2131232777;
        public static final int photopage_ic_menu_gallery_pressed = 2131232778;
        public static final int photopage_ic_menu_gallery_selector = 2131232779;
        public static final int photopage_ic_menu_getvideoframe_selector = 2131232780;
        public static final int photopage_ic_menu_group_photo_disable = 2131232781;
        public static final int photopage_ic_menu_group_photo_normal = 2131232782;
        public static final int photopage_ic_menu_group_photo_pressed = 2131232783;
        public static final int photopage_ic_menu_group_photo_selector = 2131232784;
        public static final int photopage_ic_menu_hypertext = 2131232785;
        public static final int photopage_ic_menu_import = 2131232786;
        public static final int photopage_ic_menu_import_selector = 2131232787;
        public static final int photopage_ic_menu_lens_disable = 2131232788;
        public static final int photopage_ic_menu_lens_normal = 2131232789;
        public static final int photopage_ic_menu_lens_pressed = 2131232790;
        public static final int photopage_ic_menu_more = 2131232791;
        public static final int photopage_ic_menu_more_selector = 2131232792;
        public static final int photopage_ic_menu_portrait_blur_disable = 2131232793;
        public static final int photopage_ic_menu_portrait_blur_normal = 2131232794;
        public static final int photopage_ic_menu_portrait_blur_pressed = 2131232795;
        public static final int photopage_ic_menu_portrait_blur_selector = 2131232796;
        public static final int photopage_ic_menu_recycle = 2131232797;
        public static final int photopage_ic_menu_recycle_selector = 2131232798;
        public static final int photopage_ic_menu_restore = 2131232799;
        public static final int photopage_ic_menu_restore_selector = 2131232800;
        public static final int photopage_ic_menu_safe_box_selector = 2131232801;
        public static final int photopage_ic_menu_save = 2131232802;
        public static final int photopage_ic_menu_save_selector = 2131232803;
        public static final int photopage_ic_menu_screencast = 2131232804;
        public static final int photopage_ic_menu_screencast_selector = 2131232805;
        public static final int photopage_ic_menu_selfsplit_disable = 2131232806;
        public static final int photopage_ic_menu_selfsplit_normal = 2131232807;
        public static final int photopage_ic_menu_selfsplit_pressed = 2131232808;
        public static final int photopage_ic_menu_selfsplit_selector = 2131232809;
        public static final int photopage_ic_menu_share = 2131232810;
        public static final int photopage_ic_menu_share_selector = 2131232811;
        public static final int photopage_ic_menu_shared_media_upload_failed_tip = 2131232812;
        public static final int photopage_ic_menu_videoshot = 2131232813;
        public static final int photopage_live_photo_guide_video_background = 2131232814;
        public static final int photopage_playback_play_pause = 2131232815;
        public static final int photopage_playback_play_pause_selector = 2131232816;
        public static final int photopage_playback_play_start = 2131232817;
        public static final int photopage_playback_play_start_selector = 2131232818;
        /**
         * 普通状态的静音和不静音的图标
         */
        public static final int photopage_playback_sound_off = 2131232819;
        public static final int photopage_playback_sound_off_selector = 2131232820;
        public static final int photopage_playback_sound_on = 2131232821;
        public static final int photopage_playback_sound_on_selector = 2131232822;
        public static final int photopage_playback_time_background = 2131232823;
        public static final int photopage_tips_overlay_anim_view_bg = 2131232824;
        public static final int picture3d_details = 2131232888;
        public static final int picture3d_details_selector = 2131232889;
        public static final int picture3d_setas_contact = 2131233366;
        public static final int picture3d_setas_contact_selector = 2131233367;
        public static final int picture3d_setas_wallpaper = 2131233368;
        public static final int picture3d_setas_wallpaper_selector = 2131233369;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_ai_eliminate = 2131361872;
        public static final int action_ai_repair_deblur = 2131361873;
        public static final int action_ai_repair_dereflection = 2131361874;
        public static final int action_aiidphoto = 2131361875;
        public static final int action_cancel = 2131361886;
        public static final int action_cloud_download = 2131361887;
        public static final int action_confirm = 2131361888;
        /**
         * 转PDF
         */
        public static final int action_convert_photo_to_pdf = 2131361891;
        public static final int action_copy_to = 2131361893;
        public static final int action_cshot = 2131361896;
        public static final int action_custom_remove_from_widget_list = 2131361897;
        public static final int action_delete_recycled = 2131361901;
        public static final int action_details = 2131361902;
        public static final int action_drop_picture_to_edit = 2131361907;
        public static final int action_edit = 2131361908;
        public static final int action_enhancetext = 2131361911;
        public static final int action_export_video = 2131361912;
        public static final int action_favorites = 2131361913;
        public static final int action_gallery = 2131361917;
        public static final int action_getvideoframe = 2131361918;
        /**
         * Gif合成确认
         */
        public static final int action_gifsynthesis_confirm = 2131361919;
        public static final int action_google_pass_scan = 2131361920;
        public static final int action_group_photo = 2131361921;
        public static final int action_highlight = 2131361922;
        public static final int action_image_quality_enhance = 2131361924;
        public static final int action_import = 2131361925;
        public static final int action_lens = 2131361927;
        public static final int action_lns_result_menu = 2131361928;
        public static final int action_lns_share = 2131361929;
        public static final int action_more = 2131361938;
        public static final int action_olive_photo = 2131361948;
        public static final int action_passerby_eliminate = 2131361949;
        public static final int action_portrait_blur = 2131361959;
        public static final int action_preview_check = 2131361960;
        public static final int action_preview_selected = 2131361961;
        /**
         * Action Button: 添加/移除隐私水印
         */
        public static final int action_privacy_watermark = 2131361962;
        public static final int action_projection = 2131361963;
        public static final int action_recommended_remove_from_widget_list = 2131361964;
        public static final int action_recycle = 2131361965;
        public static final int action_rename_file = 2131361969;
        public static final int action_restore_recycled = 2131361971;
        public static final int action_save = 2131361972;
        public static final int action_save_to_gif = 2131361973;
        public static final int action_screencast = 2131361974;
        public static final int action_self_splitting = 2131361982;
        public static final int action_set_cover = 2131361984;
        /**
         * itemId:分享清晰大图的“设置为联系人照片”菜单项的id
         */
        public static final int action_setas_contact = 2131361985;
        /**
         * itemId:分享清晰大图的“设置为壁纸”菜单项的id
         */
        public static final int action_setas_wallpaper = 2131361987;
        public static final int action_share = 2131361988;
        public static final int action_shared_media_delete = 2131361989;
        public static final int action_shared_media_save = 2131361990;
        public static final int action_shared_media_tip = 2131361991;
        public static final int action_slideshow = 2131361992;
        public static final int action_supertext = 2131361994;
        public static final int action_transform_format = 2131361997;
        public static final int action_transform_heif_to_jpeg = 2131361998;
        public static final int action_transform_hlg_to_sdr = 2131361999;
        public static final int action_transform_to_sdr = 2131362000;
        public static final int animation_loading_view = 2131362074;
        public static final int appbar_layout = 2131362087;
        /**
         * 加载动画面板，动画组件
         */
        public static final int av_overlay_loading = 2131362103;
        public static final int bottom_bar_container = 2131362139;
        public static final int bottom_decoration = 2131362143;
        public static final int btnMore = 2131362153;
        public static final int btn_intelligent_editing_recommendation_know = 2131362169;
        public static final int btn_intelligent_editing_recommendation_open = 2131362170;
        public static final int btn_playback_play = 2131362182;
        /**
         * 联合控制中声音开关
         */
        public static final int btn_playback_sound = 2131362183;
        public static final int btn_section_playback_concise_control = 2131362188;
        /**
         * 气泡
         */
        public static final int bubble = 2131362196;
        /**
         * 气泡(预览用)
         */
        public static final int bubble_preview = 2131362197;
        public static final int cast_bottom_button_layout = 2131362244;
        public static final int cast_list_content_root_layout = 2131362245;
        /**
         * 扫描动画
         */
        public static final int cast_list_dialog_anim_search = 2131362246;
        public static final int cast_list_dialog_center_button = 2131362247;
        public static final int cast_list_dialog_device_content = 2131362248;
        public static final int cast_list_dialog_left_button = 2131362249;
        public static final int cast_list_dialog_listview = 2131362250;
        public static final int cast_list_dialog_no_content_root = 2131362251;
        /**
         * 无设备
         */
        public static final int cast_list_dialog_no_device = 2131362252;
        public static final int cast_list_dialog_right_button = 2131362253;
        /**
         * 有设备
         */
        public static final int cast_list_dialog_search_device = 2131362254;
        /**
         * 搜索wlan提示
         */
        public static final int cast_list_dialog_search_wlan_hint = 2131362255;
        public static final int cast_list_dialog_toolbar = 2131362256;
        public static final int cast_list_item_content_layout = 2131362257;
        public static final int cast_list_item_device_state_info_layout = 2131362258;
        public static final int cast_list_item_device_state_name_layout = 2131362259;
        public static final int cast_list_item_img_tv = 2131362260;
        public static final int cast_list_item_state_description = 2131362261;
        public static final int cast_list_item_state_name = 2131362262;
        public static final int cast_list_item_state_recommend = 2131362263;
        public static final int cast_presentation_main = 2131362264;
        /**
         * Cast容器布局
         */
        public static final int cast_presentation_pager_container = 2131362265;
        public static final int cast_presentation_photo_pager = 2131362266;
        public static final int checkbox = 2131362285;
        public static final int cl_photo_mask_root = 2131362302;
        public static final int cl_section_playback_concise_root = 2131362303;
        public static final int cshot_bottom_layout = 2131362433;
        public static final int cshot_indicator = 2131362434;
        /**
         * 切换箭头
         */
        public static final int cshot_indicator_arrow = 2131362435;
        public static final int cshot_indicator_item = 2131362436;
        public static final int cshot_indicator_item_animation_view = 2131362437;
        /**
         * Indicator的Item的背景框
         */
        public static final int cshot_indicator_item_bg = 2131362438;
        public static final int cshot_indicator_layout = 2131362439;
        /**
         * CShotPage中checkbox
         */
        public static final int cshot_page_check_box = 2131362440;
        public static final int cshot_page_check_box_container = 2131362441;
        public static final int cshot_pager = 2131362442;
        public static final int cshot_pager_layout = 2131362443;
        public static final int cshot_preview_cover_imageview = 2131362444;
        public static final int drag_bar = 2131362557;
        /**
         * 引导前景动画
         */
        public static final int eav_photo_mask_anim_breathing_bg = 2131362569;
        public static final int eav_photo_mask_icon = 2131362570;
        public static final int empty_content_stub = 2131362635;
        public static final int ep_casting = 2131362651;
        /**
         * 布局：播放控制区域
         */
        public static final int fl_playback_container = 2131362706;
        public static final int func_bg = 2131362735;
        public static final int func_loading_view = 2131362736;
        /**
         * func_loading_view加载动画面板，动画组件
         */
        public static final int func_photo_loading = 2131362737;
        public static final int group_actionbar = 2131362773;
        public static final int group_extra_menu = 2131362776;
        public static final int group_tab = 2131362781;
        public static final int iv_icon_play = 2131362890;
        public static final int iv_mask = 2131362899;
        public static final int iv_photo_mask_bg = 2131362903;
        public static final int iv_photo_mask_fg = 2131362904;
        /**
         * 引导前景遮罩箭头
         */
        public static final int iv_photo_mask_tips_arrow = 2131362905;
        /**
         * 联合控制中删除按钮的图片按钮
         */
        public static final int iv_section_menu_concise_recycle = 2131362910;
        /**
         * PhotoView中视频预览按钮
         */
        public static final int iv_thumb_line_preview_mask = 2131362916;
        public static final int layout_casting_root = 2131362944;
        public static final int layout_playback_control = 2131362952;
        /**
         * 布局：功能区域
         */
        public static final int ll_functional_area = 2131362979;
        /**
         * 详情中小图模式下的播放控制栏布局
         */
        public static final int ll_player_info_hints = 2131362984;
        public static final int lns_menu_action_copy = 2131362993;
        public static final int lns_menu_action_save = 2131362994;
        public static final int lns_menu_action_save_to_sticker = 2131362995;
        public static final int lns_menu_action_select_all = 2131362996;
        public static final int lns_menu_action_share = 2131362997;
        public static final int navibar_placeholder = 2131363142;
        public static final int none = 2131363175;
        public static final int nsv_pulldown = 2131363189;
        /**
         * 太阳花图标(oliveTag)
         */
        public static final int olive_photo_tag = 2131363203;
        public static final int pager_container = 2131363268;
        /**
         * 布局：页容器
         */
        public static final int pager_root = 2131363271;
        public static final int pb_photo_cloudsync = 2131363305;
        /**
         * 加载动画面板，动画组件
         */
        public static final int photo_playback_loading_view = 2131363324;
        public static final int photo_view = 2131363325;
        public static final int placeholder = 2131363534;
        public static final int rv_thumb_line = 2131363701;
        public static final int sb_playback_progress = 2131363710;
        public static final int sb_section_playback_concise_progress = 2131363711;
        public static final int selected = 2131363772;
        public static final int sliceSize = 2131363818;
        public static final int tool_bar_container = 2131364072;
        public static final int toolbar = 2131364073;
        public static final int transition_view = 2131364108;
        public static final int tv_func = 2131364148;
        public static final int tv_normal_playback_duration = 2131364177;
        public static final int tv_normal_playback_progress = 2131364178;
        /**
         * 引导前景遮罩文字
         */
        public static final int tv_photo_mask_tips_text = 2131364187;
        /**
         * 太阳花文本(oliveTag)
         */
        public static final int tv_photo_tag = 2131364188;
        /**
         * 底部的浮窗信息：包括播放结束、播放被打断等
         */
        public static final int tv_section_playback_concise_float_msg = 2131364196;
        public static final int tv_slant = 2131364204;
        /**
         * 小图模式中的播放信息区域中的文本
         */
        public static final int tv_thumbnail_playback_message = 2131364217;
        public static final int unselected = 2131364261;
        public static final int v_divider = 2131364270;
        public static final int vg_playback_root = 2131364275;
        public static final int viewSize = 2131364387;
        /**
         * photoview中视频播放画面覆盖按钮
         */
        public static final int view_icon_tip = 2131364391;
        public static final int viewpager2 = 2131364403;
        public static final int vs_casting = 2131364407;
        /**
         * 居中的功能区域
         */
        public static final int vs_functional_center = 2131364408;
        /**
         * 底部的功能区域
         */
        public static final int vs_functional_end = 2131364409;
        /**
         * 顶部的功能区域
         */
        public static final int vs_functional_start = 2131364410;
        public static final int vs_intelli_func = 2131364411;
        /**
         * 加载效果Stub,视频解码时显示
         */
        public static final int vs_loading_view = 2131364412;
        /**
         * proxdr视图
         */
        public static final int vs_proxdr = 2131364413;
        /**
         * thumbline视图
         */
        public static final int vs_thumb_line = 2131364414;

        private id() {
        }
    }

    public static final class integer {
        public static final int photopage_playback_time_text_size_shadow_radio = 2131427459;

        private integer() {
        }
    }

    public static final class layout {
        public static final int btn_proxdr = 2131558502;
        public static final int cast_list_dialog_layout = 2131558505;
        public static final int cast_list_item_layout = 2131558506;
        public static final int cast_presentation_layout = 2131558507;
        /**
         * 创建简洁模式蒙层提示页面
         */
        public static final int concisephoto_activity_masktips = 2131558545;
        /**
         * 创建简洁模式的选择显示布局,将布局区域包裹到容器中
         */
        public static final int concisephoto_section_container_pulldown = 2131558546;
        /**
         * 简洁模式下的菜单区域
         */
        public static final int concisephoto_section_menu = 2131558547;
        /**
         * 简洁模式下的播放区域
         */
        public static final int concisephoto_section_playback = 2131558548;
        public static final int cshot_appbar_no_divider_layout = 2131558718;
        public static final int cshot_fragment = 2131558719;
        public static final int cshot_indicator_item = 2131558720;
        public static final int cshot_page_overlay = 2131558721;
        public static final int item_intelli_func_more = 2131558797;
        public static final int item_intelli_func_normal = 2131558798;
        public static final int item_intelli_func_normal_dialog = 2131558799;
        public static final int local_hdr_dialog_check_box_item = 2131558802;
        public static final int photo_appbar_no_divider_layout = 2131558912;
        public static final int photo_bubble_window = 2131558913;
        public static final int photo_cloud_sync_progress = 2131558914;
        /**
         * 大图浏览页的PageFragment
         */
        public static final int photo_fragment = 2131558936;
        public static final int photo_intelli_func_guide_dialog = 2131558937;
        public static final int photo_intelli_func_guide_item = 2131558938;
        public static final int photo_loading_tips = 2131558939;
        public static final int photo_olive_photo_tag = 2131558940;
        public static final int photo_overlay_casting = 2131558941;
        public static final int photo_overlay_casting_emptypage = 2131558942;
        /**
         * 大图浏览中播放控制区域的展示覆盖-私有布局
         */
        public static final int photo_overlay_playback = 2131558943;
        /**
         * 大图浏览中加载布局
         */
        public static final int photo_overlay_playback_loading = 2131558944;
        public static final int photo_overlay_playback_loading_view = 2131558945;
        public static final int photo_overlay_tips = 2131558946;
        public static final int photo_section_functionalarea = 2131558948;
        /**
         * 窄条导航播放(Normal)
         */
        public static final int photo_section_playback_normal = 2131558949;
        public static final int photo_section_playback_thumbline = 2131558950;
        /**
         * 窄条导航播放(Thumbnail)
         */
        public static final int photo_section_playback_thumbnail = 2131558951;
        public static final int photo_section_thumbline = 2131558952;
        public static final int photo_transition = 2131558953;

        private layout() {
        }
    }

    public static final class menu {
        public static final int photo_page_cshot_actionbar_menu = 2131689526;
        public static final int photo_page_cshot_gif_synthesis_actionbar_menu = 2131689527;
        public static final int photo_page_lns_menu = 2131689528;
        public static final int photo_page_recycle_split_menu = 2131689529;
        /**
         * menu：菜单容器，对于默认菜单选择
         */
        public static final int photopage_bottom_menu_view_content = 2131689530;
        /**
         * menu：菜单容器
         */
        public static final int photopage_bottom_menu_view_for_concise_photo = 2131689531;
        public static final int photopage_bottom_menu_view_for_import = 2131689532;
        public static final int photopage_bottom_menu_view_for_operation = 2131689533;
        public static final int photopage_bottom_menu_view_for_save_and_share = 2131689534;
        public static final int photopage_bottom_menu_view_for_shared_media_content = 2131689535;
        public static final int photopage_bottom_menu_view_gallery = 2131689536;
        public static final int photopage_bottom_menu_view_recycle_content = 2131689537;
        public static final int photopage_bottom_menu_view_widget_content = 2131689538;
        /**
         * menu：菜单容器，点开顶部的更多菜单展示
         */
        public static final int photopage_extra_menu_view_for_operation = 2131689539;
        /**
         * menu：菜单容器，对于默认菜单选择
         */
        public static final int photopage_top_menu_view_content = 2131689540;
        /**
         * menu：菜单容器
         */
        public static final int photopage_top_menu_view_for_concise_photo = 2131689541;
        public static final int photopage_top_menu_view_for_import = 2131689542;
        public static final int photopage_top_menu_view_for_operation = 2131689543;
        public static final int photopage_top_menu_view_for_save_and_share = 2131689544;
        public static final int photopage_top_menu_view_for_shared_media_content = 2131689545;
        public static final int photopage_top_menu_view_gallery = 2131689546;
        public static final int photopage_top_menu_view_preview = 2131689547;
        public static final int photopage_top_menu_view_preview_select = 2131689548;
        public static final int photopage_top_menu_view_recycle_content = 2131689549;
        public static final int photopage_top_menu_view_widget_content = 2131689550;

        private menu() {
        }
    }

    public static final class plurals {
        public static final int photopage_cshot_export_select_confirm = 2131820750;
        public static final int picture3d_cshot_select_confirm = 2131820761;
        public static final int picture3d_schot_title_has_select = 2131820766;
        public static final int picture3d_title_has_select = 2131820767;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int cast_search_no_device = 2131886093;
        public static final int cast_view_phone_searching = 2131886094;
        public static final int cast_view_phone_searching_dark = 2131886095;
        public static final int cast_view_tablet_searching = 2131886096;
        public static final int cast_view_tablet_searching_dark = 2131886097;
        public static final int concisephoto_mask_tips_anim_breathing_bg = 2131886102;
        public static final int intelli_func_guide_dialog_button_anim = 2131886109;
        public static final int olive_guide_panel_video = 2131886113;
        public static final int photopage_cshot_indicator_item_to_selected = 2131886117;
        public static final int photopage_cshot_indicator_item_to_unselected = 2131886118;

        private raw() {
        }
    }

    public static final class string {
        /**
         * 引导前景遮罩文字
         */
        public static final int concisephoto_mask_tips_swipe_up_to_view = 2131954570;
        public static final int photopage_album_cover_set_failed = 2131955593;
        public static final int photopage_album_cover_set_succeed = 2131955594;
        public static final int photopage_brighten_local_hdr_title = 2131955595;
        public static final int photopage_button_olive_tag_open = 2131955596;
        public static final int photopage_concisephoto_authorized_to_use_gallery = 2131955597;
        public static final int photopage_concisephoto_cshot_page_mask_tips_text = 2131955598;
        public static final int photopage_concisephoto_swipe_up_to_authorized = 2131955599;
        public static final int photopage_cshot_export_all_photos = 2131955600;
        public static final int photopage_detail_format_10bit = 2131955601;
        public static final int photopage_detail_format_10bit_zh = 2131955602;
        public static final int photopage_detail_format_dolby_version = 2131955603;
        public static final int photopage_detail_format_hdr = 2131955604;
        public static final int photopage_detail_format_olive_another = 2131955605;
        public static final int photopage_detail_format_raw = 2131955606;
        public static final int photopage_dialog_title_olive_photo_saving_as_gif = 2131955607;
        public static final int photopage_group_photo_ai_graffiti_fail_tips_content = 2131955608;
        public static final int photopage_group_photo_can_not_expression_because_height_temperate = 2131955609;
        public static final int photopage_group_photo_can_not_expression_because_low_battery = 2131955610;
        public static final int photopage_group_photo_can_not_expression_because_low_memory = 2131955611;
        public static final int photopage_group_photo_can_not_expression_because_overload = 2131955612;
        public static final int photopage_group_photo_can_not_expression_because_power_save_model = 2131955613;
        public static final int photopage_group_photo_can_not_expression_for_the_moment = 2131955614;
        public static final int photopage_group_photo_download_finish = 2131955615;
        public static final int photopage_group_photo_downloading = 2131955616;
        public static final int photopage_group_photo_guide_entrance_tint = 2131955617;
        public static final int photopage_group_photo_guide_tint = 2131955618;
        public static final int photopage_group_photo_install_desc = 2131955619;
        public static final int photopage_group_photo_install_fail_tips_clean = 2131955620;
        public static final int photopage_group_photo_install_fail_tips_content = 2131955621;
        public static final int photopage_group_photo_install_fail_tips_title = 2131955622;
        public static final int photopage_group_photo_install_success = 2131955623;
        public static final int photopage_group_photo_install_title = 2131955624;
        public static final int photopage_group_photo_installing = 2131955625;
        public static final int photopage_group_photo_no_network_tips_content = 2131955626;
        public static final int photopage_group_photo_no_network_tips_title = 2131955627;
        public static final int photopage_group_photo_toast_download_fail = 2131955628;
        public static final int photopage_group_photo_toast_install_fail = 2131955629;
        public static final int photopage_group_photo_update_desc = 2131955630;
        public static final int photopage_group_photo_update_finish = 2131955631;
        public static final int photopage_group_photo_updating = 2131955632;
        public static final int photopage_lns2_drop_picture_dialog_hint = 2131955633;
        public static final int photopage_lns2_drop_picture_dialog_title = 2131955634;
        public static final int photopage_lns2_drop_picture_olive_dialog_content = 2131955635;
        public static final int photopage_lns2_drop_picture_olive_dialog_title = 2131955636;
        public static final int photopage_lns2_drop_picture_olive_proxdr_dialog_content = 2131955637;
        public static final int photopage_lns2_drop_picture_olive_proxdr_dialog_title = 2131955638;
        public static final int photopage_lns2_drop_picture_proxdr_dialog_content = 2131955639;
        public static final int photopage_lns2_drop_picture_proxdr_dialog_title = 2131955640;
        public static final int photopage_lns_image_menu_save_sticker = 2131955641;
        public static final int photopage_lns_image_processing = 2131955642;
        /**
         * photopage lns提示语
         */
        public static final int photopage_lns_not_enough_storage_space_to_copy = 2131955643;
        public static final int photopage_lns_not_enough_storage_space_to_save = 2131955644;
        public static final int photopage_lns_not_enough_storage_space_to_share = 2131955645;
        public static final int photopage_lns_photo_limitation_remind = 2131955646;
        public static final int photopage_lns_result_copy_fail = 2131955647;
        public static final int photopage_lns_result_share_fail = 2131955648;
        public static final int photopage_lns_save_sticker_success = 2131955649;
        public static final int photopage_lns_sticker_total_num_upper_limit_remind = 2131955650;
        public static final int photopage_local_hdr_compare_first_use_tips = 2131955651;
        public static final int photopage_local_hdr_popups_content = 2131955652;
        public static final int photopage_local_hdr_popups_no_longer_remind = 2131955653;
        public static final int photopage_local_hdr_popups_title = 2131955654;
        public static final int photopage_local_hdr_popups_title_new = 2131955655;
        /**
         * 不支持十位色编辑提示
         */
        public static final int photopage_media_not_support_10bit = 2131955656;
        /**
         * 双路视频创建失败
         */
        public static final int photopage_menu_can_not_create_double_video_editor = 2131955657;
        public static final int photopage_menu_tips_self_split_first_enable = 2131955658;
        public static final int photopage_olive_long_press_play_guide_description = 2131955659;
        public static final int photopage_olive_non_proxdr_dialog_content = 2131955660;
        public static final int photopage_olive_non_proxdr_dialog_content_new = 2131955661;
        public static final int photopage_olive_non_proxdr_dialog_content_remove_filter = 2131955662;
        public static final int photopage_olive_photo_closed_Tips = 2131955663;
        public static final int photopage_olive_photo_error_hint_broken = 2131955664;
        public static final int photopage_olive_photo_guide_dialog_desc = 2131955665;
        public static final int photopage_olive_photo_guide_dialog_title = 2131955666;
        public static final int photopage_olive_photo_guide_dialog_title_another = 2131955667;
        public static final int photopage_olive_photo_guide_entrance_tint = 2131955668;
        public static final int photopage_olive_photo_guide_entrance_tint_another = 2131955669;
        public static final int photopage_olive_playback_effect_guide_description = 2131955670;
        public static final int photopage_olive_playback_effect_live_photo = 2131955671;
        public static final int photopage_olive_playback_effect_long_exposure = 2131955672;
        public static final int photopage_olive_playback_effect_loop_in_positive_and_reverse_order = 2131955673;
        public static final int photopage_olive_playback_effect_slow_motion = 2131955674;
        public static final int photopage_olive_select_cover_guide_description = 2131955675;
        /**
         * 大图页|"太阳花照片"保存为GIF
         */
        public static final int photopage_photomenu_olive_photo_save_as_gif = 2131955676;
        public static final int photopage_photomenu_talkback_action_screencast = 2131955677;
        public static final int photopage_photomenu_talkback_ai_id_photo_edit = 2131955678;
        public static final int photopage_photomenu_talkback_capture_video_frame = 2131955679;
        public static final int photopage_photomenu_talkback_capture_video_frame_image = 2131955680;
        public static final int photopage_photomenu_talkback_enter_gallery = 2131955681;
        public static final int photopage_photomenu_talkback_google_lens = 2131955682;
        public static final int photopage_photomenu_talkback_group_photo = 2131955683;
        public static final int photopage_photomenu_talkback_photo_burst = 2131955684;
        public static final int photopage_photomenu_talkback_pic_correction = 2131955685;
        public static final int photopage_photomenu_talkback_super_text_edit = 2131955686;
        public static final int photopage_photomenu_talkback_super_text_extraction = 2131955687;
        public static final int photopage_playback_failed = 2131955688;
        public static final int photopage_playback_talkback_pause = 2131955689;
        public static final int photopage_playback_talkback_play = 2131955690;
        public static final int photopage_playback_talkback_sound_off = 2131955691;
        public static final int photopage_playback_talkback_sound_on = 2131955692;
        public static final int photopage_popup_setas_album_cover = 2131955693;
        public static final int photopage_privacy_watermark_add = 2131955694;
        public static final int photopage_slant = 2131955695;
        public static final int photopage_talkback_immersive_browse = 2131955696;
        public static final int photopage_tips_special_format_video_to_smoothness_reduce = 2131955697;
        public static final int photopage_toast_loading_fail = 2131955698;
        public static final int photopage_toast_olive_photo_saved_fail = 2131955699;
        public static final int photopage_use_mobile_network_title = 2131955700;
        public static final int picture3d_cshot_select_cancel = 2131955820;
        public static final int picture3d_cshot_title = 2131955822;
        public static final int picture3d_file_save_file_to = 2131956259;
        public static final int picture3d_function_not_available_in_current_mode = 2131956264;
        public static final int picture3d_popup_setas_contact = 2131956355;
        public static final int picture3d_popup_setas_wallpaper = 2131956356;
        public static final int picture3d_slideshow = 2131956386;
        public static final int picture3d_super_clear_synthesizing = 2131956387;
        public static final int picture3d_super_resolution_synthesizing = 2131956388;
        public static final int picture3d_super_text_guide_tip = 2131956405;
        public static final int picture3d_sync_download_original_done = 2131956414;
        public static final int picture3d_sync_download_ready_text = 2131956416;
        public static final int picture_cast_change_device = 2131956446;
        public static final int picture_cast_choose_device = 2131956447;
        public static final int picture_cast_connect_state_connected = 2131956448;
        public static final int picture_cast_connect_state_connecting = 2131956449;
        public static final int picture_cast_connect_state_failed = 2131956450;
        public static final int picture_cast_connect_state_recently = 2131956451;
        public static final int picture_cast_device_and_tv_wlan_hint = 2131956452;
        public static final int picture_cast_no_device = 2131956453;
        public static final int picture_cast_no_device_available = 2131956454;
        public static final int picture_cast_operation_cancel = 2131956455;
        public static final int picture_cast_operation_retry = 2131956456;
        public static final int picture_cast_operation_stop = 2131956457;
        public static final int picture_cast_play_tips = 2131956458;
        public static final int picture_cast_search_device = 2131956459;
        public static final int picture_cast_tag_recommend = 2131956460;
        public static final int picture_dlna_dialog_title = 2131956465;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogBuildStyle_Center_PhotoPage = 2132017176;
        public static final int COUIAlertDialog_Center_PhotoPage = 2132017507;
        public static final int CastListDialog = 2132017794;
        public static final int Theme_PhotoPage_Seekbar = 2132018383;
        public static final int cshot_activity_theme = 2132019104;
        public static final int photo_MaskTipsTheme = 2132019130;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AutoStepSizeFrameLayoutConfig_columnContentCount = 0;
        public static final int AutoStepSizeFrameLayoutConfig_columnTotalCount = 1;
        public static final int AutoStepSizeFrameLayoutConfig_gapHorizontal = 2;
        public static final int AutoStepSizeFrameLayoutConfig_gapVertical = 3;
        public static final int AutoStepSizeFrameLayoutConfig_paddingHorizontal = 4;
        public static final int AutoStepSizeFrameLayoutConfig_paddingVertical = 5;
        public static final int AutoStepSizeFrameLayoutConfig_rowContentCount = 6;
        public static final int AutoStepSizeFrameLayoutConfig_rowTotalCount = 7;
        public static final int AutoStepSizeFrameLayoutConfig_smallestHeight = 8;
        public static final int AutoStepSizeFrameLayoutConfig_smallestWidth = 9;
        public static final int AutoStepSizeFrameLayout_constraintConfig = 0;
        public static final int RoundCornerConstraintLayout_bottomLeftRadius = 0;
        public static final int RoundCornerConstraintLayout_bottomRightRadius = 1;
        public static final int RoundCornerConstraintLayout_topLeftRadius = 2;
        public static final int RoundCornerConstraintLayout_topRightRadius = 3;
        public static final int RoundImageView_roundRadius = 0;
        public static final int ThumbnailSeekBar_isSeamlessAnimationEnabled = 0;
        public static final int ThumbnailSeekBar_isSeekable = 1;
        public static final int ThumbnailSeekBar_isThumbVisible = 2;
        public static final int ThumbnailSeekBar_isUserInputEnabled = 3;
        public static final int ThumbnailSeekBar_max = 4;
        public static final int ThumbnailSeekBar_measureMode = 5;
        public static final int ThumbnailSeekBar_min = 6;
        public static final int ThumbnailSeekBar_progress = 7;
        public static final int ThumbnailSeekBar_sliceGap = 8;
        public static final int ThumbnailSeekBar_sliceHeight = 9;
        public static final int ThumbnailSeekBar_sliceMaxCount = 10;
        public static final int ThumbnailSeekBar_sliceWidth = 11;
        public static final int ThumbnailSeekBar_thumb = 12;
        public static final int ThumbnailSeekBar_thumbBottomOffset = 13;
        public static final int ThumbnailSeekBar_thumbTopOffset = 14;
        public static final int[] AutoStepSizeFrameLayout = {attr.constraintConfig};
        public static final int[] AutoStepSizeFrameLayoutConfig = {attr.columnContentCount, attr.columnTotalCount, attr.gapHorizontal, attr.gapVertical, attr.paddingHorizontal, attr.paddingVertical, attr.rowContentCount, attr.rowTotalCount, attr.smallestHeight, attr.smallestWidth};
        public static final int[] RoundCornerConstraintLayout = {attr.bottomLeftRadius, attr.bottomRightRadius, attr.topLeftRadius, attr.topRightRadius};
        public static final int[] RoundImageView = {attr.roundRadius};
        public static final int[] ThumbnailSeekBar = {attr.isSeamlessAnimationEnabled, attr.isSeekable, attr.isThumbVisible, attr.isUserInputEnabled, attr.max, attr.measureMode, attr.min, attr.progress, attr.sliceGap, attr.sliceHeight, attr.sliceMaxCount, attr.sliceWidth, attr.thumb, attr.thumbBottomOffset, attr.thumbTopOffset};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int cshot_indicator_autostepsizeframelayout_config = 2132213763;
        public static final int foundation_autostepsizeframelayout_config = 2132213766;

        private xml() {
        }
    }
}
