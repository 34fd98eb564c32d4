package com.oplus.gallery.framework.abilities.gcloudsync;

public final class R {

    public static final class integer {

        private integer() {
        }

        public static final int google_photos_permanent_delete_dialog_gravity = 0x7f0b0032;

        public static final int google_photos_permanent_delete_dialog_text_alignment = 0x7f0b0033;
    }

    public static final class plurals {

        private plurals() {
        }

        public static final int google_cloud_download_files = 0x7f1100c5;

        public static final int google_cloud_upload_files = 0x7f1100c7;
    }

    public static final class string {

        private string() {
        }

        public static final int google_cloud_account_changed = 0x7f130d63;

        public static final int google_cloud_backup_done = 0x7f130d64;

        public static final int google_cloud_continue = 0x7f130d67;

        public static final int google_cloud_disabled = 0x7f130d6a;

        public static final int google_cloud_grant_permission_button = 0x7f130d70;

        public static final int google_cloud_high_temperature_download = 0x7f130d71;

        public static final int google_cloud_high_temperature_download_pad = 0x7f130d72;

        public static final int google_cloud_high_temperature_upload = 0x7f130d73;

        public static final int google_cloud_high_temperature_upload_pad = 0x7f130d74;

        public static final int google_cloud_local_no_space = 0x7f130d77;

        public static final int google_cloud_local_no_space_pad = 0x7f130d78;

        public static final int google_cloud_low_version = 0x7f130d79;

        public static final int google_cloud_mobile_data_limit_reached_stop_upload = 0x7f130d7a;

        public static final int google_cloud_mobile_data_reached_limit = 0x7f130d7b;

        public static final int google_cloud_mobile_data_reset = 0x7f130d7c;

        public static final int google_cloud_network_disable_stop_download = 0x7f130d7d;

        public static final int google_cloud_network_disable_stop_upload = 0x7f130d7e;

        public static final int google_cloud_not_allow_mobile_data = 0x7f130d7f;

        public static final int google_cloud_not_allow_mobile_data_and_reset = 0x7f130d80;

        public static final int google_cloud_not_install = 0x7f130d81;

        public static final int google_cloud_permission_disable = 0x7f130d85;

        public static final int google_cloud_save_power_download = 0x7f130d86;

        public static final int google_cloud_save_power_upload = 0x7f130d87;

        public static final int google_cloud_sync_state_clean = 0x7f130d91;

        public static final int google_cloud_syncing = 0x7f130d92;

        public static final int google_cloud_update_button = 0x7f130d98;

        public static final int google_cloud_wifi_off_stop_download = 0x7f130d9a;

        public static final int google_cloud_wifi_off_stop_upload = 0x7f130d9b;
    }
}
