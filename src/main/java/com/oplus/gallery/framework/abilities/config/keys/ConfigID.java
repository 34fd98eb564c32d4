/*
 * Defines the string keys by which the gallery's configuration entries are looked up, grouped in
 * static nested classes. Business covers feature areas such as classification, cloud sync, feature
 * switches, codec, editor, pages, scanning and search, and Common covers permission, user profile,
 * system info and debug. Every key is a public static final String literal, so javac copies its
 * value into each class that reads it, and a changed value reaches those callers only once they
 * are recompiled. Many nested classes also hold an INSTANCE field with one object of that class,
 * built when the JVM initializes the class; reading a String key does not trigger that
 * initialization. The classes keep no mutable state and need no order of calls, and @NotNull here
 * is an annotation for analysis tools and Kotlin callers.
 */
package com.oplus.gallery.framework.abilities.config.keys;

import org.jetbrains.annotations.NotNull;

/**
 * All config id
 *
 */
public final class ConfigID {

    /**
     * All business config id.
     */
    public static final class Business {
        /**
         * All backup and restore config id.
         */
        public static final class BackupAndRestore {
            /**
             * One BackupAndRestore object, created once when the JVM initializes this class; the
             * class declares no other fields, so the object holds no state.
             */
            @NotNull
            public static final BackupAndRestore INSTANCE = new BackupAndRestore();
        }

        /**
         * All classification config id.
         */
        public static final class Classification {
            /**
             * Favorites config id.
             */
            public static final class Favorites {
                /**
                 * Favorites declares no constructor, so Java supplies a public no-argument one;
                 * this field is a shared instance, not the only instance other code could create.
                 */
                @NotNull
                public static final Favorites INSTANCE = new Favorites();
            }

            /**
             * Labeling config id.
             */
            public static final class Labeling {
                /**
                 * LabelPage of source config id.
                 */
                public static final class LabelPage {
                    /**
                     * Created on the first initialization of LabelPage itself, not of Labeling or
                     * Classification: each static nested class is initialized separately on its
                     * own first active use.
                     */
                    @NotNull
                    public static final LabelPage INSTANCE = new LabelPage();
                }

                /**
                 * LabelScanning of source config id.
                 */
                public static final class LabelScanning {
                    /**
                     * LabelScanning holds nothing but this reference, and reading this field is
                     * what initializes the class and builds the object.
                     */
                    @NotNull
                    public static final LabelScanning INSTANCE = new LabelScanning();
                }

                /**
                 * LabelAlbumSet of source config id.
                 */
                public static final class LabelAlbumSet {
                    /**
                     * The reference is final, so it is set once during class initialization and
                     * cannot be reassigned afterwards.
                     */
                    @NotNull
                    public static final LabelAlbumSet INSTANCE = new LabelAlbumSet();
                }

                /**
                 * LabelAlbum of source config id.
                 */
                public static final class LabelAlbum {
                    /**
                     * Like its Labeling siblings, the object has no fields, so instances of
                     * LabelAlbum can differ only by identity.
                     */
                    @NotNull
                    public static final LabelAlbum INSTANCE = new LabelAlbum();
                }
            }

            /**
             * Location config id.
             */
            public static final class Location {
                /**
                 * LocationPage of source config id.
                 */
                public static final class LocationPage {
                    /**
                     * Location repeats the four holders of Labeling (Page, Scanning, AlbumSet,
                     * Album); this is the Page holder's shared object.
                     */
                    @NotNull
                    public static final LocationPage INSTANCE = new LocationPage();
                }

                /**
                 * LocationScanning of source config id.
                 */
                public static final class LocationScanning {
                    /**
                     * The JVM builds this object lazily, on first access to LocationScanning, and
                     * at most once per class loader.
                     */
                    @NotNull
                    public static final LocationScanning INSTANCE = new LocationScanning();
                }

                /**
                 * LocationAlbumSet of source config id.
                 */
                public static final class LocationAlbumSet {
                    /**
                     * Shared LocationAlbumSet object; being final, it cannot be swapped for
                     * another instance once the class is initialized.
                     */
                    @NotNull
                    public static final LocationAlbumSet INSTANCE = new LocationAlbumSet();
                }

                /**
                 * LocationAlbum of source config id.
                 */
                public static final class LocationAlbum {
                    /**
                     * Shared LocationAlbum object with no state of its own.
                     */
                    @NotNull
                    public static final LocationAlbum INSTANCE = new LocationAlbum();
                }
            }

            /**
             * Memory config id.
             */
            public static final class Memory {
                /**
                 * MemoryPage of source config id.
                 */
                public static final class MemoryPage {
                    /**
                     * Memory follows the same Page, Scanning, AlbumSet and Album split as Labeling
                     * and Location; this is MemoryPage's shared object.
                     */
                    @NotNull
                    public static final MemoryPage INSTANCE = new MemoryPage();
                }

                /**
                 * MemoryScanning of source config id.
                 */
                public static final class MemoryScanning {
                    /**
                     * Shared MemoryScanning object, built during that class's initialization.
                     */
                    @NotNull
                    public static final MemoryScanning INSTANCE = new MemoryScanning();
                }

                /**
                 * MemoryAlbumSet of source config id.
                 */
                public static final class MemoryAlbumSet {
                    @NotNull
                    public static final MemoryAlbumSet INSTANCE = new MemoryAlbumSet();
                }

                /**
                 * MemoryAlbum of source config id.
                 */
                public static final class MemoryAlbum {
                    /**
                     * Shared MemoryAlbum object, carrying no data.
                     */
                    @NotNull
                    public static final MemoryAlbum INSTANCE = new MemoryAlbum();
                }
            }

            /**
             * Person config id.
             */
            public static final class Person {
                /**
                 * PersonPage of source config id.
                 */
                public static final class PersonPage {
                    /**
                     * Person uses the same four holders as Labeling, Location and Memory; this is
                     * PersonPage's shared object.
                     */
                    @NotNull
                    public static final PersonPage INSTANCE = new PersonPage();
                }

                /**
                 * PersonScanning of source config id.
                 */
                public static final class PersonScanning {
                    /**
                     * PersonScanning's shared object, created when the class is first initialized.
                     */
                    @NotNull
                    public static final PersonScanning INSTANCE = new PersonScanning();
                }

                /**
                 * PersonAlbumSet of source config id.
                 */
                public static final class PersonAlbumSet {
                    /**
                     * PersonAlbumSet's shared object; it holds no fields.
                     */
                    @NotNull
                    public static final PersonAlbumSet INSTANCE = new PersonAlbumSet();
                }

                /**
                 * PersonAlbum of source config id.
                 */
                public static final class PersonAlbum {
                    /**
                     * PersonAlbum's shared object; like its siblings it carries no data.
                     */
                    @NotNull
                    public static final PersonAlbum INSTANCE = new PersonAlbum();
                }
            }

            /**
             * Recycle config id.
             */
            public static final class Recycle {
                /**
                 * RecyclePage of source config id.
                 */
                public static final class RecyclePage {
                    /**
                     * 通知权限已经请求的次数
                     */
                    @NotNull
                    public static final String REQUEST_NOTIFICATION_PERMISSION_COUNT =
                            "request_notification_permission_count_for_recycle";

                    /**
                     * 应用标签的小红点标记
                     */
                    @NotNull
                    public static final String PACKAGE_LABEL_UN_TIPS = "package_label_un_tips";

                    /**
                     * Reading REQUEST_NOTIFICATION_PERMISSION_COUNT or PACKAGE_LABEL_UN_TIPS does
                     * not initialize RecyclePage, because the compiler inlines String constants;
                     * only touching this field builds the object.
                     */
                    @NotNull
                    public static final RecyclePage INSTANCE = new RecyclePage();
                }

                /**
                 * RecycleAlbum of source config id.
                 */
                public static final class RecycleAlbum {
                    /**
                     * RecycleAlbum has no Scanning or AlbumSet siblings, unlike the Labeling-style
                     * groups; this is its shared object.
                     */
                    @NotNull
                    public static final RecycleAlbum INSTANCE = new RecycleAlbum();
                }
            }

            /**
             * SafeBox config id.
             */
            public static final class SafeBox {
                /**
                 * 保险箱相册确认本地不再提示
                 */
                @NotNull
                public static final String SAFE_BOX_CONFIRM_NOT_REMIND_AGAIN = "safe_box_confirm_not_remind_again";

                /**
                 * 保险箱相册是否显示红点标识
                 */
                @NotNull
                public static final String IS_SUPPORT_SHOW_RED_DOT_LOCAL = "is_support_show_red_dot_local";

                /**
                 * SafeBox keeps its keys on itself rather than in nested Page classes. Its red-dot
                 * key string has no safe_box prefix, while PhotoClean's red-dot key string starts
                 * with photo_clean_, so the two remain distinct strings.
                 */
                @NotNull
                public static final SafeBox INSTANCE = new SafeBox();
            }

            /**
             * CardCase config id.
             */
            public static final class CardCase {
                /**
                 * CardCasePage of source config id.
                 */
                public static final class CardCasePage {
                    /**
                     * CardCase repeats the Page, Scanning, AlbumSet and Album holders of the other
                     * classification groups; this is CardCasePage's shared object.
                     */
                    @NotNull
                    public static final CardCasePage INSTANCE = new CardCasePage();
                }

                /**
                 * CardCaseScanning of source config id.
                 */
                public static final class CardCaseScanning {
                    /**
                     * Shared CardCaseScanning object, built on first use of that class.
                     */
                    @NotNull
                    public static final CardCaseScanning INSTANCE = new CardCaseScanning();
                }

                /**
                 * CardCaseAlbumSet of source config id.
                 */
                public static final class CardCaseAlbumSet {
                    /**
                     * Shared CardCaseAlbumSet object with no state.
                     */
                    @NotNull
                    public static final CardCaseAlbumSet INSTANCE = new CardCaseAlbumSet();
                }

                /**
                 * CardCaseAlbum of source config id.
                 */
                public static final class CardCaseAlbum {
                    /**
                     * Shared CardCaseAlbum object with no state.
                     */
                    @NotNull
                    public static final CardCaseAlbum INSTANCE = new CardCaseAlbum();
                }
            }

            /**
             * PickedDay config id.
             */
            public static final class PickedDay {
                /**
                 * 支持的api level
                 */
                @NotNull
                public static final String SUPPORT_PICKED_DAY_API_LEVEL = "support_art_show_api_level";

                /**
                 * 本地是否支持
                 */
                @NotNull
                public static final String IS_SUPPORT_PICKED_DAY_LOCAL = "is_support_art_show_local";

                /**
                 * 云端是否支持
                 */
                @NotNull
                public static final String IS_SUPPORT_PICKED_DAY_CLOUD = "is_support_art_show_cloud";

                /**
                 * The three PickedDay key strings use art_show in place of picked_day, so a search
                 * by the stored string must use that form. The local and cloud support flags are
                 * separate keys, and the API level is a third.
                 */
                @NotNull
                public static final PickedDay INSTANCE = new PickedDay();
            }

            /**
             * 照片清理
             */
            public static final class PhotoClean {
                /**
                 * 照片清理小红点标识是否支持展示
                 */
                @NotNull
                public static final String PHOTO_CLEAN_IS_SUPPORT_SHOW_RED_DOT_LOCAL =
                        "photo_clean_is_support_show_red_dot_local";

                /**
                 * PhotoClean's only key string starts with photo_clean_, which keeps it apart from
                 * SafeBox's is_support_show_red_dot_local.
                 */
                @NotNull
                public static final PhotoClean INSTANCE = new PhotoClean();
            }

            /**
             * LauncherWidget config id.
             */
            public static final class LauncherWidget {
                /**
                 * LauncherWidget declares no keys; this shared object is its only member.
                 */
                @NotNull
                public static final LauncherWidget INSTANCE = new LauncherWidget();
            }
        }

        /**
         * All cloud sync config id.
         */
        public static final class CloudSync {
            /**
             * AlbumSyncing config id.
             */
            public static final class AlbumSyncing {
                /**
                 * The only AlbumSyncing string with no qualifier such as google_, key_ or
                 * last_time_; no other key in this file uses need_fetch.
                 */
                @NotNull
                public static final String NEED_FETCH = "need_fetch";

                /**
                 * 已连接谷歌相册的标识
                 */
                @NotNull
                public static final String G_HAD_CONNECTED = "google_photos_had_connected";

                /**
                 * 连接谷歌相册填写的账号
                 */
                @NotNull
                public static final String G_PHOTOS_ACCOUNT_NAME = "google_photos_account_name";

                /**
                 * 连接谷歌相册填写的账号变化的标识
                 */
                @NotNull
                public static final String G_PHOTOS_ACCOUNT_CHANGED = "google_photos_account_changed";

                /**
                 * 谷歌授权Token
                 */
                @NotNull
                public static final String G_TOKEN = "g_token";

                /**
                 * 用户至少授权过一次
                 */
                @NotNull
                public static final String G_GRANTED_AT_LEASE_ONCE = "google_granted_at_lease_once";

                /**
                 * 忽略谷歌应用有新版本的提示
                 */
                @NotNull
                public static final String G_UPDATE_STATE_INFO_TIMES = "google_update_state_info_ignore_times";

                /**
                 * 忽略谷歌应用没安装的提示
                 */
                @NotNull
                public static final String G_INSTALL_STATE_INFO_TIMES = "google_install_state_info_ignore_times";

                /**
                 * 忽略谷歌应用被禁用的提示
                 */
                @NotNull
                public static final String G_APP_DISABLED_INFO_TIMES = "google_app_disabled_info_ignore_times";

                /**
                 * 忽略谷歌权限没开启的提示
                 */
                @NotNull
                public static final String G_GRANT_PERMISSION_STATE_INFO_TIMES =
                        "google_grant_permission_state_info_ignore_times";

                /**
                 * 忽略存储空间不足的提示
                 */
                @NotNull
                public static final String G_STORAGE_LOW_IGNORE_TIMES = "google_storage_low_ignore_times";

                /*
                 * 本地无可用空间的提示的忽略次数
                 * */
                @NotNull
                public static final String O_NO_LOCAL_SPACE_INFO_WITH_GUIDE_IGNORE_TIME =
                        "no_local_space_info_with_guide_ignore_time";

                /**
                 * 云同步被关闭的提示的忽略次数
                 */
                @NotNull
                public static final String O_CLOUD_SYNC_CLOSED_INFO_IGNORE_TIME = "cloud_sync_closed_info_ignore_time";

                /**
                 * 系统版本号无效的检测状态
                 */
                @NotNull
                public static final String LAST_TIME_TRACK_SYSVERSION_INVALID = "last_time_track_sys_version_invalid";

                /**
                 * 系统RecordID无效的检测状态
                 */
                @NotNull
                public static final String LAST_TIME_TRACK_SYS_RECORD_ID_INVALID = "last_time_track_sys_record_id_invalid";

                /**
                 * 相机相册开关状态
                 */
                @NotNull
                public static final String LAST_TIME_TRACK_CAMERA_DIR_SWITCH_STATE =
                        "last_time_track_camera_dir_switch_state";

                /**
                 * 云端数据版本
                 */
                @NotNull
                public static final String CLOUD_DATA_VERSION = "cloud_data_version";

                /**
                 * Paired with KEY_IGNORE_TIME_FOR_SW; both follow the key_ prefix of the recycle
                 * and cloud-config keys, not the *_ignore_time(s) form of the G_ and O_ keys
                 * above.
                 */
                @NotNull
                public static final String KEY_IGNORE_TIME_FOR_PAY = "key_ignore_time_for_pay";

                /**
                 * Its string differs from KEY_IGNORE_TIME_FOR_PAY's only in the last word, so an
                 * edit to either must not make the two strings equal.
                 */
                @NotNull
                public static final String KEY_IGNORE_TIME_FOR_SW = "key_ignore_time_for_sw";

                /**
                 * 最近一次请求服务器获取回收站配置信息的时间戳
                 */
                @NotNull
                public static final String KEY_QUERY_RECYCLE_CONFIG_TIME = "key_query_recycle_config_time";

                /**
                 * 存储的回收站配置数据
                 */
                @NotNull
                public static final String KEY_RECYCLE_CONFIG_DATA = "key_recycle_config_data";

                /*
                 * 云操作的时间戳
                 * */
                @NotNull
                public static final String KEY_CLOUD_OPERATION_TIME = "key_cloud_operation_time";

                /**
                 * 最近一次元数据同步成功的时间
                 */
                @NotNull
                public static final String LAST_METADATA_SYNC_SUCCESS_TIME = "last_metadata_sync_success_time";

                /**
                 * Its string begins with track_, unlike the LAST_TIME_TRACK_* keys, whose strings
                 * begin with last_time_track_.
                 */
                @NotNull
                public static final String TRACK_SYNC_START = "track_sync_start";

                /**
                 * 已曝光的云端配置 ID
                 */
                @NotNull
                public static final String KEY_CLOUD_CONFIG_ID_EXPOSED = "key_cloud_config_id_exposed";

                /**
                 * 云端配置数据
                 */
                @NotNull
                public static final String KEY_CLOUD_CONFIG_DATA = "key_cloud_config_data";

                /**
                 * 已曝光的云端配置数据
                 */
                @NotNull
                public static final String KEY_CLOUD_CONFIG_DATA_EXPOSED = "key_cloud_config_data_exposed";

                /**
                 * 是否允许显示原图下载
                 */
                @NotNull
                public static final String ALLOW_SHOW_ORIGINAL_DOWNLOADING = "allow_show_original_downloading";

                /**
                 * Its string names sys_version, the same words used in
                 * last_time_track_sys_version_invalid above, but it is a separate key.
                 */
                @NotNull
                public static final String CLEAR_SYS_VERSION_FOR_CONFIG_INCONSISTENT =
                        "clear_sys_version_for_config_inconsistent";

                /**
                 * 是否有大量云端文件需要下载
                 */
                @NotNull
                public static final String HAVE_BULK_CLOUD_FILES_NEED_TO_DOWNLOAD =
                        "have_bulk_cloud_files_need_to_download";

                /*
                 * 是否已展示相册目录开启引导
                 * */
                @NotNull
                public static final String HAD_SHOW_ALBUM_DIR_OPEN_GUIDE = "had_show_album_dir_open_guide";

                /**
                 * This string and G_TOKEN's g_token are the only G_ keys here whose strings don't
                 * start with google_, so grouping Google keys by string prefix would miss both.
                 */
                @NotNull
                public static final String G_HAD_SHOW_GUIDE_PANEL = "had_show_google_guide_panel";

                /**
                 * Created on first use of AlbumSyncing; reading any of the String keys above does
                 * not count as such a use.
                 */
                @NotNull
                public static final AlbumSyncing INSTANCE = new AlbumSyncing();
            }

            /**
             * AlbumSlimming config id.
             */
            public static final class AlbumSlimming {
                /**
                 * ImageSlimming config id.
                 */
                public static final class ImageSlimming {
                    /**
                     * ImageSlimming declares no keys, only this shared object.
                     */
                    @NotNull
                    public static final ImageSlimming INSTANCE = new ImageSlimming();
                }

                /**
                 * VideoSlimming config id.
                 */
                public static final class VideoSlimming {
                    /**
                     * Like ImageSlimming, VideoSlimming holds only its shared object; the
                     * enclosing AlbumSlimming has no INSTANCE.
                     */
                    @NotNull
                    public static final VideoSlimming INSTANCE = new VideoSlimming();
                }

            }

            /**
             * AlbumDelete config id.
             */
            public static final class AlbumDelete {
                /**
                 * 回收站页面是否第一次展示
                 */
                @NotNull
                public static final String RECYCLE_TIPS_AS_FIRST_SHOW = "recycle_tips_as_first_show";

                /**
                 * 最近删除页是否第一次展示
                 */
                @NotNull
                public static final String RECYCLED_DELETE_TIPS_AS_FIRST_SHOW =
                        "recently_delete_tips_as_first_show";

                /**
                 * 是否第一次更新回收站时间
                 */
                @NotNull
                public static final String IS_FIRST_UPDATE_RECYCLE_TIME = "is_first_update_recycle_time";

                /**
                 * AlbumDelete's strings mix recycle and recently_delete wording;
                 * RECYCLED_DELETE_TIPS_AS_FIRST_SHOW is stored under
                 * recently_delete_tips_as_first_show.
                 */
                @NotNull
                public static final AlbumDelete INSTANCE = new AlbumDelete();
            }

            /**
             * SharePage config id.
             */
            public static final class SharePage {
                /**
                 * 分享删除提示是否第一次展示
                 */
                @NotNull
                public static final String SHARE_DELETE_TIPS_AS_FIRST_SHOW = "share_delete_tips_as_first_show";

                /**
                 * 分享页面是否首次进入
                 */
                @NotNull
                public static final String SHARE_PAGE_AS_FIRST_ENTER = "share_page_as_first_enter";

                /**
                 * 是否允许分享后删除
                 */
                @NotNull
                public static final String ALLOW_SHARE_DELETE = "allow_share_delete";

                /**
                 * 是否需要使用折叠分享Nfc动画
                 */
                @NotNull
                public static final String IS_SHARE_GUIDE_USE_FOLD_PTC_NFC_ANIM = "is_use_fold_ptc_nfc_anim";

                /**
                 * SharePage's fold NFC key string leaves out the share_guide words of its constant
                 * name and reads is_use_fold_ptc_nfc_anim.
                 */
                @NotNull
                public static final SharePage INSTANCE = new SharePage();
            }

            /**
             * Cloud space config id.
             */
            public static final class CloudSpace {
                /**
                 * 缓存获取下来的可用空间信息
                 */
                @NotNull
                public static final String AVAILABLE_AMOUNT = "available_Amount";

                /**
                 * 上次展示云空间不足提示的时间
                 */
                @NotNull
                public static final String LAST_SHOW_CLOUD_SPACE_NOT_ENOUGH_TIPS_TIME =
                        "last_show_cloud_space_not_enough_tips_time";

                /**
                 * The AVAILABLE_AMOUNT string above has a capital A, available_Amount; Java
                 * strings compare case-sensitively, so available_amount would be a different key.
                 */
                @NotNull
                public static final CloudSpace INSTANCE = new CloudSpace();
            }

            /**
             * SharedAlbums config id.
             */
            public static final class SharedAlbums {
                /**
                 * SharedAlbums declares no keys.
                 */
                @NotNull
                public static final SharedAlbums INSTANCE = new SharedAlbums();
            }
        }

        /**
         * The class contains key value about synergy feature.
         */
        public static final class Synergy {
            /**
             * Synergy declares no keys; this shared object is its only member.
             */
            @NotNull
            public static final Synergy INSTANCE = new Synergy();
        }

        /**
         * The class contains key value about rus manager.
         */
        public static final class Rus {
            /**
             * 本地HDR的RUS内容
             */
            @NotNull
            public static final String LOCAL_HDR_RUS_CONTENT = "local_hdr_rus_content";

            /**
             * Rus's one key string, local_hdr_rus_content, is distinct from the
             * feature_is_support_local_hdr strings in FeatureSwitch.
             */
            @NotNull
            public static final Rus INSTANCE = new Rus();
        }

        /**
         * The class contains key value about push feature.
         */
        public static final class Pushing {
            /**
             * Pushing declares no keys.
             */
            @NotNull
            public static final Pushing INSTANCE = new Pushing();
        }

        /**
         * The class contains key value about statistics manager.
         */
        public static final class Statistics {
            /**
             * GalleryProvider db内的媒体数量
             */
            @NotNull
            public static final String GALLERY_MEDIA_COUNT = "gallery_media_count";

            /**
             * Statistics holds a single key besides this object.
             */
            @NotNull
            public static final Statistics INSTANCE = new Statistics();
        }

        /**
         * Color management config id.
         */
        public static final class ColorManagement {
            /**
             * if wcg is enabled
             */
            @NotNull
            public static final String IS_WIDE_COLOR_GAMUT_ENABLED = "is_wide_color_gamut_enabled";

            /**
             * if p3 wide color gamut is supported
             */
            @NotNull
            public static final String IS_P3_WCG_SUPPORTED = "is_p3_wcg_supported";

            /**
             * gamut node path
             */
            @NotNull
            public static final String COLOR_GAMUT_NODE_PATH = "gamut_node_path";

            /**
             * if display support wide color gamut, using display api version v2.
             */
            @NotNull
            public static final String IS_DISPLAY_SUPPORT_WCG_V2 = "is_display_support_wcg_v2";

            /**
             * The gamut path key string is gamut_node_path, without the color_ of its constant
             * name. IS_P3_WCG_SUPPORTED here and FeatureSwitch's feature_is_support_p3_wcg are
             * separate strings.
             */
            @NotNull
            public static final ColorManagement INSTANCE = new ColorManagement();
        }

        /**
         * The config about feature switch.
         */
        public static final class FeatureSwitch {
            /**
             * Its name has no FEATURE_IS_ part, yet its string starts with feature_ like the
             * switch keys that follow.
             */
            @NotNull
            public static final String CLOSE_GUIDE_TIME = "feature_close_guide_time";

            /**
             * Its string is ViewBehavior's intelligent_editing_recommendation with a feature_
             * prefix and a _count suffix added; the two are separate keys.
             */
            @NotNull
            public static final String FEATURE_INTELLIGENT_EDITING_RECOMMENDATION_COUNT =
                    "feature_intelligent_editing_recommendation_count";

            /**
             * Shares the rm_ai prefix with PhotoEditor's RM_AI_DE_BLUR_CLOUD_DOWNLOAD_STATE and
             * RM_AI_DE_BLUR_DOWNLOAD_STATE, and is separate from FEATURE_IS_SUPPORT_AI_DEBLUE's
             * feature_is_support_ai_deblur.
             */
            @NotNull
            public static final String FEATURE_IS_RM_AI_DEBLUE_CLOUD_TYPE = "feature_is_rm_ai_deblur_cloud_type";

            /**
             * Its string ends at func_decrypt; the DEVICE in the constant name is not part of the
             * key.
             */
            @NotNull
            public static final String FEATURE_IS_FUNC_DECRYPT_DEVICE = "feature_is_func_decrypt";

            /**
             * Each FEATURE_IS_ constant in this class maps to a string that starts with
             * feature_is_, except FEATURE_IS_INTERACTIVE_SEGMENT_SUPPORT and
             * FEATURE_IS_SUPPORT_USE_OPERATE_RATE, whose strings start with is_.
             */
            @NotNull
            public static final String FEATURE_IS_CAMERA_CONFIG_NEW_PROJECT = "feature_is_camera_config_new_project";

            @NotNull
            public static final String FEATURE_IS_ENABLE_MENU_INFLATE_POSTPONE =
                    "feature_is_enable_menu_inflate_postpone";

            /**
             * Separate from FEATURE_IS_SUPPORT_LOCAL_HDR and
             * FEATURE_IS_SUPPORT_LOCAL_HDR_ON_SUB_DISPLAY further down; all three strings start
             * with feature_is_support_local_hdr, so a prefix match on that text finds all three.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LOCAL_HDR_EDIT = "feature_is_support_local_hdr_edit";

            /**
             * 是否支持本地相册访问谷歌云相册
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_GOOGLE_CLOUD_LOCAL =
                    "feature_is_support_google_cloud_local";

            /**
             * Its string says local_hdr_layer where the constant name says HDR_IMAGE_LAYER.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_DISABLE_HDR_IMAGE_LAYER =
                    "feature_is_support_disable_local_hdr_layer";

            @NotNull
            public static final String FEATURE_IS_PHONE_CLONE_DISABLED = "feature_is_phone_clone_disabled";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_OCS_AUTH = "feature_is_support_ocs_auth";

            /**
             * One of three user_custom switches, with FEATURE_IS_SUPPORT_USER_CUSTOM_SAFE_BOX and
             * FEATURE_IS_SUPPORT_USER_CUSTOM_OSHARE; each is its own string.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_USER_CUSTOM_GALLERY_SHARE =
                    "feature_is_support_user_custom_gallery_share";

            /**
             * Distinct from FEATURE_IS_SUPPORT_ALBUM_SAFE_BOX and
             * FEATURE_IS_SUPPORT_SAFE_BOX_ALBUM, whose strings hold the same safe box words in
             * other orders, so mixing up the names changes which key is read.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_USER_CUSTOM_SAFE_BOX =
                    "feature_is_support_user_custom_safe_box";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_10BIT_DECODE = "feature_is_support_10bit_decode";

            /**
             * Editor.GifSynthesis holds the related save-definition key; this switch is a separate
             * string.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_GIF_SYNTHESIS = "feature_is_support_gif_synthesis";

            @NotNull
            public static final String FEATURE_IS_QUICK_ANIM_DURATION_SHOT = "feature_is_quick_anim_duration_shot";

            /**
             * One of several olive switches (FEATURE_IS_SUPPORT_OLIVE, _OLIVE_HEIF,
             * _OLIVE_SDR_TO_HDR, _OLIVE_COVER_FRAME_ENHANCER, _OLIVE_FRAME_FILLTER, _SAVE_OLIVE);
             * each is its own key, and none is derived from another in this file.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE_FOV = "feature_is_support_olive_fov";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_USER_CUSTOM_OSHARE = "feature_is_support_user_custom_oshare";

            /**
             * 是否展示安全分享
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SHOW_SECURITY_SHARE = "feature_is_support_show_security_share";

            /**
             * 保险箱相册是否对用户可见
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_ALBUM_SAFE_BOX = "feature_is_support_album_safe_box";

            /**
             * PhotoEditor's flaw download and detect state keys use recognize, not recommend, in
             * their strings, so they are separate from this one.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_FLAW_RECOMMEND = "feature_is_support_flaw_recommend";

            /**
             * 亮度动画是否支持
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AUTO_BRIGHTNESS_ANIMATION =
                    "feature_is_support_auto_brightness_animation";

            /**
             * PhotoPage.Brighten holds is_support_image_edr_rate and is_support_olive_edr_rate,
             * separate strings from this one.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_EDR_LISTENER =
                    "feature_is_support_edr_listener";

            /**
             * SystemInfo.IS_SUPPORT_BACKLIGHT_OPTIMIZE is this string without the feature_ prefix;
             * the two are distinct keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_BACKLIGHT_OPTIMIZE =
                    "feature_is_support_backlight_optimize";

            /**
             * 视频分类是否运行在cpu上
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_VIDEO_CLASSIFY_RUN_ON_CPU =
                    "feature_is_support_video_classify_run_on_cpu";

            /**
             * 保险箱相册分类页展示
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SAFE_BOX_ALBUM = "feature_is_support_safe_box_album";

            /**
             * FEATURE_IS_SUPPORT_ENGLISH_LABEL_GRAPH further down is a separate key, not a variant
             * read from this one.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LABEL_GRAPH = "feature_is_support_label_graph";

            /**
             * The super-text switches split into V1 OCR, V1 conversion to doc, word, excel and
             * ppt, and V2, each a separate string; Editor.SuperText holds matching suspend keys
             * for V1 OCR and V2.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V1_OCR = "feature_is_support_super_text_v1_ocr";

            /**
             * FEATURE_IS_SUPPORT_LNS_STICKER and FEATURE_IS_SUPPORT_LNS_DOT_MATRIX_EFFECT have
             * strings that start with this one, so a prefix match on it returns three keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LNS = "feature_is_support_lns";

            /**
             * 是否支持智能推荐
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_INTELLI_FUNC_RECOMMEND =
                    "feature_is_support_intelli_func_recommend";

            /**
             * The watermark switches (this one, hassel, spring festival, street, lonely planet,
             * frame, color, privacy, ipu and watermark master) are independent keys;
             * FEATURE_IS_SUPPORT_FRAME_WATERMARK's string also starts with
             * feature_is_support_photo_editor_.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_PHOTO_EDITOR_WATERMARK =
                    "feature_is_support_photo_editor_watermark";

            /**
             * Separate from feature_is_support_label_graph; the english_ word sits inside the
             * string, so neither string is a prefix of the other.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_ENGLISH_LABEL_GRAPH =
                    "feature_is_support_english_label_graph";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_PHOTO_THUMB_LINE =
                    "feature_is_support_photo_thumb_line";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_ONE_TOUCH_SHARE = "feature_is_support_one_touch_share";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_ENCRYPTION = "feature_is_support_super_encryption";

            /**
             * Its string extends feature_is_support_lns, like
             * FEATURE_IS_SUPPORT_LNS_DOT_MATRIX_EFFECT.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LNS_STICKER = "feature_is_support_lns_sticker";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SIDE_PANE = "feature_is_support_side_pane";

            /**
             * The Scanning.Download keys write multi_modal with an underscore; this string writes
             * multimodal as one word.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_MULTIMODAL =
                    "feature_is_support_multimodal";

            /**
             * Search.SearchAbility's andes_search_sync_all_completed is a separate key from this
             * switch.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_ANDES_SEARCH = "feature_is_support_andes_search";

            @NotNull
            public static final String FEATURE_IS_NEW_DATE_TAKEN_PARSE_ENABLED = "feature_is_new_date_taken_parse_enabled";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_PRIVACY_PROTECTION_ASSISTANT =
                    "feature_is_support_privacy_protection_assistant";

            /**
             * FEATURE_IS_SUPPORT_IMAGE_QUALITY_ENHANCE_RECOMMEND extends this string with
             * _recommend; PhotoEditor and Permission hold further image_quality_enhance keys of
             * their own.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_IMAGE_QUALITY_ENHANCE =
                    "feature_is_support_image_quality_enhance";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_HASSEL_WATERMARK =
                    "feature_is_support_hassel_watermark";

            /**
             * PhotoEditor's first-use keys for this watermark say spring_watermark, without
             * festival.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SPRING_FESTIVAL_WATERMARK =
                    "feature_is_support_spring_festival_watermark";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_STREET_WATERMARK =
                    "feature_is_support_street_watermark";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_LONELY_PLANET_WATERMARK =
                    "feature_is_support_lonely_planet_watermark";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_PROJECT_SAVE = "feature_is_support_project_save";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_CAMERA_JPEG_EXIF_THUMBNAIL =
                    "feature_is_support_camera_jpeg_exif_thumbnail";

            /**
             * FEATURE_IS_SUPPORT_CAST_PRESENTATION is a separate cast key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_CAST_ADAPTION = "feature_is_support_cast_adaption";

            /**
             * SystemInfo.IS_SUPPORT_HIGH_BRIGHTNESS is this string without the feature_ prefix;
             * the two are distinct keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_HIGH_BRIGHTNESS =
                    "feature_is_support_high_brightness";

            /**
             * Its string drops the feature_ prefix and puts support at the end:
             * is_interactive_segment_support.
             */
            @NotNull
            public static final String FEATURE_IS_INTERACTIVE_SEGMENT_SUPPORT =
                    "is_interactive_segment_support";

            /**
             * Its string adds photo_editor_ before frame_watermark, words the constant name leaves
             * out.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_FRAME_WATERMARK = "feature_is_support_photo_editor_frame_watermark";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_HDR_VISION_BRIGHTEN =
                    "feature_is_support_hdr_vision_brighten";

            /**
             * Its string is feature_is_open_edit_25M_level, with open_edit in place of support and
             * an upper-case M; a lower-case spelling would name a different key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_25M_LEVEL = "feature_is_open_edit_25M_level";

            @NotNull
            public static final String FEATURE_IS_OPEN_IMAGE_BRIGHTNESS_ENHANCE =
                    "feature_is_open_image_brightness_enhance";

            /**
             * 展示是否支持AI滤镜
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_FILTER = "feature_is_support_ai_filter";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_BLURRING = "feature_is_support_blurring";

            /**
             * Pages.MapPage holds only its shared object, and Privacy.AUTHORIZE_GALLERY_MAP is a
             * separate key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_MAP_PAGE = "feature_is_support_map_page";

            /**
             * ViewBehavior.BRIGHTEN_COMPARE_SWITCH is stored under brighten_compare_switch, a
             * separate key from this one.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_BRIGHTEN_COMPARE =
                    "feature_is_support_brighten_compare";

            /**
             * Separate from FEATURE_IS_SUPPORT_SUPER_TEXT_V1_CONVERT_DOC; the word_ sits inside
             * the string, so neither is a prefix of the other.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V1_CONVERT_WORD_DOC =
                    "feature_is_support_super_text_v1_convert_word_doc";

            /**
             * FEATURE_IS_DEVICE_SUPPORT_AI_EXPRESSION_OPT is a separate device key for the same
             * words.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_EXPRESSION_OPT = "feature_is_support_expression_opt";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_HDR_IMAGE_ONLY_DIMMING =
                    "feature_is_support_hdr_image_only_dimming";

            /**
             * 检测AI消除设备端是否支持
             */
            @NotNull
            public static final String FEATURE_IS_DEVICE_SUPPORT_AI_ELIMINATE =
                    "feature_is_device_support_ai_eliminate";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SYSTEM_SETTINGS_DISPLAY_INSERTION =
                    "feature_is_support_system_settings_display_insertion";

            /**
             * Its string has no feature_ prefix: is_support_use_operate_rate.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_USE_OPERATE_RATE =
                    "is_support_use_operate_rate";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V1_CONVERT_DOC =
                    "feature_is_support_super_text_v1_convert_doc";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_TIMELINE_PAGE_MULTI_VIEW_SWITCH =
                    "feature_is_support_timeline_page_multi_view_switch";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SYSTEM_SETTING_SEARCH =
                    "feature_is_support_system_setting_search";

            /**
             * FEATURE_IS_DEVICE_SUPPORT_AI_ELIMINATE above is a separate key; the two strings
             * differ by the device_ word.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_ELIMINATE =
                    "feature_is_support_ai_eliminate";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_RAW_EDIT =
                    "feature_is_support_raw_edit";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_WATERMARK_MASTER =
                    "feature_is_support_watermark_master";

            /**
             * Pairs by name with FEATURE_IS_SUPPORT_EXPRESSION_OPT; its string adds device_ and
             * ai_, so the two are separate keys.
             */
            @NotNull
            public static final String FEATURE_IS_DEVICE_SUPPORT_AI_EXPRESSION_OPT =
                    "feature_is_device_support_ai_expression_opt";

            @NotNull
            public static final String FEATURE_IS_SELL_MODE = "feature_is_sell_mode";

            /**
             * Its string is feature_is_support_image_quality_enhance plus _recommend, so a prefix
             * match on that string also finds this key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_IMAGE_QUALITY_ENHANCE_RECOMMEND =
                    "feature_is_support_image_quality_enhance_recommend";

            /**
             * Its string extends feature_is_support_lns, like the sticker key above.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LNS_DOT_MATRIX_EFFECT =
                    "feature_is_support_lns_dot_matrix_effect";

            /**
             * The other olive switches except FEATURE_IS_SUPPORT_SAVE_OLIVE have strings that
             * start with this one, so a prefix match on it also finds them.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE = "feature_is_support_olive";

            /**
             * FEATURE_IS_SUPPORT_QUICK_PHOTO_DELETE further down shares the quick_photo wording
             * and is a separate key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_QUICK_PHOTO_PUBLIC =
                    "feature_is_support_quick_photo_public";

            /**
             * 展示是否支持边框文字
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_BORDER_CAPTION = "feature_is_support_border_caption";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_AUTHORIZING_ON_SECONDARY_DISPLAY =
                    "feature_is_support_authorizing_on_secondary_display";

            /**
             * 是否支持快速删除照片
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_QUICK_PHOTO_DELETE = "feature_is_support_quick_photo_delete";

            /**
             * PhotoEditor's ELIMINATE_PEN_* keys hold the component path, version and refuse
             * count, each with a _v2 suffix in its string.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_ELIMINATE_PEN = "feature_is_support_eliminate_pen";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE_HEIF =
                    "feature_is_support_olive_heif";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_GOOGLE_PASS_SCAN =
                    "feature_is_support_google_pass_scan";

            /**
             * SystemInfo.BRIGHTEN_VERSION_DOLBY is a separate Dolby brighten key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_DOLBY_BRIGHTEN =
                    "feature_is_support_dolby_brighten";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE_SDR_TO_HDR =
                    "feature_is_support_olive_sdr_to_hdr";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE_COVER_FRAME_ENHANCER =
                    "feature_is_support_olive_cover_frame_enhancer";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_OLIVE_FRAME_FILLTER =
                    "feature_is_support_olive_frame_fillter";

            /**
             * Separate from FEATURE_IS_SUPPORT_PORTRAITBLUR, whose string writes portraitblur as
             * one word.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_PORTRAIT_BLUR_HDR_EDIT =
                    "feature_is_support_portrait_blur_hdr_edit";

            /**
             * FEATURE_IS_SUPPORT_AIHD, _AIHD_V2 and _AIHD_PAGE all have strings starting with
             * feature_is_support_aihd; _AI_FACE_HD does not.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AIHD_V2 =
                    "feature_is_support_aihd_v2";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_FACE_HD =
                    "feature_is_support_ai_face_hd";

            /**
             * A prefix match on this string also returns the aihd_v2 and aihd_page keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AIHD =
                    "feature_is_support_aihd";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_CSHOT_CONTINUATION =
                    "feature_is_support_cshot_continuation";

            /**
             * Its string puts save before olive, so it falls outside the feature_is_support_olive
             * prefix shared by the other olive switches.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SAVE_OLIVE = "feature_is_support_save_olive";

            /**
             * PhotoEditor.FIRST_USING_COLOR_WATERMARK is a separate first-use key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_COLOR_WATERMARK =
                    "feature_is_support_color_watermark";

            /**
             * ViewBehavior.SHOW_SENIOR_PICKED is a separate key with the same words.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_SENIOR_PICKED =
                    "feature_is_support_senior_picked";

            /**
             * Its string writes portraitblur as one word, unlike the portrait_blur_hdr_edit and
             * ipu_portrait_blur strings, so the three share no common portrait_blur text.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_PORTRAITBLUR =
                    "feature_is_support_portraitblur";

            /**
             * PhotoEditor.PRIVACY_WATERMARK_CUSTOM_INFO_KEY is a separate privacy watermark key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_PRIVACY_WATERMARK =
                    "feature_is_support_privacy_watermark";

            /**
             * Its string is a prefix of the local_hdr_edit and local_hdr_on_sub_display switches.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_LOCAL_HDR =
                    "feature_is_support_local_hdr";

            /**
             * Editor.AIGraffiti, PhotoEditor's download state, Permission and Privacy each hold
             * their own ai_graffiti keys, all separate from this switch.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_GRAFFITI =
                    "feature_is_support_ai_graffiti";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_AIHD_PAGE = "feature_is_support_aihd_page";

            /**
             * FEATURE_IS_SUPPORT_DEBLUR_RECOMMEND and FEATURE_IS_RM_AI_DEBLUE_CLOUD_TYPE are
             * separate deblur keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_DEBLUE = "feature_is_support_ai_deblur";

            /**
             * FEATURE_IS_SUPPORT_DEREFLECTION_RECOMMEND is a separate dereflection key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_DEREFLECTION = "feature_is_support_ai_dereflection";

            /**
             * Privacy.AUTHORIZE_AI_ID_PHOTO and Debug.DEBUG_TEST_AIIDPHOTO_RESP_CODE are separate
             * id photo keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_AI_ID_PHOTO = "feature_is_support_ai_id_photo";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_CAST_PRESENTATION = "feature_is_support_cast_presentation";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_DEBLUR_RECOMMEND = "feature_is_support_deblur_recommend";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_DEREFLECTION_RECOMMEND =
                    "feature_is_support_dereflection_recommend";

            /**
             * Codec.IS_DOLBY_DECODE_DEVICE and SystemInfo.IS_SUPPORT_DOLBY_DECODE are separate
             * Dolby decode keys.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_DOLBY_VIDEO_HARDWARE_DECODER =
                    "feature_is_support_dolby_video_hardware_decoder";

            /**
             * FEATURE_IS_SUPPORT_GOOGLE_CLOUD_LOCAL is this string plus _local, so a prefix match
             * on this string finds both.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_GOOGLE_CLOUD = "feature_is_support_google_cloud";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_GROUP_PHOTO = "feature_is_support_group_photo";

            /**
             * feature_is_support_hdr is a prefix of the hdr_image_only_dimming and
             * hdr_vision_brighten strings, so a prefix match on it returns those as well.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_HDR = "feature_is_support_hdr";

            /**
             * One of three ipu switches (filter, portrait blur, watermark); each is its own
             * string.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_IPU_FILTER = "feature_is_support_ipu_filter";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_IPU_PORTRAIT_BLUR = "feature_is_support_ipu_portrait_blur";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_IPU_WATERMARK = "feature_is_support_ipu_watermark";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_LOCAL_HDR_ON_SUB_DISPLAY =
                    "feature_is_support_local_hdr_on_sub_display";

            /**
             * ColorManagement.IS_P3_WCG_SUPPORTED is stored under is_p3_wcg_supported, a separate
             * key.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_P3_WCG = "feature_is_support_p3_wcg";

            /**
             * PhotoEditor's passerby and passers keys are separate from this switch.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_PASSERBY_RECOMMEND = "feature_is_support_passerby_recommend";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V1_CONVERT_EXCEL_DOC =
                    "feature_is_support_super_text_v1_convert_excel_doc";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V1_CONVERT_PPT_DOC =
                    "feature_is_support_super_text_v1_convert_ppt_doc";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_SUPER_TEXT_V2 = "feature_is_support_super_text_v2";

            /**
             * The three ultra HDR switches use three different strings: uhdr_edit, ultra_hdr and
             * yuv_uhdr.
             */
            @NotNull
            public static final String FEATURE_IS_SUPPORT_UHDR_EDIT = "feature_is_support_uhdr_edit";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_ULTRA_HDR = "feature_is_support_ultra_hdr";

            @NotNull
            public static final String FEATURE_IS_SUPPORT_YUV_UHDR = "feature_is_support_yuv_uhdr";

            /**
             * Creating this object runs FeatureSwitch's class initialization, but the String keys
             * above are already inlined into callers and don't depend on it.
             */
            @NotNull
            public static final FeatureSwitch INSTANCE = new FeatureSwitch();
        }

        /**
         * Codec config id.
         */
        public static final class Codec {
            /**
             * Its string, single_dolby_codec_devices, has no is_ prefix and ends in a plural,
             * unlike the three IS_SINGLE_* keys below.
             */
            @NotNull
            public static final String IS_SINGLE_DOLBY_CODEC_DEVICE = "single_dolby_codec_devices";

            /**
             * IS_SINGLE_CODEC_DEVICE, IS_SINGLE_4K_CODEC_DEVICE and
             * IS_SINGLE_4K_DOLBY_CODEC_DEVICE are three separate keys; none is derived from
             * another.
             */
            @NotNull
            public static final String IS_SINGLE_CODEC_DEVICE =
                    "is_single_codec_device";

            @NotNull
            public static final String IS_SINGLE_4K_CODEC_DEVICE =
                    "is_single_4k_codec_device";

            @NotNull
            public static final String IS_SINGLE_4K_DOLBY_CODEC_DEVICE =
                    "is_single_4k_dolby_codec_device";

            /**
             * FeatureSwitch.FEATURE_IS_SUPPORT_HASSEL_WATERMARK is a separate hassel key.
             */
            @NotNull
            public static final String CLOUD_HASSEL_DEVICES = "cloud_hassel_devices";

            @NotNull
            public static final String IS_ENABLE_IMAGE_REGION_DECODE =
                    "is_enable_image_region_decode";

            /**
             * SystemInfo.IS_SUPPORT_DOLBY_ENCODE and IS_SUPPORT_DOLBY_ENCODE_ACCELERATE are
             * separate Dolby encode keys.
             */
            @NotNull
            public static final String IS_DOLBY_ENCODE_DEVICE = "is_dolby_encode_device";

            /**
             * SystemInfo.IS_SUPPORT_DOLBY_DECODE is a separate key.
             */
            @NotNull
            public static final String IS_DOLBY_DECODE_DEVICE = "is_dolby_decode_device";

            /**
             * Shared Codec object, built on first use of Codec.
             */
            @NotNull
            public static final Codec INSTANCE = new Codec();
        }

        /**
         * Dataing config id.
         */
        public static final class Dataing {
            /**
             * Dataing declares no keys.
             */
            @NotNull
            public static final Dataing INSTANCE = new Dataing();
        }

        /**
         * Editor config id.
         */
        public static final class Editor {
            /**
             * AIGraffiti config id.
             */
            public static final class AIGraffiti {
                @NotNull
                public static final String AI_GRAFFITI_USED_TIME = "ai_graffiti_used_time";

                /**
                 * Its string is is_first_use_ai_graffiti; the used time words in the constant name
                 * are not part of the key.
                 */
                @NotNull
                public static final String IS_FIRST_USEAI_GRAFFITI_USED_TIME = "is_first_use_ai_graffiti";

                @NotNull
                public static final AIGraffiti INSTANCE = new AIGraffiti();
            }

            /**
             * Aihd config id.
             */
            public static final class Aihd {
                /**
                 * FIRST_USING_AIHD_INTRODUCE below extends this string with _introduce.
                 */
                @NotNull
                public static final String FIRST_USING_AIHD = "first_using_aihd";

                @NotNull
                public static final String FIRST_USING_AIHD_INTRODUCE = "first_using_aihd_introduce";

                /**
                 * Shared Aihd object, built on first use of Aihd.
                 */
                @NotNull
                public static final Aihd INSTANCE = new Aihd();
            }

            /**
             * Collage config id.
             */
            public static final class Collage {
                /**
                 * Collage declares no keys.
                 */
                @NotNull
                public static final Collage INSTANCE = new Collage();
            }

            /**
             * GifSynthesis config id.
             */
            public static final class GifSynthesis {
                @NotNull
                public static final String LAST_CHOSEN_SAVE_DEFINITION_TYPE = "last_chosen_save_definition_type";

                @NotNull
                public static final GifSynthesis INSTANCE = new GifSynthesis();
            }

            /**
             * GroupPhoto config id.
             */
            public static final class GroupPhoto {
                /**
                 * FIRST_USING_GROUP_PHOTO_INTRODUCE below extends this string with _introduce.
                 */
                @NotNull
                public static final String FIRST_USING_GROUP_PHOTO = "first_using_group_photo";

                @NotNull
                public static final String FIRST_USING_GROUP_PHOTO_INTRODUCE = "first_using_group_photo_introduce";

                @NotNull
                public static final GroupPhoto INSTANCE = new GroupPhoto();
            }

            /**
             * OliveEdit config id.
             */
            public static final class OliveEdit {
                /**
                 * The five OliveEdit keys share the olive_cover_proxdr_ prefix, split into
                 * component and plugins groups.
                 */
                @NotNull
                public static final String OLIVE_COVER_PROXDR_COMPONENT_ALLOW_BACKGROUND_DOWNLOAD =
                        "olive_cover_proxdr_component_allow_background_download";

                /**
                 * Its string ends in current_component_dir, the same ending PhotoEditor's
                 * eliminate pen path key uses before _v2.
                 */
                @NotNull
                public static final String OLIVE_COVER_PROXDR_COMPONENT_CURRENT_COMPONENT_DIR =
                        "olive_cover_proxdr_component_current_component_dir";

                @NotNull
                public static final String OLIVE_COVER_PROXDR_COMPONENT_VERSION = "olive_cover_proxdr_component_version";

                /**
                 * OLIVE_COVER_PROXDR_PLUGINS_NORMAL_INSTALL_AGREED below differs only in network
                 * versus normal; the two are separate keys.
                 */
                @NotNull
                public static final String OLIVE_COVER_PROXDR_PLUGINS_NETWORK_INSTALL_AGREED =
                        "olive_cover_proxdr_plugins_network_install_agreed";

                @NotNull
                public static final String OLIVE_COVER_PROXDR_PLUGINS_NORMAL_INSTALL_AGREED =
                        "olive_cover_proxdr_plugins_normal_install_agreed";

                @NotNull
                public static final OliveEdit INSTANCE = new OliveEdit();
            }

            /**
             * PhotoEditor config id.
             */
            public static final class PhotoEditor {
                /**
                 * PhotoEditor's constants are sorted by name in ASCII order, so keys of one
                 * feature are spread across the class; search by a word such as eliminate or
                 * mosaic to find them all.
                 */
                @NotNull
                public static final String AI_DEREFLECTION_DOWNLOAD_STATE = "ai_dereflection_download_state";
                /**
                 * RM_AI_DE_BLUR_DOWNLOAD_STATE and RM_AI_DE_BLUR_CLOUD_DOWNLOAD_STATE further down
                 * are separate deblur download keys.
                 */
                @NotNull
                public static final String AI_DE_BLUR_DOWNLOAD_STATE = "ai_de_blur_download_state";
                /**
                 * AI eliminate has a detect state and an inpainting state, plus the
                 * IS_SUPPORT_AI_ELIMINATE_INPAINTING and _SEGMENTATION support keys further down.
                 */
                @NotNull
                public static final String AI_ELIMINATE_DETECT_STATE = "ai_eliminate_detect_state";
                @NotNull
                public static final String AI_ELIMINATE_INPAINTING_STATE = "ai_eliminate_inpainting_state";
                @NotNull
                public static final String AI_GRAFFITI_DOWNLOAD_STATE = "ai_graffiti_download_state";
                @NotNull
                public static final String AI_GROUP_PHOTO_DETECT_STATE = "ai_group_photo_detect_state";
                /**
                 * AI_REPAIR_BANNED_TIME, AI_REPAIR_REFUSE_COUNT and AI_REPAIR_REFUSE_TIME form a
                 * set; ELIMINATE_* and IMAGE_QUALITY_ENHANCE_* repeat the same banned, refuse
                 * count and refuse time pattern.
                 */
                @NotNull
                public static final String AI_REPAIR_BANNED_TIME = "ai_repair_banned_time";
                /**
                 * The de_blur and de_reflection detect states are separate from the AI_DE_BLUR and
                 * AI_DEREFLECTION download states above.
                 */
                @NotNull
                public static final String AI_REPAIR_DE_BLUR_DETECT_STATE = "ai_repair_de_blur_detect_state";
                @NotNull
                public static final String AI_REPAIR_DE_REFLECTION_DETECT_STATE = "ai_repair_de_reflection_detect_state";
                @NotNull
                public static final String AI_REPAIR_REFUSE_COUNT = "ai_repair_refuse_count";
                @NotNull
                public static final String AI_REPAIR_REFUSE_TIME = "ai_repair_refuse_time";
                /**
                 * The string is in upper case, AUTO_MOSAIC_TIPS_SHOW_COUNT, unlike the keys around
                 * it; case counts, so a lower-case spelling names another key.
                 */
                @NotNull
                public static final String AUTO_MOSAIC_TIPS_SHOW_COUNT = "AUTO_MOSAIC_TIPS_SHOW_COUNT";
                /**
                 * Upper case like its COUNT partner; both strings equal their constant names
                 * exactly.
                 */
                @NotNull
                public static final String AUTO_MOSAIC_TIPS_SHOW_TIME = "AUTO_MOSAIC_TIPS_SHOW_TIME";
                /**
                 * Paired with BEAUTY_UPGRADE_DIALOG_SHOW_TIME below.
                 */
                @NotNull
                public static final String BEAUTY_COMPONENT_VERSION = "beauty_component_version";
                @NotNull
                public static final String BEAUTY_UPGRADE_DIALOG_SHOW_TIME = "beauty_upgrade_dialog_show_time";
                /**
                 * Its string is feature_aihd_url, using the feature_ prefix of the FeatureSwitch
                 * keys though it sits in PhotoEditor.
                 */
                @NotNull
                public static final String EDITOR_AIHD_URL = "feature_aihd_url";
                /**
                 * Its string ends in banned_count while the constant name says TIME;
                 * AI_REPAIR_BANNED_TIME and IMAGE_QUALITY_ENHANCE_BANNED_TIME are stored under
                 * banned_time.
                 */
                @NotNull
                public static final String ELIMINATE_BANNED_TIME = "eliminate_banned_count";
                /**
                 * Its string reads eliminate_pen_component_current_component_dir_v2; all three
                 * eliminate pen component strings end in _v2, so the same text without that suffix
                 * is a different key.
                 */
                @NotNull
                public static final String ELIMINATE_PEN_COMPONENT_SAVE_PATH =
                        "eliminate_pen_component_current_component_dir_v2";
                /**
                 * Paired with ELIMINATE_PEN_COMPONENT_SAVE_PATH; both carry the _v2 suffix.
                 */
                @NotNull
                public static final String ELIMINATE_PEN_LOCAL_COMPONENT_VERSION = "eliminate_pen_component_version_v2";
                /**
                 * Its string says refuse_count_v2 where the constant name says
                 * VERSION_IGNORE_COUNT.
                 */
                @NotNull
                public static final String ELIMINATE_PEN_VERSION_IGNORE_COUNT = "eliminate_pen_component_refuse_count_v2";
                /**
                 * Part of the eliminate refuse count, refuse time and banned set.
                 */
                @NotNull
                public static final String ELIMINATE_REFUSE_COUNT = "eliminate_refuse_count";
                @NotNull
                public static final String ELIMINATE_REFUSE_TIME = "eliminate_refuse_time";
                /**
                 * PhotoEditor's FIRST_USING_* keys mix introduction flags and plain first-use
                 * flags; Aihd, GroupPhoto, PhotoToPdf and PortraitBlur hold their own first-use
                 * keys outside this class.
                 */
                @NotNull
                public static final String FIRST_USING_AI_DEBLUR_INTRODUCTION = "first_using_ai_deblur_introduction";
                @NotNull
                public static final String FIRST_USING_AI_DEREFLECTION_INTRODUCTION =
                        "first_using_ai_dereflection_introduction";
                @NotNull
                public static final String FIRST_USING_AI_ELIMINATE_INTRODUCTION = "first_using_ai_eliminate_introduction";
                /**
                 * FeatureSwitch.FEATURE_IS_SUPPORT_BORDER_CAPTION is a separate border key.
                 */
                @NotNull
                public static final String FIRST_USING_BORDER = "first_using_border";
                @NotNull
                public static final String FIRST_USING_COLOR_WATERMARK = "first_using_color_watermark";
                @NotNull
                public static final String FIRST_USING_IMAGE_QUALITY_ENHANCE = "first_using_image_quality_enhance";
                @NotNull
                public static final String FIRST_USING_PASSERBY_ELIMINATE_INTRODUCTION =
                        "first_using_passerby_eliminate_introduction";
                /**
                 * FIRST_USING_SPRING_WATERMARK_TAG below extends this string with _tag.
                 */
                @NotNull
                public static final String FIRST_USING_SPRING_WATERMARK = "first_using_spring_watermark";
                @NotNull
                public static final String FIRST_USING_SPRING_WATERMARK_TAG = "first_using_spring_watermark_tag";
                /**
                 * Its string is flaw_recognize_download_state, without the D of RECOGNIZED;
                 * FLAW_RECOGNIZE_DETECT_STATE is the matching detect key.
                 */
                @NotNull
                public static final String FLAW_RECOGNIZED_DOWNLOAD_STATE = "flaw_recognize_download_state";
                @NotNull
                public static final String FLAW_RECOGNIZE_DETECT_STATE = "flaw_recognize_detect_state";
                @NotNull
                public static final String IMAGE_EDITOR_SAVE_STATUS = "image_editor_save_status";
                /**
                 * Part of the image quality enhance set: banned time, detect state, refuse count
                 * and refuse time.
                 */
                @NotNull
                public static final String IMAGE_QUALITY_ENHANCE_BANNED_TIME = "image_quality_enhance_banned_time";
                @NotNull
                public static final String IMAGE_QUALITY_ENHANCE_DETECT_STATE = "image_quality_enhance_detect_state";
                @NotNull
                public static final String IMAGE_QUALITY_ENHANCE_REFUSE_COUNT = "image_quality_enhance_refuse_count";
                @NotNull
                public static final String IMAGE_QUALITY_ENHANCE_REFUSE_TIME = "image_quality_enhance_refuse_time";
                @NotNull
                public static final String INTELLIGENT_PLUGIN_SIZE = "intelligent_plugin_size";
                /**
                 * Its string spells ai_unit with an underscore, while
                 * IS_AI_UNIT_CONFIG_AVAILABLE's string spells aiunit, so the two share no prefix.
                 */
                @NotNull
                public static final String IS_AGREE_AI_UNIT_PRIVACY = "is_agree_ai_unit_privacy";
                /**
                 * Separate from Common.Permission.IS_AUTHORIZE_ACCESS_AI_ELIMINATE, whose string
                 * is is_authorize_access_ai_eliminate.
                 */
                @NotNull
                public static final String IS_AI_ELIMINATE_AUTHORIZED = "is_ai_eliminate_authorized";
                /**
                 * Separate from Common.UserProfile.Privacy.AUTHORIZE_AI_REPAIR.
                 */
                @NotNull
                public static final String IS_AI_REPAIR_AUTHORIZED = "is_ai_repair_authorized";
                /**
                 * Its string writes aiunit as one word.
                 */
                @NotNull
                public static final String IS_AI_UNIT_CONFIG_AVAILABLE = "is_aiunit_config_available";
                @NotNull
                public static final String IS_ELIMINATE_ALL_PASSERBY_USED = "is_eliminate_all_passerby_used";
                /**
                 * Separate from Common.Permission.IS_AUTHORIZE_ACCESS_IMAGE_QUALITY_ENHANCE.
                 */
                @NotNull
                public static final String IS_IMAGE_QUALITY_ENHANCE_AUTHORIZED = "is_image_quality_enhance_authorized";
                /**
                 * The IS_NEED_DOWNLOAD_* keys cover ai eliminate, group photo, auto mosaic model,
                 * image quality enhance and passerby eliminate; the IS_NEED_UPDATE_* keys cover
                 * all of these but group photo.
                 */
                @NotNull
                public static final String IS_NEED_DOWNLOAD_AI_ELIMINATE = "is_need_download_ai_eliminate";
                @NotNull
                public static final String IS_NEED_DOWNLOAD_AI_GROUP_PHOTO = "is_need_download_ai_group_photo";
                @NotNull
                public static final String IS_NEED_DOWNLOAD_AUTO_MOSAIC_MODEL = "is_need_download_auto_mosaic_model";
                @NotNull
                public static final String IS_NEED_DOWNLOAD_IMAGE_QUALITY_ENHANCE =
                        "is_need_download_image_quality_enhance";
                /**
                 * Its string says passerby, while the update, support and show-timestamp keys for
                 * eliminating passers say passers, so a search for either word alone finds only
                 * part of the set.
                 */
                @NotNull
                public static final String IS_NEED_DOWNLOAD_PASSERBY_ELIMINATE = "is_need_download_passerby_eliminate";
                @NotNull
                public static final String IS_NEED_UPDATE_AI_ELIMINATE = "is_need_update_ai_eliminate";
                @NotNull
                public static final String IS_NEED_UPDATE_AUTO_MOSAIC_MODEL = "is_need_update_auto_mosaic_model";
                @NotNull
                public static final String IS_NEED_UPDATE_IMAGE_QUALITY_ENHANCE = "is_need_update_image_quality_enhance";
                /**
                 * Uses passers, as do IS_SUPPORT_PASSERS_ELIMINATE and
                 * UPDATE_PASSERS_ELIMINATE_SHOW_TIMESTAMP.
                 */
                @NotNull
                public static final String IS_NEED_UPDATE_PASSERS_ELIMINATE = "is_need_update_passers_eliminate";
                @NotNull
                public static final String IS_PASSERBY_ELIMINATE_TIPS_USED = "is_passerby_eliminate_tips_used";
                /**
                 * Paired with IS_SUPPORT_AI_ELIMINATE_SEGMENTATION below; the two are separate
                 * support keys.
                 */
                @NotNull
                public static final String IS_SUPPORT_AI_ELIMINATE_INPAINTING = "is_support_ai_eliminate_inpainting";
                @NotNull
                public static final String IS_SUPPORT_AI_ELIMINATE_SEGMENTATION = "is_support_ai_eliminate_segmentation";
                @NotNull
                public static final String IS_SUPPORT_AI_IMPLICIT_WATERMARK = "is_support_ai_emplicit_watermark";
                @NotNull
                public static final String IS_SUPPORT_AUTO_MOSAIC = "is_support_auto_mosaic";
                @NotNull
                public static final String IS_SUPPORT_PASSERS_ELIMINATE = "is_support_passers_eliminate";
                /**
                 * A bare string with no editor prefix; no other key in this file uses
                 * last_language.
                 */
                @NotNull
                public static final String LAST_LANGUAGE = "last_language";
                /**
                 * Two mosaic timeout keys, detect sensitive and parse sensitive region; neither
                 * string has the auto_ prefix of the auto mosaic keys.
                 */
                @NotNull
                public static final String MOSAIC_DETECT_SENSITIVE_TIMEOUT = "mosaic_detect_sensitive_timeout";
                @NotNull
                public static final String MOSAIC_PARSE_SENSITIVE_REGION_TIMEOUT = "mosaic_parse_sensitive_region_timeout";
                /**
                 * With STICKER_QUANTITY_LIMIT and STICKER_URL these are the sticker keys; only
                 * this one's string names version3.
                 */
                @NotNull
                public static final String NEED_DELETE_STICKER_FILE_LOWER_THAN_VERSION3 =
                        "need_delete_sticker_file_lower_than_version3";
                /**
                 * The string is PhotoPage.DialogWindow's
                 * no_more_remind_when_edit_olive_group_photo plus _enter_sub_edit; the
                 * LOST_OLIVE_HDR wording of the constant name does not appear in it.
                 */
                @NotNull
                public static final String NO_MORE_REMIND_WHEN_LOST_OLIVE_HDR_DIALOG_ENTER_SUB_EDIT =
                        "no_more_remind_when_edit_olive_group_photo_enter_sub_edit";
                /**
                 * DialogWindow's no_more_remind_with_lose_olive_dialog plus _enter_sub_edit; a
                 * separate key from that one.
                 */
                @NotNull
                public static final String NO_MORE_REMIND_WITH_LOSE_OLIVE_DIALOG_ENTER_SUB_EDIT =
                        "no_more_remind_with_lose_olive_dialog_enter_sub_edit";
                @NotNull
                public static final String PASSERBY_ELIMINATE_DETECT_STATE = "passerby_eliminate_detect_state";
                /**
                 * WATERMARK_CUSTOM_INFO_KEY at the end of this class is this string without
                 * privacy_, a separate key.
                 */
                @NotNull
                public static final String PRIVACY_WATERMARK_CUSTOM_INFO_KEY = "privacy_watermark_custom_info_key";
                /**
                 * The rm_ai de_blur keys hold a cloud download state and a plain download state,
                 * next to FeatureSwitch's rm_ai cloud type key.
                 */
                @NotNull
                public static final String RM_AI_DE_BLUR_CLOUD_DOWNLOAD_STATE = "rm_ai_de_blur_cloud_download_state";
                @NotNull
                public static final String RM_AI_DE_BLUR_DOWNLOAD_STATE = "rm_ai_de_blur_download_state";
                @NotNull
                public static final String STICKER_QUANTITY_LIMIT = "sticker_quantity_limit";
                /**
                 * VideoEditor.VIDEO_EDITOR_URL and EDITOR_AIHD_URL are the other URL keys.
                 */
                @NotNull
                public static final String STICKER_URL = "sticker_url";
                /**
                 * The UPDATE_*_SHOW_TIMESTAMP keys run from ai deblur to rm ai deblur, one per
                 * feature name, each its own string.
                 */
                @NotNull
                public static final String UPDATE_AI_DEBLUR_SHOW_TIMESTAMP = "update_ai_deblur_show_timestamp";
                @NotNull
                public static final String UPDATE_AI_DEREFLECTION_SHOW_TIMESTAMP = "update_ai_dereflection_show_timestamp";
                @NotNull
                public static final String UPDATE_AI_GRAFFITI_SHOW_TIMESTAMP = "update_ai_graffiti_show_timestamp";
                @NotNull
                public static final String UPDATE_AUTO_MOSAIC_MODEL_SHOW_TIMESTAMP =
                        "update_auto_mosaic_model_show_timestamp";
                @NotNull
                public static final String UPDATE_FLAW_RECOGNIZE_SHOW_TIMESTAMP = "update_flaw_recognize_show_timestamp";
                @NotNull
                public static final String UPDATE_IMAGE_QUALITY_ENHANCE_SHOW_TIMESTAMP =
                        "update_image_quality_enhance_show_timestamp";
                /**
                 * FeatureSwitch.FEATURE_IS_SUPPORT_INTELLI_FUNC_RECOMMEND is a separate
                 * intelli_func key.
                 */
                @NotNull
                public static final String UPDATE_INTELLI_FUNC_SHOW_TIMESTAMP = "update_intelli_func_show_timestamp";
                @NotNull
                public static final String UPDATE_PASSERS_ELIMINATE_SHOW_TIMESTAMP =
                        "update_passers_eliminate_show_timestamp";
                @NotNull
                public static final String UPDATE_RM_AI_DEBLUR_SHOW_TIMESTAMP = "update_rm_ai_deblur_show_timestamp";
                /**
                 * Its string writes ai_hd with an underscore, unlike the aihd of FIRST_USING_AIHD
                 * and EDITOR_AIHD_URL.
                 */
                @NotNull
                public static final String USE_AI_HD_FUNCTIONAL_EXPERIENCE = "use_ai_hd_functional_experience";
                @NotNull
                public static final String WATERMARK_CUSTOM_INFO_KEY = "watermark_custom_info_key";
                /**
                 * Built on first use of PhotoEditor; reading the String keys above does not
                 * trigger it.
                 */
                @NotNull
                public static final PhotoEditor INSTANCE = new PhotoEditor();
            }

            /**
             * PhotoToPdf config id.
             */
            public static final class PhotoToPdf {
                /**
                 * FIRST_USING_TIMELINEPAGE_PHOTO_TO_PDF below is a separate key, with timelinepage
                 * inserted into its string.
                 */
                @NotNull
                public static final String FIRST_USING_PHOTO_TO_PDF = "first_using_photo_to_pdf";

                @NotNull
                public static final String FIRST_USING_TIMELINEPAGE_PHOTO_TO_PDF = "first_using_timelinepage_photo_to_pdf";

                @NotNull
                public static final PhotoToPdf INSTANCE = new PhotoToPdf();
            }

            /**
             * PortraitBlur config id.
             */
            public static final class PortraitBlur {
                /**
                 * FeatureSwitch's portraitblur, portrait_blur_hdr_edit and ipu_portrait_blur
                 * switches are separate from this first-use key.
                 */
                @NotNull
                public static final String FIRST_USING_PORTRAIT_BLUR = "first_using_portrait_blur";

                @NotNull
                public static final PortraitBlur INSTANCE = new PortraitBlur();
            }

            /**
             * Soloop config id.
             */
            public static final class Soloop {
                /**
                 * Soloop declares no keys.
                 */
                @NotNull
                public static final Soloop INSTANCE = new Soloop();
            }

            /**
             * SuperText config id.
             */
            public static final class SuperText {
                /**
                 * Its string begins with get_ and ends with _suspend;
                 * FeatureSwitch.FEATURE_IS_SUPPORT_SUPER_TEXT_V1_OCR is a separate key for the
                 * same feature.
                 */
                @NotNull
                public static final String GET_SUPER_TEXT_V1_OCR_SUPPORTED_SUSPEND = "get_super_text_v1_ocr_supported_suspend";

                /**
                 * FeatureSwitch.FEATURE_IS_SUPPORT_SUPER_TEXT_V2 is a separate key for the same
                 * feature.
                 */
                @NotNull
                public static final String GET_SUPER_TEXT_V2_SUPPORTED_SUSPEND = "get_super_text_v2_supported_suspend";

                @NotNull
                public static final SuperText INSTANCE = new SuperText();
            }

            /**
             * VideoEditor config id.
             */
            public static final class VideoEditor {
                /**
                 * One of three URL keys, with PhotoEditor's EDITOR_AIHD_URL and STICKER_URL.
                 */
                @NotNull
                public static final String VIDEO_EDITOR_URL = "video_editor_url";

                @NotNull
                public static final VideoEditor INSTANCE = new VideoEditor();
            }
        }

        /**
         * OpenCapacity config id.
         */
        public static final class OpenCapacity {
        }

        /**
         * Pages config id.
         */
        public static final class Pages {
            /**
             * AlbumPage config id.
             */
            public static final class AlbumPage {
                /**
                 * AlbumPage declares no keys.
                 */
                @NotNull
                public static final AlbumPage INSTANCE = new AlbumPage();
            }

            /**
             * AlbumSetPage config id.
             */
            public static final class AlbumSetPage {
                /**
                 * AlbumSetPage declares no keys.
                 */
                @NotNull
                public static final AlbumSetPage INSTANCE = new AlbumSetPage();
            }

            /**
             * AlbumSetTabPage config id.
             */
            public static final class AlbumSetTabPage {
                /**
                 * It is the only key string in this file written in camelCase, isSyncAlbumToTable.
                 */
                @NotNull
                public static final String IS_SYNC_ALBUM_TO_TABLE = "isSyncAlbumToTable";

                @NotNull
                public static final AlbumSetTabPage INSTANCE = new AlbumSetTabPage();
            }

            /**
             * ExplorerTabPage config id.
             */
            public static final class ExplorerTabPage {
                @NotNull
                public static final ExplorerTabPage INSTANCE = new ExplorerTabPage();
            }

            /**
             * MapPage config id.
             */
            public static final class MapPage {
                /**
                 * MapPage holds no keys; FeatureSwitch.FEATURE_IS_SUPPORT_MAP_PAGE is the related
                 * switch.
                 */
                @NotNull
                public static final MapPage INSTANCE = new MapPage();
            }

            /**
             * PagesCommon config id.
             */
            public static final class PagesCommon {
                /**
                 * Its string, feature_big_cache_mode_level, uses the feature_ prefix of the
                 * FeatureSwitch keys, though it sits under PagesCommon.
                 */
                @NotNull
                public static final String BIG_CACHE_MODE_LEVEL = "feature_big_cache_mode_level";

                @NotNull
                public static final PagesCommon INSTANCE = new PagesCommon();
            }

            /**
             * PhotoPage config id.
             */
            public static final class PhotoPage {
                /**
                 * Brighten config id.
                 */
                public static final class Brighten {
                    /**
                     * ViewBehavior.BRIGHTEN_COMPARE_SWITCH and
                     * FeatureSwitch.FEATURE_IS_SUPPORT_BRIGHTEN_COMPARE are separate compare keys.
                     */
                    @NotNull
                    public static final String FIRST_USING_LOCAL_HDR_COMPARE = "first_using_local_hdr_compare";

                    /**
                     * Its string, is_support_image_edr_rate, leaves out the adjust in the constant
                     * name.
                     */
                    @NotNull
                    public static final String IS_SUPPORT_ADJUST_IMAGE_EDR_RATE = "is_support_image_edr_rate";

                    /**
                     * As with the image key, the string leaves out adjust:
                     * is_support_olive_edr_rate.
                     */
                    @NotNull
                    public static final String IS_SUPPORT_ADJUST_OLIVE_EDR_RATE = "is_support_olive_edr_rate";

                    @NotNull
                    public static final Brighten INSTANCE = new Brighten();
                }

                /**
                 * BubbleWindow config id.
                 */
                public static final class BubbleWindow {
                    /**
                     * A bare string with no bubble or photo prefix.
                     */
                    @NotNull
                    public static final String TOAST_DURATION = "toast_duration";

                    @NotNull
                    public static final BubbleWindow INSTANCE = new BubbleWindow();
                }

                /**
                 * DialogWindow config id.
                 */
                public static final class DialogWindow {
                    /**
                     * AI_ELIMINATE_HAS_USED and ELIMINATE_AI_HAS_SHOWN_OFFLINE put ai and
                     * eliminate in opposite orders; they are separate keys.
                     */
                    @NotNull
                    public static final String AI_ELIMINATE_HAS_USED = "ai_eliminate_has_used";

                    @NotNull
                    public static final String ELIMINATE_AI_HAS_SHOWN_OFFLINE = "eliminate_ai_has_shown_offline";

                    @NotNull
                    public static final String NO_MORE_REMIND_IN_PHOTO_EDIT = "no_more_remind_in_photo_edit";

                    @NotNull
                    public static final String NO_MORE_REMIND_WHEN_EDIT_LOCAL_HDR = "no_more_remind_when_edit_local_hdr";

                    /**
                     * PhotoEditor.NO_MORE_REMIND_WHEN_LOST_OLIVE_HDR_DIALOG_ENTER_SUB_EDIT is
                     * stored under this string plus _enter_sub_edit.
                     */
                    @NotNull
                    public static final String NO_MORE_REMIND_WHEN_EDIT_OLIVE_GROUP_PHOTO =
                            "no_more_remind_when_edit_olive_group_photo";

                    /**
                     * PhotoEditor.NO_MORE_REMIND_WITH_LOSE_OLIVE_DIALOG_ENTER_SUB_EDIT is stored
                     * under this string plus _enter_sub_edit.
                     */
                    @NotNull
                    public static final String NO_MORE_REMIND_WITH_LOSE_OLIVE_DIALOG = "no_more_remind_with_lose_olive_dialog";

                    @NotNull
                    public static final DialogWindow INSTANCE = new DialogWindow();
                }

                /**
                 * Menu config id.
                 */
                public static final class Menu {
                    @NotNull
                    public static final String FIRST_USING_EXPORT_VIDEO = "first_using_export_video";

                    @NotNull
                    public static final String FIRST_USING_SELF_SPLITTING = "first_using_self_splitting";

                    @NotNull
                    public static final Menu INSTANCE = new Menu();
                }

                /**
                 * MotionEvent config id.
                 */
                public static final class MotionEvent {
                    /**
                     * Both name and string carry an in_ms suffix, as do Olive's two limit and
                     * threshold keys.
                     */
                    @NotNull
                    public static final String LNS_SHORT_LONG_PRESS_TIME_OUT_IN_MS = "lns_short_long_press_time_out_in_ms";

                    @NotNull
                    public static final MotionEvent INSTANCE = new MotionEvent();
                }

                /**
                 * Olive config id.
                 */
                public static final class Olive {
                    @NotNull
                    public static final String FIRST_USING_OLIVE_PHOTO = "first_using_olive_photo";

                    /**
                     * The string has a capital O, has_long_clicked_Olive_photo; a lower-case
                     * spelling would name another key.
                     */
                    @NotNull
                    public static final String HAS_LONG_CLICKED_OLIVE_PHOTO = "has_long_clicked_Olive_photo";

                    @NotNull
                    public static final String HAS_SHOWN_OLIVE_GUIDE_PANEL = "has_shown_olive_guide_panel";

                    /**
                     * OLIVE_PLAYED_THRESHOLD_TIME_FOR_LNS_SHOW_IN_MS below is a separate in_ms
                     * key.
                     */
                    @NotNull
                    public static final String OLIVE_CLIP_PLAY_POSITION_MAX_LIMIT_IN_MS =
                            "olive_clip_play_position_max_limit_in_ms";

                    @NotNull
                    public static final String OLIVE_PLAYED_THRESHOLD_TIME_FOR_LNS_SHOW_IN_MS =
                            "olive_played_threshold_time_for_lns_show_in_ms";

                    @NotNull
                    public static final Olive INSTANCE = new Olive();
                }
            }

            /**
             * TabPage config id.
             */
            public static final class TabPage {
                @NotNull
                public static final TabPage INSTANCE = new TabPage();
            }

            /**
             * TimelinePage config id.
             */
            public static final class TimelinePage {
                @NotNull
                public static final TimelinePage INSTANCE = new TimelinePage();
            }

            /**
             * TimelineTabPage config id.
             */
            public static final class TimelineTabPage {
                @NotNull
                public static final TimelineTabPage INSTANCE = new TimelineTabPage();
            }
        }

        /**
         * Resourcing config id.
         */
        public static final class Resourcing {
            @NotNull
            public static final Resourcing INSTANCE = new Resourcing();
        }

        /**
         * Scanning config id.
         */
        public static final class Scanning {
            /**
             * Scanning declares INSTANCE before its nested classes; initializing Scanning does not
             * initialize Download or MultiModal, which each build their own INSTANCE on first use.
             */
            @NotNull
            public static final Scanning INSTANCE = new Scanning();

            /**
             * Download config id.
             */
            public static final class Download {
                /**
                 * Three multi_modal path keys: current version, new version and a vulgarisms
                 * dictionary.
                 */
                @NotNull
                public static final String MULTI_MODAL_CURRENT_VERSION_PATH = "multi_modal_current_version_path";

                @NotNull
                public static final String MULTI_MODAL_DICT_VULGARISMS_PATH = "multi_modal_dict_vulgarisms_path";

                @NotNull
                public static final String MULTI_MODAL_NEW_VERSION_PATH = "multi_modal_new_version_path";

                @NotNull
                public static final Download INSTANCE = new Download();
            }

            /**
             * MultiModal config id.
             */
            public static final class MultiModal {
                /**
                 * MultiModal's strings first_scan, scan_count_24h and scan_count_all carry no
                 * multi_modal prefix, unlike the Download keys.
                 */
                @NotNull
                public static final String FIRST_SCAN = "first_scan";

                /**
                 * SCAN_COUNT_24H and SCAN_COUNT_ALL differ only in the suffix 24h versus all.
                 */
                @NotNull
                public static final String SCAN_COUNT_24H = "scan_count_24h";

                @NotNull
                public static final String SCAN_COUNT_ALL = "scan_count_all";

                @NotNull
                public static final MultiModal INSTANCE = new MultiModal();
            }
        }

        /**
         * Search config id.
         */
        public static final class Search {
            /**
             * SearchAbility config id.
             */
            public static final class SearchAbility {
                /**
                 * FeatureSwitch.FEATURE_IS_SUPPORT_ANDES_SEARCH is a separate andes key.
                 */
                @NotNull
                public static final String ANDES_SEARCH_SYNC_ALL_COMPLETED = "andes_search_sync_all_completed";

                @NotNull
                public static final SearchAbility INSTANCE = new SearchAbility();
            }

            /**
             * SearchPage config id.
             */
            public static final class SearchPage {
                /**
                 * SearchPage declares no keys.
                 */
                @NotNull
                public static final SearchPage INSTANCE = new SearchPage();
            }
        }
    }

    /**
     * All common config id.
     */
    public static final class Common {
        /**
         * The permission key for common.
         */
        public static final class Permission {
            /**
             * The user accept user agreement.
             */
            @NotNull
            public static final String IS_AGREE_USER_AGREEMENT = "is_agree_user_agreement";

            /**
             * The user accept access all media.
             */
            @NotNull
            public static final String AUTHORIZE_ACCESS_MEDIA = "authorize_access_media";

            /**
             * The user accept access ai eliminate.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AI_ELIMINATE = "is_authorize_access_ai_eliminate";

            /**
             * The user accept access ai group photo.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AI_GROUP_PHOTO = "is_authorize_access_ai_group_photo";

            /**
             * The user accept access ai auto-mosaic for key is_authorize_access_auto_mosaic.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AUTO_MOSAIC = "is_authorize_access_auto_mosaic";

            /*
             * The user accept access ai de-reflection for key is_authorize_access_ai_de_reflection.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AI_DE_REFLECTION = "is_authorize_access_ai_de_reflection";

            /*
             * The user accept access ai de-blur for key is_authorize_access_ai_de_blur.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AI_DE_BLUR = "is_authorize_access_ai_de_blur";

            /**
             * The user accept access aihd for key is_authorize_access_aihd.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AIHD = "is_authorize_access_aihd";

            /**
             * The user accept access ai Graffiti for key is_authorize_access_ai_graffiti.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_AI_GRAFFITI = "is_authorize_access_ai_graffiti";

            /**
             * The user accept access image quality enhance.
             */
            @NotNull
            public static final String IS_AUTHORIZE_ACCESS_IMAGE_QUALITY_ENHANCE =
                    "is_authorize_access_image_quality_enhance";

            /**
             * Permission's IS_AUTHORIZE_ACCESS_* strings are separate from PhotoEditor's
             * IS_*_AUTHORIZED strings and from Privacy's AUTHORIZE_* strings, so one feature can
             * have up to three authorization keys.
             */
            @NotNull
            public static final Permission INSTANCE = new Permission();
        }

        /**
         * The user profile concern config id.
         */
        public static final class UserProfile {
            /**
             * Privacy.
             */
            public static final class Privacy {
                /**
                 * The user accept authorize ai repair.
                 */
                @NotNull
                public static final String AUTHORIZE_AI_REPAIR = "authorize_ai_repair";

                /**
                 * The user accept authorize enhance text.
                 */
                @NotNull
                public static final String AUTHORIZE_ENHANCE_TEXT = "authorize_enhance_text";

                /**
                 * The user accept authorize text ocr service.
                 */
                @NotNull
                public static final String AUTHORIZE_TEXT_OCR_SERVICE = "authorize_text_ocr_service";

                /**
                 * The user accept authorize face scan.
                 */
                @NotNull
                public static final String AUTHORIZE_FACE_SCAN = "authorize_face_scan";

                /**
                 * The user accept authorize gallery map for obtaining usual location.
                 */
                @NotNull
                public static final String AUTHORIZE_GET_USUAL_LOCATION = "authorize_get_usual_location";

                /**
                 * The user accept authorize gallery map for resolve location.
                 */
                @NotNull
                public static final String AUTHORIZE_LOCATION_RESOLVE = "authorize_location_resolve";

                /**
                 * The user accept authorize gallery map.
                 */
                @NotNull
                public static final String AUTHORIZE_GALLERY_MAP = "authorize_gallery_map";

                /**
                 * The user accept authorize share album.
                 */
                @NotNull
                public static final String AUTHORIZE_SHARE_ALBUM = "authorize_share_album";

                /**
                 * The user accept authorize cloud sync.
                 */
                @NotNull
                public static final String AUTHORIZE_CLOUD_SYNC = "authorize_cloud_sync";

                /**
                 * The user accept authorize request server update and download.
                 */
                @NotNull
                public static final String AUTHORIZE_REQUEST_SERVER_UPDATE_AND_DOWNLOAD =
                        "authorize_request_server_update_and_download";

                /**
                 * The user accept authorize ai id photo.
                 */
                @NotNull
                public static final String AUTHORIZE_AI_ID_PHOTO = "authorize_ai_id_photo";

                /**
                 * The user accept authorize ai graffiti.
                 */
                @NotNull
                public static final String AUTHORIZE_AI_GRAFFITI = "authorize_ai_graffiti";

                /**
                 * The user accept authorize aihd.
                 */
                @NotNull
                public static final String AUTHORIZE_AIHD = "authorize_aihd";

                /**
                 * 再次确认授权
                 */
                @NotNull
                public static final String AUTHORIZATION_RECONFIRMED = "authorization_reconfirmed";

                /**
                 * 隐私声明版本号
                 */
                @NotNull
                public static final String PRIVACY_STATEMENT_VERSION = "privacy_statement_version";

                /**
                 * Shared Privacy object; the enclosing UserProfile has no INSTANCE of its own.
                 */
                @NotNull
                public static final Privacy INSTANCE = new Privacy();
            }

            /**
             * View behavior.
             */
            public static final class ViewBehavior {
                /**
                 * 是否显示保险箱相册入口
                 */
                @NotNull
                public static final String SHOW_SAFE_BOX_ALBUM = "show_safe_box_album";

                /**
                 * 是否显示精选入口
                 */
                @NotNull
                public static final String SHOW_SENIOR_PICKED = "show_senior_picked";

                /**
                 * 本地HDR图像开关
                 */
                @NotNull
                public static final String HDR_IMAGE_SWITCH = "local_hdr_switch";

                /**
                 * 视频自动播放
                 */
                @NotNull
                public static final String VIDEO_AUTO_PLAY = "video_auto_play";

                /**
                 * 智能编辑推荐
                 */
                @NotNull
                public static final String INTELLIGENT_EDITING_RECOMMENDATION = "intelligent_editing_recommendation";

                /**
                 * 提亮对比开关
                 */
                @NotNull
                public static final String BRIGHTEN_COMPARE_SWITCH = "brighten_compare_switch";

                /**
                 * HDR_IMAGE_SWITCH is stored under local_hdr_switch, a string that doesn't mention
                 * image.
                 */
                @NotNull
                public static final ViewBehavior INSTANCE = new ViewBehavior();
            }
        }

        /**
         * The system basic info config id.
         */
        public static final class SystemInfo {
            /**
             * The phone model.
             */
            @NotNull
            public static final String PHONE_MODEL = "phone_model";

            /**
             * The product name.
             */
            @NotNull
            public static final String PRODUCT_NAME = "product_name";

            /**
             * The marketing name for target devices.
             */
            @NotNull
            public static final String MARKET_NAME = "market_name";

            /**
             * The product brand.
             */
            @NotNull
            public static final String PRODUCT_BRAND = "product_brand";

            /**
             * The product series.
             */
            @NotNull
            public static final String PRODUCT_SERIES = "product_series";

            /**
             * The system os version.
             */
            @NotNull
            public static final String OS_VERSION = "os_version";

            /**
             * The system ota version.
             */
            @NotNull
            public static final String OTA_VERSION = "ota_version";

            /*
             * 系统build编译时间
             * */
            @NotNull
            public static final String BUILD_TIME = "build_time";

            /**
             * The system android version.
             */
            @NotNull
            public static final String ANDROID_VERSION = "android_version";

            /**
             * The system rom version.
             */
            @NotNull
            public static final String ROM_VERSION = "rom_version";

            /**
             * The system api level.
             */
            @NotNull
            public static final String API_LEVEL = "api_level";

            /**
             * Separate from API_LEVEL above; the two strings differ only by the first_ prefix.
             */
            @NotNull
            public static final String FIRST_API_LEVEL = "first_api_level";

            /**
             * The cpu info.
             */
            @NotNull
            public static final String CPU_INFO = "cpu_info";

            /**
             * The cpu info part number.
             */
            @NotNull
            public static final String CPU_INFO_PART_NUMBER = "cpu_info_part_number";

            /**
             * The current system region.
             */
            @NotNull
            public static final String REGION = "region";

            /**
             * The current time zone.
             */
            @NotNull
            public static final String TIME_ZONE = "time_zone";

            /**
             * The current operator.
             */
            @NotNull
            public static final String OPERATOR = "operator";

            /**
             * The current system region mark.
             */
            @NotNull
            public static final String REGION_MARK = "region_mark";

            /**
             * The current system after sale region.
             */
            @NotNull
            public static final String AFTER_SALE_REGION = "after_sale_region";

            /**
             * Is tablet.
             */
            @NotNull
            public static final String IS_TABLET = "is_tablet";

            /**
             * Is current primary user id.
             */
            @NotNull
            public static final String IS_PRIMARY_USER = "is_primary_user";

            /**
             * The value for user status.
             */
            @NotNull
            public static final String IS_USER_UNLOCKED = "is_user_unlocked";

            /**
             * Is children mode.
             */
            @NotNull
            public static final String IS_CHILDREN_MODE = "is_children_mode";

            /**
             * The board platform.
             */
            @NotNull
            public static final String BOARD_PLATFORM = "board_platform";

            /**
             * Is mtk platform.
             */
            @NotNull
            public static final String IS_MTK_PLATFORM = "is_mtk_platform";

            /**
             * Is qualcomm platform.
             */
            @NotNull
            public static final String IS_QUALCOMM_PLATFORM = "is_qualcomm_platform";

            /*
             * 屏幕圆角半径
             * */
            @NotNull
            public static final String DISPLAY_CORNER_RADIUS = "display_corner_radius";

            /*
             * 副屏圆角半径
             * */
            @NotNull
            public static final String SECONDARY_DISPLAY_CORNER_RADIUS = "secondary_display_corner_radius";

            /**
             * 是否为多屏设备
             */
            @NotNull
            public static final String IS_MULTI_DISPLAY = "is_multi_display";

            /**
             * 获取MediaStore相机快速URI
             */
            @NotNull
            public static final String GET_MEDIA_STORE_CAMERA_QUICK_URI =
                    "get_media_store_camera_quick_uri";

            /**
             * 是否为多系统用户
             */
            @NotNull
            public static final String IS_MULTI_SYSTEM_USER = "is_multi_system_user";

            /**
             * 是否禁用MTK图像PQ
             */
            @NotNull
            public static final String IS_DISABLE_MTK_IMAGE_PQ = "is_disable_mtk_image_pq";


            /*
             * 系统是否使用FBE(文件的底层加密)
             * */
            @NotNull
            public static final String IS_FBE_VERSION = "is_fbe_version";

            /**
             * IS_FOLD_REMAP_DISPLAY_ENABLED and IS_FOLD_REMAP_DISPLAY_DISABLED are two independent
             * keys, not one flag and its negation, so both may hold any values.
             */
            @NotNull
            public static final String IS_FOLD_REMAP_DISPLAY_ENABLED = "is_fold_remap_display_enabled";
            @NotNull
            public static final String IS_FOLD_REMAP_DISPLAY_DISABLED = "is_fold_remap_display_disabled";

            /*
             * 最大亮度
             * */
            @NotNull
            public static final String MAX_BRIGHTNESS = "max_brightness";

            /**
             * 是否显示特殊公司名称
             */
            @NotNull
            public static final String IS_SHOW_SPECIAL_COMPANY_NAME =
                    "is_show_special_company_name";

            /**
             * 是否为单SurfaceView设备
             */
            @NotNull
            public static final String IS_SINGLE_SURFACEVIEW_DEVICE =
                    "is_single_surfaceview_device";

            /**
             * 是否为Softbank版本
             */
            @NotNull
            public static final String IS_SOFTBANK = "is_softbank";

            /**
             * 是否为低性能平台
             */
            @NotNull
            public static final String IS_LOW_PERFORMANCE_PLATFORM = "is_low_performance_platform";

            /**
             * 是否为CMCC版本
             */
            @NotNull
            public static final String IS_CMCC = "is_cmcc";

            /**
             * 是否为OPPO品牌
             */
            @NotNull
            public static final String IS_OPPO_BRAND = "is_oppo_brand";

            /**
             * 是否为OnePlus品牌
             */
            @NotNull
            public static final String IS_ONEPLUS_BRAND = "is_oneplus_brand";

            /**
             * 是否为realme品牌
             */
            @NotNull
            public static final String IS_REALME_BRAND = "is_realme_brand";

            /**
             * 是否为美国地区
             */
            @NotNull
            public static final String IS_REGION_US = "is_region_us";

            /**
             * 提亮版本
             */
            @NotNull
            public static final String BRIGHTEN_VERSION_DOLBY = "brighten_version_dolby";
            /**
             * Paired with BRIGHTEN_VERSION_DOLBY; both strings start with brighten_version_.
             */
            @NotNull
            public static final String BRIGHTEN_VERSION_LOCAL_HDR = "brighten_version_local_hdr";

            /*
             * 设备是否支持HLG编码
             * */
            @NotNull
            public static final String IS_SUPPORT_HLG_ENCODE = "is_support_hlg_encode";

            /*
             * 当前是否为容器用户
             * */
            @NotNull
            public static final String IS_CONTAINER_USER = "is_container_user";

            /*
             * 是否支持MediaStore相机快速URI
             * */
            @NotNull
            public static final String IS_SUPPORT_MEDIA_STORE_CAMERA_QUICK_URI =
                    "is_support_media_store_camera_quick_uri";

            /**
             * 判断设备是否为折叠类型
             */
            @NotNull
            public static final String IS_FOLD = "is_fold";

            /**
             * 是否支持Tile级别优化
             */
            @NotNull
            public static final String IS_SUPPORT_TILE_LEVEL_OPTIMIZATION =
                    "is_support_tile_level_optimization";
            /**
             * IS_REGION_RUSSIA through IS_REGION_VIETNAM, with IS_REGION_US above, are keys
             * separate from REGION, REGION_MARK and AFTER_SALE_REGION.
             */
            @NotNull
            public static final String IS_REGION_RUSSIA = "is_region_russia";
            @NotNull
            public static final String IS_REGION_BELARUS = "is_region_belarus";
            @NotNull
            public static final String IS_REGION_CN = "is_region_cn";
            @NotNull
            public static final String IS_REGION_INDIA = "is_region_india";
            @NotNull
            public static final String IS_REGION_TURKEY = "is_region_turkey";
            @NotNull
            public static final String IS_REGION_VIETNAM = "is_region_vietnam";

            /**
             * 是否为轻量版产品
             */
            @NotNull
            public static final String IS_PRODUCT_LIGHT = "is_product_light";

            /**
             * 是否支持Dolby编码
             */
            @NotNull
            public static final String IS_SUPPORT_DOLBY_ENCODE = "is_support_dolby_encode";

            /**
             * 是否支持Dolby编码加速
             */
            @NotNull
            public static final String IS_SUPPORT_DOLBY_ENCODE_ACCELERATE =
                    "is_support_dolby_encode_accelerate";

            /**
             * FeatureSwitch has no brighten_uniformity key; this one lives only in SystemInfo.
             */
            @NotNull
            public static final String IS_SUPPORT_BRIGHTEN_UNIFORMITY =
                    "is_support_brighten_uniformity";

            /**
             * 是否支持Dolby解码
             */
            @NotNull
            public static final String IS_SUPPORT_DOLBY_DECODE = "is_support_dolby_decode";

            /*
             * 是否支持亮度增强
             * */
            @NotNull
            public static final String IS_SUPPORT_BRIGHTNESS_ENHANCE = "is_support_brightness_enhance";

            @NotNull
            public static final String IS_SUPPORT_VELOCITYTRACKER_STRATEGY_IMPULSE =
                    "is_support_velocitytracker_strategy_impulse";

            /**
             * FeatureSwitch.FEATURE_IS_SUPPORT_AUTO_BRIGHTNESS_ANIMATION is this string with a
             * feature_ prefix; the two keys are distinct.
             */
            @NotNull
            public static final String IS_SUPPORT_AUTO_BRIGHTNESS_ANIMATION = "is_support_auto_brightness_animation";

            /**
             * FeatureSwitch.FEATURE_IS_SUPPORT_BACKLIGHT_OPTIMIZE is this string with a feature_
             * prefix.
             */
            @NotNull
            public static final String IS_SUPPORT_BACKLIGHT_OPTIMIZE = "is_support_backlight_optimize";

            /**
             * FeatureSwitch.FEATURE_IS_SUPPORT_HIGH_BRIGHTNESS is this string with a feature_
             * prefix.
             */
            @NotNull
            public static final String IS_SUPPORT_HIGH_BRIGHTNESS = "is_support_high_brightness";

            /**
             * Shared SystemInfo object, built on first use of SystemInfo; reading its String keys
             * does not trigger it.
             */
            @NotNull
            public static final SystemInfo INSTANCE = new SystemInfo();
        }

        /**
         * The system flag concern config id.
         */
        public static final class Debug {
            /**
             * The test environment.
             */
            @NotNull
            public static final String DEBUG_TEST_ENVIRONMENT = "test_environment";

            /**
             * AI证件照响应码测试
             */
            @NotNull
            public static final String DEBUG_TEST_AIIDPHOTO_RESP_CODE = "test_aiidphoto_resp_code";

            /**
             * Gallery db的wal测试
             */
            @NotNull
            public static final String DEBUG_TEST_GALLERY_DB_WAL = "test_gallery_db_wal";

            /**
             * 相册账号测试
             */
            @NotNull
            public static final String DEBUG_GALLERY_ACCOUNT_TEST = "gallery_account_test";

            /**
             * The Debug strings carry no debug_ prefix although the constant names do:
             * test_environment, test_aiidphoto_resp_code, test_gallery_db_wal and
             * gallery_account_test.
             */
            @NotNull
            public static final Debug INSTANCE = new Debug();
        }
    }
}
