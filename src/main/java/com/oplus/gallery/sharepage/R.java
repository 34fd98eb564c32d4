package com.oplus.gallery.sharepage;

public final class R {
	public static final class anim {
		public static final int addition_share_activity_fade_in = 2130771980;

		private anim() {
		}
	}

	public static final class array {
		public static final int main_resolver_target_pin = 2130903155;
		public static final int main_resolver_target_unpin = 2130903156;

		private array() {
		}
	}

	public static final class attr {
		public static final int itemSpacing = 2130970354;
		public static final int reverseLayout = 2130970903;

		private attr() {
		}
	}

	public static final class color {
		public static final int main_oshare_status_text_color_cancelling = 2131102752;
		public static final int main_oshare_status_text_color_normal = 2131102753;
		public static final int main_oshare_status_text_color_success = 2131102754;
		public static final int main_reslover_gallery_default_cover_color = 2131102755;
		public static final int main_resolver_gallery_oshare_bottom_divider_color = 2131102756;
		public static final int main_resolver_gallery_oshare_progress_bar_background_color = 2131102757;
		public static final int main_resolver_gallery_oshare_user_name_color = 2131102758;
		public static final int main_resolver_oshare_turn_on_button_text_color = 2131102759;
		public static final int main_resolver_security_share_sub_title_color = 2131102760;
		public static final int main_resolver_security_share_subtitle_color_selector = 2131102761;
		public static final int main_resolver_security_share_tips_bg_color = 2131102762;
		public static final int main_resolver_security_share_title_press_color = 2131102763;
		public static final int main_resolver_security_share_title_select = 2131102764;
		public static final int main_resolver_security_share_title_sub_select = 2131102765;
		public static final int main_resolver_turn_on_bg_color = 2131102766;
		public static final int main_share_background_color = 2131102777;
		public static final int main_share_delete_tip_color = 2131102778;
		public static final int main_share_navigationbar_color = 2131102779;

		private color() {
		}
	}

	public static final class dimen {
		public static final int main_oplus_resolver_icon_height = 2131168483;
		public static final int main_oplus_resolver_icon_width = 2131168484;
		public static final int main_oplus_resolver_text_size = 2131168485;
		public static final int main_reslover_gallery_oshare_help_layout_margin_top = 2131168494;
		public static final int main_resolve_dialog_oshare_item_height = 2131168495;
		public static final int main_resolve_dialog_oshare_item_user_name_padding_top = 2131168496;
		public static final int main_resolve_dialog_oshare_item_user_status_padding_top = 2131168497;
		public static final int main_resolve_dialog_oshare_item_width = 2131168498;
		public static final int main_resolve_dialog_sharebyapp_item_height = 2131168499;
		public static final int main_resolve_dialog_sharebyapp_item_icon_margin_bottom = 2131168500;
		public static final int main_resolve_dialog_sharebyapp_item_icon_margin_top = 2131168501;
		public static final int main_resolve_dialog_sharebyapp_item_width = 2131168502;
		public static final int main_resolver_bottom_divider_margin = 2131168503;
		public static final int main_resolver_bottom_divider_margin_bottom = 2131168504;
		public static final int main_resolver_bottom_divider_margin_top = 2131168505;
		public static final int main_resolver_dialog_back_margin_start = 2131168506;
		public static final int main_resolver_dialog_dot_size = 2131168507;
		public static final int main_resolver_dialog_dot_spacing = 2131168508;
		public static final int main_resolver_dialog_dot_stroke_width = 2131168509;
		public static final int main_resolver_dialog_dots_margin_bottom = 2131168510;
		public static final int main_resolver_dialog_gallery_margin_bottom = 2131168511;
		public static final int main_resolver_dialog_gallery_margin_top = 2131168512;
		public static final int main_resolver_dialog_margin_top = 2131168513;
		public static final int main_resolver_dialog_nearbyshare_fragment_height = 2131168514;
		public static final int main_resolver_dialog_new_nearbyshare_fragment_height = 2131168515;
		public static final int main_resolver_dialog_new_oshare_fragment_height = 2131168516;
		public static final int main_resolver_dialog_oshare_fragment_height = 2131168517;
		public static final int main_resolver_dialog_send_by_apps_fragment_height = 2131168518;
		public static final int main_resolver_dialog_text_size = 2131168519;
		public static final int main_resolver_dialog_title_height = 2131168520;
		public static final int main_resolver_dialog_title_margin_start = 2131168521;
		public static final int main_resolver_dialog_title_margin_top = 2131168522;
		public static final int main_resolver_dialog_title_padding_bottom = 2131168523;
		public static final int main_resolver_gallery_bottom_height_in_smallLandscape = 2131168524;
		public static final int main_resolver_gallery_cardCornerRadius = 2131168525;
		public static final int main_resolver_gallery_menu_dot_margin_top = 2131168526;
		public static final int main_resolver_gallery_menu_pager_margin_top = 2131168527;
		public static final int main_resolver_gallery_menu_view_height = 2131168528;
		public static final int main_resolver_gallery_open_share_search_subtitle_top_margin = 2131168529;
		public static final int main_resolver_gallery_oshare_bottom_divider_height = 2131168530;
		public static final int main_resolver_gallery_oshare_new_pic_wh = 2131168531;
		public static final int main_resolver_gallery_oshare_open_icon_margin_start = 2131168532;
		public static final int main_resolver_gallery_oshare_open_share_search_title_left_margin = 2131168533;
		public static final int main_resolver_gallery_oshare_open_title_margin_horizontal = 2131168534;
		public static final int main_resolver_gallery_oshare_pic_wh = 2131168535;
		public static final int main_resolver_gallery_panel_margin_top = 2131168536;
		public static final int main_resolver_gallery_panel_min_content_height = 2131168537;
		public static final int main_resolver_gallery_spacing = 2131168538;
		public static final int main_resolver_img_item_checkbox_margin = 2131168539;
		public static final int main_resolver_img_item_checkbox_wh = 2131168540;
		public static final int main_resolver_nearby_share_margin_bottom = 2131168541;
		public static final int main_resolver_nearby_share_margin_start_end = 2131168542;
		public static final int main_resolver_nearby_share_margin_top = 2131168543;
		public static final int main_resolver_nearby_share_pic_wh = 2131168544;
		public static final int main_resolver_new_gallery_cardCornerRadius = 2131168545;
		public static final int main_resolver_oshare_margin_top = 2131168546;
		public static final int main_resolver_oshareing_devices_container_height = 2131168547;
		public static final int main_resolver_oshareing_recyclerview_height = 2131168548;
		public static final int main_resolver_oshareing_recyclerview_margin_top = 2131168549;
		public static final int main_resolver_oshareing_recyclerview_padding_start = 2131168550;
		public static final int main_resolver_oshareing_recyclerview_pic_margin_bottom = 2131168551;
		public static final int main_resolver_oshareing_recyclerview_pic_margin_top = 2131168552;
		public static final int main_resolver_oshareing_recyclerview_pic_width = 2131168553;
		public static final int main_resolver_oshareing_recyclerview_progress_circle_bg_width = 2131168554;
		public static final int main_resolver_oshareing_recyclerview_progress_circle_width = 2131168555;
		public static final int main_resolver_oshareing_recyclerview_progress_width = 2131168556;
		public static final int main_resolver_pannel_bottom_height_in_large_screen = 2131168557;
		public static final int main_resolver_pannel_handle_height = 2131168558;
		public static final int main_resolver_security_share_0_75 = 2131168559;
		public static final int main_resolver_security_share_22 = 2131168560;
		public static final int main_resolver_security_share_item_margin_top = 2131168561;
		public static final int main_resolver_security_share_item_min_height = 2131168562;
		public static final int main_resolver_security_share_item_subtitle_size = 2131168563;
		public static final int main_resolver_security_share_margin_12 = 2131168564;
		public static final int main_resolver_security_share_margin_14 = 2131168565;
		public static final int main_resolver_security_share_margin_16 = 2131168566;
		public static final int main_resolver_security_share_margin_20 = 2131168567;
		public static final int main_resolver_security_share_margin_24 = 2131168568;
		public static final int main_resolver_security_share_margin_3 = 2131168569;
		public static final int main_resolver_security_share_margin_4 = 2131168570;
		public static final int main_resolver_security_share_margin_5 = 2131168571;
		public static final int main_resolver_security_share_margin_6 = 2131168572;
		public static final int main_resolver_security_share_margin_8 = 2131168573;
		public static final int main_resolver_security_share_margin_bottom = 2131168574;
		public static final int main_resolver_security_share_margin_horizontal = 2131168575;
		public static final int main_resolver_security_share_margin_negative_7 = 2131168576;
		public static final int main_resolver_security_share_margin_top = 2131168577;
		public static final int main_resolver_security_share_padding_12 = 2131168578;
		public static final int main_resolver_security_share_padding_14 = 2131168579;
		public static final int main_resolver_security_share_padding_15 = 2131168580;
		public static final int main_resolver_security_share_padding_16 = 2131168581;
		public static final int main_resolver_security_share_padding_19 = 2131168582;
		public static final int main_resolver_security_share_padding_20 = 2131168583;
		public static final int main_resolver_security_share_padding_22 = 2131168584;
		public static final int main_resolver_security_share_padding_23 = 2131168585;
		public static final int main_resolver_security_share_padding_24 = 2131168586;
		public static final int main_resolver_security_share_padding_33 = 2131168587;
		public static final int main_resolver_security_share_padding_4 = 2131168588;
		public static final int main_resolver_security_share_padding_5 = 2131168589;
		public static final int main_resolver_security_share_padding_6 = 2131168590;
		public static final int main_resolver_security_share_padding_bottom = 2131168591;
		public static final int main_resolver_security_share_padding_end = 2131168592;
		public static final int main_resolver_security_share_padding_start = 2131168593;
		public static final int main_resolver_security_share_padding_top = 2131168594;
		public static final int main_resolver_security_share_radius_10 = 2131168595;
		public static final int main_resolver_security_share_subtitle_margin_bottom = 2131168596;
		public static final int main_resolver_security_share_subtitle_size = 2131168597;
		public static final int main_resolver_security_share_text_size_12 = 2131168598;
		public static final int main_resolver_security_share_text_size_16 = 2131168599;
		public static final int main_resolver_security_share_tips = 2131168600;
		public static final int main_resolver_security_share_tips_button = 2131168601;
		public static final int main_resolver_security_share_tips_button_left = 2131168602;
		public static final int main_resolver_security_share_tips_padding = 2131168603;
		public static final int main_resolver_security_share_tips_width = 2131168604;
		public static final int main_resolver_security_share_title_margin_top = 2131168605;
		public static final int main_resolver_security_share_title_padding_vertical = 2131168606;
		public static final int main_resolver_security_share_w_h_18 = 2131168607;
		public static final int main_resolver_share_image_favorites_height = 2131168608;
		public static final int main_resolver_share_image_favorites_width = 2131168609;
		public static final int main_resolver_share_image_gif_height = 2131168610;
		public static final int main_resolver_share_image_gif_margin_bottom = 2131168611;
		public static final int main_resolver_share_image_gif_margin_start = 2131168612;
		public static final int main_resolver_share_image_gif_padding_bottom = 2131168613;
		public static final int main_resolver_share_image_gif_padding_end = 2131168614;
		public static final int main_resolver_share_image_gif_padding_start = 2131168615;
		public static final int main_resolver_share_image_gif_padding_top = 2131168616;
		public static final int main_resolver_share_image_gif_width = 2131168617;
		public static final int main_resolver_share_image_layout_margin_End = 2131168618;
		public static final int main_resolver_share_image_layout_margin_top = 2131168619;
		public static final int main_resolver_share_item_pinned_image_height = 2131168620;
		public static final int main_resolver_share_item_pinned_image_width = 2131168621;
		public static final int main_resolver_share_recycleview_height = 2131168622;
		public static final int main_resolver_share_recycleview_item_height = 2131168623;
		public static final int main_resolver_share_tip_cancel_text_padding = 2131168624;
		public static final int main_resolver_share_tip_cancel_text_size = 2131168625;
		public static final int main_resolver_share_tip_dop_height = 2131168626;
		public static final int main_resolver_share_tip_margin = 2131168627;
		public static final int main_resolver_share_tip_margin_start = 2131168628;
		public static final int main_resolver_share_tip_text_size = 2131168629;
		public static final int main_resolver_share_tips_max_width = 2131168630;
		public static final int main_resolver_share_tips_tv_max_width = 2131168631;
		public static final int main_resolver_share_tv_duration_height = 2131168632;
		public static final int main_resolver_share_tv_duration_margin_bottom = 2131168633;
		public static final int main_resolver_share_tv_duration_margin_start = 2131168634;
		public static final int main_resolver_share_tv_duration_padding_bottom = 2131168635;
		public static final int main_resolver_share_tv_duration_padding_end = 2131168636;
		public static final int main_resolver_share_tv_duration_padding_start = 2131168637;
		public static final int main_resolver_share_tv_duration_padding_top = 2131168638;
		public static final int main_resolver_share_tv_duration_text_size = 2131168639;
		public static final int main_resolver_sharebyapp_margin_bottom = 2131168640;
		public static final int main_resolver_sharebyapp_margin_top = 2131168641;
		public static final int main_resolver_turn_on_button_margin_end = 2131168642;
		public static final int main_security_share_title_height = 2131168645;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int icon_shared_pinned = 2131232443;
		public static final int icon_shared_pinned_blue = 2131232444;
		public static final int main_default_resolver_pic = 2131232474;
		public static final int main_ic_nearbyshare_search = 2131232502;
		public static final int main_ic_oshare_search = 2131232504;
		public static final int main_ic_oshare_search_closed_bg = 2131232505;
		public static final int main_ic_oshare_search_open_bg = 2131232506;
		public static final int main_ic_setas_normal = 2131232509;
		public static final int main_ic_setas_selector = 2131232510;
		public static final int main_menu_ic_contacts = 2131232519;
		public static final int main_menu_ic_contacts_normal = 2131232520;
		public static final int main_menu_ic_copy = 2131232521;
		public static final int main_menu_ic_copy_normal = 2131232522;
		public static final int main_menu_ic_move = 2131232523;
		public static final int main_menu_ic_move_normal = 2131232524;
		public static final int main_menu_ic_play = 2131232525;
		public static final int main_menu_ic_play_normal = 2131232526;
		public static final int main_oshare_icon_black_shark = 2131232527;
		public static final int main_oshare_icon_default = 2131232528;
		public static final int main_oshare_icon_hisense = 2131232529;
		public static final int main_oshare_icon_meizu = 2131232530;
		public static final int main_oshare_icon_mi = 2131232531;
		public static final int main_oshare_icon_oneplus = 2131232532;
		public static final int main_oshare_icon_oppo = 2131232533;
		public static final int main_oshare_icon_realme = 2131232534;
		public static final int main_oshare_icon_rog = 2131232535;
		public static final int main_oshare_icon_vivo = 2131232536;
		public static final int main_resolver_gallery_item_checkbox_selector = 2131232538;
		public static final int main_resolver_oshare_process_cover_bg = 2131232539;
		public static final int main_resolver_security_share_button_select = 2131232540;
		public static final int main_resolver_turn_on_bg_drawable = 2131232541;
		public static final int main_resolver_turn_on_bg_normal = 2131232542;
		public static final int main_resolver_turn_on_bg_pressed = 2131232543;
		public static final int main_resover_security_share_arrow = 2131232544;
		public static final int main_resover_security_share_botton_tips_icon = 2131232545;
		public static final int main_resover_security_share_tip_arrow = 2131232546;
		public static final int main_resover_security_share_tip_bg = 2131232547;
		public static final int main_resover_security_share_tips_cancel_icon = 2131232548;
		public static final int main_share_title_arrow_ripple_bg = 2131232558;
		public static final int share_page_main_ic_oshare = 2131233497;
		public static final int share_page_main_ic_oshare_scan_inner = 2131233498;
		public static final int share_page_main_ic_oshare_scan_middle = 2131233499;
		public static final int share_page_main_ic_oshare_scan_outer = 2131233500;
		public static final int share_page_main_ic_oshare_search_after = 2131233501;
		public static final int share_page_main_ic_oshare_search_before = 2131233502;

		private drawable() {
		}
	}

	public static final class id {
		public static final int alertTitle = 2131362030;
		public static final int alert_title_scroll_view = 2131362036;
		public static final int anim_view = 2131362056;
		public static final int apps_viewpager = 2131362088;
		public static final int checkbox = 2131362285;
		public static final int compatible_line = 2131362340;
		public static final int container_view = 2131362353;
		public static final int contentPanel = 2131362356;
		public static final int custom = 2131362447;
		public static final int customPanel = 2131362451;
		public static final int device_list_stub = 2131362519;
		public static final int devices_recycler_view = 2131362520;
		public static final int guide_content_view = 2131362786;
		public static final int image_convert_parent = 2131362831;
		public static final int image_favorites = 2131362832;
		public static final int image_gif = 2131362834;
		public static final int iv_cancel = 2131362879;
		public static final int iv_ic_oshare = 2131362885;
		public static final int iv_ic_oshare_scan_inner = 2131362886;
		public static final int iv_ic_oshare_scan_middle = 2131362887;
		public static final int iv_ic_oshare_scan_outer = 2131362888;
		public static final int iv_tips_cancel = 2131362917;
		public static final int line = 2131362966;
		public static final int listPanel = 2131362971;
		public static final int ll_title_view = 2131362991;
		public static final int location_info_parent = 2131363005;
		public static final int main_action_append_to = 2131363021;
		public static final int main_action_copy = 2131363022;
		public static final int main_action_setas_contact = 2131363023;
		public static final int main_action_setas_wallpaper = 2131363024;
		public static final int nearby_share_stub = 2131363161;
		public static final int nearbyshare_icon_image_view = 2131363162;
		public static final int new_send_oshare_fragment = 2131363166;
		public static final int open_nearbyshare_group = 2131363215;
		public static final int open_nearbyshare_title_tv = 2131363216;
		public static final int open_oshare_container = 2131363217;
		public static final int open_oshare_icon = 2131363218;
		public static final int open_oshare_new_stub = 2131363219;
		public static final int open_oshare_stub = 2131363220;
		public static final int open_oshare_title = 2131363221;
		public static final int open_share_search_group = 2131363236;
		public static final int open_share_search_subtitle = 2131363237;
		public static final int open_share_search_title = 2131363238;
		public static final int oshare_progress = 2131363248;
		public static final int oshare_user_icon = 2131363249;
		public static final int oshare_user_item = 2131363250;
		public static final int oshare_user_name = 2131363251;
		public static final int oshare_user_status = 2131363252;
		public static final int picture = 2131363327;
		public static final int placeholder_view = 2131363535;
		public static final int resolver_bottom = 2131363624;
		public static final int resolver_dot_view = 2131363625;
		public static final int resolver_gallery_view = 2131363626;
		public static final int resolver_item_icon = 2131363627;
		public static final int resolver_item_label = 2131363628;
		public static final int resolver_item_label_content = 2131363629;
		public static final int resolver_item_label_pinned = 2131363630;
		public static final int resolver_item_name = 2131363632;
		public static final int resolver_item_name_content = 2131363633;
		public static final int resolver_item_name_pinned = 2131363634;
		public static final int resolver_recycler_view = 2131363637;
		public static final int rootView = 2131363688;
		public static final int scrollView = 2131363717;
		public static final int scroll_view = 2131363724;
		public static final int security_share_tip_view = 2131363760;
		public static final int send_apps_fragment = 2131363784;
		public static final int send_apps_pager_recycleview = 2131363785;
		public static final int send_nearbyshare_layout = 2131363786;
		public static final int send_oshare_fragment = 2131363787;
		public static final int share_delete_tip_layout = 2131363797;
		public static final int share_tip_stub = 2131363798;
		public static final int shot_info_parent = 2131363802;
		public static final int stv_desc = 2131363932;
		public static final int stv_title = 2131363933;
		public static final int tips_view_stub = 2131364053;
		public static final int title_template = 2131364065;
		public static final int topPanel = 2131364081;
		public static final int tv_compatible_subtitle = 2131364123;
		public static final int tv_default_security_setting = 2131364135;
		public static final int tv_delete_tip = 2131364138;
		public static final int tv_duration = 2131364145;
		public static final int tv_security_share_title = 2131364197;
		public static final int tv_security_subtitle = 2131364198;
		public static final int tv_subtitle = 2131364211;
		public static final int tv_tips = 2131364218;
		public static final int tv_title = 2131364219;
		public static final int video_convert_parent = 2131364279;

		private id() {
		}
	}

	public static final class layout {
		public static final int main_oplus_resolver_item = 2131558822;
		public static final int main_resolver_dialog_send_media_fragment = 2131558823;
		public static final int main_resolver_dialog_send_nearbyshare = 2131558824;
		public static final int main_resolver_dialog_send_oshare_fragment = 2131558825;
		public static final int main_resolver_img_item = 2131558826;
		public static final int main_resolver_oshare_item = 2131558827;
		public static final int main_security_share_dialog_content = 2131558828;
		public static final int main_security_share_dialog_item = 2131558829;
		public static final int main_security_share_dialog_layout = 2131558830;
		public static final int main_security_share_tips_layout = 2131558831;
		public static final int main_send_apps_pager_resolver_item = 2131558833;
		public static final int main_send_apps_resolver_item = 2131558834;
		public static final int one_touch_share_guide_dialog = 2131558906;
		public static final int sharepage_delete_tip_layout = 2131559177;
		public static final int sharepage_list_send_apps_fragment = 2131559178;
		public static final int sharepage_nearby_share = 2131559179;
		public static final int sharepage_new_open_oshare = 2131559180;
		public static final int sharepage_open_oshare = 2131559181;
		public static final int sharepage_oshare_device_list = 2131559182;
		public static final int sharepage_oshare_dynamic_icon = 2131559183;
		public static final int sharepage_pager_send_apps_fragment = 2131559184;
		public static final int sharepage_tips_view = 2131559185;

		private layout() {
		}
	}

	public static final class plurals {
		public static final int image_to_ai_selected_image_quantity_beyond = 2131820744;
		public static final int main_oshare_search_oshare_find_count = 2131820745;

		private plurals() {
		}
	}

	public static final class string {
		public static final int main_config_nearby_sharing_component = 2131955205;
		public static final int main_config_nearby_sharing_component_key = 2131955206;
		public static final int main_convert_ppt = 2131955207;
		public static final int main_convert_word = 2131955208;
		public static final int main_move_to = 2131955260;
		public static final int main_nearbyshare_share = 2131955262;
		public static final int main_oshare_new_open_oshare = 2131955268;
		public static final int main_oshare_new_open_oshare_brand_tip = 2131955269;
		public static final int main_oshare_new_open_oshare_realme = 2131955270;
		public static final int main_oshare_new_search_oshare = 2131955271;
		public static final int main_oshare_open_oshare = 2131955272;
		public static final int main_oshare_open_oshare_realme = 2131955273;
		public static final int main_oshare_requset_oshare = 2131955274;
		public static final int main_oshare_requset_oshare_new = 2131955275;
		public static final int main_oshare_requset_oshare_new_realme = 2131955276;
		public static final int main_oshare_search_oshare = 2131955277;
		public static final int main_oshare_state_busy = 2131955278;
		public static final int main_oshare_state_cancel = 2131955279;
		public static final int main_oshare_state_cancel_wait = 2131955280;
		public static final int main_oshare_state_reject = 2131955281;
		public static final int main_oshare_state_succes = 2131955282;
		public static final int main_oshare_state_transit_timeout = 2131955283;
		public static final int main_oshare_state_transiting = 2131955284;
		public static final int main_oshare_state_wait = 2131955285;
		public static final int main_oshare_turn_on = 2131955286;
		public static final int main_resolver_menu_info = 2131955289;
		public static final int main_resolver_menu_pin = 2131955290;
		public static final int main_resolver_menu_unpin = 2131955291;
		public static final int main_resolver_nearby_share_mgs = 2131955292;
		public static final int main_resolver_new_menu_pin = 2131955293;
		public static final int main_resolver_new_menu_unpin = 2131955294;
		public static final int main_resolver_share = 2131955295;
		public static final int main_setas_contact = 2131955300;
		public static final int main_slideshow = 2131955305;
		public static final int share_page_delete_confirm = 2131956972;
		public static final int share_page_delete_confirm_content = 2131956973;
		public static final int share_page_delete_photos_find_tip = 2131956974;
		public static final int share_page_delete_tip = 2131956975;

		private string() {
		}
	}

	public static final class style {
		public static final int OneTouchShareGuideDialogScrollViewStyle = 2132017879;
		public static final int SecurityShare = 2132018011;
		public static final int SecurityShareDialogStyle = 2132018012;
		public static final int addition_ActivityUpDownAnimation = 2132019050;
		public static final int addition_MyDialogTheme = 2132019051;
		public static final int addition_OplusShareActivityStyle = 2132019052;

		private style() {
		}
	}

	public static final class styleable {
		public static final int GalleryRecyclerView_itemSpacing = 0;
		public static final int GalleryRecyclerView_reverseLayout = 1;
		public static final int[] GalleryRecyclerView = { R.attr.itemSpacing, R.attr.reverseLayout, };

		private styleable() {
		}
	}
}
