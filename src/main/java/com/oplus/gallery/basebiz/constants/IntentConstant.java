/*
 * Collects the string keys that name Intent and Bundle extras into static nested holder classes,
 * one per feature area, along with a few action strings, URI schemes, a package name and the
 * values that pair with some keys. A sender and a receiver that both use the same constant agree
 * on the exact text, and extra keys are matched case-sensitively. Nothing here holds changing
 * state. Each literal field is a compile-time constant that Java copies into every class that uses
 * it, so changing a value means recompiling all callers. Every holder also exposes a static
 * INSTANCE, and several holders reuse the same string, so an extra written through one group's
 * constant can be read through another's.
 */
package com.oplus.gallery.basebiz.constants;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Intent参数key定义，按业务分组
 */
public final class IntentConstant {
    /**
     * The largest group: besides extra keys, it holds action strings, scheme names and the values
     * that pair with some keys, each value placed right after its key.
     */
    public final static class ViewGalleryConstant {
        /**
         * 调用链来源
         */
        @NotNull
        public static final String KEY_CHAIN_FROM = "chain_from";

        /**
         * Value paired with KEY_CHAIN_FROM, so an extra "chain_from" holding "camera" marks the
         * call chain as starting from the camera.
         */
        @NotNull
        public static final String VALUE_CHAIN_FROM_CAMERA = "camera";

        /**
         * Action strings, not extra keys; they are compared with an Intent's action as exact text.
         */
        @NotNull
        public static final String ACTION_REVIEW = "com.android.camera.action.REVIEW";

        /**
         * Shares the com.android.camera.action prefix with REVIEW; only the last segment differs.
         */
        @NotNull
        public static final String ACTION_CROP = "com.android.camera.action.CROP";

        @NotNull
        public static final String ACTION_PHOTO_INNER_ALBUM = "com.coloros.gallery.action.INNER_ALBUM";

        /**
         * Lowercase scheme names, matched as text, so a scheme written in capitals does not equal
         * these.
         */
        @NotNull
        public static final String SCHEME_HTTP = "http";

        @NotNull
        public static final String SCHEME_HTTPS = "https";

        @NotNull
        public static final String KEY_FILE_TYPE = "file-type";

        @NotNull
        public static final String KEY_ORDER_TYPE = "order-type";

        /**
         * These three keys are camelCase while their neighbours are hyphenated; matching is exact,
         * so a receiver that reads "should-wait-for-transition-finish" gets nothing.
         */
        @NotNull
        public static final String KEY_SHOULD_WAIT_FOR_TRANSITION_FINISH = "shouldWaitForTransitionFinish";

        @NotNull
        public static final String KEY_CAMERA_SHOULD_WAIT_FOR_CAMERA_ANIMATION = "shouldWaitForCameraAnimation";

        @NotNull
        public static final String KEY_CAMERA_TRANSITION_TYPE = "requestedTransitionType";

        /**
         * The text is "from-external"; the edit group's KEY_IS_FROM_EXTERNAL is
         * "is_from_external", so the two keys are not interchangeable.
         */
        @NotNull
        public static final String KEY_EXTERNAL = "from-external";

        @NotNull
        public static final String KEY_TREAT_BACK_AS_UP = "treat-back-as-up";

        /**
         * The three list keys differ only in their middle words, so using the wrong constant reads
         * a different extra without any error.
         */
        @NotNull
        public static final String KEY_GALLERY_ID_LIST = "gallery-id-list";

        @NotNull
        public static final String KEY_MEDIA_URI_LIST = "media-uri-list";

        @NotNull
        public static final String KEY_MEDIA_ID_LIST = "media-id-list";

        @NotNull
        public static final String KEY_MEDIA_ITEM_PATH = "media-item-path";

        @NotNull
        public static final String KEY_MEDIA_ITEM_RECT = "media-item-rect";

        @NotNull
        public static final String KEY_MEDIA_FILE_LIST = "media-file-list";

        /**
         * 媒体集路径
         */
        @NotNull
        public static final String KEY_MEDIA_SET_PATH = "media-set-path";

        /**
         * Set, save and folder paths use three distinct keys; AlbumConstant's "media-path" is a
         * fourth, different string.
         */
        @NotNull
        public static final String KEY_MEDIA_SAVE_PATH = "media-save-path";

        @NotNull
        public static final String KEY_MEDIA_FOLDER_PATH = "media-folder-path";

        @NotNull
        public static final String KEY_TITLE = "title";

        /**
         * Four origin flags in underscore style; "from_camera" is a separate extra from
         * KEY_CHAIN_FROM carrying "camera".
         */
        @NotNull
        public static final String KEY_FROM_AI_ID_PHOTO = "from_ai_id_photo";

        @NotNull
        public static final String KEY_FROM_CAMERA = "from_camera";

        @NotNull
        public static final String KEY_FROM_FILE_MANAGER = "from_file_manager";

        @NotNull
        public static final String KEY_FROM_SELL = "from_sell";

        /**
         * 文件管理器跳图库RecentPage
         */
        @NotNull
        public static final String KEY_FROM_FILE_MANAGER_RECENT = "file-manager-recent";

        /**
         * The overall size limit and the per-image and per-video limits use separate keys, so each
         * can be set on its own.
         */
        @NotNull
        public static final String KEY_MAX_SIZE_LIMIT = "max-size-limit";

        @NotNull
        public static final String KEY_SINGLE_IMAGE_MAX_SIZE_LIMIT = "single-image-max-size-limit";

        @NotNull
        public static final String KEY_SINGLE_VIDEO_MAX_SIZE_LIMIT = "single-video-max-size-limit";

        /**
         * The count limit is its own key, separate from the size limits above.
         */
        @NotNull
        public static final String KEY_MAX_COUNT_LIMIT = "max-count-limit";

        /**
         * Mixed-case text "SingleItemOnly"; any other casing is a different key.
         */
        @NotNull
        public static final String KEY_SINGLE_ITEM_ONLY = "SingleItemOnly";

        /**
         * 是否强制结束Activity
         */
        @NotNull
        public static final String KEY_FORCE_FINISH_ACTIVITY = "key_force_finish_activity";

        /**
         * Drag-out key with its two values: DEFAULT is true and DISABLE is false, so a reader that
         * falls back to DEFAULT treats a missing extra as enabled.
         */
        @NotNull
        public static final String KEY_ENABLE_DRAG_OUT = "key_enable_drag_out";

        public static final boolean VALUE_ENABLE_DRAG_OUT_DISABLE = false;

        public static final boolean VALUE_ENABLE_DRAG_OUT_DEFAULT = true;

        /**
         * Same layout as the drag-out pair: the default value is true and the disable value is
         * false.
         */
        @NotNull
        public static final String KEY_ENABLE_ROTATE = "key_enable_rotate";

        public static final boolean VALUE_ENABLE_ROTATE_DISABLE = false;

        public static final boolean VALUE_ENABLE_ROTATE_DEFAULT = true;

        /**
         * 初始屏幕方向
         */
        @NotNull
        public static final String KEY_INIT_SCREEN_ORIENTATION = "init_screen_orientation";

        /**
         * 从外部启动图库大图界面, 希望以透明方式显示.
         */
        @NotNull
        public static final String KEY_IS_ACTIVITY_TRANSPARENT = "isActivityTransparent";

        /**
         * 蓝牙应用包名
         */
        @NotNull
        public static final String FROM_BLUETOOTH = "com.android.bluetooth";

        /**
         * 是否显示设置为封面菜单
         */
        @NotNull
        public static final String KEY_DISPLAY_SET_COVER_MENU = "display_set_cover_menu";

        /**
         * 拾取图片时区分单选还是多选
         */
        @NotNull
        public static final String KEY_PHOTO_PREVIEW_SELECT_TYPE = "key_photo_select_multi_type";

        /**
         * Values for KEY_PHOTO_PREVIEW_SELECT_TYPE: 0 for single and 1 for multi. The key text
         * says "multi_type", yet it carries both values.
         */
        public static final int VALUE_PHOTO_PREVIEW_SELECT_SINGLE = 0;

        public static final int VALUE_PHOTO_PREVIEW_SELECT_MULTI = 1;

        /**
         * 是否启用缩略图轴预览
         */
        @NotNull
        public static final String KEY_ENABLE_THUMBLINE_PREVIEW = "enable_thumbLine_preview";

        /**
         * Ends in "_preview" like the thumbline key above, but that key spells "thumbLine" with a
         * capital L, which must be kept exactly.
         */
        @NotNull
        public static final String KEY_ENABLE_PLAYBACK_PREVIEW = "enable_playback_preview";

        /**
         * Has no KEY_ prefix, yet it is an extra key with the text "is_remove_animation".
         */
        @NotNull
        public static final String IS_REMOVE_ANIMATION = "is_remove_animation";

        /**
         * 不显示图片菜单栏的cshot按钮
         */
        @NotNull
        public static final String KEY_NOT_DISPLAY_CSHOT_BTN = "not_display_cshot_btn";

        /**
         * 选择数据id
         */
        @NotNull
        public static final String KEY_SELECTION_DATA_ID = "key_selection_data_id";

        /**
         * 媒体菜单标记
         */
        @NotNull
        public static final String KEY_MEDIA_MENU_FLAG = "media-menu-flag";

        /**
         * 拾取图片的uri数组
         */
        @NotNull
        public static final String KEY_URI_ARRAY = "key_uri_array";

        /**
         * 拾取图片对应mimeType
         */
        @NotNull
        public static final String KEY_MIME_TYPE_ARRAY = "key_mime_type_array";

        @NotNull
        public static final String KEY_MEDIA_FROM = "media-from";

        /**
         * 多选拾取时ClipDescription的label
         */
        @NotNull
        public static final String KEY_CLIP_DESCRIPTION_LABEL = "gallerySelectMultiPhotos";

        /**
         * The text "media_model_type" differs from AlbumConstant's "model_type", so the two name
         * separate extras.
         */
        @NotNull
        public static final String KEY_MEDIA_MODEL_TYPE = "media_model_type";

        /**
         * 大图类型：默认
         */
        public static final int KEY_PHOTO_TYPE_DEFAULT = 0;

        /**
         * 大图类型：仅预览
         */
        public static final int KEY_PHOTO_TYPE_PREVIEW = 1;

        /**
         * Carries KEY_PHOTO_TYPE_DEFAULT (0) or KEY_PHOTO_TYPE_PREVIEW (1); despite their KEY_
         * prefix, those two are int values, not key strings.
         */
        @NotNull
        public static final String KEY_PHOTO_TYPE = "key_photo_type";

        /**
         * Shared instance of the holder; every field is static, so the instance carries no data of
         * its own.
         */
        @NotNull
        public static final ViewGalleryConstant INSTANCE = new ViewGalleryConstant();
    }

    /**
     * Album group; its KEY_MEDIA_PATH has the same text as MemoryConstant's.
     */
    public final static class AlbumConstant {
        /**
         * 相册标题
         */
        @NotNull
        public static final String KEY_ALBUM_TITLE = "album_title";

        /**
         * 是否隐藏内部工具栏
         */
        @NotNull
        public static final String KEY_HIDE_INTERNAL_TOOLBAR = "hide_internal_toolbar";

        /**
         * 用于传到AlbumPage的状态
         */
        @NotNull
        public static final String KEY_MODEL_TYPE = "model_type";

        /**
         * 要打开的相册路径
         */
        @NotNull
        public static final String KEY_MEDIA_PATH = "media-path";

        @NotNull
        public static final String KEY_FROM_SEARCH_ACTIVITY = "from_search_activity";

        /**
         * 相册是否支持个人信息过滤
         */
        @NotNull
        public static final String KEY_ALBUM_SUPPORT_PERSONAL_FILTER = "album_support_personal_filter";

        @NotNull
        public static final AlbumConstant INSTANCE = new AlbumConstant();
    }

    /**
     * Holds one key whose text "media-path" equals AlbumConstant.KEY_MEDIA_PATH, so a bundle
     * filled through either constant is readable through the other.
     */
    public final static class MemoryConstant {
        /**
         * 不需要,但启动的时候要传这个值
         */
        @NotNull
        public static final String KEY_MEDIA_PATH = "media-path";

        @NotNull
        public static final MemoryConstant INSTANCE = new MemoryConstant();
    }

    public final static class WidgetConstant {
        /**
         * Its text "text_of_remove_from_list_menu" drops the "_id" found in the constant name;
         * only the text counts when matching.
         */
        public final static String KEY_TEXT_ID_OF_REMOVE_FROM_LIST_MENU = "text_of_remove_from_list_menu";

        /**
         * 从列表中删除完时toast提示文本id key
         */
        public final static String KEY_TOAST_TEXT_ID_AFTER_ALL_REMOVED = "toast_after_all_removed";

        /**
         * 可展示的数据列表id key
         */
        public final static String KEY_DISPLAY_LIST_ID = "display_list_id";

        public final static String KEY_WIDGET_MODE = "widget_mode";

        /**
         * "isNeedLauncherAnim" is camelCase. NEED_LAUNCHER_ANIM_FALSE below is the text "false",
         * not a boolean, so it pairs with a String extra under this key.
         */
        public final static String KEY_NEED_LAUNCHER_ANIM = "isNeedLauncherAnim";

        public final static String NEED_LAUNCHER_ANIM_FALSE = "false";

        /**
         * 卡片标示
         */
        public final static String KEY_WIDGET_CODE = "widget_code";

        /**
         * 卡片埋点模式名
         */
        public final static String KEY_WIDGET_TRACK_MODE_NAME = "widget_track_mode_name";

        /**
         * 推荐文案
         */
        public final static String KEY_WIDGET_RECOMMENDED_TEXT = "widget_recommended_text";

        @NotNull
        public static final WidgetConstant INSTANCE = new WidgetConstant();
    }

    /**
     * Picture-page group; KEY_POSITION_CONTROLLER here has the same text as the one in
     * GalleryShareConstant.
     */
    public final static class PicturePageConstant {
        public final static String KEY_GET_CONTENT = "get-content";

        public final static String KEY_GET_ALBUM = "get-album";

        public final static String KEY_INDEX_HINT = "index-hint";

        /**
         * "open-animation-rect" is a different key from ViewGalleryConstant's "media-item-rect".
         */
        public final static String KEY_OPEN_ANIMATION_RECT = "open-animation-rect";

        public final static String KEY_CURRENT_PAGE = "current_page";

        /**
         * 来自时间轴
         */
        public final static String KEY_FROM_TIMELINE_PAGE = "from_timeline_page";

        /**
         * This text carries a "key_" prefix, like several later keys, while others here do not;
         * copy each one as written.
         */
        public final static String KEY_FROM_SELF_SPLIT = "key_from_self_split";

        /**
         * 来自收藏相册
         */
        public final static String KEY_FROM_FAVORITES_ALBUM = "from_favorites_album";

        /**
         * "shared_id" differs from KEY_SHARED_ALBUM_ID's "key_shared_album_id", so they are
         * separate extras.
         */
        public final static String KEY_SHARED_ID = "shared_id";

        /**
         * 判断图片是否是合成图
         */
        public final static String KEY_IS_COLLAGE_PHOTO = "from_collage_photo";

        public final static String KEY_CROP = "key_crop";

        /**
         * 共享相册的id key
         */
        public final static String KEY_SHARED_ALBUM_ID = "key_shared_album_id";

        /**
         * 共享相册的创建人id key
         */
        public final static String KEY_SHARED_ALBUM_CREATE_USER_ID =
                "key_shared_album_create_user_id";

        /**
         * 是否需要解码微预览图
         */
        public final static String KEY_SHOULD_DECODE_MICRO_PREVIEW_SHOT
                = "key_should_decode_micro_preview_shot";

        /**
         * "key_enter_photo_animate" and "close_camera_enter_anim" below are two separate keys, not
         * two spellings of one.
         */
        public final static String KEY_ENTER_PHOTO_ANIMATE = "key_enter_photo_animate";

        /**
         * 关闭相机进大图页面的动画type
         */
        public final static String KEY_CLOSE_CAMERA_ENTER_ANIM = "close_camera_enter_anim";

        public final static String KEY_STATUSBAR_TINT = "key_statusbar_tint";

        /**
         * View type and view revert are two independent keys.
         */
        public final static String KEY_VIEW_TYPE = "key_view_type";

        public final static String KEY_VIEW_REVERT = "key_view_revert";

        /**
         * 图库媒体缩略图尺寸类型
         */
        public final static String KEY_THUMB_SIZE_TYPE = "key_thumb_size_type";

        /**
         * 位置控制器
         */
        public final static String KEY_POSITION_CONTROLLER = "position_controller";

        /**
         * 操作标记
         */
        public final static String KEY_ACTION_FLAG = "action-flag";

        /**
         * 播放位置
         */
        public final static String KEY_PLAYBACK_POSITION = "playback_position";

        public final static String KEY_TRANSITION_THUMBNAIL = "transition_thumbnail";

        @NotNull
        public static final PicturePageConstant INSTANCE = new PicturePageConstant();
    }

    /**
     * Tracking group; its one constant's text equals its own field name.
     */
    public final static class TrackConstant {
        /**
         * 埋点-跨页面标识
         */
        @NotNull
        public final static String ALBUM_NAVIGATION_TRACK_PAGE_ID = "ALBUM_NAVIGATION_TRACK_PAGE_ID";

        @NotNull
        public static final TrackConstant INSTANCE = new TrackConstant();
    }

    /**
     * 编辑相关参数
     */
    public final static class EditablePhotoConstant {
        /**
         * Edit group. Its image path, image URI, thumbnail, from-photo and invoker-token texts
         * match the GifSynthesisConstant keys of the same meaning, so an extra written under one
         * is readable under the other.
         */
        public final static String KEY_EDIT_SKILL = "edit_skill";

        public final static String KEY_EDITOR_MODE = "editor_mode";

        /**
         * 是否从图库调起编辑
         */
        public final static String KEY_GALLERY_EDIT_INVOKE = "invoke_from_gallery";

        /**
         * 文件路径
         */
        public final static String KEY_EDIT_FILE_PATH = "editor_image_path";

        /**
         * 图片的Uri
         */
        public final static String KEY_EDIT_IMAGE_URI = "editor_image_uri";

        /**
         * 缩略图
         */
        public final static String KEY_EDIT_THUMBNAIL = "editor_thumbnail";

        /**
         * 拖拽进来的图片的uri
         */
        public final static String KEY_DROP_PICTURE_URI = "drop_picture_uri";

        /**
         * 是否来自相册
         */
        public final static String KEY_EDIT_FROM_PHOTO = "editor_from_photo";

        /**
         * 映射到DataManager中的MediaItem path
         */
        public final static String KEY_EDIT_MEDIA_ITEM_PATH = "editor_media_item_path";

        /**
         * 映射到DataManager中的MediaSet path
         */
        public final static String KEY_EDIT_MEDIA_SET_PATH = "editor_media_set_path";

        /**
         * 调用方
         */
        public final static String KEY_EDIT_INVOKER = "invoker";

        /**
         * 用于获取getCallingPackage
         */
        public final static String KEY_EDIT_INVOKER_TOKEN = "invoker_token";

        /**
         * 提亮灰度图
         */
        public final static String KEY_EDIT_BRIGHTEN_GRAY_IMAGE = "brighten_gray_image";

        /**
         * 提亮元数据
         */
        public final static String KEY_EDIT_BRIGHTEN_METADATA = "brighten_metadata";

        /**
         * Split over two lines, but the value is just "show_back_title".
         */
        public final static String KEY_EDIT_SHOW_BACK_TITLE =
                "show_back_title";

        /**
         * 旋转角度<br>
         */
        public final static String KEY_EDIT_ROTATION = "rotation";

        /**
         * 是否支持无损缓存<br>
         */
        public final static String KEY_EDIT_SUPPORT_LOSS_LESS_CACHE = "support_loss_less_cache";

        /**
         * 停用保存按钮<br>
         */
        public final static String KEY_EDIT_DISABLE_SAVE = "is_disable_save";

        /**
         * 图片编辑扩展数据<br>
         */
        public final static String KEY_EDIT_EXTRAS = "editor_extras";

        /**
         * 媒体id<br>
         */
        public final static String KEY_MEDIA_ID = "media_id";

        /**
         * 传给编辑的图片位置<br>
         */
        public final static String KEY_PHOTO_POSITION_FOR_EDITOR = "photo_position_for_editor";

        /**
         * "hassel_watermark_editable" differs from KEY_HAS_HASSEL_WATERMARK's
         * "has_hassel_watermark" below; one does not stand in for the other.
         */
        public final static String KEY_HASSEL_WATERMARK_EDITABLE = "hassel_watermark_editable";

    /**
     * Though indented as if at the top level, this field and the three after it sit inside
     * EditablePhotoConstant, whose closing brace comes after INSTANCE, so they are referenced
     * through that class.
     */
    public static final String KEY_IS_FROM_EXTERNAL = "is_from_external";

    /**
     * The text is camelCase "blurConfig", unlike the underscore keys around it.
     */
    public static final String KEY_PORTRAIT_BLUR_CONFIG = "blurConfig";

    public static final String KEY_HAS_HASSEL_WATERMARK = "has_hassel_watermark";

    /**
     * 是否编辑连拍<br>
     */
    public static final String KEY_EDIT_CSHOT = "edit_cshot";

        @NotNull
        public static final EditablePhotoConstant INSTANCE = new EditablePhotoConstant();
    }

    /**
     * Timeline group, holding a single key.
     */
    public static final class TimelineConstant {
        /**
         * 跳转到时间轴地图是否显示标题
         */
        public static final String KEY_SHOW_MAP_TITLE = "show_map_title";

        @NotNull
        public static final TimelineConstant INSTANCE = new TimelineConstant();
    }
    /**
     * Share group; it mixes "key_picture_share_" texts with the plain
     * "key_use_transition_page_anim".
     */
    public static final class GalleryShareConstant {
        public static final String KEY_SHARE_BITMAP = "key_picture_share_page_bitmap";
        public static final String KEY_USE_TRANSITION_PAGE_ANIM = "key_use_transition_page_anim";

        public static final String KEY_SHARE_ASPECT_RATIO = "key_picture_share_aspect_ratio";

    /**
     * "position_controller" equals PicturePageConstant.KEY_POSITION_CONTROLLER. Despite its
     * indentation, it belongs to GalleryShareConstant.
     */
    public static final String KEY_POSITION_CONTROLLER = "position_controller";

        @NotNull
        public static final GalleryShareConstant INSTANCE = new GalleryShareConstant();
    }

    /**
     * Selection group; it mixes a bundle key, an int request code and a flag key.
     */
    public static final class SelectionConstant {
        /**
         * The text is "operation_bundle", not "selection_bundle"; only the text matters when
         * matching.
         */
        public static final String SELECTION_BUNDLE = "operation_bundle";

        /**
         * A fixed negative int, not an extra key; code that compares request codes must use this
         * exact value, -100.
         */
        public static final int REQUEST_OPERATION_SELECTION = -100;

        /**
         * The text "switch_night_mode" omits the "finish_when" part of the name.
         */
        public static final String KEY_FINISH_WHEN_SWITCH_NIGHT_MODE = "switch_night_mode";

        @NotNull
        public static final SelectionConstant INSTANCE = new SelectionConstant();
    }

    /**
     * Location group; the sorter and detail-animation keys are independent.
     */
    public static final class LocationConstant {
        public static final String KEY_LOCATION_SORTER = "key_location_sorter";

        public static final String KEY_JUMP_DETAIL_ANIM = "key_jump_detail_anim";

        @NotNull
        public static final LocationConstant INSTANCE = new LocationConstant();
    }

    /**
     * Search group; TEXT_COLOR and FONT_SIZE lack a KEY_ prefix but are the key texts "color" and
     * "fontSize".
     */
    public static final class SearchConstant {
        /**
         * 跳入来源
         */
        public static final String KEY_JUMP_SOURCE = "jump_source";

        /**
         * 字体颜色值
         */
        public static final String TEXT_COLOR = "color";

        /**
         * 字号
         */
        public static final String FONT_SIZE = "fontSize";

        @NotNull
        public static final SearchConstant INSTANCE = new SearchConstant();
    }

    /**
     * Label group; name, id and type are three separate keys, plus a from-label flag.
     */
    public static final class LabelConstant {
        public static final String KEY_LABEL_NAME = "key_label_name";

        public static final String KEY_LABEL_ID = "key_label_id";

        public static final String KEY_LABEL_TYPE = "key_label_type";

        /**
         * 是否来自标签
         */
        public static final String KEY_FROM_LABEL = "key_from_label";

        @NotNull
        public static final LabelConstant INSTANCE = new LabelConstant();
    }

    /**
     * CShot group; it holds extra keys and the Feature enum.
     */
    public final static class CShotPageConstant {
        /**
         * cshot-cover-thumbnail
         */
        public final static String KEY_CSHOT_COVER_THUMBNAIL = "cshot_cover_thumbnail";
        /**
         * cshot-origin_set_path
         */
        public final static String CSHOT_ORIGIN_SET_PATH = "cshot-origin_set_path";
        /**
         * cshot-bestPicture-mediaId
         */
        public final static String BEST_PICTURE_MEDIA_ID = "best-picture-media-id";
        /**
         * cshot-jump
         */
        public final static String KEY_CSHOT_JUMP_TO_TYPE = "cshot_jump_to_type";
        /**
         * cshot-jump-sessionId
         */
        public final static String KEY_CSHOT_SELECTION_SESSION_ID = "cshot_selection_session_id";

        @NotNull
        public static final CShotPageConstant INSTANCE = new CShotPageConstant();

        /**
         * CShot可以使用的功能
         */
        public enum Feature {
            /**
             * 默认的CShot页面
             */
            CSHOT_RELEASE_DEFAULT,

            /**
             * Gif合成编辑页
             */
            CSHOT_GIF_SYNTHESIS_EDITOR;

            /**
             * Built once when Feature is initialised, from values() in declaration order: index 0
             * is CSHOT_RELEASE_DEFAULT and index 1 is CSHOT_GIF_SYNTHESIS_EDITOR.
             */
            private static final EnumEntries<Feature> ENTRIES = EnumEntriesKt.enumEntries(values());

            /**
             * Returns the one list built above instead of a fresh values() copy on each call;
             * EnumEntries is a read-only List.
             */
            @NotNull
            public static EnumEntries<Feature> getEntries() {
                return ENTRIES;
            }
        }
    }

    /**
     * GifSynthesis入参定义
     */
    public final static class GifSynthesisConstant {
        /**
         * 是否从Cshot跳入GifSynthesis
         */
        public final static String KEY_GIF_CONST_FORM_CSHOT = "is_form_cshot";

        /**
         * 当前从哪里跳入GIF合成界面，见 JUMP_FORM_xxx
         */
        public final static String KEY_GIF_CONST_JUMP_TYPE = "action_gif_jump_type";

        /**
         * Cshot的Album路径
         */
        public final static String KEY_GIF_CONST_ORIGIN_SET_PATH = "action_gif_origin_set_path";

        /**
         * 最佳连拍id
         */
        public final static String KEY_GIF_CONST_BESH_CSHOT_ID = "action_gif_best_cshot_Id";

        /**
         * Cshot 封面图的mediaId
         */
        public final static String KEY_GIF_CONST_CSHOT_BEST_PIC_MEDIA_ID = "action_gif_best_pic_media_id";

        /**
         * 图片的Uri
         */
        public final static String KEY_GIF_CONST_IMAGE_URI = "editor_image_uri";

        /**
         * 文件路径
         */
        public final static String KEY_GIF_CONST_IMAGE_PATH = "editor_image_path";

        /**
         * 缩略图
         */
        public final static String KEY_GIF_CONST_THUMBNAIL = "editor_thumbnail";

        /**
         * 是否来自相册
         */
        public final static String KEY_GIF_CONST_FROM_PHOTO = "editor_from_photo";

        /**
         * 图片路径列表
         */
        public final static String KEY_GIF_CONST_PATH_LIST = "path_list";

        /**
         * 无效图片数量
         */
        public final static String KEY_GIF_CONST_INVALID_COUNT = "invalid_image_count";

        /**
         * 用于获取getCallingPackage
         */
        public final static String KEY_GIF_CONST_INVOKE_TOKEN = "invoker_token";

        /**
         * 是否是锁屏状态下跳转进入(密保)
         */
        public final static String KEY_GIF_CONST_IS_LOCK_MODE = "action_gif_is_lock_mode";

        /**
         * 当前从哪里跳入GIF合成界面
         */
        public static final int JUMP_FORM_CSHOT = 0;
        /**
         * Together with JUMP_FORM_CSHOT = 0, these are the values for KEY_GIF_CONST_JUMP_TYPE: an
         * entry from multiple selection stores 1, and one from Olive stores 2.
         */
        public static final int JUMP_FORM_MULTIPLE_SELECTION = 1;
        /**
         * The CShot flag text is "is_form_cshot" while the Olive flag below is "is_from_olive";
         * each must be typed exactly as written.
         */
        public static final int JUMP_FORM_OLIVE = 2;

        /**
         * 约束显示区域
         */
        public final static String KEY_GIF_CONST_CONSTRAINT_DISPLAY_RECT = "editor_constraint_display_rect";

        /**
         * 内容显示区域
         */
        public final static String KEY_GIF_CONST_CONTENT_DISPLAY_RECT = "editor_content_display_rect";

        /**
         * 是否从Olive跳入
         */
        public final static String KEY_GIF_CONST_FORM_OLIVE = "is_from_olive";

        @NotNull
        public static final GifSynthesisConstant INSTANCE = new GifSynthesisConstant();
    }

    /**
     * Pre-decoding group; its one key is the camelCase "forceDecodeForLargeImage".
     */
    public static final class PreDecoderConstant {
        /**
         * 大图强制预解码
         */
        public static final String FORCE_DECODE_FOR_LARGE_IMAGE = "forceDecodeForLargeImage";

        @NotNull
        public static final PreDecoderConstant INSTANCE = new PreDecoderConstant();
    }
}
