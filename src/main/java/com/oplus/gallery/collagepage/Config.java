/*
 * Fixed settings for the collage feature, grouped into nested static classes by area: save limits
 * per collage kind, gestures, permissions, animation tuning, asset parsing, rendering and logging.
 * Most members are compile-time constants, but a few nested classes keep mutable static state
 * shared by the whole process: the cached mask hint color, the long-press flag, the permission
 * flags and the screen size. Call order matters. setupWithScreenSize must fill ScreenSize before
 * ResourceParse is first used, because ResourceParse copies the screen size into final fields
 * once, while its class initializes. ContextGetter.context must also be set before Permission is
 * first used, because its static block reads preferences through that context.
 */
package com.oplus.gallery.collagepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.preference.PreferenceManager;

import com.oplus.gallery.collagepage.cobox.dataset.loader.BackgroundPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.ControlledPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.FooterPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.ForegroundPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.FramePictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.HeaderPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.HorizontalPictureAreaParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.MaskedPictureParser;
import com.oplus.gallery.collagepage.cobox.dataset.loader.VerticalPictureAreaParser;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.view.BackgroundPicture;
import com.oplus.gallery.collagepage.cobox.render.view.ControlledPicture;
import com.oplus.gallery.collagepage.cobox.render.view.FooterPicture;
import com.oplus.gallery.collagepage.cobox.render.view.ForegroundPicture;
import com.oplus.gallery.collagepage.cobox.render.view.FramePicture;
import com.oplus.gallery.collagepage.cobox.render.view.HeaderPicture;
import com.oplus.gallery.collagepage.cobox.render.view.HorizontalPictureArea;
import com.oplus.gallery.collagepage.cobox.render.view.MaskedPicture;
import com.oplus.gallery.collagepage.cobox.render.view.VerticalPictureArea;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * Every member is static, so all access goes through the class name and its nested classes.
 */
public class Config {
    public static final int COLLAGE_MAX_DECODE_SIZE = 48000000;
    public static final float COLLAGE_PICTURE_LIMIT_SCALE = 1.2f;
    public static final int COLLAGE_PICTURE_NUMBER = 4;

    /**
     * Saved free collages keep an alpha channel with ARGB_8888, so a full 4096 by 4096 result
     * takes 4096*4096*4 = 67,108,864 bytes (64 MiB) as a bitmap. The other kinds use RGB_565 at 2
     * bytes per pixel, which is half that size. Constants not declared here, such as the compress
     * format and quality, are inherited from Collage.
     */
    public static class FreeCollage extends Collage {
        public static final int SAVE_COLLAGE_WIDTH_LIMIT = 4096;
        public static final int SAVE_COLLAGE_HEIGHT_LIMIT = 4096;
        public static final Bitmap.Config SAVE_COLLAGE_COLOR_CONFIG = Bitmap.Config.ARGB_8888;
    }

    public static class PosterCollage extends Collage {
        public static final int SAVE_COLLAGE_WIDTH_LIMIT = 4096;
        public static final int SAVE_COLLAGE_HEIGHT_LIMIT = 4096;
        public static final Bitmap.Config SAVE_COLLAGE_COLOR_CONFIG = Bitmap.Config.RGB_565;
    }

    public static class JoinCollage extends Collage {
        public static final int SAVE_COLLAGE_WIDTH_LIMIT = 4096;
        /**
         * This is Integer.MAX_VALUE, so no int height can exceed it. A joined collage is capped
         * only in width.
         */
        public static final int SAVE_COLLAGE_HEIGHT_LIMIT = 2147483647;
        public static final Bitmap.Config SAVE_COLLAGE_COLOR_CONFIG = Bitmap.Config.RGB_565;
    }

    public static class TemplateCollage extends Collage {
        public static final int SAVE_COLLAGE_WIDTH_LIMIT = 4096;
        public static final int SAVE_COLLAGE_HEIGHT_LIMIT = 4096;
        public static final Bitmap.Config SAVE_COLLAGE_COLOR_CONFIG = Bitmap.Config.RGB_565;
        /**
         * 0x80 is 128 of 255, which is about half opacity.
         */
        public static final int FLOAT_PICTURE_DEFAULT_ALPHA = 0x80;
        public static final int FLOAT_PICTURE_DEFAULT_DEPTH = 100;
    }

    /**
     * Base of the four per-kind classes above, and its constants are reached through them too. For
     * example, PosterCollage.SAVE_COLLAGE_COMPRESS_QUALITY reads the 90 declared here. Each
     * subclass declares its own size limits and color config, which Collage itself does not have.
     */
    public static class Collage {
        public static final boolean ENABLED_SAVED_TOAST = false;
        public static final Bitmap.CompressFormat SAVE_COLLAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
        /**
         * Bitmap.compress takes quality on a 0 to 100 scale, and JPEG honors it, so 90 keeps most
         * detail.
         */
        public static final int SAVE_COLLAGE_COMPRESS_QUALITY = 90;
        public static final int SHOW_PROGRESS_DIALOG_DELAY = 500;
        /**
         * Read as a date pattern, the single quotes keep IMG as literal text. The result is IMG_
         * followed by eight date digits, an underscore and six time digits.
         */
        public static final String TIME_STAMP_NAME = "'IMG'_yyyyMMdd_HHmmss";
        public static final long FAST_CLICK_INTERVAL = 500;

        /**
         * Template, poster and joint are 0, 1 and 2, and -1 marks none. A valid classification
         * therefore lies in 0..2.
         */
        public static final int POSTER_CLASSIFICATION = 1;
        public static final int TEMPLATE_CLASSIFICATION = 0;
        public static final int JOINT_CLASSIFICATION = 2;
        public static final int INVALID_CLASSIFICATION = -1;
        public static final int LAYOUT_DEFAULT_DEPTH = -100;

        public static final int SOLUTION_THUMB_CACHE_SIZE = 64;

        // Cached mask hint color; -1 means not loaded yet
        public static int maskHintColor = 0xFFFFFFFF;

        /**
         * Loads the color resource on the first call and keeps it in the shared static field, so
         * later calls skip the resource lookup. The context is used only on that first load.
         * Setting maskHintColor back to 0xFFFFFFFF makes the next call read the resource again.
         */
        public static int getMaskHintColor(Context context) {
            if (0xFFFFFFFF == maskHintColor) {
                maskHintColor = context.getResources().getColor(com.oplus.gallery.foundation.ui.R.color.common_C05, null);
            }
            return maskHintColor;
        }
    }

    public static class Loading {
        public static final long MIN_LOADING_TIME = 500;
    }

    public static class Save {
        public final static String GalleryPage = "gallery";
        public final static String SearchPage = "search";
        public final static String Collage = "collage";

        public final static String PhotoEditor = "photoeditor";

        public final static String PhotoEffectInvoker = "invoker";
        public final static String PhotoEffectActivityName = "activity_name";
    }

    public static class Gesture {
        public static final long FAST_CLICK_INTERVAL = 500;
        public static final float JOINT_PAGE_TOP_SCROLL_AREA = 0.15f;
        public static final float JOINT_PAGE_BOTTOM_SCROLL_AREA = 0.15f;
        public static final boolean ENABLE_SCALE_SMOOTHER = false;
        public static final boolean ENABLE_ROTATE_SMOOTHER = false;
        public static final boolean CENTER_POINTER_AS_SCALE_PIVORT = true;
        public static final boolean CENTER_POINTER_AS_ROTATE_PIVORT = true;

        /**
         * Starts false, the default for a static boolean, and is shared by the whole process. The
         * getter, the setter and Config.setLongPressEnabled all read or write this one field.
         */
        public static boolean longPressEnable;

        public static boolean getLongPressEnable() {
            return longPressEnable;
        }

        public static void setLongPressEnable(boolean enable) {
            longPressEnable = enable;
        }
    }

    public static class Permission {
        /**
         * Preference key read by the static block below. The in-memory setter does not write it;
         * only setBooleanPref with this key stores a new value.
         */
        public static final String PREF_RUNTIME_ALERT_FIRST_SHOW = "pref_runtime_alert_first_show";
        /**
         * setHasPermission changes only this field, and nothing in this class saves it to
         * preferences, so it starts false in each new process.
         */
        public static boolean hasPermission = false;
        /**
         * This initial true is overwritten by the static block below. That block runs after this
         * field initializer because static initializers run in textual order.
         */
        public static boolean runtimeAlertFirstShow = true;
        public static final int REQUEST_CODE_PERMISSIONS = 1000;

        public static boolean getHasPermission() {
            return hasPermission;
        }

        public static void setHasPermission(boolean permission) {
            hasPermission = permission;
        }

        public static boolean getRuntimeAlertFirstShow() {
            return runtimeAlertFirstShow;
        }

        /**
         * Changes only the in-memory flag. To keep the value across restarts, also call
         * setBooleanPref with PREF_RUNTIME_ALERT_FIRST_SHOW.
         */
        public static void setRuntimeAlertFirstShow(boolean result) {
            runtimeAlertFirstShow = result;
        }

        /**
         * Writes to the default shared preferences. commit() stores the value synchronously on the
         * calling thread and returns a success flag, which is ignored here.
         */
        public static void setBooleanPref(Context context, String key, boolean value) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }

        /**
         * Returns def when the key is missing. If reading throws, it returns false rather than
         * def, for example when the value stored under the key is not a boolean and getBoolean
         * throws ClassCastException.
         */
        public static boolean getBooleanPref(Context context, String key, boolean def) {
            boolean value = false;
            try {
                value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
            } catch (Exception e) {
                value = false;
            }
            return value;
        }

        static {
            // Runs once, when Permission is first used, and seeds runtimeAlertFirstShow from the
            // stored preference, with true when nothing is stored. ContextGetter.context must
            // already be set. If it is null, the getApplicationContext call throws before
            // getBooleanPref can catch anything, and Permission fails to initialize.
            runtimeAlertFirstShow =
                    getBooleanPref(ContextGetter.context.getApplicationContext(), PREF_RUNTIME_ALERT_FIRST_SHOW, true);
        }
    }

    public static class Action {
        public static final String IMAGE_PATH_LIST = "IMAGE_PATH_LIST";
        public static final String IMAGE_COUNT = "IMAGE_COUNT";
    }

    public static class Animation {
        public static final float PHOTO_FLOATING_ANIMATION_FACTOR = 0.2f;
        public static final float PHOTO_FLOATING_ANIMATION_ERROR = 0.001f;

        public static final float PHOTO_ALPHA_ANIMATION_FACTOR = 0.5f;
        public static final float PHOTO_ALPHA_ANIMATION_ERROR = 0.01f;
        public static final long PHOTO_ALPHA_ANIMATION_DURATION = 100;
        public static final int PHOTO_ALPHA_HIDE_ALPHA = 0;
        /**
         * Alpha runs from 0 (hidden) to 255 (fully shown).
         */
        public static final int PHOTO_ALPHA_SHOW_ALPHA = 0xFF;

        public static final boolean BYPASS_ALPHA_ANIMATION = false;

        public static final float PHOTO_TRANSLATE_ANIMATION_FACTOR = 0.3f;
        public static final float PHOTO_TRANSLATE_ANIMATION_ERROR = 0.01f;
        public static final long PHOTO_TRANSLATE_ANIMATION_DURATION = 250;

        public static final float PHOTO_ROTATE_ANIMATION_FACTOR = 0.3f;
        public static final float PHOTO_ROTATE_ANIMATION_ERROR = 0.001f;
        public static final long PHOTO_ROTATE_ANIMATION_DURATION = 250;

        public static final float PHOTO_SCALE_ANIMATION_FACTOR = 0.3f;
        public static final float PHOTO_SCALE_ANIMATION_ERROR = 0.001f;
        public static final long PHOTO_SCALE_ANIMATION_DURATION = 500;

        public static final float PHOTO_POVIT_ANIMATION_FACTOR = 0.5f;
        public static final float PHOTO_POVIT_ANIMATION_ERROR = 0.001f;
        public static final long PHOTO_POVIT_ANIMATION_DURATION = 500;

        public static final float FILTER_LISTVIEW_FADEIN_ANIMATION_FACTOR = 0.2f;
        public static final float FILTER_LISTVIEW_FADEIN_ANIMATION_ERROR = 0.001f;
        public static final boolean BYPASS_FILTER_LISTVIEW_FADEIN_ANIMATION = false;

        public static final float SOLUTION_LISTVIEW_FADEIN_ANIMATION_FACTOR = 0.2f;
        public static final float SOLUTION_LISTVIEW_FADEIN_ANIMATION_ERROR = 0.001f;
        public static final boolean BYPASS_SOLUTION_LISTVIEW_FADEIN_ANIMATION = false;

        public static final boolean BYPASS_EFFECT_PICTURE_SPRING_BACK_ANIMATION = false;

        public static final float JOINT_PHOTO_ADJUST_ANIMATION_FACTOR = 0.01f;
        public static final float JOINT_PHOTO_ADJUST_ANIMATION_ERROR = 0.001f;
        public static final float JOINT_PAGE_AUTO_SCROLL_STEP = 50;
        public static final float JOINT_PAGE_ZOOM_ANIMATION_FACTOR = 0.2f;
        public static final float JOINT_PAGE_ZOOM_ANIMATION_ERROR = 0.001f;
        public static final float JOINT_PAGE_ZOOM_IN_SCALE = 1.0f;
        public static final float JOINT_PAGE_ZOOM_OUT_SCALE = 0.618f;
        public static final int JOINT_PHOTO_FLOATING_ALPHA = 0x80;
        /**
         * ARGB black with alpha 0x22, which is 34 of 255, about 13% opacity.
         */
        public static final int JOINT_PHOTO_COVER_COLOR = 0x22000000;

        public static final boolean BYPASS_FOREGROUND_ALPHA_ANIMATION = false;
        public static final boolean BYPASS_FOREGROUND_DEBUT_ANIMATION = true;
        public static final boolean BYPASS_MASKED_DEBUT_ANIMATION = true;
        public static final boolean ENABLE_ALL_LOADED_DEBUT = true;

        public static final int COLLAGE_SCALE_ZOOM_FRAME_COUNT = 30;
        public static final int COLLAGE_SCALE_ZOOM_IN_FRAME_BEGIN = 0;
        /**
         * Zoom in covers frames 0 to 29: the begin frame plus the count minus one.
         */
        public static final int COLLAGE_SCALE_ZOOM_IN_FRAME_END = COLLAGE_SCALE_ZOOM_IN_FRAME_BEGIN
                + COLLAGE_SCALE_ZOOM_FRAME_COUNT - 1;
        /**
         * Zoom out follows directly, at frames 30 to 59. Both ranges derive from
         * COLLAGE_SCALE_ZOOM_FRAME_COUNT, so changing the count shifts the zoom-out range with it.
         */
        public static final int COLLAGE_SCALE_ZOOM_OUT_FRAME_BEGIN = COLLAGE_SCALE_ZOOM_IN_FRAME_END + 1;
        public static final int COLLAGE_SCALE_ZOOM_OUT_FRAME_END = COLLAGE_SCALE_ZOOM_OUT_FRAME_BEGIN
                + COLLAGE_SCALE_ZOOM_FRAME_COUNT - 1;

        public static final long MENU_PANNEL_SCROLL_DURATION = 300;

        public static final boolean BYPASS_BLUR_SELECTOR_CLICK_ACTION = true;
        /**
         * Defined as the click flag, so both are true now, and changing
         * BYPASS_BLUR_SELECTOR_CLICK_ACTION also changes this one.
         */
        public static final boolean BYPASS_BLUR_SELECTOR_SCROLL_DAMP_ENABLED = BYPASS_BLUR_SELECTOR_CLICK_ACTION;

        public static final boolean BYPASS_MOSAIC_SELECTOR_CLICK_ACTION = true;

        public static final int DEFAULT_SMOOTH_SEEKBAR_SCROLL_DURATION = 250;
        public static final boolean BYPASS_SMOOTH_SEEKBAR_SCROLL_DAMP_ENABLED = true;
        public static final boolean BYPASS_SMOOTH_SEEKBAR_DRAG_AND_DROP = false;
        public static final boolean BYPASS_SMOOTH_SEEKBAR_THUMB_MOVE_OUTSIDE_OF_BAR = true;

        public static final float TAB_SWITCHER_SCROLL_ANIMATION_ERROR = 0.001f;
        public static final float TAB_SWITCHER_SCROLL_ANIMATION_FACTOR = 0.2f;
        public static final boolean BYPASS_TAB_SWITCHER_ANIMATION = true;
        public static final boolean BYPASS_TAB_SWITCHER_OVERSCROLL_ANIMATION = true;

        public static final boolean BYPASS_TRANSLATE_ANIMATION = true;
        public static final boolean BYPASS_ROTATE_ANIMATION = true;
        public static final boolean BYPASS_SCALE_ANIMATION = true;
        public static final boolean BYPASS_POVIT_ANIMATION = true;

        public static final boolean BYPASS_SNAPBACK_ANIMATION = false;
        public static final long SMOOTHER_DEFAULT_ANIMATION_DURATION = 250L;
        public static final float SMOOTHER_DEFAULT_ANIMATION_FACTOR = 0.01f;
        public static final float SMOOTHER_DEFAULT_ANIMATION_ERROR = 0.001f;

        public static final boolean SMOOTHER_REPLACE_SCROLLER_ON_SCALE = true;
        public static final boolean SMOOTHER_REPLACE_SCROLLER_ON_TRANSLATE = true;
        public static final boolean SMOOTHER_REPLACE_SCROLLER_ON_ROTATE = true;
        public static final boolean SMOOTHER_REPLACE_SCROLLER_ON_POVIT = true;

        public static final float SMOOTH_SEEKBAR_SCROLL_FORCE_FINISH_THRESHOLD = 50f;
        public static final float SCROLL_LAYOUT_SCROLL_ANIMATION_ERROR = 0.001f;
        public static final float SCROLL_LAYOUT_SCROLL_ANIMATION_FACTOR = 0.2f;

        public static final float SCROLL_LAYOUT_FLING_VELOCITY_X_THRESHOLD = 1000.f;
        public static final float SCROLL_LAYOUT_FLING_VELOCITY_Y_THRESHOLD = 1000.f;
        public static final float SCROLL_LAYOUT_SCROLLER_OVER_RANGE_X = 100f;
        public static final float SCROLL_LAYOUT_SCROLLER_OVER_RANGE_Y = 100f;
        public static final boolean SCROLL_LAYOUT_SCROLLER_REPLACE_SMOOTHER = false;
        public static final float SCROLL_LAYOUT_OVERSCROLL_X = 0f;
        public static final float SCROLL_LAYOUT_OVERSCROLL_Y = 50f;
        public static final long SCROLL_LAYOUT_SNAPBACK_DURATION = 500;
        public static final float SCROLL_LAYOUT_SNAPBACK_DAMPED_FACTOR = 0.1f;
        public static final float SCROLL_LAYOUT_SNAPBACK_DAMPED_DISTANCE = 100f;
    }

    public static class MenuPanelFragment {
        public static final float SPACING_RATIO = 4.0f;
    }

    public static class ResourceParse {
        public static final String ASSET_ROOT_DIR = "collage";
        public static final String ASSET_RESOURCES_TABLE_PATH = "resources.xml";

        /**
         * Paths are relative to the asset root and use / separators. For example,
         * ASSET_IMAGES_FRAME_FOLDER is collage/images/frame and ASSET_SOLUTIONS_JOIN_FOLDER is
         * collage/solutions/joins.
         */
        public static final String ASSET_IMAGES_FOLDER = ASSET_ROOT_DIR + "/images";
        public static final String ASSET_IMAGES_FRAME_FOLDER = ASSET_IMAGES_FOLDER + "/frame";
        public static final String ASSET_IMAGES_MASK_FOLDER = ASSET_IMAGES_FOLDER + "/mask";
        public static final String ASSET_IMAGES_FOREGROUND_FOLDER = ASSET_IMAGES_FOLDER + "/foreground";
        public static final String ASSET_IMAGES_BACKGROUND_FOLDER = ASSET_IMAGES_FOLDER + "/background";

        public static final String ASSET_SOLUTIONS_FOLDER = ASSET_ROOT_DIR + "/solutions";
        public static final String ASSET_SOLUTIONS_FREE_FOLDER = ASSET_SOLUTIONS_FOLDER + "/frees";
        public static final String ASSET_SOLUTIONS_POSTER_FOLDER = ASSET_SOLUTIONS_FOLDER + "/posters";
        public static final String ASSET_SOLUTIONS_TEMPLATE_FOLDER = ASSET_SOLUTIONS_FOLDER + "/templates";
        public static final String ASSET_SOLUTIONS_JOIN_FOLDER = ASSET_SOLUTIONS_FOLDER + "/joins";

        /**
         * Each value here is a literal name, and a constant's Java name can differ from its value.
         * For example, ATTR_RATOTE holds ratote and VALUE_WRAP_MODE_REPERT holds repeat, so
         * compare assets against the value, not the constant name.
         */
        public static final String ATTR_ID = "id";
        public static final String ATTR_HEIGHT = "height";
        public static final String ATTR_WIDTH = "width";
        public static final String ATTR_TYPE = "type";
        public static final String ATTR_DEPTH = "depth";
        public static final String ATTR_HINT = "hint";
        public static final String ATTR_SPACING = "spacing";
        public static final String ATTR_LEFT = "left";
        public static final String ATTR_TOP = "top";
        public static final String ATTR_RIGHT = "right";
        public static final String ATTR_BOTTOM = "bottom";
        public static final String ATTR_PADDING_LEFT = "paddingLeft";
        public static final String ATTR_PADDING_TOP = "paddingTop";
        public static final String ATTR_PADDING_RIGHT = "paddingRight";
        public static final String ATTR_PADDING_BOTTOM = "paddingBottom";
        public static final String ATTR_BACKGROUND_COLOR = "backgroundColor";
        public static final String ATTR_RATOTE = "ratote";
        public static final String ATTR_ALPHA = "alpha";
        public static final String ATTR_THUMB = "thumb";
        public static final String ATTR_SRC = "src";
        public static final String ATTR_MASK = "mask";
        public static final String ATTR_FILL_POLYGON = "fillPolygon";
        public static final String ATTR_WRAP_MODE = "wrapMode";
        public static final String ATTR_ALIGN_PARENT_LEFT = "alignParentLeft";
        public static final String ATTR_ALIGN_PARENT_TOP = "alignParentTop";
        public static final String ATTR_ALIGN_PARENT_RIGHT = "alignParentRight";
        public static final String ATTR_ALIGN_PARENT_BOTTOM = "alignParentBottom";

        public static final String TAG_COLLAGE = "collage";
        public static final String TAG_ITEM = "item";
        public static final String TAG_SOLUTIONS = "solutions";
        public static final String TAG_SOLUTION = "solution";
        public static final String TAG_PICTURE_AREA = "pictureArea";
        public static final String TAG_PICTURE = "picture";
        public static final String TAG_FREE = "free";
        public static final String TAG_POSTER = "poster";
        public static final String TAG_TEMPLATE = "template";
        public static final String TAG_JOIN = "join";

        /**
         * These solution type values have the same text as TAG_FREE, TAG_POSTER, TAG_TEMPLATE and
         * TAG_JOIN above.
         */
        public static final String VALUE_SOLUTION_TYPE_FREE = "free";
        public static final String VALUE_SOLUTION_TYPE_POSTER = "poster";
        public static final String VALUE_SOLUTION_TYPE_TEMPLATE = "template";
        public static final String VALUE_SOLUTION_TYPE_JOIN = "join";

        public static final String VALUE_PICTURE_TYPE_BACKGROUND = "background";
        public static final String VALUE_PICTURE_TYPE_MASK = "mask";
        public static final String VALUE_PICTURE_TYPE_FOREGROUND = "foreground";
        public static final String VALUE_PICTURE_TYPE_WIDGET = "widget";
        public static final String VALUE_PICTURE_TYPE_FRAME = "frame";
        public static final String VALUE_PICTURE_TYPE_HEADER = "header";
        public static final String VALUE_PICTURE_TYPE_FOOTER = "footer";

        public static final String VALUE_PICTURE_AREA_TYPE_VERTICAL = "vertical";
        public static final String VALUE_PICTURE_AREA_TYPE_HORIZONTAL = "horizontal";

        public static final String VALUE_SIZE_MATCH_PARENT = "match_parent";
        public static final String VALUE_SIZE_WRAP_CONTENT = "wrap_content";

        public static final String VALUE_WRAP_MODE_CLAMP = "clamp";
        public static final String VALUE_WRAP_MODE_REPERT = "repeat";
        public static final String VALUE_WRAP_MODE_NONE = "none";

        /**
         * Evaluated once, when ResourceParse initializes: the path of the public DCIM directory
         * followed by /Collage. Later changes to storage are not picked up.
         */
        public static final String COLLAGE_SAVE_DIRECTORY = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Collage";

        /**
         * 32 * 1024 = 32768 bytes.
         */
        public static final int BITMAP_DECODING_BUFFER_SIZE = 32 * 1024;
        /**
         * 16 / 9 is about 1.7778, and it scales the longer screen side in
         * LOADER_PHOTO_LIMIT_HEIGHT below.
         */
        public static final float LOADER_PHOTO_SCREEN_RATIO = 16f / 9f;
        public static final float LOADER_PHOTO_LIMIT_RATIO = 400f;
        public static final boolean LOADER_PHOTO_FAST_DECODE = false;
        public static final boolean LOADER_PHOTO_QUALITY_DECODE = false;
        public static final boolean LOADER_ASYNC_LOAD_SOLUTION = false;
        public static final boolean LOADER_DECODE_THUMB = false;
        /**
         * A blank final, so the static block below must assign it exactly once.
         */
        public static final int CONCURRENCY_LOADER_THREAD_SIZE;

        // Processor count clamped to the range [2, 8]
        static {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            // The first test is already covered by the second. Traced: 1 processor gives 2, 12
            // give 8, and 6 stay 6.
            if (availableProcessors == 0 || availableProcessors < 2) {
                availableProcessors = 2;
            } else if (availableProcessors > 8) {
                availableProcessors = 8;
            }
            CONCURRENCY_LOADER_THREAD_SIZE = availableProcessors;
        }

        public static final int ORDER_LOADER_THREAD_SIZE = 1;

        public static final long LOADER_THREAD_SHUTDOWN_TIMEOUT = 1000;
        public static final long LOADER_PHOTO_QUIT_FOR_TOAST_DELAY = 1000;

        public static final String LOADER_THREAD_NAME = "ResourceLoadThread";
        public static final int LOADER_THREAD_PRIPORTY = 4;

        /**
         * Read from ScreenSize while ResourceParse initializes; a 1080 by 2400 screen gives 2400
         * here. If setupWithScreenSize has not run yet, every screen-based value below is fixed at
         * 0 for the life of the process.
         */
        public static final int LOADER_PHOTO_LIMIT_WIDTH = Math.max(ScreenSize.screenWidth, ScreenSize.screenHeight);
        /**
         * The longer screen side times 16/9, truncated by the cast: 2400 * 1.7778 = 4266.67, which
         * gives 4266.
         */
        public static final int LOADER_PHOTO_LIMIT_HEIGHT = (int) (
                Math.max(ScreenSize.screenWidth, ScreenSize.screenHeight) * LOADER_PHOTO_SCREEN_RATIO);
        public static final int LOADER_PHOTO_SCREEN_WIDTH = ScreenSize.screenWidth;
        public static final int LOADER_PHOTO_SCREEN_HEIGHT = ScreenSize.screenHeight;

        /**
         * The width takes the larger of the two limits and the height the smaller. With the
         * numbers above, the default is 4266 by 2400, so it is never taller than it is wide.
         */
        public static final int LOADER_FAKE_PHOTO_DEFAULT_WIDTH = Math.max(LOADER_PHOTO_LIMIT_WIDTH,
                LOADER_PHOTO_LIMIT_HEIGHT);
        public static final int LOADER_FAKE_PHOTO_DEFAULT_HEIGHT = Math.min(LOADER_PHOTO_LIMIT_WIDTH,
                LOADER_PHOTO_LIMIT_HEIGHT);

        /**
         * Four solution type names; unlike the arrays below, they have no matching class array in
         * this class.
         */
        public static final String[] valueSolutionTypes = { ResourceParse.VALUE_SOLUTION_TYPE_FREE,
                ResourceParse.VALUE_SOLUTION_TYPE_POSTER, ResourceParse.VALUE_SOLUTION_TYPE_TEMPLATE,
                ResourceParse.VALUE_SOLUTION_TYPE_JOIN };
        /**
         * The seven entries line up by index with classPictureTypes, classPictureParserTypes and
         * typePictureTypes. Index 0 is background with BackgroundPicture, BackgroundPictureParser
         * and Type.BACKGROUND. Index 3, widget, matches ControlledPicture, ControlledPictureParser
         * and Type.WIDGET. A new kind must go at the same index in all four arrays.
         */
        public static final String[] valuePictureTypes = { ResourceParse.VALUE_PICTURE_TYPE_BACKGROUND,
                ResourceParse.VALUE_PICTURE_TYPE_MASK, ResourceParse.VALUE_PICTURE_TYPE_FOREGROUND,
                ResourceParse.VALUE_PICTURE_TYPE_WIDGET, ResourceParse.VALUE_PICTURE_TYPE_FRAME,
                ResourceParse.VALUE_PICTURE_TYPE_HEADER, ResourceParse.VALUE_PICTURE_TYPE_FOOTER };

        /**
         * Vertical is at index 0 and horizontal at index 1. classPictureAreaTypes,
         * classPictureAreaParserTypes and typePictureAreaTypes list the same two in the same
         * order.
         */
        public static final String[] valuePictureAreaTypes = { ResourceParse.VALUE_PICTURE_AREA_TYPE_VERTICAL,
                ResourceParse.VALUE_PICTURE_AREA_TYPE_HORIZONTAL };
        public static final Class<?>[] classPictureTypes = { BackgroundPicture.class, MaskedPicture.class,
                ForegroundPicture.class, ControlledPicture.class, FramePicture.class, HeaderPicture.class,
                FooterPicture.class };
        public static final Class<?>[] classPictureAreaTypes = { VerticalPictureArea.class,
                HorizontalPictureArea.class };
        public static final Class<?>[] classPictureParserTypes = { BackgroundPictureParser.class,
                MaskedPictureParser.class, ForegroundPictureParser.class, ControlledPictureParser.class,
                FramePictureParser.class, HeaderPictureParser.class, FooterPictureParser.class };
        public static final Class<?>[] classPictureAreaParserTypes = { VerticalPictureAreaParser.class,
                HorizontalPictureAreaParser.class };

        public static final Picture.Type[] typePictureTypes = { Picture.Type.BACKGROUND, Picture.Type.MASK,
                Picture.Type.FOREGROUND, Picture.Type.WIDGET, Picture.Type.FRAME, Picture.Type.HEADER,
                Picture.Type.FOOTER };
        public static final Picture.Type[] typePictureAreaTypes = { Picture.Type.VERTICAL, Picture.Type.HORIZONTAL };

        /**
         * Each getter returns a new shallow copy through clone, so a caller may reorder or
         * overwrite its array without changing the shared one. The elements are the same Class,
         * String or enum objects.
         */
        public static final Class<?>[] getClassPictureType() {
            return (Class<?>[]) classPictureTypes.clone();
        }

        public static final Class<?>[] getClassPictureAreaType() {
            return (Class<?>[]) classPictureAreaTypes.clone();
        }

        public static final Class<?>[] getClassPictureParserType() {
            return (Class<?>[]) classPictureParserTypes.clone();
        }

        public static final Class<?>[] getClassPictureAreaParserType() {
            return (Class<?>[]) classPictureAreaParserTypes.clone();
        }

        public static final String[] getValuePictureType() {
            return (String[]) valuePictureTypes.clone();
        }

        public static final String[] getValuePictureAreaType() {
            return (String[]) valuePictureAreaTypes.clone();
        }

        public static final String[] getValueSolutionType() {
            return (String[]) valueSolutionTypes.clone();
        }

        public static final Picture.Type[] getTypePictureType() {
            return (Picture.Type[]) typePictureTypes.clone();
        }

        public static final Picture.Type[] getTypePictureAreaType() {
            return (Picture.Type[]) typePictureAreaTypes.clone();
        }
    }

    public static class Render {
        public static class ScrollLayout {

            public static final boolean ENABLED_HORIZONTAL_CENTER = true;
            /**
             * Unlike FixedLayout, which centers on both axes, ScrollLayout centers only
             * horizontally.
             */
            public static final boolean ENABLED_VERTICAL_CENTER = false;
            public static final float CANVAS_LEFT_PADDING = 0.0f;
            public static final float CANVAS_RIGHT_PADDING = 0.0f;
            public static final float CANVAS_TOP_PADDING = 0.0f;
            public static final float CANVAS_BOTTOM_PADDING = 0.0f;
        }

        public static class FixedLayout {
            public static final boolean ENABLED_HORIZONTAL_CENTER = true;
            public static final boolean ENABLED_VERTICAL_CENTER = true;
            public static final float CANVAS_LEFT_PADDING = 0.0f;
            public static final float CANVAS_RIGHT_PADDING = 0.0f;
            public static final float CANVAS_TOP_PADDING = 0.0f;
            public static final float CANVAS_BOTTOM_PADDING = 0.0f;
        }

        public static final int RENDER_CLEAR_COLOR = 0x00000000;

        public static final Bitmap.Config BITMAP_DISPLAY_COLOR_SIZE = Bitmap.Config.ARGB_8888;

        /**
         * An alias of the display config, so masks also use ARGB_8888 at 4 bytes per pixel and
         * follow any change to BITMAP_DISPLAY_COLOR_SIZE.
         */
        public static final Bitmap.Config BITMAP_MASK_COLOR_SIZE = BITMAP_DISPLAY_COLOR_SIZE;

        public static final boolean RENDER_ENABLE_CONTINUE_RENDER = false;

        public static final String RENDER_THREAD_NAME = "RenderThread";
        public static final boolean RENDER_THREAD_RWLOCK_FAIR_MODE = false;
        /**
         * Thread.MAX_PRIORITY is 10, the top of Java's 1 to 10 priority scale.
         */
        public static final int RENDER_THREAD_PRIORITY = Thread.MAX_PRIORITY;
    }

    public static class GLog {
        /**
         * Read once from the persist.sys.assert.panic system property when GLog initializes, and
         * false when the property is unset. A later change to the property has no effect on a GLog
         * that is already loaded.
         */
        public static final boolean ENABLE = GallerySystemProperties.getBoolean("persist.sys.assert.panic", false);
        public static final boolean ENABLE_RENDER_DEBUG = false;
        public static final boolean ENABLE_TOUCH_DEBUG = false;
        public static final boolean ENABLE_PRINT_RENDERTHREAD_INFO = false;
        public static final boolean ENABLE_PRINT_ACTIVITY_KEEPER_INFO = true;

        public static final boolean ENABLE_PRINT_TEST_INDENTIFY_INFO = false;
        public static final String TEST_INDENTIFY = "相册拼图内测版.v2.201801121427";

        public static final boolean ENABLE_THROWABLE = true;
        public static final boolean ENABLE_LOG = true;
        public static final boolean ENABLE_ASSERT = true;
        public static final boolean ENABLE_FAKE_LAUNCH = true;
        public static final boolean DEBUG_ANTI_ALIAS = false;

        /**
         * Debug overlay colors in ARGB. Alpha 0x77 is 119 of 255, about 47% opacity, so what lies
         * under the overlay stays visible.
         */
        public static final int PICTURE_BLOCK_COLOR = 0x77FFFF00;
        public static final int LAYOUT_BLOCK_COLOR = 0x77FF00FF;
        public static final int TOUCH_AREA_BLOCK_COLOR = 0x7700FFFF;
        public static final float BLOCK_TEXT_SIZE = 30;
        public static final int BLOCK_TEXT_COLOR = 0xFFFFFFFF;

        public static final int FPS_TEXT_MARGIN = 30;
        public static final int FPS_TEXT_SIZE = 30;
        public static final int FPS_TEXT_COLOR = 0xFF36AE9E;
        public static final float FPS_TEXT_SHADOW_RADIUS = 2.0f;
        public static final float FPS_TEXT_SHADOW_OFFSET_X = 1.0f;
        public static final float FPS_TEXT_SHADOW_OFFSET_Y = 1.0f;
        public static final int FPS_TEXT_SHADOW_COLOR = 0xFF111111;

        public static final int TEST_INDENTIFY_SIZE = 80;
        public static final int TEST_INDENTIFY_COLOR = 0x33FF0000;
        public static final int TEST_INDENTIFY_TEXT_MARGIN = 200;
        public static final float TEST_INDENTIFY_TEXT_ROTATE = 45;
        public static final float TEST_INDENTIFY_SHADOW_RADIUS = 2.0f;
        public static final float TEST_INDENTIFY_SHADOW_OFFSET_X = 1.0f;
        public static final float TEST_INDENTIFY_SHADOW_OFFSET_Y = 1.0f;
        public static final int TEST_INDENTIFY_SHADOW_COLOR = 0xFF111111;
    }

    public static class ActivityKeeper {
        public static final boolean ENABLE_ACTIVITY_KEEPER = true;
        public static final int KEEP_BACKGROUND_ACTIVITY_SIZE = 1;
    }

    // Screen size in pixels, filled in by setupWithScreenSize
    public static class ScreenSize {
        public static int screenWidth;
        public static int screenHeight;
    }

    /**
     * Takes pixel sizes from the context's display metrics, and sets both to 0 when the resources
     * or the metrics are null. ResourceParse copies these values on its first use. Calling this
     * again later, for example after a rotation swaps width and height, updates only ScreenSize,
     * not those copies.
     */
    public static void setupWithScreenSize(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res != null ? res.getDisplayMetrics() : null;
        ScreenSize.screenWidth = dm != null ? dm.widthPixels : 0;
        ScreenSize.screenHeight = dm != null ? dm.heightPixels : 0;
    }

    /**
     * Shortcut to Gesture.setLongPressEnable, which writes the same shared flag that
     * Gesture.getLongPressEnable reads.
     */
    public static void setLongPressEnabled(boolean enabled) {
        Gesture.setLongPressEnable(enabled);
    }
}
