package com.oplus.gallery.recyclebinpage;

public final class R {
    public static final class id {
        private id() {
        }

        public static final int action_delete_all_recycled = 2131361900;

        public static final int action_delete_recycled = 2131361901;

        public static final int action_restore_all_recycled = 2131361970;

        public static final int action_restore_recycled = 2131361971;

        public static final int group_tab = 2131362781;
    }

    public static final class string {
        private string() {
        }

        public static final int recyclebin_delete_notice_content = 2131956739;

        public static final int recyclebin_delete_notice_content_title_image = 2131956740;

        public static final int recyclebin_delete_notice_content_title_image_and_video = 2131956741;

        public static final int recyclebin_delete_notice_content_title_video = 2131956742;

        public static final int recyclebin_delete_notice_title = 2131956743;
    }

    public static final class menu {
        private menu() {
        }

        public static final int recyclebin_selection_all_operation = 2131689563;

        public static final int recyclebin_selection_operation = 2131689564;

        public static final int recyclebin_split_menu = 2131689565;
    }

    public static final class plurals {
        private plurals() {
        }

        public static final int recyclebin_recycle_image_filter_failed_tip = 2131820773;

        public static final int recyclebin_toast_recycle_failed = 2131820774;
    }
}
