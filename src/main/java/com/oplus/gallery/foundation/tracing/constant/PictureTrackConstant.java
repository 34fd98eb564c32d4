/*
 * Defines the constants used to report picture-viewer and photo-editor tracking events. EventId
 * holds the event codes, Key holds the names of the parameters sent with an event, and Value holds
 * the codes placed under those names. Nothing in the file ties a key to its event or a value to
 * its key, so each pairing rests on the calling code, and the same text often serves several
 * roles. No state is kept: every field of the holder classes is a static constant.
 * MenuOperationResult is the one type with behaviour; it wraps the three OPER_RESULT codes so a
 * result can travel as an enum and be turned back into its text.
 */
package com.oplus.gallery.foundation.tracing.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Outer holder for the three nested groups; it defines no behaviour itself. TYPE_PICTURE equals
 * the first seven characters of every numeric code in EventId. For example, PHOTO_CLICK is
 * TYPE_PICTURE followed by "001", and PHOTO_INTELLIGENT_FUNC_RECOMMEND_EVENT is TYPE_PICTURE
 * followed by "081".
 */
public final class PictureTrackConstant {
    /**
     * Every member of this class is static, so this instance holds nothing of its own. Reading a
     * constant through it or through the class name yields the same value.
     */
    @NotNull
    public static final PictureTrackConstant INSTANCE = new PictureTrackConstant();

    /**
     * A static final String set from a literal is a compile-time constant, so Java copies its text
     * into each class that reads it. When any value in this file changes, the classes that use it
     * must be rebuilt, or they keep reporting the old text.
     */
    @NotNull
    public static final String TYPE_PICTURE = "2006007";

    /**
     * <p>Display the first floor data-reporting of {@code EventId}.
     * <p>
     * Second floor used to distinguish the data in theme
     * <p>
     * Value = 2006007xxxx
     */
    public static final class EventId {
        /**
         * Stateless, like the outer INSTANCE. The numeric codes below are grouped by feature, not
         * sorted: the 060 to 063 entries come after 081, and no field here uses suffixes 008 to
         * 010. So the next free code cannot be read off the last line.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * 图集主界面
         */
        @NotNull
        public static final String PHOTO_CLICK = "2006007001";

        /**
         * 分屏上打开菜单
         */
        @NotNull
        public static final String PHOTO_SPLIT_MENU = "2006007002";
        /**
         * 手势点击菜单
         */
        @NotNull
        public static final String PHOTO_GESTURE_MENU = "2006007003";
        /**
         * 查询图片数据
         */
        @NotNull
        public static final String EVENT_ID_PHOTO_DATA = "2006007004";
        /**
         * 进入壁纸
         */
        @NotNull
        public static final String SET_WALLPAPER = "2006007005";

        /**
         * 点击上传下载原图按钮
         */
        @NotNull
        public static final String UPLOAD_AND_DOWNLOAD_BUTTON = "2006007006";
        /**
         * 进入图集界面
         */
        @NotNull
        public static final String ENTER_PHOTO_PAGE = "2006007007";
        /**
         * 编辑贴纸删除
         */
        @NotNull
        public static final String PHOTO_EDIT_STICKER_DELETE = "2006007011";
        /**
         * 点击增强文字主功能
         */
        @NotNull
        public static final String ENHANCE_TEXT_MAIN_CLICK = "2006007013";
        /**
         * 点击增强文字子功能
         */
        @NotNull
        public static final String ENHANCE_TEXT_SUB_CLICK = "2006007014";
        /**
         * 视频播放器操作
         */
        @NotNull
        public static final String VIDEO_PLAYER_OPERATION = "2006007018";
        /**
         * 视频播放结束
         */
        @NotNull
        public static final String VIDEO_PLAYER_FINISH = "2006007019";
        /**
         * 视频播放异常
         */
        @NotNull
        public static final String VIDEO_PLAYER_DECODED_ERROR = "2006007020";
        /**
         * 图片增强AI修图功能点击
         */
        @NotNull
        public static final String AI_REPAIR_SUB_CLICK = "2006007021";
        /**
         * 视频自动播放的hint点击
         */
        @NotNull
        public static final String VIDEO_PLAYER_AUTO_PLAY_HINT = "2006007022";
        /**
         * 编辑引导气泡点击
         */
        @NotNull
        public static final String EDIT_GUIDE_CLICK = "2006007023";
        /**
         * 编辑界面菜单曝光
         */
        @NotNull
        public static final String USER_ACTION_PHOTO_EDIT_MENU_EXPOSURE = "2006007024";
        /**
         * 完整模型下载
         */
        @NotNull
        public static final String USER_ACTION_AI_FILTER_MODEL_DOWNLOAD = "2006007025";
        /**
         * AI滤镜添加模板
         */
        @NotNull
        public static final String USER_ACTION_AI_FILTER_ADD_TEMPLATE = "2006007026";
        /**
         * AI滤镜应用模板
         */
        @NotNull
        public static final String USER_ACTION_AI_FILTER_APPLY_TEMPLATE = "2006007027";
        /**
         * AI滤镜删除模板
         */
        @NotNull
        public static final String USER_ACTION_AI_FILTER_DELETE_TEMPLATE = "2006007028";
        /**
         * 标签移除
         */
        @NotNull
        public static final String USER_ACTIONLABEL_REMOVE = "2006007029";
        /**
         * 图片内容加载
         */
        @NotNull
        public static final String PHOTO_CONTENT_LOADING = "2006007033";
        /**
         * 进入图片事件
         */
        @NotNull
        public static final String PHOTO_ENTER = "2006007034";

        /**
         * 照片列表类入口点击埋点
         */
        @NotNull
        public static final String PHOTO_ENTER_FROM_PICKED = "2006007069";
        /**
         * Lift and shift 全链路耗时及成功率
         */
        @NotNull
        public static final String PHOTO_LIFT_AND_SHIFT_FULL_LINK = "2006007070";
        /**
         * Lift and shift 长按主体埋点
         */
        @NotNull
        public static final String PHOTO_LIFT_AND_SHIFT_LONG_PRESS = "2006007071";
        /**
         * 防烧屏功能打点
         */
        @NotNull
        public static final String PHOTO_SCREEN_BURN_PREVENTER = "2006007072";
        /**
         * 滑动到下一张的速度类型
         */
        @NotNull
        public static final String PHOTO_SLIDING_NEXT_SPEED_TYPE = "2006007073";

        /**
         * 合影保存事件
         */
        @NotNull
        public static final String PHOTO_GROUP_PHOTO_SAVE = "2006007074";

        /**
         * Olive 播放事件
         */
        @NotNull
        public static final String PHOTO_OLIVE_PLAY_INFO = "2006007075";

        /**
         * Its suffix 076 directly follows the 075 of PHOTO_OLIVE_PLAY_INFO. No two numeric codes
         * in EventId share a suffix, and a new event has to keep it that way, since a shared code
         * would make reports from the two events indistinguishable.
         */
        @NotNull
        public static final String PHOTO_EDIT_OLIVE = "2006007076";

        /**
         * 图片编辑合影上报事件
         */
        @NotNull
        public static final String PHOTO_EDIT_GROUP_PHOTO_V2 = "2006007080";

        /**
         * 智能修图事件
         */
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_EVENT = "2006007081";

        /**
         * 人像模糊保存事件
         */
        @NotNull
        public static final String PORTRAIT_BLUR_SAVE = "2006007061";
        /**
         * 超级文本进入及点击
         */
        @NotNull
        public static final String SUPER_TEXT_CLICK = "2006007060";

        /**
         * 隐私水印进入
         */
        @NotNull
        public static final String EVENT_PRIVACY_WATERMARK_ENTER = "2006007062";

        /**
         * 隐私水印入口展示
         */
        @NotNull
        public static final String EVENT_PRIVACY_WATERMARK_ENTRANCE_SHOW = "2006007063";

        /**
         * The five AIIDPHOTO_* ids below are lower-case words, not numbers. They do not begin with
         * TYPE_PICTURE, so a check on that prefix would not match them.
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE = "aiidphoto_home_page";

        @NotNull
        public static final String AIIDPHOTO_LOADING = "aiidphoto_loading";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME = "aiidphpto_loading_time";
        /**
         * The reported text ends in "_click" although the field name stops at SUBPAGE. Only the
         * string reaches the report, so searches over reported data must use the string, not the
         * field name.
         */
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE = "aiidphoto_subpage_click";
        /**
         * Reported as "aiidphoto_novice_guidance"; the words GUIDE_CLICK in the field name are not
         * part of the string. Key.AIIDPHOTO_GUIDE_CLICK_GUIDE_CLICK and the Value pair
         * AIIDPHOTO_GUIDE_CLICK_CLICKED_GUIDE ("1") and AIIDPHOTO_GUIDE_CLICK_UNCLICKED_GUIDE
         * ("0") share its name stem.
         */
        @NotNull
        public static final String AIIDPHOTO_GUIDE_CLICK = "aiidphoto_novice_guidance";
    }

    /**
     * <p>Display the second floor data-reporting key of {@code EventId}.
     */
    public static final class Key {

        /**
         * Stateless, like the other INSTANCE fields. Several Key fields hold the same text; for
         * example, four fields equal "oper_result". If two such fields are put into one parameter
         * map, the second put replaces the first, because a map keeps one entry per equal key.
         */
        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * "item_id" is also the text of CLICK_MENU_ITEM and ENHANCE_TEXT_SUB_CLICK_ITEM_ID, so a
         * report cannot tell which of the three fields produced it. Changing one field's text
         * leaves the other two unchanged.
         */
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID = "item_id";
        @NotNull
        public static final String PAGE_CLICK_ACT_ITEM = "act_item";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_NAME = "photo_name";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_DIMENSIONS = "photo_dimensions";
        /**
         * Holds the same "photo_data" text as DATA below. The two fields are interchangeable as
         * keys, and editing one does not change the other.
         */
        @NotNull
        public static final String PAGE_CLICK_PHOTO_DATA = "photo_data";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_LABEL = "photo_label";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_SIZE = "photo_size";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_TIME = "photo_time";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_PATH = "photo_path";

        @NotNull
        public static final String SET_WALLPAPER_APPLY_ROLL = "is_roll";

        /**
         * The text is camelCase, "wallPagerMode", while the keys around it are snake_case. Reports
         * carry the text exactly as written, so a lookup with other casing or spelling will not
         * match it.
         */
        @NotNull
        public static final String SET_WALLPAPER_MODE = "wallPagerMode";
        /**
         * 调用进入壁纸界面时传递过来的包名
         */
        @NotNull
        public static final String CALL_PACKAGE = "call_package";

        /**
         * 查询具体图片的数据
         */
        @NotNull
        public static final String DATA = "photo_data";
        /**
         * 点击编辑图片子功能
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_INDEX = "index";
        @NotNull
        public static final String SUP_PAGE_CLICK_CATEGORY_ID = "category_id";
        @NotNull
        public static final String SUP_PAGE_CLICK_SUB_ITEM_ID = "sub_item_id";
        @NotNull
        public static final String SUP_PAGE_CLICK_ID_CANCEL = "sub_item_id_cancel";
        @NotNull
        public static final String SUP_PAGE_CLICK_ID_BEAUTY_CANCEL = "sub_item_id_beauty_cancel";
        @NotNull
        public static final String SUP_PAGE_CLICK_ANGLE = "angle";
        /**
         * "dimensions" is shared with PREVIEW_CLICK_DIMENSIONS. Value.SUB_ITEM_DIMENSION is the
         * singular "dimension", so that key and that value differ by one letter.
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_DIMENSIONS = "dimensions";
        /**
         * "mirror" is both this key and Value.SUB_ITEM_MIRROR. The same word can therefore be a
         * parameter name in one report and a value under sub_item_id in another.
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_MIRROR = "mirror";
        /**
         * "auto_adjust_new" appears four times: here, as PREVIEW_CLICK_AUTO_ADJUST, and in Value
         * as SUB_ITEM_AUTO_ADJUST_NEW and SUB_ITEM_ADJUST_AUTO_ADJUST. The same text thus works as
         * a key in one report and as a value under another key.
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_AUTO_ADJUST_NEW = "auto_adjust_new";

        @NotNull
        public static final String SUP_PAGE_CLICK_IS_ADJUSTED = "is_adjusted";
        @NotNull
        public static final String SUP_PAGE_CLICK_IS_DOWNLOAD = "is_download";
        /**
         * "oper_type" is also the text of PORTRAIT_BLUR_OPERATION_TYPE. Both fields produce the
         * same key, so a parameter map holding both keeps only one entry under it.
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_OPER_TYPE = "oper_type";
        @NotNull
        public static final String SUP_PAGE_CLICK_ENTER_FROM = "enter_from";
        /**
         * "smart_beauty" is also AIIDPHOTO_HOME_PAGE_KEY_SMART_BEAUTY in this group, and
         * SUB_ITEM_SMART_BEAUTY and SUB_ITEM_BEAUTY_SMART_BEAUTY in Value.
         */
        @NotNull
        public static final String SUP_PAGE_CLICK_SMART_BEAUTY = "smart_beauty";
        @NotNull
        public static final String SUP_PAGE_CLICK_TOAST = "toast";
        @NotNull
        public static final String WIDGET_MODE = "widget_mode";

        @NotNull
        public static final String ALLOW_DOWNLOAD = "allow_download";

        @NotNull
        public static final String DOWNLOAD_BUTTON = "download_button";

        @NotNull
        public static final String BACK_TITLE = "back_title";

        @NotNull
        public static final String CLICK_MENU_ITEM = "item_id";

        @NotNull
        public static final String VIDEO_DURATION = "video_duration";
        @NotNull
        public static final String VIDEO_AUTO_PLAY = "video_auto";

        @NotNull
        public static final String TOUCH = "touch_event";

        /**
         * 照片菜单进入每个菜单项的点击操作埋点
         */
        @NotNull
        public static final String PHOTO_ADDRESS = "photo_address";
        @NotNull
        public static final String PHOTO_FAVORITE = "favorite_state";
        /**
         * Value.WINDOW_STATE_SELF_SPLIT is "SelfSplit" with a capital S, while
         * Value.CLICK_SELF_SPLIT is "selfSplit". The two differ only in case, and String.equals
         * treats them as different texts.
         */
        @NotNull
        public static final String PHOTO_WINDOW_STATE = "photo_window_state";
        /**
         * One of four Key fields whose text is "oper_result"; the others are
         * STICKER_DELETE_OPER_RESULT, PREVIEW_CLICK_OPER_RESULT and GROUP_PHOTO_OPER_RESULT. Value
         * holds more than one coding for it (see OPER_RESULT_FAIL and
         * OPER_RESULT_PREVIEW_SUCCESS), so a caller must pick the set that goes with its event.
         */
        @NotNull
        public static final String PHOTO_OPERATION_RESULT = "oper_result";
        /**
         * 梳理贴纸删除的埋点
         */
        @NotNull
        public static final String STICKER_DELETE_OPER_RESULT = "oper_result";
        @NotNull
        public static final String STICKER_DELETE_DELETE_TYPE = "delete_type";
        @NotNull
        public static final String STICKER_DELETE_COUNT = "count";
        @NotNull
        public static final String STICKER_DELETE_REMAIN_COUNT = "remain_count";

        /**
         * 梳理预览页面按钮的操作结果数据
         */
        @NotNull
        public static final String PREVIEW_CLICK_OPER_RESULT = "oper_result";

        /**
         * 编辑界面，按功能打点
         */
        @NotNull
        public static final String PREVIEW_CLICK_FILTER = "filter";
        @NotNull
        public static final String PREVIEW_CLICK_MOSAIC_PATTERN = "mosaic_pattern";
        @NotNull
        public static final String PREVIEW_CLICK_MOSAIC_THICKNESS = "mosaic_thickness";
        @NotNull
        public static final String PREVIEW_CLICK_DOODLE_COLOR = "doodle_color";
        @NotNull
        public static final String PREVIEW_CLICK_DOODLE_PATTERN = "doodle_pattern";
        @NotNull
        public static final String PREVIEW_CLICK_DOODLE_THICKNESS = "doodle_thickness";
        @NotNull
        public static final String PREVIEW_CLICK_TEXT_COLOR = "text_color";
        @NotNull
        public static final String PREVIEW_CLICK_TEXT_THICKNESS = "text_thickness";
        @NotNull
        public static final String PREVIEW_CLICK_TEXT_FRAME = "text_frame";
        @NotNull
        public static final String PREVIEW_CLICK_STICKER = "sticker";
        @NotNull
        public static final String PREVIEW_CLICK_ROTATE_ANGLE = "rotate_angle";
        @NotNull
        public static final String PREVIEW_CLICK_MIRROR_STATE = "mirror_state";
        @NotNull
        public static final String PREVIEW_CLICK_DIMENSIONS = "dimensions";
        @NotNull
        public static final String PREVIEW_CLICK_SAVE_POPUP_STATUS = "save_popup_status";
        @NotNull
        public static final String PREVIEW_CLICK_LIGHTING_TYPE = "lighting_type";
        @NotNull
        public static final String PREVIEW_CLICK_AI_REPAIR_TIMES = "ai_repair";

        @NotNull
        public static final String PREVIEW_CLICK_AUTO_ADJUST = "auto_adjust_new";
        /**
         * The adjustment keys from here to PREVIEW_CLICK_DENOISE end in "_new", and each text also
         * appears in Value as a SUB_ITEM_*_NEW field. For example, "brightness_new" is this key,
         * Value.SUB_ITEM_BRIGHTNESS_NEW and Value.SUB_ITEM_ADJUST_BRIGHTNESS.
         */
        @NotNull
        public static final String PREVIEW_CLICK_BRIGHTNESS = "brightness_new";
        @NotNull
        public static final String PREVIEW_CLICK_EXPOSURE = "exposure_new";
        @NotNull
        public static final String PREVIEW_CLICK_CONTRAST = "contrast_new";
        @NotNull
        public static final String PREVIEW_CLICK_HIGHLIGHTS = "highlights_new";
        @NotNull
        public static final String PREVIEW_CLICK_SHADOWS = "shadows_new";
        @NotNull
        public static final String PREVIEW_CLICK_SATURATION = "saturation_new";
        @NotNull
        public static final String PREVIEW_CLICK_TEMPERATURE = "temperature_new";
        @NotNull
        public static final String PREVIEW_CLICK_TINT = "tint_new";
        @NotNull
        public static final String PREVIEW_CLICK_VIBRANCE = "vibrance_new";
        @NotNull
        public static final String PREVIEW_CLICK_SHARPEN = "sharpen_new";
        @NotNull
        public static final String PREVIEW_CLICK_CLARITY = "clarity_new";

        @NotNull
        public static final String PREVIEW_CLICK_BRILLIANCE = "brilliance_new";
        @NotNull
        public static final String PREVIEW_CLICK_VIGNETTE = "vignette_new";
        /**
         * The text is "blackpoint_new", with no separator inside blackpoint. It matches
         * Value.SUB_ITEM_BLACK_POINT_NEW even though that field name splits BLACK_POINT.
         */
        @NotNull
        public static final String PREVIEW_CLICK_BLACK_POINT = "blackpoint_new";
        @NotNull
        public static final String PREVIEW_CLICK_DENOISE = "denoise_new";

        @NotNull
        public static final String PREVIEW_CLICK_REMOVE_THICKNESS = "remove_thickness";
        @NotNull
        public static final String PREVIEW_CLICK_BLUR_ANGLE = "blur_angle";
        @NotNull
        public static final String PREVIEW_CLICK_BLUR_TYPE = "blur_type";
        /**
         * 超级文本
         */
        @NotNull
        public static final String ITEM_SUB_TYPE = "item_sub_type";

        /**
         * AI证件照
         */
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME_TRANSFER_TIME = "idphoto_transfer_time";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME_TOTAL_TIME = "idphoto_total_time";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME_TOKEN_TIME = "idphoto_token_time";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME_ALGORITHM_TIME = "idphoto_algorithm_process";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TIME_CLOUD_TIME = "idphoto_cloud_time";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY = "idphoto_regularity";
        @NotNull
        public static final String AIIDPHOTO_LOADING_TOAST_FOR_SUCCESS = "idphoto_toast";

        /**
         * The ID photo loading keys mix casing: most are lower snake_case after an idphoto_
         * prefix, but some end in camelCase, such as "idphoto_loadingTime" here. Reports keep the
         * text as written, so case must match exactly.
         */
        @NotNull
        public static final String AIIDPHOTO_LOADING_LOADING_TIME = "idphoto_loadingTime";
        @NotNull
        public static final String AIIDPHOTO_LOADING_SOURCE_PATH_FROM = "idphoto_sourcePath";
        @NotNull
        public static final String AIIDPHOTO_LOADING_STATUS_CODE = "idphoto_statusCode";
        /**
         * Note the capital P in "idPhoto_enterEdit", unlike the "idphoto_" prefix of its
         * neighbours.
         */
        @NotNull
        public static final String AIIDPHOTO_LOADING_ENTER_EDIT = "idPhoto_enterEdit";
        @NotNull
        public static final String AIIDPHOTO_LOADING_ABNORMAL_DIALOG = "idphoto_abnormalDialog";

        @NotNull
        public static final String AIIDPHOTO_LOADING_ABNORMAL_DIALOG_CLICK = "idphoto_abnormalClick";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_SIZE = "edit_size";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_PAGE_NAME = "edit_pageName";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_CLICK_BUTTON_NAME = "edit_clickButtonName";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_DOC_SIZE = "idphoto_docSize";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_SIZE = "idphoto_size";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_SIZE_TYPE = "idphoto_sizeType";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_INPUT_SIZE_TYPE = "idphoto_inputSizeType";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_BACKGROUND = "idphoto_background";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_BACKGROUND_TOAST = "idphoto_backgroundToast";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_CLICK_BTN_NAME = "idphoto_clickButtonName";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL = "sizechange_abnormal";

        /**
         * These nine beauty keys share their texts with the nine SUB_ITEM_* and nine
         * SUB_ITEM_BEAUTY_* beauty fields in Value. For example, "face_lean" is this group's
         * FACE_LEAN key and also both Value.SUB_ITEM_FACE_LEAN and
         * Value.SUB_ITEM_BEAUTY_FACE_LEAN.
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_SMART_BEAUTY = "smart_beauty";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_DERMABRASION = "dermabrasion";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_FACE_LEAN = "face_lean";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_BIG_EYE = "big_eye";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_WHITEN = "whiten";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_BRIGHT_EYE = "bright_eye";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_REMOVE_DARK_CIRCLE = "remove_dark_circle";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_WHITE_TEETH = "white_teeth";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_KEY_REMOVE_ACNE = "remove_acne";

        @NotNull
        public static final String AIIDPHOTO_GUIDE_CLICK_GUIDE_CLICK = "guide_click";

        @NotNull
        public static final String ENHANCE_TEXT_SUB_CLICK_ITEM_ID = "item_id";
        /**
         * The smart-edit counters come as count-and-time pairs: "flaw_cnt" with "flaw_time", and
         * "text_cnt" with "text_time". Recommendations have "rec_cnt" for showings and "rec_clk"
         * for clicks.
         */
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_FLAW_COUNT = "flaw_cnt";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_FLAW_TIME = "flaw_time";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_CLICK_COUNT = "rec_clk";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_SHOW_COUNT = "rec_cnt";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_TEXT_COUNT = "text_cnt";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_TEXT_TIME = "text_time";

        @NotNull
        public static final String PORTRAIT_BLUR_F_NUM = "f_number";
        @NotNull
        public static final String PORTRAIT_BLUR_OPERATION_TYPE = "oper_type";
        @NotNull
        public static final String PORTRAIT_BLUR_TYPE = "front_or_rear";

        @NotNull
        public static final String PRIVACY_WATERMARK_IMAGE_LABEL_ID = "image_label_id";
        @NotNull
        public static final String PRIVACY_WATERMARK_IS_SHOW_ENTER = "is_show_enter";
        @NotNull
        public static final String PRIVACY_WATERMARK_IS_CARDCASE_ALBUM = "is_cardcase_album";
        @NotNull
        public static final String VIDEO_SEEKBAR_STYLE = "video_progressbar";
        @NotNull
        public static final String VIDEO_TIME_LAPSE = "timelapse_video";
        /**
         * "slow_video" is also the text of VIDEO_PLAYER_SLOW_VIDEO further down, so the two fields
         * name one key.
         */
        @NotNull
        public static final String VIDEO_SLOW_MOTION = "slow_video";
        /**
         * Same text as VIDEO_PLAYER_SCREEN_ORIENTATION further down; either field yields the key
         * "screen_orientation".
         */
        @NotNull
        public static final String VIDEO_SCREEN_ORIENTATION = "screen_orientation";

        @NotNull
        public static final String AI_FILTER_MODEL_VERSION = "model_version";
        @NotNull
        public static final String AI_FILTER_MODEL_DOWNLOAD = "model_download";
        @NotNull
        public static final String AI_FILTER_MODEL_DOWNLOAD_FAIL_REASON = "download_fail_reason";
        @NotNull
        public static final String AI_FILTER_ADD_TEMPLATE_RESULT = "add_result";
        @NotNull
        public static final String AI_FILTER_ADD_TEMPLATE_FAIL_REASON = "add_fail_reason";
        @NotNull
        public static final String AI_FILTER_TEMPLATE_NUMBER = "template_number";
        @NotNull
        public static final String AI_FILTER_TEMPLATE_POSITION = "template_position";
        @NotNull
        public static final String AI_FILTER_DELETE_TEMPLATE = "delete_template";
        @NotNull
        public static final String AI_FILTER_DELETE_NAME = "delete_name";
        @NotNull
        public static final String AI_FILTER_MIX_TIMES = "ai_mix";
        /**
         * "toast_unsupported" is also the text of REPAIR_SUB_CLICK_TOAST_UNSUPPORTED, so AI filter
         * and repair reports share this key text.
         */
        @NotNull
        public static final String AI_FILTER_TOAST_UNSUPPORTED = "toast_unsupported";
        @NotNull
        public static final String AI_FILTER_MIX_LABEL_TYPE = "ai_mixmodel";
        @NotNull
        public static final String AI_FILTER_MIX_TEMPLATE_TIMES = "ai_mixtemplate";
        @NotNull
        public static final String AI_FILTER_MIX_DURATION = "mix_time";
        @NotNull
        public static final String AI_FILTER_MIX_RESULT = "mix_result";

        // AI滤镜
        @NotNull
        public static final String AI_FILTER_MODEL_DOWNLOAD_SUCCESS = "1";
        /**
         * Although declared in Key, the constants from AI_FILTER_MODEL_DOWNLOAD_SUCCESS to
         * AI_FILTER_MIX_RESULT_FAIL are codes rather than key names. Each success/fail pair is
         * "1"/"0". The delete-template choices are "1" delete, "2" cancel and "3" tap outside.
         */
        @NotNull
        public static final String AI_FILTER_MODEL_DOWNLOAD_FAIL = "0";
        @NotNull
        public static final String AI_FILTER_ADD_TEMPLATE_SUCCESS = "1";
        @NotNull
        public static final String AI_FILTER_ADD_TEMPLATE_FAIL = "0";
        @NotNull
        public static final String AI_FILTER_DELETE_TEMPLATE_CLICK_DELETE = "1";
        @NotNull
        public static final String AI_FILTER_DELETE_TEMPLATE_CLICK_CANCEL = "2";
        @NotNull
        public static final String AI_FILTER_DELETE_TEMPLATE_CLICK_OUTSIDE = "3";
        @NotNull
        public static final String AI_FILTER_MIX_RESULT_SUCCESS = "1";
        @NotNull
        public static final String AI_FILTER_MIX_RESULT_FAIL = "0";

        @NotNull
        public static final String EDIT_GUIDANCE_PV = "guidance_pv";
        @NotNull
        public static final String EDIT_GUIDANCE_CLICK_EDIT = "guidance_click_edit";
        @NotNull
        public static final String EDIT_GUIDANCE_SLIDE_PAGE = "guidance_slide_page";
        @NotNull
        public static final String EDIT_GUIDANCE_CLOSE_PAGE = "guidance_close_page";
        @NotNull
        public static final String VIDEO_PLAYER_CURRENT_PAGE = "current_page";
        @NotNull
        public static final String VIDEO_PLAYER_SCREEN_ORIENTATION = "screen_orientation";

        @NotNull
        public static final String VIDEO_PLAYER_ACTION_RESULT = "act_result";
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_CONTROLLER_TYPE = "act_type"; //音量调节
        /**
         * The decode, render and upload statistics each come as a triple of _max, _min and _avg
         * keys with the same stem, e.g. decode_fps_max, decode_fps_min and decode_fps_avg.
         */
        @NotNull
        public static final String VIDEO_PLAYER_DECODE_FPS_MAX = "decode_fps_max";
        @NotNull
        public static final String VIDEO_PLAYER_DECODE_FPS_MIN = "decode_fps_min";
        @NotNull
        public static final String VIDEO_PLAYER_DECODE_FPS_AVG = "decode_fps_avg";
        @NotNull
        public static final String VIDEO_PLAYER_RENDER_FPS_MAX = "render_fps_max";
        @NotNull
        public static final String VIDEO_PLAYER_RENDER_FPS_MIN = "render_fps_min";
        @NotNull
        public static final String VIDEO_PLAYER_RENDER_FPS_AVG = "render_fps_avg";
        @NotNull
        public static final String VIDEO_PLAYER_UPLOAD_SPEED_MAX = "upload_speed_max";
        @NotNull
        public static final String VIDEO_PLAYER_UPLOAD_SPEED_MIN = "upload_speed_min";
        @NotNull
        public static final String VIDEO_PLAYER_UPLOAD_SPEED_AVG = "upload_speed_avg";
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_FRAMES = "frame_cnt"; //总帧数
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_WIDTH = "width"; //视频分辨率宽
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_HEIGHT = "height"; //视频分辨率high
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_FPS = "video_fps"; //视频帧率
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_PLAY_DURDATION = "play_duration"; //播放时长
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_MUTE_PLAY_DURDATION = "mute_play_duration"; //静音播放时长
        @NotNull
        public static final String VIDEO_PLAYER_FILE_SIZE = "video_file_size"; //文件大小
        @NotNull
        public static final String VIDEO_PLAYER_LENGTH = "video_length"; //文件时长
        @NotNull
        public static final String VIDEO_PLAYER_DECODE_TIME = "decode_time"; //解码时间
        @NotNull
        public static final String VIDEO_PLAYER_OPEN_TIME = "video_open"; //页面打开时间
        @NotNull
        public static final String VIDEO_PLAYER_DATA_RATE = "video_data_rate"; //视频码率
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_DATA_RATE = "audio_data_rate"; //音频码率
        @NotNull
        public static final String VIDEO_PLAYER_COLOR_STANDARD_KEY = "video_colour"; //色彩标准
        @NotNull
        public static final String VIDEO_PLAYER_HDR_TYPE_KEY = "video_hdr_type";
        @NotNull
        public static final String VIDEO_PLAYER_END_TYPE = "end_type";
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_CHANNEL = "audio_channel";//音频声道
        @NotNull
        public static final String VIDEO_PLAYER_ENCODE_TYPE = "video_encode"; //视频编码格式
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_ENCODE_TYPE = "audio_encode"; //音频编码格式
        @NotNull
        public static final String VIDEO_PLAYER_FILE_FORMAT = "file_format"; //文件格式
        @NotNull
        public static final String VIDEO_PLAYER_PLAY_TYPE_KEY = "video_play"; //播放类型
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_OUTPUT = "audio_output";
        @NotNull
        public static final String VIDEO_PLAYER_DECODER_TYPE = "decoder_type";
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_ERROR_CODE = "err_code"; //系统打点错误信息
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_INFO_CODE = "info_code"; //系统打点错误信息
        @NotNull
        public static final String VIDEO_PLAYER_VIDEO_RESOLUTION = "video_ resolution"; //分辨率: 1280*720
        @NotNull
        public static final String VIDEO_PLAYER_DLNA_STATE = "is_dlna";
        @NotNull
        public static final String VIDEO_PLAYER_ALBUM_NAME = "album_name";
        @NotNull
        public static final String VIDEO_PLAYER_AUTO_PLAY_HINT_CLICK = "playleadframe_click";
        @NotNull
        public static final String VIDEO_PLAYER_AUTO_PLAY_HINT_EXPOSURE = "playleadframe_exposure";
        @NotNull
        public static final String VIDEO_PLAYER_SLOW_VIDEO = "slow_video";

        @NotNull
        public static final String GROUP_PHOTO_OPER_RESULT = "oper_result";
        /**
         * Note the upper-case SR in "face_SR"; the surrounding group photo keys are all
         * lower-case.
         */
        @NotNull
        public static final String GROUP_PHOTO_FACE_SR = "face_SR";
        @NotNull
        public static final String GROUP_PHOTO_FACE_NUM = "face_num";
        @NotNull
        public static final String GROUP_PHOTO_EXPOSURE_TIME = "exposure_duration";

        @NotNull
        public static final String SUP_PAGE_CLICK_TYPE = "type";
        @NotNull
        public static final String SUP_PAGE_CLICK_PROGRESS_VISIBLE = "progress_visible";
        @NotNull
        public static final String SUP_PAGE_CLICK_PROGRESS_REAL = "progress_real";
        @NotNull
        public static final String SUP_PAGE_CLICK_CONVERT_TYPE= "convert_type";

        @NotNull
        public static final String SUP_PAGE_CLICK_DETECT_RESULT= "detect_resule";
        @NotNull
        public static final String SUP_PAGE_CLICK_PROTOCOL_VERSION= "protocol_version";
        @NotNull
        public static final String SUP_PAGE_CLICK_ENHANCE_EFFECT= "enhance_effect";

        @NotNull
        public static final String REPAIR_SUB_CLICK_GUIDE_BOX = "guided_box";
        @NotNull
        public static final String REPAIR_SUB_CLICK_ENTER_REPAIR = "enter_repair";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_SOURCE = "repair_source";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_OPER = "repair_oper";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_RESULT = "repair_result";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_RESULT_FAIL = "repair_result_fail";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_RESULT_ALGORITHM_FAIL = "repair_result_algorithm_fail";
        /**
         * The timing keys share the repair_time_ prefix: a total, plus compress, download, process
         * and upload parts, each a separate key.
         */
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_TIME_TOTAL = "repair_time_total";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_TIME_COMPRESS = "repair_time_compress";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_TIME_DOWNLOAD = "repair_time_download";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_TIME_PROCESS = "repair_time_process";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_TIME_UPLOAD = "repair_time_upload";
        @NotNull
        public static final String REPAIR_SUB_CLICK_REPAIR_PIC = "repair_pic";
        @NotNull
        public static final String REPAIR_SUB_CLICK_TOAST_UNSUPPORTED = "toast_unsupported";
        @NotNull
        public static final String REPAIR_SUB_CLICK_TOAST_ABNORMAL_PAGE1 = "toast_abnormal_page1";
        @NotNull
        public static final String REPAIR_SUB_CLICK_TOAST_ABNORMAL_PAGE2 = "toast_abnormal_page2";
        @NotNull
        public static final String REPAIR_SUB_CLICK_TOAST_ABNORMAL_CLICK = "toast_abnormal_click";
        @NotNull
        public static final String LIFT_SHIFT_RESULT = "lift_shift_result";
        @NotNull
        public static final String LIFT_SHIFT_SIZE = "lift_shift_size";
        @NotNull
        public static final String LIFT_SHIFT_TIME = "lift_shift_time";
        @NotNull
        public static final String LIFT_SHIFT_ACTION = "lift_shift_action";
        @NotNull
        public static final String LIFT_SHIFT_MIME_TYPE = "lift_shift_mime_type";
        @NotNull
        public static final String LIFT_SHIFT_SELECT_ALL = "lift_shift_select_all";
        @NotNull
        public static final String LIFT_SHIFT_SUBJECT_NUMBER = "lift_shift_subject_number";
        /**
         * This key sits among the lift-and-shift keys but lacks their lift_shift_ prefix; its text
         * is plain "long_click_time".
         */
        @NotNull
        public static final String LIFT_SHIFT_LONG_CLICK_TIME = "long_click_time";
        @NotNull
        public static final String LIFT_SHIFT_SELECT_SUBJECT_NUMBER = "lift_shift_select_subject_number";
        @NotNull
        public static final String LIFT_SHIFT_MSGS = "lift_shift_msgs";
        @NotNull
        public static final String LIFT_SHIFT_TAGS = "lift_shift_tags";
        @NotNull
        public static final String OLIVE_FILE_STATUS = "file_status";
        @NotNull
        public static final String OLIVE_PLAY_TYPE = "play_type";
        @NotNull
        public static final String OLIVE_FILE_SIZE = "file_size";
        /**
         * "file_format" is also VIDEO_PLAYER_FILE_FORMAT, so video and olive reports share this
         * key text.
         */
        @NotNull
        public static final String OLIVE_FILE_FORMAT = "file_format";
        @NotNull
        public static final String OLIVE_EDIT_COVER_STATUS = "cover_status";
        @NotNull
        public static final String OLIVE_EDIT_OPERATION_TYPE = "operation_type";
        @NotNull
        public static final String OLIVE_EDIT_PLAY_STATUS = "play_status";
        @NotNull
        public static final String OLIVE_EDIT_SOUND_STATUS = "sound_status";

        @NotNull
        public static final String PHOTO_SCREEN_BURN_PREVENTER_SCREEN_TYPE = "burn_screen_type";
        @NotNull
        public static final String PHOTO_SCREEN_BURN_PREVENTER_IS_BURN_SCREEN = "is_burn_screen";
        @NotNull
        public static final String PHOTO_SLIDING_NEXT_SPEED_TYPE = "photo_sliding_speed_type";
    }


    /**
     * 值
     */
    public static final class Value {
        /**
         * Stateless, like the other INSTANCE fields. A code here means something only beside its
         * key: "1" alone stands for, among others, a successful result, an ID card, a first dialog
         * and a horizontal screen.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * Entering repair is "1" and not entering is "0", whereas AI_REPAIR_GUIDE_BOX_SHOW below
         * uses the word "yes" rather than a digit.
         */
        @NotNull
        public static final String AI_REPAIR_ENTER_REPAIR_YES = "1";
        @NotNull
        public static final String AI_REPAIR_ENTER_REPAIR_NO = "0";

        // AI修图
        @NotNull
        public static final String AI_REPAIR_UNSUPPORT_FORMAT = "1";
        /**
         * Together with AI_REPAIR_UNSUPPORT_FORMAT ("1"), the unsupported-picture reasons are "1"
         * format, "2" too big, "3" too small and "4" no face.
         */
        @NotNull
        public static final String AI_REPAIR_UNSUPPORT_PIC_TOO_BIG = "2";
        @NotNull
        public static final String AI_REPAIR_UNSUPPORT_PIC_TOO_SMALL = "3";
        @NotNull
        public static final String AI_REPAIR_UNSUPPORT_PIC_NO_FACE = "4";
        /**
         * The page1 dialog codes "1" to "3" overlap the page2 codes "1" to "4" below. A digit
         * therefore names a dialog only together with the page key it is reported under.
         */
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE1_NETWORK_ENABLE_DIALOG = "1";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE1_MOBILE_DATA_WARNING_DIALOG = "2";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE1_NO_NETWORK = "3";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE2_NETWORK_INTERRUPT_DIALOG = "1";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE2_MOBILE_DATA_USE_DIALOG = "2";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE2_REPAIR_FAIL_DIALOG = "3";
        @NotNull
        public static final String AI_REPAIR_NORMAL_PAGE2_REPAIR_TIME_ERROR_DIALOG = "4";
        /**
         * The abnormal-toast choices are "1" cancel, "2" retry and "3" continue.
         */
        @NotNull
        public static final String AI_REPAIR_TOAST_ABNORMAL_CLICK_CANCLE = "1";
        @NotNull
        public static final String AI_REPAIR_TOAST_ABNORMAL_CLICK_RETRY = "2";
        @NotNull
        public static final String AI_REPAIR_TOAST_ABNORMAL_CLICK_CONTINUE = "3";

        @NotNull
        public static final String AI_REPAIR_GUIDE_BOX_SHOW = "yes";
        @NotNull
        public static final String AI_REPAIR_OPER_DONE = "1";
        @NotNull
        public static final String AI_REPAIR_OPER_CANCLE = "2";
        /**
         * Repair success is "0" and failure is "1", the reverse of OPER_RESULT_SUCCESS ("1") and
         * OPER_RESULT_FAIL ("0"). Reporting a repair outcome with the OPER_RESULT set would flip
         * its meaning.
         */
        @NotNull
        public static final String AI_REPAIR_REPAIR_RESULT_SUCCESS = "0";
        @NotNull
        public static final String AI_REPAIR_REPAIR_RESULT_FAIL = "1";

        /**
         * The face flag has three states: "0" no face, "1" face, and the word "unknown". A reader
         * cannot parse every value as a digit.
         */
        @NotNull
        public static final String AI_REPAIR_PICTURE_INFO_HAS_NO_FACE = "0";
        @NotNull
        public static final String AI_REPAIR_PICTURE_INFO_HAS_FACE = "1";
        @NotNull
        public static final String AI_REPAIR_PICTURE_INFO_UNKNOWN_FACE = "unknown";


        // AIIDPHOTO
        @NotNull
        public static final String AIIDPHOTO_GUIDE_CLICK_CLICKED_GUIDE = "1";
        @NotNull
        public static final String AIIDPHOTO_GUIDE_CLICK_UNCLICKED_GUIDE = "0";

        /**
         * Success is "1", user cancel is "0" and request failure is "2", so failure is not the
         * zero code here. A check for "0" catches only the user cancel.
         */
        @NotNull
        public static final String AIIDPHOTO_ENTER_EDIT_SUCCESS = "1";
        @NotNull
        public static final String AIIDPHOTO_ENTER_EDIT_FAILED_BY_USER_CANCELED = "0";
        @NotNull
        public static final String AIIDPHOTO_ENTER_EDIT_REQ_FAILED = "2";

        /**
         * The abnormal-dialog causes run from "1" to "7", with one text per cause; for example, a
         * request timeout is "4" and too many faces is "6".
         */
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_ALLOW_NETWORK = "1";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_NO_NETWORK = "2";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_MOBILE_NETWORK = "3";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_REQUESTED_TIMEOUT = "4";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_NO_FACE = "5";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_MANY_FACE = "6";
        @NotNull
        public static final String AIIDPHOTO_ABNORMAL_DIALOG_WITH_NONCOMWITHMANCE = "7";

        @NotNull
        public static final String AIIDPHOTO_LOADING_SOURCE_PATH_FROM_CAMERA = "1";
        @NotNull
        public static final String AIIDPHOTO_LOADING_SOURCE_PATH_FROM_ALBUM = "2";

        /**
         * The negative button is "1" and the positive button is "2".
         */
        @NotNull
        public static final String AIIDPHOTO_LOADING_ABNORMAL_DIALOG_CLICK_NEGATIVE_BTN = "1";
        @NotNull
        public static final String AIIDPHOTO_LOADING_ABNORMAL_DIALOG_CLICK_POSITIVE_BTN = "2";

        /**
         * "background", "beauty" and "size" recur as
         * AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_BACKGROUND, _FOR_BEAUTY and _FOR_SIZE further
         * down. The same word can be a page name or a button name depending on the key.
         */
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_PAGE_NAME_BACKGROUND = "background";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_PAGE_NAME_BEAUTY = "beauty";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_EDIT_PAGE_NAME_SIZE  = "size";
        /**
         * Codes "1" to "3" are per card type, and "4" and "5" are the error and warning cases; all
         * five are distinct texts.
         */
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL_ID_CARD = "1";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL_DRIVE_LICENSE = "2";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL_SOCIAL_SECURITY_CARD = "3";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL_ERROR = "4";
        @NotNull
        public static final String AIIDPHOTO_SUBPAGE_SIZE_CHANGE_ABNORMAL_WARN = "5";

        /**
         * Size types are "size" plus a number. The default is "size11", the highest number, though
         * it is declared first, and DIY is "size0", declared last in the group.
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_DEFAULT = "size11";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_ONE_INCH = "size1";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_ONE_INCH_SMALLER = "size2";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_ONE_INCH_LARGER = "size3";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_TWO_INCH  = "size4";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_TWO_INCH_SMALLER = "size5";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_TWO_INCH_LARGER = "size6";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_IDCARD = "size7";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_DRIVE_LICENSE = "size8";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_SOCAIL_SECURITY_CARD = "size9";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_RESUME  = "size10";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_SIZE_TYPE_WITH_DIY  = "size0";
        /**
         * A typed-in size has the unit "mm" or "px".
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_INPUT_SIZE_TYPE_WITH_MM = "mm";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_INPUT_SIZE_TYPE_WITH_PX = "px";

        /**
         * Background texts are a colour word with an optional "_linear" or "_radial" suffix. Blue
         * and red have all three forms, white has only the plain word, and grey only
         * "grey_linear".
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_BLUE = "blue";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_BLUE_LINEAR = "blue_linear";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_BLUE_RADIAL = "blue_radial";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_RED = "red";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_RED_LINEAR = "red_linear";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_RED_RADIAL = "red_radial";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_WHITE = "white";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_GREY_LINEAR = "grey_linear";

        /**
         * Regularity codes are "0" success, "1" no face and "2" many faces, then "4", "5" and "6"
         * for angle, position and shoulder. No field in this group has "3".
         */
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_SUCCESS = "0";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_NO_FACE = "1";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_MANY_FACE = "2";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_FACE_ANGLE_NONCOMWITHMANCE = "4";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_FACE_POSITION_NONCOMWITHMANCE = "5";
        @NotNull
        public static final String AIIDPHOTO_LOADING_REGULARTITY_SHOULDER_NONCOMWITHMANCE = "6";
        /**
         * The background-toast codes "1" to "3" follow the same card order as the size-change
         * codes above: ID card, driving licence, social security card.
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_TOAST_WITH_IDCARD = "1";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_TOAST_WITH_DRIVE_LICENSE = "2";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BACKGROUND_TOAST_WITH_SOCAIL_SECURITY_CARD = "3";
        /**
         * "1" is poor posture and "2" non-compliant shooting.
         */
        @NotNull
        public static final String AIIDPHOTO_TOAST_FOR_SUCCESS_POOR_POSTURE = "1";
        @NotNull
        public static final String AIIDPHOTO_TOAST_FOR_SUCCESS_NONCOMWITHMANCE_SHOOTING = "2";
        /**
         * Button names are plain words. "undo", "redo" and "compare" equal SUB_ITEM_UNDO,
         * SUB_ITEM_REDO and SUB_ITEM_COMPARE. "cancel" equals CANCEL, PORTRAIT_BLUR_CANCEL,
         * LIFT_SHIFT_RESULT_CANCEL and LIFT_SHIFT_CANCEL.
         */
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_SIZE  = "size";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_BACKGROUND  = "background";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_BEAUTY  = "beauty";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_UNDO  = "undo";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_REDO = "redo";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_COMPARE = "compare";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_SAVE = "save";
        @NotNull
        public static final String AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_CANCEL = "cancel";

        /**
         * These are enhance-text function words; ENHANCE_TEXT_ADJUST here and SUPER_TEXT_ADJUST
         * further down are both "adjust".
         */
        @NotNull
        public static final String ENHANCE_TEXT_ENHANCE = "enhance";
        @NotNull
        public static final String ENHANCE_TEXT_CONVERTTEXT= "converttex";
        @NotNull
        public static final String ENHANCE_TEXT_RECOGNIZE= "recognize";
        @NotNull
        public static final String ENHANCE_TEXT_ADJUST= "adjust";
        /**
         * The sub-click item codes are "1" send, "21" copy and "22" save. As strings they compare
         * by text, not by number.
         */
        @NotNull
        public static final String ENHANCE_TEXT_SUB_CLICK_ITEM_TEXT_SEND = "1";
        @NotNull
        public static final String ENHANCE_TEXT_SUB_CLICK_ITEM_TEXT_COPY = "21";
        @NotNull
        public static final String ENHANCE_TEXT_SUB_CLICK_ITEM_TEXT_SAVE = "22";
        /**
         * Screen orientation is "1" for horizontal and "0" for vertical.
         */
        @NotNull
        public static final String VIDEO_PLAYER_HORIZENTAL = "1";
        @NotNull
        public static final String VIDEO_PLAYER_VERTICAL = "0";
        @NotNull
        public static final String VIDEO_PLAYER_ACTION_PLAY_OR_PAUSE = "play_or_pause";
        @NotNull
        public static final String VIDEO_PLAYER_ACTION_MUTE_OR_NOT = "mute_or_not";
        @NotNull
        public static final String VIDEO_PLAYER_ACTION_CLICK_VIEW = "click_view";
        @NotNull
        public static final String VIDEO_PLAYER_TOUCH_FRAME_THUMBNAIL = "click_screenshot ";
        @NotNull
        public static final String VIDEO_PLAYER_TOUCH_CAPTURE_FRAME_BUTTON = "screenshot ";
        /**
         * Action results code positive as "0" and negative as "1", the reverse of
         * OPER_RESULT_SUCCESS ("1").
         */
        @NotNull
        public static final String VIDEO_PLAYER_ACTION_RESULT_POSITIVE = "0";
        @NotNull
        public static final String VIDEO_PLAYER_ACTION_RESULT_NEGATIVE = "1";
        // 音量控制相关打点
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_CONTROLLER_CLICK = "click";
        /**
         * With VIDEO_PLAYER_AUDIO_CONTROLLER_CLICK, the control types are "click" and "volume".
         * The output kinds that follow are "speaker", "bluetooth" and "wired".
         */
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_CONTROLLER_VOLUME = "volume";
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_OUTPUT_SPEAKER = "speaker";
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_OUTPUT_BLUETOOTH = "bluetooth";
        @NotNull
        public static final String VIDEO_PLAYER_AUDIO_OUTPUT_WIRED = "wired";
        /**
         * Slow-motion rates are written as the factor twice around an x, from "16x16" down to
         * "1x1".
         */
        @NotNull
        public static final String VIDEO_PLAYER_SLOW_VIDEO_RATE_16 = "16x16";
        @NotNull
        public static final String VIDEO_PLAYER_SLOW_VIDEO_RATE_8 = "8x8";
        @NotNull
        public static final String VIDEO_PLAYER_SLOW_VIDEO_RATE_4 = "4x4";
        @NotNull
        public static final String VIDEO_PLAYER_SLOW_VIDEO_RATE_1 = "1x1";

        /**
         * Seek-bar styles are "1" for thumbnail and "2" for bubble.
         */
        @NotNull
        public static final String VIDEO_PLAYER_SEEKBAR_STYLE_THUMBNAIL = "1";
        @NotNull
        public static final String VIDEO_PLAYER_SEEKBAR_STYLE_BUBBLE = "2";

        /**
         * Click values are mostly camelCase words, such as "clickGP", "clickDOF" and "clicklens"
         * with a lower-case l. CLICK_MORE is "more_menu" and CLICK_SAVE_PHOTO is "save_view", so
         * each must be used with its exact form.
         */
        @NotNull
        public static final String CLICK_GROUP_PHOTO = "clickGP";
        @NotNull
        public static final String CLICK_IDPHOTO = "clickIdphoto";
        @NotNull
        public static final String CLICK_PORTRAIT_BLUR = "clickDOF";
        @NotNull
        public static final String CLICK_LENS = "clicklens";
        @NotNull
        public static final String CLICK_DLNA = "clickDlna";
        @NotNull
        public static final String CLICK_LOCAL_HDR_COMPARE = "clickLocalHdrCompare";
        @NotNull
        public static final String CLICK_MORE = "more_menu";
        @NotNull
        public static final String CLICK_PLAY = "clickPlay";
        /**
         * 保存原图
         */
        @NotNull
        public static final String CLICK_SAVE_PHOTO = "save_view";
        @NotNull
        public static final String CLICK_SELF_SPLIT = "selfSplit";
        @NotNull
        public static final String CLICK_SLIDE_LEFT = "slidLeft";
        @NotNull
        public static final String CLICK_SLIDE_RIGHT = "slidRight";
        @NotNull
        public static final String CLICK_TEXT = "clickText";
        @NotNull
        public static final String CLICK_VIEW = "clickView";

        /**
         * Gesture values are camelCase words, e.g. "doubleClickPhoto" and "photoPreviewSlide".
         * GESTURE_DOWN_FINISH is "downFinish", while VIDEO_PLAYER_FINISH_PULL_DOWN is
         * "down_finish"; these are two distinct texts.
         */
        @NotNull
        public static final String GESTURE_CLICK_THUMBNAIL = "clickThumbnail";
        @NotNull
        public static final String GESTURE_DOUBLE_CLICK = "doubleClickPhoto";
        @NotNull
        public static final String GESTURE_DOWN_FINISH = "downFinish";
        @NotNull
        public static final String GESTURE_ROTATE = "rotatePhoto";
        @NotNull
        public static final String GESTURE_SLIDE_PHOTO_PREVIEW = "photoPreviewSlide";
        @NotNull
        public static final String GESTURE_SLIDE_THUMBNAIL = "slideThumbnail";
        @NotNull
        public static final String GESTURE_TWOFINGER = "twoFingerPhoto";

        /**
         * "36" and "37" are one and two above the "35" of MENU_ITEM_EXPORT_PIC_TO_PDF; no other
         * field in Value uses either text.
         */
        @NotNull
        public static final String GOOGLE_WALLET_FUNC_PRESENT_CLICK = "36";
        @NotNull
        public static final String GOOGLE_WALLET_MORE_MENU_CLICK = "37";

        /**
         * The two delete types are "all_delete" and "delete".
         */
        @NotNull
        public static final String DELETE_TYPE_ALL_DELETE = "all_delete";
        @NotNull
        public static final String DELETE_TYPE_DELETE = "delete";

        /**
         * These two are ints, 3 and 4, unlike the String codes around them, so they are passed as
         * numbers; the first level has the smaller code.
         */
        public static final int TYPE_LONG_PRESS_PHOTO_EDIT_FIRST_LEVEL = 3;
        public static final int TYPE_LONG_PRESS_PHOTO_EDIT_SECOND_LEVEL = 4;
        /**
         * The burn-in warning flag is an int: 0 for no warning and 1 for a warning.
         */
        public static final int PHOTO_NO_BURN_IN_WARN = 0;
        public static final int PHOTO_BURN_IN_WARN = 1;
        /**
         * Sliding speed is an int where slow is 2 and fast is 1, so a larger code does not mean a
         * faster swipe.
         */
        public static final int PHOTO_SLOW_SLIDING_NEXT = 2;
        public static final int PHOTO_FAST_SLIDING_NEXT = 1;
        /**
         * Mirror state is an int: 0 for the default off state and 1 for horizontal.
         */
        public static final int MIRROR_DEFAULT_CLOSE = 0;
        public static final int MIRROR_HORIZONTAL = 1;

        @NotNull
        public static final String WINDOW_STATE_SELF_SPLIT = "SelfSplit";
        @NotNull
        public static final String WINDOW_STATE_NORMAL = "Normal";
        /**
         * Wallpaper targets are ints 1 to 4: screen, home, both and more.
         */
        public static final int WALLPAPER_SCREEN = 1;
        public static final int WALLPAPER_HOME = 2;
        public static final int WALLPAPER_BOTH = 3;
        public static final int WALLPAPER_MORE = 4;
        /**
         * The privacy watermark flag is an int, 0 for false and 1 for true, not the String digits
         * used by most other flags here.
         */
        public static final int PRIVACY_WATERMARK_FALSE = 0;
        public static final int PRIVACY_WATERMARK_TRUE = 1;

        /**
         * Player names are words, "PlatformPlayer" and "TBLPlayer". The digit codes
         * VIDEO_PLAYER_TYPE_SYSTEM ("1") and VIDEO_PLAYER_TYPE_TBL ("2") below are separate texts.
         */
        @NotNull
        public static final String VIDEO_PLAYER_PLATFORM_PLAYER = "PlatformPlayer";
        @NotNull
        public static final String VIDEO_PLAYER_TBL_PLAYER = "TBLPlayer";

        // 视频开始播放打点
        @NotNull
        public static final String VIDEO_PLAYER_TYPE_SYSTEM = "1";
        @NotNull
        public static final String VIDEO_PLAYER_TYPE_TBL = "2";
        //视频结束打点
        @NotNull
        public static final String VIDEO_PLAYER_FINISH_SWITCH_TO_PRE = "switch_to_pre";
        /**
         * Finish reasons are snake_case words. Together with SWITCH_TO_PRE above there are five:
         * previous, next, pull down, back pressed and normal completion.
         */
        @NotNull
        public static final String VIDEO_PLAYER_FINISH_SWITCH_TO_NEXT = "switch_to_next";
        @NotNull
        public static final String VIDEO_PLAYER_FINISH_PULL_DOWN = "down_finish";
        @NotNull
        public static final String VIDEO_PLAYER_FINISH_BACK_PRESSED = "back_pressed";
        @NotNull
        public static final String VIDEO_PLAYER_FINISH_NORMAL_COMPLETE = "normal_complete";
        //色彩标准
        @NotNull
        public static final String VIDEO_PLAYER_COLOR_STANDARD_BT601_NTSC = "BT601_NTSC";
        /**
         * Colour standards are given by standard names such as "BT709" and "BT2020"; BT601 is
         * split into NTSC and PAL variants.
         */
        @NotNull
        public static final String VIDEO_PLAYER_COLOR_STANDARD_BT601_PAL = "BT601_PAL";
        @NotNull
        public static final String VIDEO_PLAYER_COLOR_STANDARD_BT709 = "BT709";
        @NotNull
        public static final String VIDEO_PLAYER_COLOR_STANDARD_BT2020 = "BT2020";

        /**
         * hdr type
         */
        @NotNull
        public static final String VIDEO_PLAYER_NO_HDR = "0";
        /**
         * HDR type codes run from "0" for no HDR, declared just above, to "4", one digit per HDR
         * kind.
         */
        @NotNull
        public static final String VIDEO_PLAYER_STATIC_HDR = "1";
        @NotNull
        public static final String VIDEO_PLAYER_DYNAMIC_HDR = "2";
        @NotNull
        public static final String VIDEO_PLAYER_HLG = "3";
        @NotNull
        public static final String VIDEO_PLAYER_DOLBY = "4";
        /**
         * Clicked and shown are both "1"; only the key they are reported under,
         * playleadframe_click or playleadframe_exposure, separates them.
         */
        @NotNull
        public static final String VIDEO_PLAYER_AUTO_PLAY_HINT_CLICKED = "1";
        @NotNull
        public static final String VIDEO_PLAYER_AUTO_PLAY_HINT_SHOWN = "1";
        /**
         * Connection state is "1" for active and "0" for inactive.
         */
        @NotNull
        public static final String VIDEO_PLAYER_DLNA_ACTIVED_STATE = "1";
        @NotNull
        public static final String VIDEO_PLAYER_DLNA_UNACTIVED_STATE = "0";

        /**
         * "cancel" is also the text of PORTRAIT_BLUR_CANCEL, LIFT_SHIFT_RESULT_CANCEL,
         * LIFT_SHIFT_CANCEL and AIIDPHOTO_HOME_PAGE_CLICK_BTN_NAME_FOR_CANCEL.
         */
        @NotNull
        public static final String CANCEL = "cancel";
        /**
         * The face detection result is "1" when a face is found and "0" when none is.
         */
        @NotNull
        public static final String DETECT_RESULT_HAS_FACE = "1";
        @NotNull
        public static final String DETECT_RESULT_NO_FACE = "0";
        /**
         * Menu item codes are strings listed out of numeric order, going from "26" to "30" to "3",
         * and they include "6.1" and the word "more". Compared as text, "3" sorts after "27".
         */
        @NotNull
        public static final String MENU_ITEM_REMOVE_FROM_LABEL = "26";
        @NotNull
        public static final String MENU_ITEM_COPY_TO = "30";
        @NotNull
        public static final String MENU_ITEM_APPEND_TO = "3";
        @NotNull
        public static final String MENU_ITEM_REMOVE_FROM_WIDGET_LIST = "27";
        @NotNull
        public static final String MENU_ITEM_RENAME_FILE = "28";
        @NotNull
        public static final String MENU_ITEM_DELETE = "5";
        @NotNull
        public static final String MENU_ITEM_SET_WALLPAPERS = "7";
        @NotNull
        public static final String MENU_ITEM_SET_CONTACTS = "8";
        @NotNull
        public static final String MENU_ITEM_DETAIL = "9";
        @NotNull
        public static final String MENU_ITEM_FAVORITE = "6";
        /**
         * Unfavourite is "6.1", a variant of the "6" used by FAVORITE; parsing these codes as ints
         * would fail on this one.
         */
        @NotNull
        public static final String MENU_ITEM_DEFAVORITE = "6.1";
        @NotNull
        public static final String MENU_ITEM_SEND = "1";
        @NotNull
        public static final String MENU_ITEM_SET_ENCRYPT = "2";
        @NotNull
        public static final String MENU_ITEM_DLNA = "18";
        @NotNull
        public static final String MENU_ITEM_PHOTO_EDIT = "10";
        @NotNull
        public static final String MENU_ITEM_EXPORT_OLIVE_TO_VIDEO = "32";
        @NotNull
        public static final String MENU_ITEM_EXPORT_PIC_TO_PDF = "35";
        @NotNull
        public static final String MENU_ITEM_EXPORT_OLIVE_TO_GIF = "34";
        @NotNull
        public static final String MENU_ITEM_PHOTO_PREVIEW_CHECK = "31";
        @NotNull
        public static final String MENU_ITEM_TRANSFORM_FORMAT = "24";
        @NotNull
        public static final String MENU_ITEM_TRANSFORM_HLG_TO_SDR = "25";

        /**
         * "empty" is a word, not the empty string, so it shows up in reports as text.
         */
        @NotNull
        public static final String EMPTY = "empty";
        /**
         * The fail, success and cancel codes "0", "1" and "2" are what MenuOperationResult wraps.
         * Its constants are built from these fields, so changing them here changes the enum's
         * result codes too.
         */
        @NotNull
        public static final String OPER_RESULT_FAIL = "0";
        @NotNull
        public static final String OPER_RESULT_SUCCESS = "1";
        @NotNull
        public static final String OPER_RESULT_CANCEL = "2";
        /**
         * The preview pair reverses the digits above: success is "0" and failure is "1".
         */
        @NotNull
        public static final String OPER_RESULT_PREVIEW_SUCCESS = "0";
        @NotNull
        public static final String OPER_RESULT_PREVIEW_FAIL = "1";
        /**
         * Operation types run "0" nothing, "1" success, "2" cancel, "3" share cancelled and "4"
         * share.
         */
        @NotNull
        public static final String OPER_TYPE_NOTHING = "0";
        @NotNull
        public static final String OPER_TYPE_SUCCESS = "1";
        @NotNull
        public static final String OPER_TYPE_CANCEL = "2";
        @NotNull
        public static final String OPER_TYPE_SHARE_CANCAL = "3";
        @NotNull
        public static final String OPER_TYPE_SHARE = "4";
        @NotNull
        public static final String TRUE = "0";
        @NotNull
        public static final String FALSE = "1";
        /**
         * Position is "1" and negative is "0".
         */
        @NotNull
        public static final String PHOTO_POSITION = "1";
        @NotNull
        public static final String PHOTO_NEGATIVE = "0";

        /**
         * Sub-item texts are plain words, and several equal Key texts; for example, "whiten" is
         * also Key.AIIDPHOTO_HOME_PAGE_KEY_WHITEN. One word may be a value here and a parameter
         * name elsewhere.
         */
        @NotNull
        public static final String SUB_ITEM_DEFAULT = "default";
        @NotNull
        public static final String SUB_ITEM_MIRROR = "mirror";
        @NotNull
        public static final String SUB_ITEM_ROTATE = "rotate";
        @NotNull
        public static final String SUB_ITEM_STRAIGHT = "straight";
        /**
         * "dimension" here is singular, while the Key texts SUP_PAGE_CLICK_DIMENSIONS and
         * PREVIEW_CLICK_DIMENSIONS are "dimensions".
         */
        @NotNull
        public static final String SUB_ITEM_DIMENSION = "dimension";
        @NotNull
        public static final String SUB_ITEM_CIRCLE = "circle";
        @NotNull
        public static final String SUB_ITEM_SMART_BEAUTY = "smart_beauty";
        @NotNull
        public static final String SUB_ITEM_UNDO = "undo";
        @NotNull
        public static final String SUB_ITEM_REDO = "redo";
        @NotNull
        public static final String SUB_ITEM_COMPARE = "compare";
        @NotNull
        public static final String SUB_ITEM_DERMABRASION = "dermabrasion";
        @NotNull
        public static final String SUB_ITEM_FACE_LEAN = "face_lean";
        @NotNull
        public static final String SUB_ITEM_BIG_EYE = "big_eye";
        @NotNull
        public static final String SUB_ITEM_WHITEN = "whiten";
        @NotNull
        public static final String SUB_ITEM_BRIGHT_EYE = "bright_eye";
        @NotNull
        public static final String SUB_ITEM_REMOVE_DARK_CIRCLE = "remove_dark_circle";
        @NotNull
        public static final String SUB_ITEM_WHITE_TEETH = "white_teeth";
        @NotNull
        public static final String SUB_ITEM_REMOVE_ACNE = "remove_acne";
        /**
         * The SUB_ITEM_*_NEW adjustment words equal the Key PREVIEW_CLICK_* texts; for example,
         * "brightness_new" is also Key.PREVIEW_CLICK_BRIGHTNESS.
         */
        @NotNull
        public static final String SUB_ITEM_AUTO_ADJUST_NEW = "auto_adjust_new";
        @NotNull
        public static final String SUB_ITEM_BRIGHTNESS_NEW = "brightness_new";
        @NotNull
        public static final String SUB_ITEM_BRILLIANCE_NEW = "brilliance_new";
        @NotNull
        public static final String SUB_ITEM_EXPOSURE_NEW = "exposure_new";
        @NotNull
        public static final String SUB_ITEM_CONTRAST_NEW = "contrast_new";
        @NotNull
        public static final String SUB_ITEM_HIGHLIGHTS_NEW = "highlights_new";
        @NotNull
        public static final String SUB_ITEM_SHADOWS_NEW = "shadows_new";
        @NotNull
        public static final String SUB_ITEM_SATURATION_NEW = "saturation_new";
        @NotNull
        public static final String SUB_ITEM_TEMPERATURE_NEW = "temperature_new";
        @NotNull
        public static final String SUB_ITEM_TINT_NEW = "tint_new";
        @NotNull
        public static final String SUB_ITEM_VIBRANCE_NEW = "vibrance_new";
        @NotNull
        public static final String SUB_ITEM_SHARPEN_NEW = "sharpen_new";
        @NotNull
        public static final String SUB_ITEM_CLARITY_NEW = "clarity_new";
        @NotNull
        public static final String SUB_ITEM_VIGNETTE_NEW = "vignette_new";
        @NotNull
        public static final String SUB_ITEM_BLACK_POINT_NEW = "blackpoint_new";
        @NotNull
        public static final String SUB_ITEM_DENOISE_NEW = "denoise_new";
        /**
         * Each SUB_ITEM_ADJUST_* field repeats the text of a SUB_ITEM_*_NEW field above. For
         * example, SUB_ITEM_ADJUST_TINT and SUB_ITEM_TINT_NEW are both "tint_new", so switching
         * between the two names changes nothing in the report.
         */
        @NotNull
        public static final String SUB_ITEM_ADJUST_BRIGHTNESS = "brightness_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_EXPOSURE = "exposure_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_CONTRAST = "contrast_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_HIGHLIGHTS = "highlights_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_SHADOWS = "shadows_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_TEMPERATURE = "temperature_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_TINT = "tint_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_VIBRANCE = "vibrance_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_SHARPEN = "sharpen_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_CLARITY = "clarity_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_VIGNETTE = "vignette_new";
        @NotNull
        public static final String SUB_ITEM_ADJUST_AUTO_ADJUST = "auto_adjust_new";
        /**
         * Each SUB_ITEM_BEAUTY_* field repeats a plain SUB_ITEM_* beauty word above; for example,
         * "big_eye" serves both SUB_ITEM_BEAUTY_BIG_EYE and SUB_ITEM_BIG_EYE.
         */
        @NotNull
        public static final String SUB_ITEM_BEAUTY_SMART_BEAUTY = "smart_beauty";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_DERMABRASION = "dermabrasion";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_FACE_LEAN = "face_lean";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_BIG_EYE = "big_eye";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_WHITEN = "whiten";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_BRIGHT_EYE = "bright_eye";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_REMOVE_DARK_CIRCLE = "remove_dark_circle";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_WHITE_TEETH = "white_teeth";
        @NotNull
        public static final String SUB_ITEM_BEAUTY_REMOVE_ACNE = "remove_acne";

        // 可撤销功能结果
        @NotNull
        public static final String OPER_TEXT_RESULT_RESET = "0";

        /**
         * AI修图
         */
        @NotNull
        public static final String AI_REPAIR_FAIL_OTHER_ERROR = "0";
        /**
         * Failure reasons run from "0", other error, declared above, to "15", one distinct text
         * per cause. For example, "11" is a server timeout and "14" an upload timeout.
         */
        @NotNull
        public static final String AI_REPAIR_FAIL_USER_EXIT = "1";
        @NotNull
        public static final String AI_REPAIR_FAIL_EXPIRED_KEY = "2";
        @NotNull
        public static final String AI_REPAIR_FAIL_PICTURE_TOO_LARGE = "3";
        @NotNull
        public static final String AI_REPAIR_FAIL_ILLEGAL_TOKEN = "4";
        @NotNull
        public static final String AI_REPAIR_FAIL_UNSUPPORT_FORMAT = "5";
        @NotNull
        public static final String AI_REPAIR_FAIL_SIGNATURE_ERROR = "6";
        @NotNull
        public static final String AI_REPAIR_FAIL_PARAMETER_ERROR = "7";
        @NotNull
        public static final String AI_REPAIR_FAIL_REQUEST_LIMITED = "8";
        @NotNull
        public static final String AI_REPAIR_FAIL_PICTURE_HANDLER_SERVER_ERROR = "9";
        @NotNull
        public static final String AI_REPAIR_FAIL_PICTURE_HANDLER_REQUEST_ERROR = "10";
        @NotNull
        public static final String AI_REPAIR_FAIL_PICTURE_HANDLER_SERVER_TIMEOUT = "11";
        @NotNull
        public static final String AI_REPAIR_FAIL_TIMESTAMP_OUT_OF_DATA = "12";
        @NotNull
        public static final String AI_REPAIR_FAIL_SERVER_INNER_ERROR = "13";
        @NotNull
        public static final String AI_REPAIR_FAIL_UPLOAD_PICTURE_TIMEOUT = "14";
        @NotNull
        public static final String AI_REPAIR_FAIL_PICTURE_SERVER_INNER_ERROR = "15";

        /**
         * Group photo results "0" fail, "1" success and "2" cancel match the OPER_RESULT_* digits.
         * The super-resolution flag below is "1" for on and "0" for off.
         */
        @NotNull
        public static final String GROUP_PHOTO_OPER_RESULT_FAIL = "0";
        @NotNull
        public static final String GROUP_PHOTO_OPER_RESULT_SUCCESS = "1";
        @NotNull
        public static final String GROUP_PHOTO_OPER_RESULT_CANCEL = "2";
        @NotNull
        public static final String GROUP_PHOTO_FACE_SR_ON = "1";
        @NotNull
        public static final String GROUP_PHOTO_FACE_SR_OFF = "0";

        /**
         * The TOAST_* texts that follow are camelCase words such as "docDisable" and
         * "memoUninstalled", not digits.
         */
        @NotNull
        public static final String DONWLOAD_BUTTON_VISIBLE = "visible";
        @NotNull
        public static final String TOAST_DOC_DISABLE = "docDisable";
        @NotNull
        public static final String TOAST_MEMO_UNINSTALLED = "memoUninstalled";
        @NotNull
        public static final String TOAST_WORD_DISABLE = "wordDisable";
        @NotNull
        public static final String TOAST_PPT_DISABLE = "pptDisable";
        @NotNull
        public static final String SUPER_TEXT_CONVERTTEXT = "converttext";
        @NotNull
        public static final String SUPER_TEXT_ADJUST = "adjust";
        /**
         * Convert types are capitalised names. Two of them also have a "_d" suffix form, which is
         * a text separate from the plain one.
         */
        @NotNull
        public static final String CONVERT_TYPE_WORD = "Word";
        @NotNull
        public static final String CONVERT_TYPE_PPT = "PPT";
        @NotNull
        public static final String CONVERT_TYPE_EXCEL = "Excel";
        @NotNull
        public static final String CONVERT_TYPE_WORD_GOTO_DOWNLOAD = "Word_d";
        @NotNull
        public static final String CONVERT_TYPE_PPT_GOTO_DOWNLOAD = "PPT_d";
        @NotNull
        public static final String PHOTO_LOCAL_HDR_BURN_SCREEN_TYPE = "lhdr";
        @NotNull
        public static final String PHOTO_DOLBY_VIDEO_BURN_SCREEN_TYPE = "dolbyVision";
        @NotNull
        public static final String PHOTO_UHDR_BURN_SCREEN_TYPE = "uhdr";
        /**
         * Recommendation order codes are short words: "enh", "blur", "ref", "elim" and, for text
         * recognition, "text".
         */
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_ORDER_IMAGE_QUALITY_ENHANCE = "enh";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_ORDER_DEBLUR = "blur";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_ORDER_DEREFLECTION = "ref";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_ORDER_PASSERBY = "elim";
        @NotNull
        public static final String PHOTO_INTELLIGENT_FUNC_RECOMMEND_TEXT_OCR = "text";
        /**
         * The save popup codes are "0" overwrite, "1" save as new and "2" cancel.
         */
        @NotNull
        public static final String SAVE_POPUP_STATUS_OVERWRITE = "0";
        @NotNull
        public static final String SAVE_POPUP_STATUS_NEW = "1";
        @NotNull
        public static final String SAVE_POPUP_STATUS_CANCEL = "2";
        @NotNull
        public static final String GUIDE_ONE_TIME = "1";
        /**
         * Portrait blur actions are "cancel" and "save"; the camera side is "rear" or "front".
         */
        @NotNull
        public static final String PORTRAIT_BLUR_CANCEL = "cancel";
        @NotNull
        public static final String PORTRAIT_BLUR_SAVE = "save";
        @NotNull
        public static final String PORTRAIT_BLUR_REAR = "rear";
        @NotNull
        public static final String PORTRAIT_BLUR_FRONT = "front";

        @NotNull
        public static final String DONWLOAD_BUTTON = "clickDownOrigin";
        /**
         * "29" is another menu item code. MENU_ITEM_MORE is the one MENU_ITEM_* text that is a
         * word rather than digits.
         */
        @NotNull
        public static final String MENU_ITEM_GIF_SYNTHESIS = "29";
        @NotNull
        public static final String MENU_ITEM_MORE = "more";
        /**
         * Lift-and-shift action words include "drag", "copy", "share", "save" and
         * "save_as_sticker". "highTemperature" and "no_tap_subject" mix camelCase and snake_case,
         * so each is matched exactly as written.
         */
        @NotNull
        public static final String LIFT_SHIFT_DRAG = "drag";
        @NotNull
        public static final String LIFT_SHIFT_COPY = "copy";
        @NotNull
        public static final String LIFT_SHIFT_HIGH_TEMPERATURE = "highTemperature";
        @NotNull
        public static final String LIFT_SHIFT_NO_TAP_SUBJECT = "no_tap_subject";
        @NotNull
        public static final String LIFT_SHIFT_RESULT_SUCCESS = "success";
        /**
         * LIFT_SHIFT_RESULT_CANCEL and LIFT_SHIFT_CANCEL both equal "cancel", and
         * LIFT_SHIFT_SELECT_ALL_YES reuses the "yes" of AI_REPAIR_GUIDE_BOX_SHOW.
         */
        @NotNull
        public static final String LIFT_SHIFT_RESULT_CANCEL = "cancel";
        @NotNull
        public static final String LIFT_SHIFT_SELECT_ALL_YES = "yes";
        @NotNull
        public static final String LIFT_SHIFT_SHARE = "share";
        @NotNull
        public static final String LIFT_SHIFT_CANCEL = "cancel";
        @NotNull
        public static final String LIFT_SHIFT_SAVE = "save";
        @NotNull
        public static final String LIFT_SHIFT_SAVE_STICKER = "save_as_sticker";

        /**
         * Wraps the three generic outcome codes: FAIL gives "0", SUCCESS "1" and CANCEL "2", the
         * same text as OPER_RESULT_FAIL, OPER_RESULT_SUCCESS and OPER_RESULT_CANCEL. Declaration
         * order matches the digits, so SUCCESS has ordinal 1 and code "1". Reordering the entries
         * changes ordinals and the order of getEntries, but not the codes.
         */
        public enum MenuOperationResult {
            /**
             * Each constant takes its code from the Value field for the same outcome. Those fields
             * are compile-time constants, so their text is fixed before the enum is initialised.
             */
            FAIL(Value.OPER_RESULT_FAIL),
            SUCCESS(Value.OPER_RESULT_SUCCESS),
            CANCEL(Value.OPER_RESULT_CANCEL);

            /**
             * Built once from values() when the enum class initialises, after the three constants
             * exist, and returned by every getEntries call. values() hands back a new array on
             * each call, while this list is one shared object.
             */
            private static final EnumEntries<MenuOperationResult> $ENTRIES = EnumEntriesKt.enumEntries(values());

            /**
             * The text reported for this outcome; it is set once in the constructor and not
             * changed afterwards.
             */
            @NotNull
            private final String resultCode;

            /**
             * Stores the given code as is. The three constants pass non-null String fields, so
             * resultCode is never null.
             */
            MenuOperationResult(String resultStr) {
                this.resultCode = resultStr;
            }

            /**
             * Returns the stored code; for example, CANCEL.getResultCode() yields "2".
             */
            @NotNull
            public final String getResultCode() {
                return resultCode;
            }

            /**
             * Returns the shared list built at class initialisation, in declaration order FAIL,
             * SUCCESS, CANCEL; the same instance comes back on every call.
             */
            @NotNull
            public static EnumEntries<MenuOperationResult> getEntries() {
                return $ENTRIES;
            }
        }

        /**
         * @deprecated 文本矫正功能已删除
         */
        @Deprecated
        @NotNull
        public static final String MENU_ITEM_PIC_CORRECTION = "34";
        /**
         * Edit item ids "1" to "20" are each used once across PAGE_CLICK_ITEM_AI_FILTER and the
         * PAGE_CLICK_ITEM_ID_* fields. AI_FILTER takes "17" and is declared first, although its
         * code lies between "16" and "18".
         */
        @NotNull
        public static final String PAGE_CLICK_ITEM_AI_FILTER = "17";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_AUTO_ENHANCE = "1";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_ROTATE = "2";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_FILTER = "3";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_STICKER = "4";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_DOODLE = "5";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_BEAUTY = "6";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_TEXT = "7";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_OLIVE = "8";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_MOSAIC = "9";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_BLURRING = "10";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_ELIMINATE = "11";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_COMPARE = "12";
        /**
         * REDO is "14" and UNDO is "13", declared in the reverse of their numeric order; the
         * codes, not the declaration order, are what get reported.
         */
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_REDO = "14";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_UNDO = "13";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_AI_REPAIR = "15";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_ADJUST_NEW = "16";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_PM_STICKER = "18";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_WATERMARK = "19";
        @NotNull
        public static final String PAGE_CLICK_ITEM_ID_BORDER = "20";

        /**
         * Although declared in Value, these PAGE_CLICK_PHOTO_* texts read as parameter names, like
         * the Key PAGE_CLICK_PHOTO_* ones. Most carry a photo_ prefix, but PAGE_CLICK_PHOTO_MODEL
         * is plain "model" and PAGE_CLICK_PHOTO_ISO is upper-case "ISO".
         */
        @NotNull
        public static final String PAGE_CLICK_PHOTO_GPS_TIME = "photo_gps_time";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_MAKE = "photo_make";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_MODEL = "model";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_DATE_TIME = "photo_date_time";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_LATITUDE = "photo_latitude";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_LONGITUDE = "photo_longitude";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_F_NUMBER = "photo_f_number";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_ISO = "ISO";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_ORIENTATION = "photo_orientation";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_WHITE_BALANCE = "photo_white_balance";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_EXPOSURE_TIME = "photo_exposure_time";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_FOCAL_LENGTH = "photo_focal_length";
        @NotNull
        public static final String PAGE_CLICK_PHOTO_METERING_MODE = "photo_metering_mode";
    }

}
