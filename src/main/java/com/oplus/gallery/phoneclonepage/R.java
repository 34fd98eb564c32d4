package com.oplus.gallery.phoneclonepage;

public final class R {

    public static final class array {

        private array() {
        }

        public static final int action_phone_clone_restore_end_intent = 0x7f03000f;
        public static final int action_phone_clone_start_new_phone = 0x7f030010;
        public static final int action_phone_clone_start_new_phone_aosp = 0x7f030011;
        public static final int package_name_phone_clone = 0x7f030102;
        public static final int package_name_phone_clone_aosp = 0x7f030103;
    }
}
