/*
 * Holds editor-wide settings as static values grouped by concern: image size caps for loading,
 * output and preview, per-mode preview and gesture switches, crop ratios, sticker request
 * constants, and render sizes and colours. Most values are fixed when each nested class is first
 * loaded, some read from system properties or a feature switch. A few mutable static fields are
 * filled by the initialize methods and read back through getters. Config.initialize and the Render
 * initialize overloads must run before those getters are used, or callers see the field defaults
 * (0, 2160 and the built-in colours).
 */
package com.oplus.gallery.photoeditor.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.helper.HeifHelper;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.util.Picture3dUtil;

public final class Config {

    /**
     * Derives screen-dependent limits from the real display size, which includes system decoration
     * areas. Example: a 1080x2400 display gives a long-screenshot width cap of 1080, a height cap
     * of 2400*36 = 86400, and an eraser limit of 2160 because the short side 1080 exceeds 720. A
     * 720x1600 display gives an eraser limit of 720.
     */
    public static void initialize(final Context context) {
        Point windowRealSize = new Point();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // With no default display the point stays at 0,0, so both long-screenshot caps become 0
        // and the eraser limit becomes 720.
        if (display != null) {
            display.getRealSize(windowRealSize);
        }
        Loader.systemLongshotMaxWidth = windowRealSize.x;
        Loader.systemLongshotMaxHeight = windowRealSize.y * 36;
        Preview.previewEraserLengthLimit = Math.min(windowRealSize.x, windowRealSize.y) > 720 ? 2160 : 720;
    }

    /**
     * True only when HEIF editing is switched off and the MIME type is HEIF or HEIC; every other
     * type counts as supported whatever the switch says.
     */
    public static boolean isUnSupportedMimeTypeForPhotoEdit(final String mimeType) {
        return !HeifHelper.isHeifEditEnable() && MimeTypeUtils.isHeifOrHeic(mimeType);
    }

    public static final class GLog {
        /**
         * Read once, when GLog is first loaded; a later change to the property is not seen by this
         * process.
         */
        public static final boolean DEBUG_CLICK_MENU = GallerySystemProperties.getBoolean("debug.editor.click",
                false);

        public static final boolean ENABLE_FAKE_LAUNCH = false;
    }

    public static final class Loader {

        public static final float LOADER_PHOTO_MAX_RATIO = 4.0f;

        public static final int PHOTO_MAX_LENGTH_MEDIUM = 4096;

        public static final int PHOTO_MAX_LENGTH_LOW = 2048;

        public static final int PHOTO_MAX_LENGTH_HIGHER = 6656;

        /**
         * Must stay declared above the three limits below, which read it in their static
         * initialisers.
         */
        public static final boolean IS_SUPPORT_25M_LEVEL = ConfigAbilityWrapper.getBoolean(
                "feature_is_open_edit_25M_level", false);

        /**
         * Default decode cap: 6656 with the feature switch on, else 2048 on devices under 4 GB
         * RAM, else 4096. The chosen default is passed to the debug.editor.limit property lookup.
         */
        public static final int LOADER_PHOTO_MAX_LENGTH = GallerySystemProperties.getInt("debug.editor.limit",
                IS_SUPPORT_25M_LEVEL ? PHOTO_MAX_LENGTH_HIGHER :
                        LowMemUtils.isRamLessThan4G() ? PHOTO_MAX_LENGTH_LOW : PHOTO_MAX_LENGTH_MEDIUM);

        /**
         * Unlike the load cap, the default here is 4096 rather than 6656 when the switch is on;
         * otherwise 2048 under 4 GB RAM, else 4096.
         */
        public static final int OUTPUT_PHOTO_MAX_LENGTH = GallerySystemProperties.getInt("debug.editor.output.limit",
                IS_SUPPORT_25M_LEVEL ? PHOTO_MAX_LENGTH_MEDIUM : LowMemUtils.isRamLessThan4G() ?
                        PHOTO_MAX_LENGTH_LOW : PHOTO_MAX_LENGTH_MEDIUM);

        /**
         * Same default choice as the output cap, looked up through its own property.
         */
        public static final int PREVIEW_PHOTO_MAX_LENGTH = GallerySystemProperties.getInt("debug.editor.preview.limit",
                IS_SUPPORT_25M_LEVEL ? PHOTO_MAX_LENGTH_MEDIUM : LowMemUtils.isRamLessThan4G() ?
                        PHOTO_MAX_LENGTH_LOW : PHOTO_MAX_LENGTH_MEDIUM);

        public static final int PHOTO_MAX_LENGTH_HIGHEST = 8192;

        /**
         * Zero until Config.initialize runs, then 36 times the display height.
         */
        public static int systemLongshotMaxHeight = 0;

        public static int systemLongshotMaxWidth = 0;

        public static int getSystemLongshotMaxHeight() {
            return systemLongshotMaxHeight;
        }

        public static int getSystemLongshotMaxWidth() {
            return systemLongshotMaxWidth;
        }

    }

    public static final class Preview {

        public static final boolean PREVIEW_ENABLE = true;

        public static final boolean AI_REPAIR_PREVIEW_ENABLE = true;

        public static final boolean BEAUTY_PREVIEW_ENABLE = true;

        public static final boolean ADJUST_PREVIEW_ENABLE = true;

        public static final boolean STICKER_ENABLE = true;

        public static final boolean FILTER_PREVIEW_ENABLE = true;

        public static final boolean MOSAIC_PREVIEW_ENABLE = true;

        public static final boolean BLUR_PREVIEW_ENABLE = true;

        public static final boolean DOODLE_PREVIEW_ENABLE = true;

        public static final boolean CLIP_PREVIEW_ENABLE = true;

        public static final boolean OLIVE_PREVIEW_ENABLE = true;

        public static final boolean MAGIC_ERASER_PREVIEW_ENABLE = true;

        /**
         * Looked up once, with a default of 1440, when Preview is first loaded.
         */
        public static final int PREVIEW_LENGTH_MAX = GallerySystemProperties.getInt("debug.editor.preview", 1440);

        /**
         * Stays 2160 unless Config.initialize finds a display whose shorter side is 720 or less,
         * which lowers it to 720.
         */
        public static int previewEraserLengthLimit = 2160;

        public static int getPreviewEraserLengthLimit() {
            return previewEraserLengthLimit;
        }


    }

    public static final class Render {

        /**
         * Dimension resources converted to whole pixels and stored here; they stay 0 until
         * initialize(Context) runs with a context whose resources are non-null.
         */
        public static float photoViewMinimumClipWidth;
        public static float photoViewMinimumClipHeight;
        public static int clipHorizontalMargin;

        // page background color, default black
        public static int pageBackground = 0xff000000;
        // editable background color
        public static int pageEditableBackground = 0xff0D0D0D;

        /**
         * Set only after a non-null context has been read. Calls with null can therefore be
         * repeated, and once the flag is set every later call is skipped.
         */
        public static boolean initialized;

        /**
         * Copied from the GL canvas by initialize(GLCanvas); 0 before that.
         */
        public static int maxTextureSize;

        public static int getClipHorizontalMargin() {
            return clipHorizontalMargin;
        }

        public static int getMaxTextureSize() {
            return maxTextureSize;
        }

        public static int getPageBackground() {
            return pageBackground;
        }

        public static float getPhotoViewMinimumClipHeight() {
            return photoViewMinimumClipHeight;
        }

        public static float getPhotoViewMinimumClipWidth() {
            return photoViewMinimumClipWidth;
        }

        public static int getsPageEditableBackground() {
            return pageEditableBackground;
        }

        /**
         * Not guarded by initialized, so each call overwrites the value with the given canvas's
         * limit.
         */
        public static void initialize(GLCanvas canvas) {
            maxTextureSize = canvas.getMaxTextureSize();
        }

        public static void initialize(Context context) {
            // Only the first call with a non-null context reads anything; later calls keep the
            // values read then.
            if (initialized) {
                return;
            }

            if (context != null) {
                Resources resources = context.getResources();
                // With null resources the three sizes keep their previous values, but the colours
                // are still read and the class is still marked initialized.
                if (resources != null) {
                    photoViewMinimumClipWidth = resources.getDimensionPixelSize(
                            R.dimen.picture3d_rotate_clip_frame_line_scale_min_width);

                    photoViewMinimumClipHeight = resources.getDimensionPixelSize(
                            R.dimen.picture3d_rotate_clip_frame_line_scale_min_height);

                    clipHorizontalMargin = resources.getDimensionPixelSize(
                            R.dimen.picture3d_photoview_display_rect_clip_horizontal_margin);
                }

                // The colour resource id comes from Picture3dUtil and is resolved only on this
                // first successful call.
                pageBackground = context.getColor(Picture3dUtil.getEditorBackColorRes());
                pageEditableBackground = context.getColor(R.color.picture3d_editor_background_editable);

                initialized = true;
            }
        }

    }

    public static final class Sticker {
        public static final long APP_ATTRIBUTE_VALUE = 0x0000000000000002L;
        public static final String PROTOCOL_VERSION = "3";
        public static final String REQUEST_ALL_STICKER_URL = "/multi_app/all_sticker.pb?audit_status=";

        public static final int OPERATOR_AUDITING_MODE = 1;
        public static final int TESTER_AUDITING_MODE = 2;
        public static final int RELEASED_MODE = 3;
        public static final int TO_BE_RELEASE_MODE = 5;

        public static long getAppAttribute() {
            return APP_ATTRIBUTE_VALUE;
        }
    }

    /**
     * Crop aspect ratios as the first number in each name divided by the second, e.g. 16/9 ≈ 1.778
     * and 9/16 = 0.5625. ORIGINAL, FREE and CUSTOMIZE use the non-positive values -1, 0 and -2,
     * which keeps them distinct from every real ratio above 0.
     */
    public static final class RATIO {
        public static final float RATIO_ORIGINAL = -1.0F;
        public static final float RATIO_4_X_3 = 4.f / 3.f;
        public static final float RATIO_3_X_4 = 3.f / 4.f;
        public static final float RATIO_16_X_9 = 16.f / 9.f;
        public static final float RATIO_9_X_16 = 9.f / 16.f;
        public static final float RATIO_3_X_2 = 3.f / 2.f;
        public static final float RATIO_2_X_3 = 2.f / 3.f;
        public static final float RATIO_MOVIE = 2.4f;
        public static final float RATIO_SQUARE = 1.0F;
        public static final float RATIO_FREE = 0.0F;
        public static final float RATIO_CUSTOMIZE = -2.0F;
    }

    /**
     * Effect durations and a rotation angle, then per editing mode a flag for whether the photo
     * reacts to touch and, for most modes, one for whether it scrolls. Some modes, such as doodle,
     * text and blur, have touch off.
     */
    public static final class Animation {
        public static final long EFFECT_PHOTO_FRAME_WATERMARK_DURATION = 300;
        public static final long EFFECT_PHOTO_ENTER_EDITOR_DURATION = 333;
        public static final long EFFECT_PHOTO_ENTER_EDITOR_LONG_DURATION = 420;
        public static final float EFFECT_PHOTO_SQUARE_ROTATE = -90F;


        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_PREVIEW = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_CLIP_ROTATE = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_ADJUST = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_DOODLE = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_MOSAIC = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_REPAIR = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_AI_REPAIR = true;
        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_AI_FILTER = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_BLUR = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_FILTER = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_OLIVE = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_BEAUTY_MAIN = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_BEAUTY_MAIN = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_BEAUTY_SUB = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_STICKER = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_STICKER = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_WATERMARK = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_WATERMARK = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_SCREEN_SHOT = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_BORDER = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_BORDER = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_TEXT = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_PRIVACY_WATERMARK = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_PRIVACY_WATERMARK = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_AI_ID_PHOTO = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_AI_ID_PHOTO = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_AIIDPHOTO_SIZE = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_AIIDPHOTO_SIZE = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_AIIDPHOTO_BACKGROUND = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_AIIDPHOTO_BACKGROUND = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_GIF_SYNTHESIS = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_GIF_SYNTHESIS = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_GROUP_PHOTO = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_GROUP_PHOTO = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_SUPER_TEXT = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_SUPER_TEXT = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_ENHANCE_TEXT_MAIN = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_ENHANCE_TEXT_MAIN = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_ENHANCE_TEXT_ENHANCE = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_ENHANCE_TEXT_ENHANCE = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_ENHANCE_TEXT_CORRECT = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_ENHANCE_TEXT_CORRECT = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_ELIMINATE = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_ELIMINATE = true;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_SUPER_TEXT_ADJUST = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_SUPER_TEXT_ADJUST = false;

        public static final boolean EFFECT_PHOTO_TOUCHABLE_IN_PORTRAIT_BLUR = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_PORTRAIT_BLUR = false;

        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_ADJUST = false;

        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_MOSAIC = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_BLUR = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_FILTER = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_AI_FILTER = false;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_OLIVE = false;

        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_CLIP_ROTATE = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_DOODLE = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_REPAIR = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_TEXT = true;
        public static final boolean EFFECT_PHOTO_SCROLLABLE_IN_PREVIEW = true;


    }
}
