/*
 * Collects watermark rendering inputs in public mutable fields and packs them into an Android
 * Bundle: per-region bitmaps, YUV byte buffers, element info blobs, and border, makeup and
 * color-sampling settings. Callers fill fields directly or through the setters, then call
 * makeBundle for the full set or makeVideoBundle for the smaller video set. Nothing enforces an
 * order, so a bundle holds whatever was set before the call. A field that was never set goes into
 * the bundle as its default: null for arrays, strings, bitmaps and size, 0 or false for most
 * primitives, and -1 for watermarkBackgroundType.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Size;

/**
 * Watermark bundle param
 */
public class WatermarkBundleParam {
    /**
     * Bundle keys shared with whoever reads these bundles. makeBundle uses these constants for
     * bitmap, buffer and array entries, but writes every other key as an inline literal, so a
     * reader of those entries must repeat the literal text. BITMAP has the same text as the
     * literal used for the main bitmap entry.
     */
    public static final String BITMAP = "bitmap";
    public static final String BITMAP_BACKGROUND = "bitmap_background";
    public static final String BITMAP_BOTTOM = "bitmap_bottom";
    public static final String BITMAP_HEIGHT_ARRAY = "bitmapHeightArray";
    public static final String BITMAP_OVERLAY = "bitmap_overlay";
    public static final String BITMAP_RIGHT = "bitmap_right";
    public static final String BITMAP_TOP = "bitmap_top";
    public static final String BITMAP_WIDTH_ARRAY = "bitmapWidthArray";
    /**
     * There are six element-info regions: left, top, right, bottom, overlay and background. Left
     * has only an element-info key; no left bitmap or left buffer exists.
     */
    public static final String KEY_AI_MASTER_WATERMARK_BACKGROUND_ELEMENTS = "watermark_background_elements";
    public static final String KEY_AI_MASTER_WATERMARK_BOTTOM_ELEMENTS = "watermark_bottom_elements";
    public static final String KEY_AI_MASTER_WATERMARK_LEFT_ELEMENTS = "watermark_left_elements";
    public static final String KEY_AI_MASTER_WATERMARK_OVERLAY_ELEMENTS = "watermark_overlay_elements";
    public static final String KEY_AI_MASTER_WATERMARK_RIGHT_ELEMENTS = "watermark_right_elements";
    public static final String KEY_AI_MASTER_WATERMARK_TOP_ELEMENTS = "watermark_top_elements";
    public static final String REF_WIDTH_ARRAY = "refWidthArray";
    public static final String WATERMARK_BORDER_X_ARRAY = "watermark_border_x_array";
    public static final String WATERMARK_BORDER_Y_ARRAY = "watermark_border_y_array";
    public static final String YUV_BUFFER = "buffer";
    public static final String YUV_BUFFER_BACKGROUND = "buffer_background";
    public static final String YUV_BUFFER_BOTTOM = "buffer_bottom";
    public static final String YUV_BUFFER_OVERLAY = "buffer_overlay";
    public static final String YUV_BUFFER_RIGHT = "buffer_right";
    public static final String YUV_BUFFER_TOP = "buffer_top";
    /**
     * Every field is public, and each setter stores the given reference as is, so arrays and
     * bitmaps are shared with the caller rather than copied.
     */
    public int[] bitmapHeights;
    public String watermarkBackgroundColor;
    public String watermarkBackgroundPath;
    public String styleId;
    public byte[] elementExtInfosLeft;
    public byte[] elementExtInfosTop;
    public byte[] elementExtInfosRight;
    public byte[] elementExtInfosBottom;
    public byte[] elementExtInfosOverlay;
    public byte[] elementExtInfosBackground;
    public int[] compositeInfo;
    public int[] elementsNumArray;
    public int[] videoDisplayRect;
    public int[] refWidths;
    public Bitmap bitmap;
    public Bitmap bitmapTop;
    public Bitmap bitmapRight;
    public Bitmap bitmapBottom;
    public Bitmap bitmapOverlay;
    public Bitmap bitmapBackground;
    public Size size;
    public int[] bitmapWidths;
    /**
     * These initial values are what makeBundle writes for any setting the caller never touched.
     */
    public int refWidth = 0;
    public int borderX = 0;
    public int borderY = 0;
    /**
     * The scalar borders and these per-element arrays are independent. makeBundle writes both
     * under different keys, and nothing keeps them consistent with each other.
     */
    public int[] borderXArray = null;
    public int[] borderYArray = null;
    public int inputWidth = 0;
    public int makeupWidth = 0;
    public int makeupHeight = 0;
    public int makeupStartX = 0;
    public int makeupStartY = 0;
    /**
     * Buffers stay null until set. makeBundle still writes their keys, with null values.
     */
    public byte[] yuvBuffer = null;
    public byte[] yuvBufferTop = null;
    public byte[] yuvBufferRight = null;
    public byte[] yuvBufferBottom = null;
    public byte[] yuvBufferOverlay = null;
    public byte[] yuvBufferBackground = null;
    public boolean makeupEnable = false;
    public int borderBackupX = 0;
    public int borderBackupY = 0;
    /**
     * Only makeVideoBundle writes orientation and filePath; makeBundle leaves both out.
     */
    public int orientation = 0;
    public String filePath = "";
    public boolean useBlackBackground = false;
    public boolean colorEnable = false;
    public boolean aiMasterWatermarkSupport = false;
    /**
     * Unlike the other int settings, which start at 0, this starts at -1, so a bundle built
     * without setWatermarkBackgroundType carries -1.
     */
    public int watermarkBackgroundType = -1;
    /**
     * These color values are written by makeBundle whether or not colorEnable is true.
     */
    public int colorX = 0;
    public int colorY = 0;
    public int colorDistance = 0;
    public int colorCount = 0;
    public int colorRadius = 0;
    public int colorBlurScope = 0;

    /**
     * Returns the stored array itself, so writing into the result changes this object's state.
     */
    public int[] getVideoDisplayRect() {
        return this.videoDisplayRect;
    }

    /**
     * Make bundle
     *
     * @return Bundle
     */
    public Bundle makeBundle() {
        // Builds a new Bundle on each call from the field values at that moment. Because Bundle
        // accepts null values, every key is present even when its field is unset. For example,
        // without setSize the "size" key maps to null.
        Bundle bundle = new Bundle();
        // The single refWidth and the refWidths array travel under separate keys ("refWidth" and
        // REF_WIDTH_ARRAY), and both are always written.
        bundle.putInt("refWidth", this.refWidth);
        bundle.putIntArray(REF_WIDTH_ARRAY, this.refWidths);
        bundle.putSize("size", this.size);
        bundle.putBoolean("aiMasterWatermarkSupport", this.aiMasterWatermarkSupport);
        bundle.putInt("watermark_background_type", this.watermarkBackgroundType);
        bundle.putString("watermark_background_color", this.watermarkBackgroundColor);
        bundle.putString("watermark_background_path", this.watermarkBackgroundPath);
        bundle.putString("watermark_style_id", this.styleId);
        bundle.putIntArray("watermark_video_display_rect", this.videoDisplayRect);
        // Each region's element info is passed on as an opaque byte array under its own key; the
        // order of these puts does not matter.
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_LEFT_ELEMENTS, this.elementExtInfosLeft);
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_TOP_ELEMENTS, this.elementExtInfosTop);
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_RIGHT_ELEMENTS, this.elementExtInfosRight);
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_BOTTOM_ELEMENTS, this.elementExtInfosBottom);
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_OVERLAY_ELEMENTS, this.elementExtInfosOverlay);
        bundle.putByteArray(KEY_AI_MASTER_WATERMARK_BACKGROUND_ELEMENTS, this.elementExtInfosBackground);
        bundle.putIntArray("watermark_overlay_composite_info", this.compositeInfo);
        bundle.putIntArray("watermark_element_num_array", this.elementsNumArray);
        bundle.putIntArray(BITMAP_WIDTH_ARRAY, this.bitmapWidths);
        bundle.putIntArray(BITMAP_HEIGHT_ARRAY, this.bitmapHeights);
        // Bundle stores these byte arrays by reference without copying, so changing a buffer after
        // makeBundle also changes what the bundle holds until it is parceled.
        bundle.putByteArray(YUV_BUFFER, this.yuvBuffer);
        bundle.putByteArray(YUV_BUFFER_TOP, this.yuvBufferTop);
        bundle.putByteArray(YUV_BUFFER_RIGHT, this.yuvBufferRight);
        bundle.putByteArray(YUV_BUFFER_BOTTOM, this.yuvBufferBottom);
        bundle.putByteArray(YUV_BUFFER_OVERLAY, this.yuvBufferOverlay);
        bundle.putByteArray(YUV_BUFFER_BACKGROUND, this.yuvBufferBackground);
        // Bitmap is Parcelable, so each region bitmap goes in with putParcelable; a null bitmap is
        // stored as a null value.
        bundle.putParcelable("bitmap", this.bitmap);
        bundle.putParcelable(BITMAP_TOP, this.bitmapTop);
        bundle.putParcelable(BITMAP_RIGHT, this.bitmapRight);
        bundle.putParcelable(BITMAP_BOTTOM, this.bitmapBottom);
        bundle.putParcelable(BITMAP_OVERLAY, this.bitmapOverlay);
        bundle.putParcelable(BITMAP_BACKGROUND, this.bitmapBackground);
        bundle.putInt("inputWidth", this.inputWidth);
        // Both bundle builders use the same border keys, so one reader can take the borders from
        // either kind of bundle.
        bundle.putInt("watermark_border_x", this.borderX);
        bundle.putInt("watermark_border_y", this.borderY);
        bundle.putIntArray(WATERMARK_BORDER_X_ARRAY, this.borderXArray);
        bundle.putIntArray(WATERMARK_BORDER_Y_ARRAY, this.borderYArray);
        bundle.putInt("makeupWidth", this.makeupWidth);
        bundle.putInt("makeupHeight", this.makeupHeight);
        // The start offsets are set through setStartX and setStartY, whose names do not match
        // these fields or keys.
        bundle.putInt("makeupStartX", this.makeupStartX);
        bundle.putInt("makeupStartY", this.makeupStartY);
        bundle.putInt("watermark_border_backup_x", this.borderBackupX);
        bundle.putInt("watermark_border_backup_y", this.borderBackupY);
        bundle.putBoolean("makeupEnable", this.makeupEnable);
        // The key name differs from the setter setIsUseBlackBackground that fills this field.
        bundle.putBoolean("color_use_black_background", this.useBlackBackground);
        bundle.putBoolean("color_enable", this.colorEnable);
        bundle.putInt("color_x", this.colorX);
        bundle.putInt("color_y", this.colorY);
        bundle.putInt("color_distance", this.colorDistance);
        bundle.putInt("color_count", this.colorCount);
        bundle.putInt("color_radius", this.colorRadius);
        bundle.putInt("color_blur_scope", this.colorBlurScope);
        return bundle;
    }

    /**
     * Builds a seven-entry bundle for video. "refWidth", "watermark_border_x",
     * "watermark_border_y", "size" and YUV_BUFFER hold the same fields as in makeBundle, so shared
     * readers see the same values. The no-argument default for filePath is an empty string, so its
     * key is never null unless setFilePath was given null.
     */
    public Bundle makeVideoBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", this.orientation);
        bundle.putInt("refWidth", this.refWidth);
        bundle.putInt("watermark_border_x", this.borderX);
        bundle.putInt("watermark_border_y", this.borderY);
        bundle.putSize("size", this.size);
        bundle.putString("filePath", this.filePath);
        bundle.putByteArray(YUV_BUFFER, this.yuvBuffer);
        return bundle;
    }

    /**
     * The setters from here on only assign their argument. They do no range or null checks, so
     * passing null clears a reference field.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapBackground(Bitmap bitmap) {
        this.bitmapBackground = bitmap;
    }

    public void setBitmapBottom(Bitmap bitmap) {
        this.bitmapBottom = bitmap;
    }

    public void setBitmapHeightArray(int[] heights) {
        this.bitmapHeights = heights;
    }

    public void setBitmapOverlay(Bitmap bitmap) {
        this.bitmapOverlay = bitmap;
    }

    public void setBitmapRight(Bitmap bitmap) {
        this.bitmapRight = bitmap;
    }

    public void setBitmapTop(Bitmap bitmap) {
        this.bitmapTop = bitmap;
    }

    public void setBitmapWidthArray(int[] widths) {
        this.bitmapWidths = widths;
    }

    public void setBorderBackupX(int value) {
        this.borderBackupX = value;
    }

    public void setBorderBackupY(int value) {
        this.borderBackupY = value;
    }

    public void setBorderX(int value) {
        this.borderX = value;
    }

    public void setBorderXArray(int[] values) {
        this.borderXArray = values;
    }

    public void setBorderY(int value) {
        this.borderY = value;
    }

    public void setBorderYArray(int[] values) {
        this.borderYArray = values;
    }

    public void setColorBlurScope(int value) {
        this.colorBlurScope = value;
    }

    public void setColorCount(int value) {
        this.colorCount = value;
    }

    public void setColorDistance(int value) {
        this.colorDistance = value;
    }

    public void setColorEnable(boolean enable) {
        this.colorEnable = enable;
    }

    public void setColorRadius(int value) {
        this.colorRadius = value;
    }

    public void setColorX(int value) {
        this.colorX = value;
    }

    public void setColorY(int value) {
        this.colorY = value;
    }

    public void setCompositeInfo(int[] info) {
        this.compositeInfo = info;
    }

    public void setElementExtInfosBackground(byte[] infos) {
        this.elementExtInfosBackground = infos;
    }

    public void setElementExtInfosBottom(byte[] infos) {
        this.elementExtInfosBottom = infos;
    }

    public void setElementExtInfosLeft(byte[] infos) {
        this.elementExtInfosLeft = infos;
    }

    public void setElementExtInfosOverlay(byte[] infos) {
        this.elementExtInfosOverlay = infos;
    }

    public void setElementExtInfosRight(byte[] infos) {
        this.elementExtInfosRight = infos;
    }

    public void setElementExtInfosTop(byte[] infos) {
        this.elementExtInfosTop = infos;
    }

    public void setElementsNumArray(int[] nums) {
        this.elementsNumArray = nums;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public void setInputWidth(int width) {
        this.inputWidth = width;
    }

    /**
     * Fills aiMasterWatermarkSupport, which makeBundle writes under "aiMasterWatermarkSupport".
     */
    public void setIsAiMasterWatermarkSupport(boolean support) {
        this.aiMasterWatermarkSupport = support;
    }

    public void setIsUseBlackBackground(boolean useBlack) {
        this.useBlackBackground = useBlack;
    }

    public void setMakeupEnable(boolean enable) {
        this.makeupEnable = enable;
    }

    public void setMakeupHeight(int height) {
        this.makeupHeight = height;
    }

    public void setMakeupWidth(int width) {
        this.makeupWidth = width;
    }

    public void setNeedScale(boolean ifNeedScale) {
    }


    public void setOrientation(int value) {
        this.orientation = value;
    }

    public void setRefWidth(int width) {
        this.refWidth = width;
    }

    public void setRefWidthArray(int[] widths) {
        this.refWidths = widths;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    /**
     * Writes makeupStartX, which makeBundle sends as "makeupStartX"; setStartY below does the same
     * for makeupStartY.
     */
    public void setStartX(int x) {
        this.makeupStartX = x;
    }

    public void setStartY(int y) {
        this.makeupStartY = y;
    }

    public void setStyleId(String id) {
        this.styleId = id;
    }

    public void setVideoDisplayRect(int[] rect) {
        this.videoDisplayRect = rect;
    }

    public void setWatermarkBackgroundColor(String color) {
        this.watermarkBackgroundColor = color;
    }

    public void setWatermarkBackgroundPath(String path) {
        this.watermarkBackgroundPath = path;
    }

    public void setWatermarkBackgroundType(int type) {
        this.watermarkBackgroundType = type;
    }

    public void setYuvBuffer(byte[] buffer) {
        this.yuvBuffer = buffer;
    }

    public void setYuvBufferBackground(byte[] buffer) {
        this.yuvBufferBackground = buffer;
    }

    public void setYuvBufferBottom(byte[] buffer) {
        this.yuvBufferBottom = buffer;
    }

    public void setYuvBufferOverlay(byte[] buffer) {
        this.yuvBufferOverlay = buffer;
    }

    public void setYuvBufferRight(byte[] buffer) {
        this.yuvBufferRight = buffer;
    }

    public void setYuvBufferTop(byte[] buffer) {
        this.yuvBufferTop = buffer;
    }
}
