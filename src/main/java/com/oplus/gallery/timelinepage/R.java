package com.oplus.gallery.timelinepage;

public final class R {

	public static final class dimen {
		private dimen() {
		}

		public static final int base_timeline_tab_fast_scroller_margin_top_offset = 2131165735;
		public static final int main_timeline_fast_scroller_margin_bottom = 2131168695;
	}

	public static final class id {
		private id() {
		}

		public static final int assignment = 2131362091;
		public static final int coui_preference = 2131362409;
		public static final int img_layout = 2131362840;
		public static final int img_red_dot = 2131362841;
		public static final int jump_icon_red_dot = 2131362927;
		public static final int timeline_empty_view = 2131364031;
		public static final int timeline_top_translucent_view = 2131364042;
		public static final int animation_fling_duration_max = 2131362064;
		public static final int animation_fling_duration_min = 2131362065;
		public static final int animation_fling_friction = 2131362066;
		public static final int animation_fling_velocity_factor = 2131362067;
		public static final int animation_fling_velocity_max = 2131362068;
		public static final int animation_fling_velocity_min = 2131362069;
		public static final int animation_interpolator_x1 = 2131362070;
		public static final int animation_interpolator_x2 = 2131362071;
		public static final int animation_interpolator_y1 = 2131362072;
		public static final int animation_interpolator_y2 = 2131362073;
		public static final int animation_over_max_scale_factor = 2131362075;
		public static final int animation_over_min_scale_factor = 2131362076;
		public static final int animation_zoom_distance_factor = 2131362077;
		public static final int animation_zoom_in_acceleration_max = 2131362078;
		public static final int animation_zoom_out_acceleration_max = 2131362079;
		public static final int empty_view = 2131362637;
		public static final int fragment_function_container = 2131362726;
		public static final int media_provider_upgrade_container = 2131363068;
		public static final int media_upgrade_progress_bar = 2131363075;
		public static final int personal_filter_type = 2131363316;
		public static final int personal_filter_year = 2131363317;
		public static final int slotCarouselView = 2131363820;
		public static final int switch_view_stub = 2131363960;
		public static final int timeline_cloudsync_tips_stub = 2131364030;
		public static final int timeline_empty_view_stub = 2131364032;
		public static final int timeline_fast_scroller = 2131364033;
		public static final int timeline_footer = 2131364034;
		public static final int timeline_frame_layout = 2131364035;
		public static final int timeline_header = 2131364036;
		public static final int timeline_item_count = 2131364038;
		public static final int timeline_questionnaire_stub = 2131364040;
		public static final int timeline_view = 2131364043;

	}

	public static final class layout {
		private layout() {
		}

		public static final int base_timeline_footer_layout = 2131558498;
		public static final int preference_view_tip = 2131559134;
		public static final int timeline_debug_animation_config = 2131559188;
		public static final int timeline_empty_view_layout = 2131559189;
		public static final int timeline_empty_view_stub = 2131559190;
		public static final int timeline_footer_cloud_sync_tips_container = 2131559191;
		public static final int timeline_tab_fragment_layout = 2131559192;
		public static final int timeline_tab_switch_view_stub = 2131559193;

	}

	public static final class string {
		private string() {
		}

		public static final int main_phone_clone = 2131955287;
		public static final int main_tablet_clone = 2131955307;
	}

	public static final class xml {
		private xml() {
		}

		public static final int import_photo_preference = 2132213768;

	}

}
