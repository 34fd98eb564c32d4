package com.oplus.gallery.cloudsyncpage;

public final class R {
    public static final class string {
        public static final int cloudsync_offline_clean_disk = 2131952684;
        public static final int cloudsync_offline_dialog_cloud_website = 2131952688;
        public static final int cloudsync_offline_dialog_down_message = 2131952689;
        public static final int cloudsync_offline_dialog_down_not_now = 2131952690;
        public static final int cloudsync_offline_dialog_down_now = 2131952691;
        public static final int cloudsync_offline_dialog_down_title = 2131952692;
        public static final int cloudsync_offline_disk_space_not_enough_message = 2131952697;
        public static final int cloudsync_offline_disk_space_not_enough_title = 2131952698;
        public static final int cloudsync_offline_down_cancel = 2131952699;
        public static final int cloudsync_offline_mobile_dialog_message = 2131952706;
        public static final int cloudsync_offline_permission_dialog_content = 2131952707;
        public static final int cloudsync_offline_permission_dialog_title = 2131952708;
        public static final int google_cloud_block_cloud_sync_message = 2131955045;
        public static final int google_cloud_block_cloud_sync_title = 2131955046;
        public static final int google_cloud_delete_when_move_to_safebox_message = 2131955048;
        public static final int google_cloud_delete_when_move_to_safebox_title = 2131955049;
        public static final int google_cloud_disabled_title = 2131955051;
        public static final int google_cloud_go_to_turn_off_backup_message = 2131955054;
        public static final int google_cloud_go_to_turn_off_backup_title = 2131955055;
        public static final int google_cloud_install_title = 2131955062;
        public static final int google_cloud_not_restored_message = 2131955074;
        public static final int google_cloud_not_restored_title = 2131955075;
        public static final int google_cloud_only_backup_local_data_button = 2131955076;
        public static final int google_cloud_setting_album_check = 2131955080;
        public static final int google_cloud_setting_auto_sync_summary_v2 = 2131955082;
        public static final int google_cloud_setting_manage_storage_sub_title = 2131955083;
        public static final int google_cloud_setting_mobile_data_usage = 2131955085;
        public static final int google_cloud_setting_top_tips_permission = 2131955087;
        public static final int google_cloud_to_download_button = 2131955091;
        public static final int google_cloud_turn_off_backup_button = 2131955092;
        public static final int google_cloud_turn_on_backup_after_install_title = 2131955093;
        public static final int google_cloud_turn_on_backup_button = 2131955094;
        public static final int google_cloud_turn_on_backup_title = 2131955095;
        public static final int google_cloud_update_title = 2131955097;
        public static final int main_download_from_google_cloud = 2131955213;
        public static final int setting_cloud_offline_toast_downloading = 2131956855;

        private string() { }
    }

    public static final class xml {
        public static final int google_setting_album_cloud_settings = 2132213767;

        private xml() { }
    }

}
