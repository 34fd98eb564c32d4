package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * {@link UserAssetsTrackConstant} defines track info for application.
 */
public final class UserAssetsTrackConstant {

    /**
     * The event type, used for app's analysis.
     */
    @NotNull
    public static final String TYPE_USER_ASSETS = "2006009";

    /**
     * {@link EventId} define event ids for user's assets analysis.
     */
    public static final class EventId {
        /**
         * Private, so INSTANCE below is the only EventId object. Every id is a static constant
         * read through the class, so the instance holds no state.
         */
        private EventId() {
        }

        /**
         * Built by appending a three-digit suffix to TYPE_USER_ASSETS, giving "2006009003".
         * Joining two constants is itself a compile-time constant, so the value is inlined into
         * every caller, and callers must be rebuilt when it changes.
         */
        @NotNull
        public static final String AI_INFO = TYPE_USER_ASSETS + "003";

        /**
         * Gives "2006009004". Suffixes 001 to 004 each appear once in this class. A new event
         * needs a suffix none of these uses, or two events would share one id.
         */
        @NotNull
        public static final String PHONE_CLONE = TYPE_USER_ASSETS + "004";

        /**
         * Gives "2006009001". Members are declared by name, not by suffix, so the lowest id sits
         * third here.
         */
        @NotNull
        public static final String STATISTICS = TYPE_USER_ASSETS + "001";

        /**
         * Gives "2006009002".
         */
        @NotNull
        public static final String STATUS = TYPE_USER_ASSETS + "002";

        /**
         * The single instance the private constructor permits. It has no fields of its own.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * {@link Key} define all keys of user's assets analysis's activities.
     */
    public static final class Key {
        /**
         * Only the string values below are reported; the constant names stay in code. Renaming a
         * constant changes no data, but editing a string changes the key that the analysis side
         * receives.
         */
        private Key() {
        }

        @NotNull
        public static final String ACCOUNT_LOGIN_STATUS = "account_login_status";

        @NotNull
        public static final String AGE_COUNT = "age_count";

        /**
         * The reported key drops the "ai" part of the constant name and is plain "idphoto_count".
         */
        @NotNull
        public static final String AIIDPHOTO_COUNT = "idphoto_count";

        /**
         * Sent as "sdk_ver", beside AIUNIT_VERSION's "ver". The two strings differ, so the SDK
         * version and the data version stay separate keys.
         */
        @NotNull
        public static final String AIUNIT_SDK_VERSION = "sdk_ver";

        /**
         * Aiunit data version
         */
        @NotNull
        public static final String AIUNIT_VERSION = "ver";

        /**
         * Album view status
         */
        @NotNull
        public static final String ALBUM_STATUS = "album_status";

        /**
         * Big file upload status
         */
        @NotNull
        public static final String ALLOW_BIGFILE_UPLOAD = "big_file_upload_status";

        /**
         * All album count
         */
        @NotNull
        public static final String ALL_ALBUM_COUNT = "all_album_count";

        /**
         * All burst file count
         */
        @NotNull
        public static final String ALL_BURST_COUNT = "all_burst_count";

        /**
         * All burst file size
         */
        @NotNull
        public static final String ALL_BURST_SIZE = "all_burst_size";

        /**
         * All dolby file count
         */
        @NotNull
        public static final String ALL_DOLBY_COUNT = "all_dolby_count";

        /**
         * All dolby file size
         */
        @NotNull
        public static final String ALL_DOLBY_SIZE = "all_dolby_size";

        /**
         * All face count
         */
        @NotNull
        public static final String ALL_FACE_COUNT = "file_faces";

        /**
         * The count of files including face
         */
        @NotNull
        public static final String ALL_FILE_FACE_COUNT = "file_face_count";

        /**
         * All gif file count
         */
        @NotNull
        public static final String ALL_GIF_COUNT = "all_gif_count";

        /**
         * All gif file size
         */
        @NotNull
        public static final String ALL_GIT_SIZE = "all_gif_size";

        /**
         * All gp file count
         */
        @NotNull
        public static final String ALL_GP_COUNT = "all_gp_count";

        /**
         * All gp file size
         */
        @NotNull
        public static final String ALL_GP_SIZE = "all_gp_size";

        /**
         * All heif file count
         */
        @NotNull
        public static final String ALL_HEIF_COUNT = "all_heif_count";

        /**
         * All heif olive file count
         */
        @NotNull
        public static final String ALL_HEIF_OLIVE_COUNT = "all_heif_olive_count";

        /**
         * All heif olive file size
         */
        @NotNull
        public static final String ALL_HEIF_OLIVE_SIZE = "all_heif_olive_size";

        /**
         * All heif file size
         */
        @NotNull
        public static final String ALL_HEIF_SIZE = "all_heif_size";

        /**
         * All JPG olive file count
         */
        @NotNull
        public static final String ALL_JPG_OLIVE_COUNT = "all_jpg_olive_count";

        /**
         * All JPG olive file size
         */
        @NotNull
        public static final String ALL_JPG_OLIVE_SIZE = "all_jpg_olive_size";

        /**
         * All local hdr file count
         */
        @NotNull
        public static final String ALL_LOCAL_HDR_COUNT = "all_local_hdr_count";

        /**
         * All local hdr file size
         */
        @NotNull
        public static final String ALL_LOCAL_HDR_SIZE = "all_local_hdr_size";

        /**
         * All media cloud sync count
         */
        @NotNull
        public static final String ALL_MEDIA_CLOUD_SYNC_COUNT = "all_media_cloud_sync_count";

        /**
         * All picture file count
         */
        @NotNull
        public static final String ALL_PIC_COUNT = "all_pic_count";

        /**
         * All picture file size
         */
        @NotNull
        public static final String ALL_PIC_SIZE = "all_pic_size";

        /**
         * All RAW file count
         */
        @NotNull
        public static final String ALL_RAW_COUNT = "all_raw_count";

        /**
         * All RAW file size
         */
        @NotNull
        public static final String ALL_RAW_SIZE = "all_raw_size";

        /**
         * All sticker picture count
         */
        @NotNull
        public static final String ALL_STICKER_COUNT = "all_sticker_count";

        /**
         * All UltraHDR file count
         */
        @NotNull
        public static final String ALL_ULTRA_HDR_COUNT = "all_ultra_hdr_count";

        /**
         * All UltraHDR file size
         */
        @NotNull
        public static final String ALL_ULTRA_HDR_SIZE = "all_ultra_hdr_size";

        /**
         * All video file count
         */
        @NotNull
        public static final String ALL_VIDEO_COUNT = "all_video_count";

        /**
         * All video file duration
         */
        @NotNull
        public static final String ALL_VIDEO_DURATION = "all_video_duration";

        /**
         * The count of video files including face
         */
        @NotNull
        public static final String ALL_VIDEO_FILE_FACE_COUNT = "videofile_face_count";

        /**
         * All video file size
         */
        @NotNull
        public static final String ALL_VIDEO_SIZE = "all_video_size";

        /**
         * Video auto play status
         */
        @NotNull
        public static final String AUTO_PLAY = "video_auto";

        /**
         * Auto upload status
         */
        @NotNull
        public static final String AUTO_UPLOAD = "auto_upload_status";

        @NotNull
        public static final String AVG_AGE = "avg_age";

        @NotNull
        public static final String CARDCASE = "cardcase";

        @NotNull
        public static final String CARD_CASE_LABEL = "cardcase_label";

        @NotNull
        public static final String CARD_CASE_LABEL_NUM = "cardcase_label_num";

        /**
         * The number of cloud OCR pictures
         */
        @NotNull
        public static final String CLOUD_OCR_PIC_NUM = "cloud_ocr_pic_num";

        @NotNull
        public static final String COLOR_DEPTH_PHOTO_COUNT = "color_depth_photo_count";

        /**
         * This key and the ones after it are sent as short abbreviations ("com", "loc", "blur",
         * "ref"), so searching report data by the constant name will not find them.
         */
        @NotNull
        public static final String COMPLETE = "com";

        @NotNull
        public static final String COUNTRY = "loc";

        @NotNull
        public static final String DEBLUR = "blur";

        @NotNull
        public static final String DEREFLECTION = "ref";

        @NotNull
        public static final String FACE_COUNT = "face_count";

        /**
         * Face download status
         */
        @NotNull
        public static final String FACE_DOWNLOAD = "face_download";

        /**
         * The number of favorite pictures
         */
        @NotNull
        public static final String FAVORITE_PIC_NUM = "favorite_pic_num";

        /**
         * The number of favorite videos
         */
        @NotNull
        public static final String FAVORITE_VIDEO_NUM = "favorite_video_num";

        @NotNull
        public static final String FEMALE_COUNT = "female_count";

        /**
         * Folder's beam file count
         */
        @NotNull
        public static final String FLOLDER_BEAM_COUNT = "flolder_beam_file_count";

        /**
         * Folder's beam file size
         */
        @NotNull
        public static final String FLOLDER_BEAM_SIZE = "flolder_beam_file_size";

        /**
         * Folder's bluetooth file count
         */
        @NotNull
        public static final String FLOLDER_BLUETOOTH_COUNT = "flolder_bluetooth_file_count";

        /**
         * Folder's bluetooth file size
         */
        @NotNull
        public static final String FLOLDER_BLUETOOTH_SIZE = "flolder_bluetooth_file_size";

        /**
         * Folder's browser file count
         */
        @NotNull
        public static final String FLOLDER_BROWSER_COUNT = "flolder_browser_file_count";

        /**
         * Folder's browser file size
         */
        @NotNull
        public static final String FLOLDER_BROWSER_SIZE = "flolder_browser_file_size";

        /**
         * Folder's camera file count
         */
        @NotNull
        public static final String FLOLDER_CAMERA_COUNT = "flolder_camera_file_count";

        /**
         * Folder's camera file size
         */
        @NotNull
        public static final String FLOLDER_CAMERA_SIZE = "flolder_camera_file_size";

        /**
         * Folder's download file count
         */
        @NotNull
        public static final String FLOLDER_DOWNLOAD_COUNT = "flolder_download_file_count";

        /**
         * Folder's download file size
         */
        @NotNull
        public static final String FLOLDER_DOWNLOAD_SIZE = "flolder_download_file_size";

        /**
         * Folder's jigsaw file count
         */
        @NotNull
        public static final String FLOLDER_JIGSAW_COUNT = "flolder_jigsaw_file_count";

        /**
         * Folder's jigsaw file size
         */
        @NotNull
        public static final String FLOLDER_JIGSAW_SIZE = "flolder_jigsaw_file_size";

        /**
         * MyPictures folder file count
         */
        @NotNull
        public static final String FLOLDER_MYPICTURES_COUNT = "flolder_mypictures_file_count";

        /**
         * MyPictures folder file size
         */
        @NotNull
        public static final String FLOLDER_MYPICTURES_SIZE = "flolder_mypictures_file_size";

        /**
         * Folder's notes file count
         */
        @NotNull
        public static final String FLOLDER_NOTES_COUNT = "flolder_notes_file_count";

        /**
         * Folder's notes file size
         */
        @NotNull
        public static final String FLOLDER_NOTES_SIZE = "flolder_notes_file_size";

        /**
         * Folder's photoespace file count
         */
        @NotNull
        public static final String FLOLDER_PHOTOESPACE_COUNT = "flolder_photoespace_file_count";

        /**
         * Folder's photoespace file size
         */
        @NotNull
        public static final String FLOLDER_PHOTOESPACE_SIZE = "flolder_photoespace_file_size";

        /**
         * Pictures folder file count
         */
        @NotNull
        public static final String FLOLDER_PICTURES_COUNT = "flolder_pictures_file_count";

        /**
         * Pictures folder file size
         */
        @NotNull
        public static final String FLOLDER_PICTURES_SIZE = "flolder_pictures_file_size";

        /**
         * QQ's folder file count
         */
        @NotNull
        public static final String FLOLDER_QQ_COUNT = "flolder_qq_file_count";

        /**
         * QQ's folder file size
         */
        @NotNull
        public static final String FLOLDER_QQ_SIZE = "flolder_qq_file_size";

        /**
         * Screenshots folder file count
         */
        @NotNull
        public static final String FLOLDER_SCREENSHOTS_COUNT = "flolder_screen_shots_file_count";

        /**
         * Screenshots folder file size
         */
        @NotNull
        public static final String FLOLDER_SCREENSHOTS_SIZE = "flolder_screen_shots_file_size";

        /**
         * Selfies folder file count
         */
        @NotNull
        public static final String FLOLDER_SELFIES_COUNT = "flolder_selfies_file_count";

        /**
         * Selfies folder file size
         */
        @NotNull
        public static final String FLOLDER_SELFIES_SIZE = "flolder_selfies_file_size";

        /**
         * Folder's video file count
         */
        @NotNull
        public static final String FLOLDER_VIDEO_COUNT = "flolder_video_file_count";

        /**
         * Folder's video file size
         */
        @NotNull
        public static final String FLOLDER_VIDEO_SIZE = "flolder_video_file_size";

        /**
         * Folder's wallpaper file count
         */
        @NotNull
        public static final String FLOLDER_WALLPAPERS_COUNT = "flolder_wallpapers_file_count";

        /**
         * Folder's wallpaper file size
         */
        @NotNull
        public static final String FLOLDER_WALLPAPERS_SIZE = "flolder_wallpapers_file_size";

        /**
         * Weibo folder file count
         */
        @NotNull
        public static final String FLOLDER_WEIBO_COUNT = "flolder_weibo_file_count";

        /**
         * Weibo folder file size
         */
        @NotNull
        public static final String FLOLDER_WEIBO_SIZE = "flolder_weibo_file_size";

        /**
         * Weixin folder file count
         */
        @NotNull
        public static final String FLOLDER_WEIXIN_COUNT = "flolder_weixin_file_count";

        /**
         * Weixin folder file size
         */
        @NotNull
        public static final String FLOLDER_WEIXIN_SIZE = "flolder_weixin_file_size";

        @NotNull
        public static final String HAS_NAME_FACE_ALBUM_COUNT = "has_name_face_album_count";

        /**
         * The status of HDR
         */
        @NotNull
        public static final String HDR_STATE = "hdr_status";

        /**
         * The number of HEIF images
         */
        @NotNull
        public static final String HEIF_IMAGE_COUNT = "heif_image_count";

        /**
         * The status of HEIF
         */
        @NotNull
        public static final String HEIF_STATE = "heif_status";

        @NotNull
        public static final String HIDE_FACE_ALBUM_COUNT = "hide_face_album_count";

        @NotNull
        public static final String HIDE_PEOPLE_COUNT = "hide_people_count";

        @NotNull
        public static final String IMAGE_COUNT_CAMERA = "image_count_camera";

        @NotNull
        public static final String IMAGE_STORAGE = "image_storage";

        /**
         * The DCIM keys add an "all_" prefix and the joined spelling "indcim" in their strings, so
         * this one reports as "all_indcim_pic_count".
         */
        @NotNull
        public static final String INNER_DCIM_PIC_COUNT = "all_indcim_pic_count";

        @NotNull
        public static final String INNER_DCIM_PIC_SIZE = "all_indcim_pic_size";

        @NotNull
        public static final String INNER_DCIM_VIDEO_COUNT = "all_indcim_video_count";

        @NotNull
        public static final String INNER_DCIM_VIDEO_SIZE = "all_indcim_video_size";

        /**
         * The string drops the "_path" of the constant name and is sent as "inner_pic_set".
         */
        @NotNull
        public static final String INNER_PIC_SET_PATH = "inner_pic_set";

        /**
         * Inner recycle's file count
         */
        @NotNull
        public static final String INNER_RECYCLE_COUNT = "inner_recycle_count";

        /**
         * Inner recycle's picture file count
         */
        @NotNull
        public static final String INNER_RECYCLE_PIC_COUNT = "inner_recycle_pic_count";

        /**
         * Inner recycle's picture file size
         */
        @NotNull
        public static final String INNER_RECYCLE_PIC_SIZE = "inner_recycle_pic_size";

        /**
         * Inner recycle's file size
         */
        @NotNull
        public static final String INNER_RECYCLE_SIZE = "inner_recycle_size";

        /**
         * Inner recycle's video file count
         */
        @NotNull
        public static final String INNER_RECYCLE_VIDEO_COUNT = "inner_recycle_video_count";

        /**
         * Inner recycle's video file size
         */
        @NotNull
        public static final String INNER_RECYCLE_VIDEO_SIZE = "inner_recycle_video_size";

        @NotNull
        public static final String LABEL_DOWNLOAD = "label_download";

        @NotNull
        public static final String LABEL_NUM = "label_num";

        @NotNull
        public static final String LABEL_PIC_N = "label_pic_n";

        /**
         * The string says "aesthetics_score" where the constant says "quality". The plain
         * QUALITY_* keys below use the same wording without the "label_" prefix.
         */
        @NotNull
        public static final String LABEL_QUALITY_IMAGE_STATUS = "label_aesthetics_score_image";

        @NotNull
        public static final String LABEL_QUALITY_VIDEO_STATUS = "label_aesthetics_score_video";

        @NotNull
        public static final String LABEL_VIDEO_N = "label_video_n";

        @NotNull
        public static final String LABEL_VIDEO_NUM = "label_video_num";

        @NotNull
        public static final String LOCAL_HDR_COMPARE = "local_hdr_compare";

        @NotNull
        public static final String LOCAL_HDR_VIEW = "local_hdr_view";

        @NotNull
        public static final String MALE_COUNT = "male_count";

        @NotNull
        public static final String MEDIA_ALBUM_COUNT = "media_album_count";

        /**
         * Reported as "recall_detail".
         */
        @NotNull
        public static final String MEMORIES_DETAIL = "recall_detail";

        /**
         * Allow the mobile data sync
         */
        @NotNull
        public static final String MOBILE_DATA_SYNC = "mobile_data_sync";

        @NotNull
        public static final String NET_STATUS = "net_status";

        /**
         * Reported under "hide_album_count". Look the value up in report data by this string, not
         * by the constant name.
         */
        @NotNull
        public static final String NORMAL_ALBUM_COUNT = "hide_album_count";

        @NotNull
        public static final String NORMAL_FACE_ALBUM_COUNT = "normal_face_album_count";

        @NotNull
        public static final String NORMAL_PEOPLE_COUNT = "normal_people_count";

        /**
         * The number of unscan images
         */
        @NotNull
        public static final String NOT_SCANNED_IMAGE_COUNT = "unscaned_image_cnt";

        /**
         * The number of unscan videos
         */
        @NotNull
        public static final String NOT_SCANNED_VIDEO_COUNT = "unscaned_video_cnt";

        @NotNull
        public static final String OCR_CONTENT_LENGHT = "ocr_content_lenght";

        /**
         * Sent as "ocr_pic_num", not under the constant's name.
         */
        @NotNull
        public static final String OCR_TOTAL_PIC_COUNT = "ocr_pic_num";

        /**
         * Same pattern as the inner DCIM keys, using "outdcim": this one reports as
         * "all_outdcim_pic_count".
         */
        @NotNull
        public static final String OUTER_DCIM_PIC_COUNT = "all_outdcim_pic_count";

        @NotNull
        public static final String OUTER_DCIM_PIC_SIZE = "all_outdcim_pic_size";

        @NotNull
        public static final String OUTER_DCIM_VIDEO_COUNT = "all_outdcim_video_count";

        @NotNull
        public static final String OUTER_DCIM_VIDEO_SIZE = "all_outdcim_video_size";

        /**
         * The count of outer picture files
         */
        @NotNull
        public static final String OUTER_PIC_COUNT = "outer_pic_count";

        /**
         * Sent as "outer_pic_set", without the "_path" of the constant name.
         */
        @NotNull
        public static final String OUTER_PIC_SET_PATH = "outer_pic_set";

        /**
         * The size of outer picture files
         */
        @NotNull
        public static final String OUTER_PIC_SIZE = "outer_pic_size";

        /**
         * Outer recycle's file count
         */
        @NotNull
        public static final String OUTER_RECYCLE_COUNT = "outer_recycle_count";

        /**
         * Outer recycle's picture file count
         */
        @NotNull
        public static final String OUTER_RECYCLE_PIC_COUNT = "outer_recycle_pic_count";

        /**
         * Outer recycle's picture file size
         */
        @NotNull
        public static final String OUTER_RECYCLE_PIC_SIZE = "outer_recycle_pic_size";

        /**
         * Outer recycle's file size
         */
        @NotNull
        public static final String OUTER_RECYCLE_SIZE = "outer_recycle_size";

        /**
         * Outer recycle's video file count
         */
        @NotNull
        public static final String OUTER_RECYCLE_VIDEO_COUNT = "outer_recycle_vedio_count";

        /**
         * Outer recycle's video file size
         */
        @NotNull
        public static final String OUTER_RECYCLE_VIDEO_SIZE = "outer_recycle_video_size";

        /**
         * The count of outer video files
         */
        @NotNull
        public static final String OUTER_VIDEO_COUNT = "outer_video_count";

        /**
         * The size of outer video files
         */
        @NotNull
        public static final String OUTER_VIDEO_SIZE = "outer_video_size";

        /**
         * Sent as "pass", not under the constant's name.
         */
        @NotNull
        public static final String PASSERBY = "pass";

        @NotNull
        public static final String PHONE_CLONE_BACKUP_RESTORE = "phone_clone_op";

        @NotNull
        public static final String PHONE_CLONE_BACKUP_RESTORE_DETAIL = "phone_clone_op_detail";

        @NotNull
        public static final String PHONE_CLONE_BACKUP_RESTORE_RESULT = "phone_clone_op_result";

        @NotNull
        public static final String PHONE_CLONE_BACKUP_RESTORE_TAG = "phone_clone_op_path";

        /**
         * Unlike the String keys around it, this is an int, so it cannot be used where a key name
         * is expected. 0 marks PHONE_CLONE_USER_BREAKUP and 1 marks PHONE_CLONE_USER_RESTORE; the
         * codes must differ for the two to be told apart.
         */
        public static final int PHONE_CLONE_USER_BREAKUP = 0;

        public static final int PHONE_CLONE_USER_RESTORE = 1;

        /**
         * Featured daily distribution count
         */
        @NotNull
        public static final String PICKED_DAY_TIME_NODE_COUNT = "featured_daily_distribution";

        @NotNull
        public static final String PIC_ADDRESS = "pic_address";

        /**
         * Picture files count
         */
        @NotNull
        public static final String PIC_SET_FILE_NUM = "pic_set_file_num";

        /**
         * Picture files on 7 path count
         */
        @NotNull
        public static final String PIC_SET_SEVEN_PATH = "pic_set7_path";

        @NotNull
        public static final String PIC_TIMES = "pic_times";

        /**
         * The number of portrait blur photos
         */
        @NotNull
        public static final String PORTRAIT_BLUR_PIC_NUM = "dof_pic_num";

        /**
         * Sent as "enh", another short key, like SEGMENTATION's "seg".
         */
        @NotNull
        public static final String QUALITY_ENHANCEMENT = "enh";

        /**
         * Shares its wording with LABEL_QUALITY_IMAGE_STATUS; only the "label_" prefix tells the
         * two keys apart.
         */
        @NotNull
        public static final String QUALITY_IMAGE_STATUS = "aesthetics_score_image";

        @NotNull
        public static final String QUALITY_VIDEO_STATUS = "aesthetics_score_video";

        /**
         * The number of recent 30 pictures
         */
        @NotNull
        public static final String RECENT_30_COUNT = "recent_30_count";

        @NotNull
        public static final String REMAIN_STORAGE = "remain_storage";

        @NotNull
        public static final String SAFE_BOX_ALBUM = "safe_box_album";

        @NotNull
        public static final String SDCARD_STATUS = "sd_status";

        /**
         * The number of secret pictures
         */
        @NotNull
        public static final String SECRET_PIC_NUM = "secret_pic_num";

        /**
         * The number of secret videos
         */
        @NotNull
        public static final String SECRET_VIDEO_NUM = "secret_video_num";

        /**
         * The "security" part of the name is not in the string; the key is "share_location_state".
         */
        @NotNull
        public static final String SECURITY_SHARE_LOCATION_STATE = "share_location_state";

        /**
         * Sent as "share_shot_state", also without the "security" part.
         */
        @NotNull
        public static final String SECURITY_SHARE_SHOT_STATE = "share_shot_state";

        /**
         * Sent as "seg".
         */
        @NotNull
        public static final String SEGMENTATION = "seg";

        @NotNull
        public static final String SELF_ALL_ALBUM_COUNT = "self_all_album_count";

        @NotNull
        public static final String SELF_NORMAL_ALBUM_COUNT = "self_normal_album_count";

        /**
         * Featured image count
         */
        @NotNull
        public static final String SENIOR_IMAGE_COUNT = "featured_image";

        /**
         * Senior image percent
         */
        @NotNull
        public static final String SENIOR_IMAGE_PERCENT = "senior_image_percent";

        /**
         * Featured video count
         */
        @NotNull
        public static final String SENIOR_VIDEO_COUNT = "featured_video";

        /**
         * Senior video percent
         */
        @NotNull
        public static final String SENIOR_VIDEO_PERCENT = "senior_video_percent";

        @NotNull
        public static final String SHARE_ALBUM = "share_album";

        @NotNull
        public static final String SLIM_STATUS = "slim_status";

        @NotNull
        public static final String SORT_ORDER = "sort_order";

        /**
         * The cloud sync media count in timeline
         */
        @NotNull
        public static final String TIMELINE_MEDIA_CLOUD_SYNC_COUNT = "timeline_media_cloud_sync_count";

        /**
         * The total media count in timeline
         */
        @NotNull
        public static final String TIMELINE_MEDIA_COUNT = "timeline_media_count";

        @NotNull
        public static final String VIDEO_ADDRESS = "video_address";

        @NotNull
        public static final String VIDEO_COUNT_CAMERA = "video_count_camera";

        /**
         * The word order differs from LABEL_DOWNLOAD: this key is "label_video_download".
         */
        @NotNull
        public static final String VIDEO_LABEL_DOWNLOAD = "label_video_download";

        @NotNull
        public static final String VIDEO_STORAGE = "video_storage";

        @NotNull
        public static final String VIDEO_TIMES = "video_times";

        /**
         * Customed photo widget count
         */
        @NotNull
        public static final String WIDGET_CUSTOM_COUNT = "customed_photo_widget";

        /**
         * Custom list size
         */
        @NotNull
        public static final String WIDGET_CUSTOM_LIST_SIZE = "customed_widget_list_cnt";

        /**
         * Widget display count
         */
        @NotNull
        public static final String WIDGET_DISPLAY_COUNT = "widget_refresh_times";

        /**
         * Recommended photo widget count
         */
        @NotNull
        public static final String WIDGET_RECOMMENDED_COUNT = "feeded_photo_widget";

        /**
         * Recommended photo widget's excluded picture count
         */
        @NotNull
        public static final String WIDGET_RECOMMENDED_EXCLUDED_COUNT = "moved_featured_photo";

        /**
         * The only Key object. All keys are static, so it carries no data.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * {@link Value} define all value of user's assets analysis's activities.
     */
    public static final class Value {
        /**
         * Private, so INSTANCE below is the only Value object.
         */
        private Value() {
        }

        /**
         * Flags are sent as the strings "0" and "1", not as Java booleans. A flag read back must
         * be compared with equals against TRUE or FALSE, not with a boolean test.
         */
        @NotNull
        public static final String FALSE = "0";

        /**
         * A String label, while Key holds int codes 0 and 1 under similar names. The two sets are
         * not interchangeable, since "1" as a String never equals the int 1.
         */
        @NotNull
        public static final String PHONE_CLONE_BACKUP = "backup";

        @NotNull
        public static final String PHONE_CLONE_RESTORE = "restore";

        @NotNull
        public static final String TRUE = "1";

        /**
         * The single Value instance. It carries no state.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }

    /**
     * Private, so the holder cannot be created outside this class, and only INSTANCE exists.
     */
    private UserAssetsTrackConstant() {
    }

    /**
     * The sole instance of the outer holder. Every member is static, so nothing is stored in it.
     */
    @NotNull
    public static final UserAssetsTrackConstant INSTANCE = new UserAssetsTrackConstant();
}
