/*
 * Builds and undoes AI master watermarks drawn by the IPU watermark feature, on top of
 * BaseIPUWatermarkEditor. Static helpers read a style JSON whose "bitmaps" array lists watermark
 * pieces by direction, and they sort it into three cases: every piece is overlay text, no piece is
 * overlay, or both kinds appear. The same sorting decides what is captured after the IPU adds a
 * watermark: an overlay bitmap, the overlay rect and the source picture rect. It also decides how
 * removal undoes it. Removal paints the captured bitmap back over the overlay rect and crops the
 * frame down to the recorded picture rect, doing the overlay first. A separate helper asks the IPU
 * for the final picture layout from the JSON margins.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.camera.ipuapi.IPUClient;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.result.WatermarkProcessResult;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.watermark.data.AiWatermarkMasterParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCode;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPattern;
import com.oplus.tbluniformeditor.plugins.watermark.utils.WatermarkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理AIMaster相关的功能，需要用到IPU Feature库
 */
public class IPUAiMasterWatermarkEditor extends BaseIPUWatermarkEditor {
    /**
     * Keys read from the style JSON: "bitmaps" is an array of pieces, each with an integer
     * "direction", while "size" holds the four margins and "baseImageSize" sits beside it at the
     * top level.
     */
    private static final String JSON_BITMAPS = "bitmaps";
    private static final String JSON_BITMAP_DIRECTION = "direction";

    private static final String JSON_SIZE = "size";

    private static final String JSON_BASE_IMAGE_SIZE = "baseImageSize";

    private static final String JSON_BOTTOM_MARGIN = "bottomMargin";

    private static final String JSON_LEFT_MARGIN = "leftMargin";

    private static final String JSON_TOP_MARGIN = "topMargin";

    private static final String JSON_RIGHT_MARGIN = "rightMargin";

    /**
     * Direction values of a piece; the classifiers test only OVERLAY (4), so 0 to 3 and any other
     * value all count as non-overlay pieces.
     */
    private static final int WATERMARK_DIRECTION_LEFT = 0;

    private static final int WATERMARK_DIRECTION_TOP = 1;

    private static final int WATERMARK_DIRECTION_RIGHT = 2;

    private static final int WATERMARK_DIRECTION_BOTTOM = 3;

    private static final int WATERMARK_DIRECTION_OVERLAY = 4;

    /**
     * 只有边框，带Hassel文字
     */
    public static final String HASSEL_STYLE_PREFIX = "hassel_style";
    /**
     * 只有边框，纯文字
     */
    public static final String HASSEL_TEXT_STYLE_PREFIX = "hassel_text_style";
    /**
     * 个性化边框
     */
    public static final String PERSONALIZE_STYLE_PREFIX = "personalize_style";
    /**
     * 只有文字， 无边框
     */
    public static final String TEXT_STYLE_PREFIX = "text_style";

    public static final String RESTRICT_STYLE_PREFIX = "restrict_style";

    /**
     * Style types returned by getStyleType; -1 means no prefix matched.
     */
    public static final int AI_MASTER_STYLE_TYPE_INVALID = -1;
    public static final int AI_MASTER_STYLE_TYPE_HASSEL_FRAME = 0;
    public static final int AI_MASTER_STYLE_TYPE_HASSEL_TEXT = 1;
    public static final int AI_MASTER_STYLE_TYPE_PERSONALIZE_FRAME = 2;
    public static final int AI_MASTER_STYLE_TYPE_TEXT = 3;
    public static final int AI_MASTER_STYLE_TYPE_RESTRICT = 4;

    // finalPicture params
    public static final int FINAL_PIC_PARAMS_NUM = 6;
    /**
     * Positions in the six-int array returned by getWatermarkFinalPictureParams: four margins,
     * then width and height.
     */
    public static final int FINAL_PIC_LEFT_MARGIN_INDEX = 0;
    public static final int FINAL_PIC_TOP_MARGIN_INDEX = 1;
    public static final int FINAL_PIC_RIGHT_MARGIN_INDEX = 2;
    public static final int FINAL_PIC_BOTTOM_MARGIN_INDEX = 3;
    public static final int FINAL_PIC_WIDTH_INDEX = 4;
    public static final int FINAL_PIC_HEIGHT_INDEX = 5;


    public IPUAiMasterWatermarkEditor(@NonNull Context context,
                                      @NonNull PhoneInfo phoneInfo) {
        super(context, phoneInfo);
    }

    /**
     * Tests prefixes in a fixed order: "hassel_text_style_2" does not start with "hassel_style"
     * because the eighth character differs, so it falls through to the second test and gives 1; a
     * name with no listed prefix gives -1, and styleName must be non-null.
     */
    public static int getStyleType(String styleName) {
        int styleType = AI_MASTER_STYLE_TYPE_INVALID;

        if (styleName.startsWith(HASSEL_STYLE_PREFIX)) {
            styleType = IPUAiMasterWatermarkEditor.AI_MASTER_STYLE_TYPE_HASSEL_FRAME;
        } else if (styleName.startsWith(HASSEL_TEXT_STYLE_PREFIX)) {
            styleType = IPUAiMasterWatermarkEditor.AI_MASTER_STYLE_TYPE_HASSEL_TEXT;
        } else if (styleName.startsWith(PERSONALIZE_STYLE_PREFIX)) {
            styleType = IPUAiMasterWatermarkEditor.AI_MASTER_STYLE_TYPE_PERSONALIZE_FRAME;
        } else if (styleName.startsWith(TEXT_STYLE_PREFIX)) {
            styleType = IPUAiMasterWatermarkEditor.AI_MASTER_STYLE_TYPE_TEXT;
        } else if (styleName.startsWith(RESTRICT_STYLE_PREFIX)) {
            styleType = IPUAiMasterWatermarkEditor.AI_MASTER_STYLE_TYPE_RESTRICT;
        }
        return styleType;
    }

    /**
     * Returns the IPU's six layout values, or null when the JSON is null, the feature is
     * unsupported, the IPU returns another length, or any exception is thrown while reading keys
     * or calling the IPU; exceptions are logged, not rethrown.
     */
    public static int[] getWatermarkFinalPictureParams(Context context, JSONObject jsonObject, Size sourceSize, int rotation) {
        if (null == jsonObject) {
            return null;
        }
        try {
            if (IPUClient.isFeatureSupport(context, IPUClient.IPUFeature.WATERMARK)) {
                // The process unit is created for this call only.
                WatermarkProcessUnit watermarkProcessUnit = IPUClient.createFeature(context, WatermarkProcessUnit.class);
                JSONObject sizeJson = (JSONObject) jsonObject.get(JSON_SIZE);
                // Values go through toString and parseDouble, so numeric and string JSON entries
                // both work; all are truncated to int below, so 12.9 becomes 12.
                double baseImageSize = Double.parseDouble(jsonObject.get(JSON_BASE_IMAGE_SIZE).toString());
                double left = Double.parseDouble(sizeJson.get(JSON_LEFT_MARGIN).toString());
                double top = Double.parseDouble(sizeJson.get(JSON_TOP_MARGIN).toString());
                double right = Double.parseDouble(sizeJson.get(JSON_RIGHT_MARGIN).toString());
                double bottom = Double.parseDouble(sizeJson.get(JSON_BOTTOM_MARGIN).toString());

                // The Rect only holds the four remapped margins as ints for the IPU call.
                Rect rect = new Rect();
                // Margins turn with the picture: with left 10, top 20, right 30 and bottom 40,
                // rotation 90 gives left 40, top 10, right 20, bottom 30, rotation 270 gives left
                // 20, top 30, right 40, bottom 10, and rotation 180 swaps opposite sides; any
                // other value, 0 included, keeps them as read.
                switch (rotation) {
                    case 90: {
                        rect.left = (int) bottom;
                        rect.top = (int) left;
                        rect.right = (int) top;
                        rect.bottom = (int) right;
                    }
                    break;
                    case 270: {
                        rect.left = (int) top;
                        rect.top = (int) right;
                        rect.right = (int) bottom;
                        rect.bottom = (int) left;
                    }
                    break;
                    case 180: {
                        rect.left = (int) right;
                        rect.top = (int) bottom;
                        rect.right = (int) left;
                        rect.bottom = (int) top;
                    }
                    break;
                    default: {
                        rect.left = (int) left;
                        rect.top = (int) top;
                        rect.right = (int) right;
                        rect.bottom = (int) bottom;
                    }
                    break;
                }

                // baseImageSize is truncated to int before the call; sourceSize is passed as
                // given.
                int[] finalPictureParams = watermarkProcessUnit.getWatermarkFinalPictureParams(
                        sourceSize,
                        (int) baseImageSize,
                        rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom
                );
                // Any length other than FINAL_PIC_PARAMS_NUM is logged and turned into null, so
                // callers can index 0 to 5 without checks.
                if (finalPictureParams.length == FINAL_PIC_PARAMS_NUM) {
                    return finalPictureParams;
                } else {
                    LogUtil.e(TAG, "getWatermarkFinalPictureParams invalid finalPictureParams");
                }
            } else {
                LogUtil.e(TAG, "getWatermarkFinalPictureParams " + "IPU Feature not support");
            }
        } catch (Exception ex) {
            LogFormatUtils.logErrorMessage(ex, LogTextBuilderUtils.newLogBuilder(
                    "getWatermarkFinalPictureParams exception:"), TAG);
        }
        return null;
    }

    /**
     * 水印集合bitmaps数组中没有边框类型的水印
     */
    public static boolean isOnlyOverlayWatermark(JSONObject jsonObject) {
        // Directions [4, 4] give true and [3, 4] give false; an empty array is logged and gives
        // false, as does a JSON error.
        try {
            JSONArray bitmaps = jsonObject.getJSONArray(JSON_BITMAPS);
            if (bitmaps.length() == 0) {
                LogUtil.e(TAG, "isOverlayWatermark no watermark bitmaps");
                return false;
            }
            List<Integer> directions = new ArrayList<>();
            for (int i = 0; i < bitmaps.length(); i++) {
                JSONObject bitmap = (JSONObject) bitmaps.get(i);
                int direction = bitmap.getInt(JSON_BITMAP_DIRECTION);
                directions.add(direction);
            }
            // True only when the count of OVERLAY equals the list size, meaning every piece is
            // overlay.
            int overlayCount = Collections.frequency(directions, WATERMARK_DIRECTION_OVERLAY);
            if (overlayCount == directions.size()) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "isOverlayWatermark failed:", e);
        }

        return false;
    }

    /**
     * 水印集合bitmaps数组中没有全文字类型的水印
     */
    public static boolean isOnlyFrameWatermark(JSONObject jsonObject) {
        // An empty array gives true here, as does [0, 3], while [3, 4] gives false. For any
        // non-empty array exactly one of the three classifiers is true, and a JSON error makes all
        // three false.
        try {
            JSONArray bitmaps = jsonObject.getJSONArray(JSON_BITMAPS);
            List<Integer> directions = new ArrayList<>();
            for (int i = 0; i < bitmaps.length(); i++) {
                JSONObject bitmap = (JSONObject) bitmaps.get(i);
                int direction = bitmap.getInt(JSON_BITMAP_DIRECTION);
                directions.add(direction);
            }
            if (!directions.contains(WATERMARK_DIRECTION_OVERLAY)) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "isOverlayWatermark failed:", e);
        }

        return false;
    }

    /**
     * True for a mix such as [3, 4]; [4, 4], [0, 3] and an empty array give false.
     */
    public static boolean isFrameAndOverlayWatermark(JSONObject jsonObject) {
        try {
            JSONArray bitmaps = jsonObject.getJSONArray(JSON_BITMAPS);
            List<Integer> directions = new ArrayList<>();
            for (int i = 0; i < bitmaps.length(); i++) {
                JSONObject bitmap = (JSONObject) bitmaps.get(i);
                int direction = bitmap.getInt(JSON_BITMAP_DIRECTION);
                directions.add(direction);
            }
            // 有全文字水印并且不全为全文字水印
            if (directions.contains(WATERMARK_DIRECTION_OVERLAY) &&
                    Collections.frequency(directions, WATERMARK_DIRECTION_OVERLAY) != directions.size()) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "isOverlayWatermark failed:", e);
        }

        return false;
    }

    // 捕获水印区域用于编辑时展示
    private Pair<Bitmap, Pair<RectF, RectF>> captureWatermarkRegionAiMaster(WatermarkInfo watermarkInfo,
                                                                            @NonNull Bitmap oldBitmap,
                                                                            WatermarkProcessResult ipuProcessResult) {
        // Returns (overlay bitmap, (overlay rect, picture display rect)), with null for whatever a
        // case does not capture. Overlay-only gives (bitmap, (rect, null)), frame-only gives
        // (null, (null, displayRect)) and the mixed case fills all three. A JSON that fits no case
        // gives (null, null) with no inner pair, and an empty bitmaps array lands in the
        // frame-only branch.
        AiWatermarkMasterParams aiWatermarkMasterParams = watermarkInfo.getAiMasterWatermarkInfo();
        JSONObject jsonObject = aiWatermarkMasterParams.getmStyleJsonObject();
        if (isOnlyOverlayWatermark(jsonObject)) {
            // 1.不带边框的全面文字水印
            Pair<RectF, Bitmap> rectFBitmapPair = captureOverlayWatermarkTransBitmapAndRect(oldBitmap, ipuProcessResult);
            // Swaps the helper's (rect, bitmap) order into this method's (bitmap, rect) layout.
            return new Pair<>(rectFBitmapPair.second, new Pair<>(rectFBitmapPair.first, null));
        } else if (isOnlyFrameWatermark(jsonObject)) {
            // 2. 带边框无文字的水印
            RectF displayRectF = captureSrcPictureDisplayRect(ipuProcessResult);
            return new Pair<>(null, new Pair<>(null, displayRectF));
        } else if (isFrameAndOverlayWatermark(jsonObject)) {
            // 3. 带边框同时带文字水印
            Pair<RectF, Bitmap> rectFBitmapPair = captureOverlayWatermarkTransBitmapAndRect(oldBitmap, ipuProcessResult);
            RectF displayRectF = captureSrcPictureDisplayRect(ipuProcessResult);
            return new Pair<>(rectFBitmapPair.second, new Pair<>(rectFBitmapPair.first, displayRectF));
        }
        return new Pair<>(null, null);
    }

    @Override
    public WatermarkProcessParameter getWatermarkProcessParameter(WatermarkInfo watermarkInfo) {
        // photoDevice stays empty when the info has no content.
        String photoDevice = "";
        WatermarkContent watermarkContent = watermarkInfo.getContent();
        if (watermarkContent != null) {
            photoDevice = getPhotoDevice(watermarkContent, watermarkInfo.hasNormalWatermark());
        }
        // 用户信息
        WatermarkProcessParameter.WatermarkUserConfigure userConfigure =
                getUserConfig(watermarkInfo);
        // 相机信息
        WatermarkProcessParameter.CaptureInfo captureInfo = getCaptureInfo(watermarkInfo);
        // getParams() must be non-null, since it is read before the AI master check.
        WatermarkPattern watermarkPattern = watermarkInfo.getParams().getPattern();
        WatermarkProcessParameter watermarkProcessParameter = null;
        AiWatermarkMasterParams aiWatermarkMasterParams = watermarkInfo.getAiMasterWatermarkInfo();
        // Only the AI master pattern with non-null AI master params builds a parameter, from the
        // plugin name, device text and style JSON plus the user and capture info gathered above;
        // every other case returns null.
        if (aiWatermarkMasterParams != null && watermarkPattern == WatermarkPattern.PATTERN_AI_MASTER) {
            watermarkProcessParameter = new WatermarkProcessParameter.AiWatermarkMasterBuilder(aiWatermarkMasterParams.getPluginName(),
                    photoDevice,
                    aiWatermarkMasterParams.getmStyleJsonObject())
                    .setWatermarkUserInfo(userConfigure)
                    .setCaptureInfo(captureInfo).build();
        }
        return watermarkProcessParameter;
    }

    @Override
    public WatermarkEditResult postProcessIpuAddWatermarkResult(WatermarkInfo watermarkInfo,
                                                                @NonNull Bitmap oldBitmap,
                                                                WatermarkProcessResult ipuProcessResult,
                                                                int rotation) {
        // The overlay bitmap and rects are captured from the IPU output before any rotation is
        // applied.
        Pair<Bitmap, Pair<RectF, RectF>> regionData = captureWatermarkRegionAiMaster(watermarkInfo, oldBitmap, ipuProcessResult);
        Bitmap transparentBgBitmap = regionData.first;
        RectF overlayMarkRectF = null;
        RectF frameOverlayDisplayRectF = null;
        // The inner pair is null when the style JSON fits none of the three cases, which leaves
        // both rects null.
        if (null != regionData.second) {
            overlayMarkRectF = regionData.second.first;
            frameOverlayDisplayRectF = regionData.second.second;
        }

        // The result bitmap and the overlay bitmap are turned by rotation, while both rects are
        // stored as captured; this method always reports success.
        Bitmap eraseBitmap = BitmapUtil.rotateBitmap(ipuProcessResult.getResultBitmap(), rotation, true);
        RectF rotateOverlayDisplayRectF = overlayMarkRectF;
        return new WatermarkEditResult(true,
                null,
                null,
                rotateOverlayDisplayRectF,
                eraseBitmap,
                BitmapUtil.rotateBitmap(transparentBgBitmap, rotation, true),
                frameOverlayDisplayRectF);
    }

    private WatermarkEditResult removeFrameWatermark(@NonNull Bitmap oldBitmap,
                                                     @NonNull WatermarkInfo watermarkInfo) {
        // The failure result starts out holding oldBitmap, so every failure path below hands the
        // input back.
        WatermarkEditResult watermarkEditResult = new WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK,
                null, null, oldBitmap, null);
        if (oldBitmap.isRecycled()) {
            LogUtil.e(TAG, "[removeFrameWatermark] error");
            watermarkEditResult.setErrorMsg("[removeFrameWatermark] srcBitmap is recycled");
            return watermarkEditResult;
        }
        // 获取水印参数
        WatermarkParams params = watermarkInfo.getParams();
        if (params == null) {
            watermarkEditResult.setErrorMsg("[removeFrameWatermark] params is null or displayRect is empty");
            return watermarkEditResult;
        }

        // getAiMasterWatermarkInfo must be non-null here; a null display rect fails without an
        // error message.
        RectF srcPicRect = watermarkInfo.getAiMasterWatermarkInfo().getImageDisplayRect();
        if (srcPicRect == null) {
            return watermarkEditResult;
        }

        // Crop origin and size are truncated: a display rect of (100.6, 50.2, 1180.9, 1970.4)
        // crops from x 100, y 50 with width 1080 and height 1920.
        int leftRemoveShift = (int) srcPicRect.left;
        int topRemoveShift = (int) srcPicRect.top;

        Bitmap newBitmap = WatermarkUtil.createBitmapSafe(oldBitmap, leftRemoveShift, topRemoveShift,
                (int) srcPicRect.width(), (int) srcPicRect.height());
        // 保证移除水印后的bitmap和原bitmap是两个不同的实例
        if (newBitmap != oldBitmap) {
            watermarkEditResult.setSuccess(true);
            watermarkEditResult.setBitmap(newBitmap);
            return watermarkEditResult;
        } else {
            watermarkEditResult.setErrorMsg("[removeFrameWatermark] unknown rotation: " + params.getRotation());
            return watermarkEditResult;
        }
    }

    private WatermarkEditResult removeOverlayWatermark(@NonNull Bitmap oldBitmap,
                                                       @NonNull WatermarkInfo watermarkInfo,
                                                       @Nullable Bitmap transparentBgBitmap) {
        // This failure result carries no bitmap, unlike frame removal; removeWatermark uses that
        // null to detect a failed overlay step.
        WatermarkEditResult watermarkEditResult = new WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK,
                null, null, null, null);

        // The target matches oldBitmap's size, uses ARGB_8888 and takes oldBitmap's color space
        // when one is set.
        Bitmap bitmap = BitmapUtil.createBitmapWithErrorCatchRetry(oldBitmap.getWidth(),
                oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (oldBitmap.getColorSpace() != null) {
            BitmapUtil.trySetBitmapColorSpace(bitmap, oldBitmap.getColorSpace(),
                    "create new bitmap");
        }
        Canvas canvas = new Canvas(bitmap);
        //            先绘制原图
        canvas.save();
        RectF destRect = new RectF(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
        RectF markRectF;
        AiWatermarkMasterParams aiWatermarkMasterParams = watermarkInfo.getAiMasterWatermarkInfo();
        if (aiWatermarkMasterParams != null) {
            markRectF = aiWatermarkMasterParams.getOverlayDisplayRect();
        } else {
            markRectF = null;
        }

        // Without both the captured bitmap and the overlay rect the call fails.
        if (transparentBgBitmap == null || markRectF == null) {
            LogUtil.e(TAG, "[removeOverlayWatermark] data is null");
            canvas.restore();
            watermarkEditResult.setErrorMsg("[removeOverlayWatermark] data is null");
            return watermarkEditResult;
        }
        // oldBitmap fills the whole canvas at its own size, then transparentBgBitmap is scaled
        // into markRectF over the overlay area.
        canvas.drawBitmap(oldBitmap, null, destRect, null);
        canvas.drawBitmap(transparentBgBitmap, null, markRectF, null);
        canvas.restore();
        watermarkEditResult.setSuccess(true);
        // The repainted rect is returned with the result.
        watermarkEditResult.setDisplayRectF(markRectF);
        watermarkEditResult.setBitmap(bitmap);
        return watermarkEditResult;
    }

    /**
     * Dispatches with the same classification used when the watermark was added.
     * getAiMasterWatermarkInfo must be non-null. In the mixed case the returned result is the crop
     * made by removeFrameWatermark of the bitmap from removeOverlayWatermark.
     */
    @NonNull
    @Override
    public WatermarkEditResult removeWatermark(@NonNull Bitmap oldBitmap,
                                               @NonNull WatermarkInfo watermarkInfo,
                                               @Nullable Bitmap transparentBgBitmap) {
        // An empty bitmaps array counts as frame-only here, so it is cropped rather than
        // repainted.
        JSONObject jsonObject = watermarkInfo.getAiMasterWatermarkInfo().getmStyleJsonObject();
        if (isOnlyOverlayWatermark(jsonObject)) {
            return removeOverlayWatermark(oldBitmap, watermarkInfo, transparentBgBitmap);
        } else if (isOnlyFrameWatermark(jsonObject)) {
            return removeFrameWatermark(oldBitmap, watermarkInfo);
        } else if (isFrameAndOverlayWatermark(jsonObject)) {
            // The overlay goes first because markRectF is in the coordinates of the full bitmap,
            // and cropping first would shift the area it paints.
            Bitmap overlayRemovedBitmap = removeOverlayWatermark(oldBitmap, watermarkInfo,
                    transparentBgBitmap).getBitmap();
            // If the overlay step fails, the frame is still cropped from the original, so the
            // overlay text stays in the output.
            if (overlayRemovedBitmap == null) {
                return removeFrameWatermark(oldBitmap, watermarkInfo);
            }
            return removeFrameWatermark(overlayRemovedBitmap, watermarkInfo);
        } else {
            // Reached when the style JSON cannot be read; the failure holds oldBitmap.
            return new WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK,
                    null, null, oldBitmap, null);
        }
    }
}
