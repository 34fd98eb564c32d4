package com.oplus.gallery.framework.abilities.cast;

public final class R {

    public static final class string {
        public static final int picture_dlna_dialog_title = 2131956465;

        private string() {
        }
    }

    public static final class menu {
        public static final int cast_dialog_activity_cancel = 2131689495;

        private menu() {
        }
    }

    public static final class layout {
        public static final int cast_dlna_before_v2101_device_item = 2131558503;
        public static final int cast_dlna_before_v2101_popup_content = 2131558504;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_cancel = 2131361886;
        public static final int check = 2131362282;
        public static final int divider = 2131362539;
        public static final int dlan_device_list = 2131362541;
        public static final int dlan_rootview = 2131362542;
        public static final int text = 2131363984;

        private id() {
        }
    }

    public static final class dimen {
        public static final int cast_dlna_check_button_margin_end = 2131165803;
        public static final int cast_dlna_check_button_size = 2131165804;
        public static final int cast_dlna_item_padding_start = 2131165805;
        public static final int cast_dlna_select_height = 2131165806;

        private dimen() {
        }
    }
}
