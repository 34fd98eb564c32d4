package com.oplus.gallery.business_lib;

public final class R {

    public static final class anim{
        public static final int set_as_contact_coui_push_down_interpolator = 2130772156;

        public static final int set_as_contact_coui_push_down_exit = 2130772155;

        public static final int set_as_contact_coui_push_up_enter_activitydialog = 2130772157;

        public static final int set_as_contact_coui_push_up_interpolator = 2130772158;


        private anim(){}
    }
    public static final class dimen {

        public static final int guide_dialog_indicator_margin_bottom = 2131167954;
        public static final int guide_max_banner_height = 2131167955;

        public static final int base_timeline_cloudsync_tips_padding_horizontal = 2131165676;
        public static final int base_timeline_bottom_cloudsync_tips_margin_top = 2131165671;

        public static final int zoom_in_acceleration_max = 2131172371;
        public static final int zoom_out_acceleration_max = 2131172372;
        public static final int zoom_distance_factor = 2131172370;
        public static final int over_min_scale_factor = 2131169152;
        public static final int over_max_scale_factor = 2131169151;
        public static final int fling_velocity_factor = 2131167750;
        public static final int fling_friction = 2131167749;
        public static final int fling_duration_min = 2131167748;
        public static final int fling_duration_max = 2131167747;
        private dimen(){}
    }

    public static final class drawable {
        public static final int base_album_sort_menu_down = 2131231473;

        public static final int base_album_sort_menu_place_holder = 2131231474;

        public static final int base_album_sort_menu_up = 2131231475;

        private drawable(){}
    }

    public static final class id {
        public static final int timeline_top_translucent_view = 2131364042;

        public static final int timeline_view = 2131364043;

        public static final int timeline_fast_scroller = 2131364033;

        public static final int scroll_view = 2131363724;

        public static final int timeline_frame_layout = 2131364035;

        public static final int cancel = 2131362232;

        public static final int customMessage = 2131362450;

        public static final int customTitle = 2131362452;

        public static final int guideImage = 2131362785;

        private id(){}


    }

    public static final class menu {
        public static final int common_menu_cancel = 2131689496;

        private menu(){}

    }

    public static final class layout {
        public static final int dialog_guide_view = 2131558771;

        public static final int main_fragment_timeline = 2131558818;
        private layout(){}
    }

    public static final class integer{
        public static final int fling_velocity_max = 2131427372;

        public static final int fling_velocity_min = 2131427373;

        private integer(){}
    }

}
