/*
 * Static helpers for a watermark plugin that talks to its plugin engine only through string-keyed
 * arguments on an IPluginArgumentsAccessor. The setArgToPipeline and getArgFromPipeline methods
 * declare and check the input and output map layouts: one primary map for SDR, or a primary plus a
 * gain map for HDR. The output-info setter writes the same output map keys that
 * checkAndGetSourceFromPipeline later reads back to fill a SourceInfo. The calc*BitmapSize methods
 * predict output sizes, and the rect, add and remove helpers place or crop the gain map and
 * publish primary and gain rects. Two geometry families exist: one asks IPUAiMasterWatermarkEditor
 * when IPUClient reports the AiMaster feature, the other derives sizes from the pattern and the
 * image dimensions. Failure paths record a code and message through setResultInfo (0, 1001 or
 * 1002), though some return null without setting any code.
 */
package com.oplus.tbluniformeditor.plugins.watermark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ocs.camera.ipuapi.IPUClient;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.math.MathUtils;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.Const;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPattern;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IPUAiMasterWatermarkEditor;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Watermark utils
 */
public class WatermarkUtil {
    /**
     * 旋转角0度
     */
    public static final int ROTATION_0 = 0;

    /**
     * 旋转角90度
     */
    public static final int ROTATION_90 = 90;

    /**
     * 旋转角180度
     */
    public static final int ROTATION_180 = 180;

    /**
     * 旋转角270度
     */
    public static final int ROTATION_270 = 270;

    /**
     * 旋转角360度
     */
    public static final int ROTATION_360 = 360;

    /**
     * oplus R 水印基本设计高度
     */
    private static final float OPLUS_R_BASE_DESIGN_HEIGHT = 656.0f;

    /**
     * Align the stride's value upto 4.
     */
    private static final int ALIGINED_STRIDE_UP_BASE = 3;

    /**
     * SDR 路数为 1
     */
    private static final int ROAD_MAP_COUNT_SDR = 1;

    /**
     * HDR 路数为 2
     */
    private static final int ROAD_MAP_COUNT_HDR = 2;

    /**
     * 默认水印算法，默认定义前后都只有一路
     */
    private static final int ROAD_COUNT = 1;

    /**
     * Log tag used by every log call in this class; built once from the plugin tag helper so all
     * messages share one prefix.
     */
    private static final String TAG = LogTags.getPluginsImplTag("WatermarkUtil");

    /**
     * Only static members exist, so the private constructor keeps the utility from being
     * instantiated.
     */
    private WatermarkUtil() {
    }

    /**
     * 添加 gain 图水印算法
     *
     * @param rotation 图片旋转角度
     * @param sourceInfo 输入输出图信息
     */
    public static void addGainWatermark(int rotation, @NonNull SourceInfo sourceInfo) {
        // The ratio of the already-watermarked primary output decides how far the gain map is
        // expanded, so the gain and primary maps keep the same shape. Example at rotation 90: dst
        // primary 4400x3000 gives a ratio of about 1.4667; a 1000x750 gain gives an expanded width
        // of 1100, so rect.left = 100 and the source gain is drawn at x=100, leaving a 100 px
        // strip on the left.
        float editorRatio = (float) sourceInfo.getDstBitmap().getWidth() / sourceInfo.getDstBitmap().getHeight();
        int swm = sourceInfo.getSrcGainBitmap().getWidth();
        int shm = sourceInfo.getSrcGainBitmap().getHeight();
        // Only rect.left and rect.top are used below; the rect's right and bottom are not read
        // here, because the size of the destination gain bitmap was fixed earlier by
        // calcGainBitmapSize.
        Rect rect = calculateExpandRect(rotation, editorRatio, swm, shm);
        // Drawing goes through a Canvas wrapped around the destination gain bitmap, which Android
        // requires to be mutable. Pixels outside the drawn source keep whatever the destination
        // already held.
        new Canvas(sourceInfo.getDstGainBitmap()).drawBitmap(sourceInfo.getSrcGainBitmap(), rect.left, rect.top, null);
    }

    /**
     * 添加 gain 图水印算法。AiMaster水印算法
     *
     * @param context 上下文
     * @param styleJson AiMaster水印风格 json
     * @param rotation 图像的旋转角度值
     * @param sourceInfo 输入输出图信息
     */
    public static void addGainWatermarkAiMaster(Context context, JSONObject styleJson, int rotation, @NonNull SourceInfo sourceInfo) {
        // The editor is asked for the final picture layout, computed from the primary source size
        // and the rotation. The returned array's entries 0, 1, 4 and 5 are then read by
        // calculateExpandRectAiMaster.
        int[] finalPicParams = IPUAiMasterWatermarkEditor.getWatermarkFinalPictureParams(context, styleJson,
            new Size(sourceInfo.getSrcBitmap().getWidth(), sourceInfo.getSrcBitmap().getHeight()), rotation);
        // A null layout means nothing can be placed, so the method only logs and returns. The
        // destination gain bitmap is left untouched and no result code is written.
        if (finalPicParams == null) {
            LogUtil.e(TAG, "calcGainBitmapSizeAiMaster finalPicParams not valid");
            return;
        }
        float editorRatio = (float) sourceInfo.getDstBitmap().getWidth() / sourceInfo.getDstBitmap().getHeight();
        // The primary sizes let the helper scale the layout from primary pixels into gain pixels.
        // The gain map is usually smaller, so the offsets shrink by the same width and height
        // ratios.
        Rect rect = calculateExpandRectAiMaster(finalPicParams, rotation, editorRatio, sourceInfo.getSrcBitmap().getWidth(),
            sourceInfo.getSrcBitmap().getHeight(), sourceInfo.getSrcGainBitmap().getWidth(), sourceInfo.getSrcGainBitmap().getHeight());
        new Canvas(sourceInfo.getDstGainBitmap()).drawBitmap(sourceInfo.getSrcGainBitmap(), rect.left, rect.top, null);
    }

    /**
     * 计算出入参图创建时输出图 Size
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @param dstSize 编辑后图的宽高
     * @return 图的 Size
     */
    public static Size calcGainBitmapSize(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor,
        @NonNull Size dstSize) {
        // The choice depends only on device support. Even on a supporting device, the AiMaster
        // path falls back to the traditional calculation for any pattern other than
        // PATTERN_AI_MASTER.
        if (isSupportAiMasterWatermark(context)) {
            return calcGainBitmapSizeAiMaster(context, accessor, dstSize);
        } else {
            return calcGainBitmapSizeTradition(context, accessor, dstSize);
        }
    }

    /**
     * 计算出AiMaster水印算法算法入参图创建时输出图 Size
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @param dstSize 编辑后图的宽高
     * @return 图的 Size
     */
    private static Size calcGainBitmapSizeAiMaster(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor,
        @NonNull Size dstSize) {
        // An empty command, or one not in Const.WATERMARK_CMD_LIST, stops the method here;
        // checkCommandError has already stored code 1002.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return null;
        }
        // Missing parameter info means the pattern and rotation cannot be known, so code 1002 is
        // stored and no size is returned.
        HashMap<String, Object> paramInfo = accessor.getArg("key_params_info", null);
        if (paramInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        // With no pattern name the default is PATTERN_NORMAL. Enum valueOf throws
        // IllegalArgumentException for an unknown name, and nothing here catches it.
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternName = (String) paramInfo.get("key_pattern");
        if (patternName != null) {
            pattern = WatermarkPattern.valueOf(patternName);
        }
        // Only the AiMaster pattern needs editor-based geometry; every other pattern reuses the
        // traditional gain-size rules.
        if (pattern != WatermarkPattern.PATTERN_AI_MASTER) {
            return calcGainBitmapSizeTradition(context, accessor, dstSize);
        }
        HashMap<String, Object> aiMasterInfo = accessor.getArg("key_ai_master_info", null);
        if (aiMasterInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        // Both the style id and the style JSON must be present. The id is only checked for null,
        // while the JSON drives every later decision in this method.
        String aiMasterStyleName = (String) aiMasterInfo.get("key_ai_master_style_id");
        JSONObject styleJsonParam = (JSONObject) aiMasterInfo.get("key_ai_master_style_json");
        if ((aiMasterStyleName == null) || (styleJsonParam == null)) {
            setResultInfo(accessor, 1002);
            return null;
        }
        Integer rotationIn = (Integer) paramInfo.get("key_rotation");
        if (rotationIn == null) {
            rotationIn = ROTATION_0;
        }
        // Adding 360 before the modulo brings one negative turn into range: -90 becomes 270 and
        // 450 becomes 90. A value below -360, such as -450, stays negative (-90) and falls into
        // the default branches of the rect helpers.
        int orientation = (rotationIn + ROTATION_360) % ROTATION_360;
        int[] orgWidths = accessor.getArg("global_key_input_source_map_width", null);
        int[] orgHeights = accessor.getArg("global_key_input_source_map_height", null);
        // A gain size only exists when the input holds exactly two maps, with the primary at index
        // 0 and the gain at index 1. Any other shape returns null without writing a result code.
        if ((orgWidths == null) || (orgHeights == null) ||
            (orgWidths.length != ROAD_MAP_COUNT_HDR) || (orgHeights.length != ROAD_MAP_COUNT_HDR)) {
            return null;
        }
        // An overlay-only style draws onto the image without adding a border, so the gain map
        // keeps its input size for both add and remove.
        if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonParam)) {
            // only overlay add/remove not change size, just return origin gain bitmap size to plugin engine
            return new Size(orgWidths[1], orgHeights[1]);
        }
        // The layout is computed from the primary size (index 0), then scaled into gain
        // coordinates (index 1) by calculateExpandRectAiMaster. The size returned is the span of
        // that rect.
        if (commandArg.equals("cmd_add")) {
            // 参数准备，立即返回水印处理后最终图尺寸
            float dstRatio = (float) dstSize.getWidth() / dstSize.getHeight();
            int[] finalPicParams = IPUAiMasterWatermarkEditor.getWatermarkFinalPictureParams(context, styleJsonParam,
                new Size(orgWidths[0], orgHeights[0]), rotationIn);
            // The layout must have exactly six entries, because entries 4 and 5 are read as the
            // final picture width and height. Any other result stores code 1001.
            if (finalPicParams == null || finalPicParams.length != 6) {
                setResultInfo(accessor, 1001);
                return null;
            }
            // The raw rotation goes to the editor, while the normalized orientation goes to the
            // rect helper.
            Rect rect = calculateExpandRectAiMaster(finalPicParams, orientation, dstRatio,
                orgWidths[0], orgHeights[0], orgWidths[1], orgHeights[1]);
            // left and top is start offset with source image
            return new Size(rect.width(), rect.height());
        } else if (commandArg.equals("cmd_remove")) {
            // 参数准备，立即返回水印删除后crop size
            RectF displayRect = (RectF) aiMasterInfo.get("key_ai_master_image_display_rect");
            // Removal needs the rect where the image sits inside the watermarked picture; without
            // it, code 1002 is stored.
            if (displayRect == null) {
                setResultInfo(accessor, 1002);
                return null;
            }
            // The crop keeps the image part of the gain map, in the same proportions the display
            // rect has inside the primary map.
            Rect cropRect = calculateCropRectAiMaster(displayRect, orientation, orgWidths[0],
                orgHeights[0], orgWidths[1], orgHeights[1]);
            // left and top is start offset with source image
            return new Size(cropRect.width(), cropRect.height());
        }
        // A command that passed the list check but is neither add nor remove reaches this point
        // and yields null without changing the result code.
        return null;
    }

    /**
     * 计算出传统水印算法入参图创建时输出图 Size
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @param dstSize 编辑后图的宽高
     * @return 图的 Size
     */
    private static Size calcGainBitmapSizeTradition(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor,
        @NonNull Size dstSize) {
        // Same command check as the AiMaster path, so an invalid command stores 1002 before any
        // other argument is read.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return null;
        }
        HashMap<String, Object> paramInfo = accessor.getArg("key_params_info", null);
        if (paramInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternName = (String) paramInfo.get("key_pattern");
        if (patternName != null) {
            pattern = WatermarkPattern.valueOf(patternName);
        }
        // Unlike the AiMaster path, the display rect comes from the general parameter map and is
        // required for both add and remove, even though only remove reads it.
        RectF displayRect = (RectF) paramInfo.get("key_display_rect");
        Integer rotationIn = (Integer) paramInfo.get("key_rotation");
        if (rotationIn == null) {
            rotationIn = ROTATION_0;
        }
        int orientation = (rotationIn + ROTATION_360) % ROTATION_360;
        int[] orgWidths = accessor.getArg("global_key_input_source_map_width", null);
        int[] orgHeights = accessor.getArg("global_key_input_source_map_height", null);
        // Both size arrays must hold exactly two entries here, one for primary and one for gain.
        // Failing that, null is returned and no result code is stored.
        if ((orgWidths == null) || (orgHeights == null) || (displayRect == null)
            || (orgWidths.length != ROAD_MAP_COUNT_HDR) || (orgHeights.length != ROAD_MAP_COUNT_HDR)) {
            return null;
        }
        // These three patterns do not change the image size, so the gain map keeps its input size
        // (index 1).
        if (pattern == WatermarkPattern.PATTERN_NO_WATERMARK || pattern == WatermarkPattern.PATTERN_NORMAL
            || pattern == WatermarkPattern.PATTERN_PRIVACY) {
            //  nothing to do
            return new Size(orgWidths[1], orgHeights[1]);
        }
        if (commandArg.equals("cmd_add")) {
            float dstRatio = (float) dstSize.getWidth() / dstSize.getHeight();
            // right and bottom, not width and height, are returned. For 90 and 180 the left or top
            // holds the offset of the original inside the expanded gain, so right or bottom is the
            // full extent. Example at orientation 0: dst 4000x3400 gives a ratio of about 1.1765,
            // and a 1000x750 gain gives bottom = 850, so the size is 1000x850.
            Rect cropRect = calculateExpandRect(orientation, dstRatio, orgWidths[1], orgHeights[1]);
            return new Size(cropRect.right, cropRect.bottom);
        } else if (commandArg.equals("cmd_remove")) {
            // The size the primary map will have after removal is computed first, from the primary
            // input (index 0). Its ratio then decides how much of the gain map (index 1) to keep,
            // so both maps stay proportional.
            Size size = generateNewBmpSizeByOrientation(
                orientation, displayRect.width(), displayRect.height(), orgWidths[0], orgHeights[0],
                isFrameTypeWatermark(pattern));
            float dstRatio = (float) size.getWidth() / size.getHeight();
            // Example at orientation 0: a primary of 4000x2999 gives a ratio of about 1.3338, and
            // a 1000x850 gain is cropped to a bottom of 749, giving 1000x749.
            Rect cropRect = calculateCropRect(orientation, dstRatio, orgWidths[1], orgHeights[1]);
            return new Size(cropRect.width(), cropRect.height());
        }
        return null;
    }

    /**
     * 计算出入参图创建时输出图 Size
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @return 图的 Size
     */
    public static Size calcPrimaryBitmapSize(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor) {
        // Same feature-based dispatch as calcGainBitmapSize, but for the primary map; it needs no
        // target size because the watermark geometry is derived from the input itself.
        if (isSupportAiMasterWatermark(context)) {
            return calcPrimaryBitmapSizeAiMaster(context, accessor);
        } else {
            return calcPrimaryBitmapSizeTradition(context, accessor);
        }
    }

    /**
     * 计算出入参图创建时输出图 Size，AiMaster水印算法
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @return 图的 Size
     */
    private static Size calcPrimaryBitmapSizeAiMaster(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor) {
        // The steps follow calcGainBitmapSizeAiMaster, except that only index 0 of the size arrays
        // is read, so a single SDR map is accepted.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return null;
        }
        HashMap<String, Object> paramInfo = accessor.getArg("key_params_info", null);
        if (paramInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        int[] orgWidths = accessor.getArg("global_key_input_source_map_width", null);
        int[] orgHeights = accessor.getArg("global_key_input_source_map_height", null);
        // The arrays are only checked for null here; their lengths are not compared with a map
        // count before index 0 is read.
        if ((orgWidths == null) || (orgHeights == null)) {
            LogUtil.e(TAG, "[calcPrimaryBitmapSizeForAiMasterWatermark] inputSourceMapWidth or inputSourceMapHeight not valid");
            return null;
        }
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternName = (String) paramInfo.get("key_pattern");
        if (patternName != null) {
            pattern = WatermarkPattern.valueOf(patternName);
        }
        // Non-AiMaster patterns take the traditional path, which re-reads and re-checks every
        // argument itself.
        if (pattern != WatermarkPattern.PATTERN_AI_MASTER) {
            return calcPrimaryBitmapSizeTradition(context, accessor);
        }
        HashMap<String, Object> aiMasterInfo = accessor.getArg("key_ai_master_info", null);
        if (aiMasterInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        String aiMasterStyleName = (String) aiMasterInfo.get("key_ai_master_style_id");
        JSONObject styleJsonParam = (JSONObject) aiMasterInfo.get("key_ai_master_style_json");
        if ((aiMasterStyleName == null) || (styleJsonParam == null)) {
            setResultInfo(accessor, 1002);
            return null;
        }
        // An overlay-only style leaves the primary size unchanged for both add and remove, so the
        // input size at index 0 is returned directly.
        if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonParam)) {
            // only overlay add/remove not change size, just return origin primary bitmap size to plugin engine
            return new Size(orgWidths[0], orgHeights[0]);
        }
        if (commandArg.equals("cmd_add")) {
            // 参数准备，立即返回水印添加后最终图尺寸
            try {
                // A missing rotation is treated as 0 before it is passed to the editor.
                Integer rotationIn = (Integer) paramInfo.get("key_rotation");
                if (rotationIn == null) {
                    rotationIn = 0;
                }
                // The editor call sits inside the try block, so any exception it throws is logged
                // as a warning and turned into a null size with no result code.
                int[] finalPicParams = IPUAiMasterWatermarkEditor.getWatermarkFinalPictureParams(context, styleJsonParam,
                    new Size(orgWidths[0], orgHeights[0]), rotationIn);
                // Exactly six entries are required, because entries 4 and 5 are read as the final
                // width and height; anything else stores code 1001.
                if ((finalPicParams == null) || (finalPicParams.length != 6)) {
                    setResultInfo(accessor, 1001);
                    return null;
                }
                // finalPicParams size is final pic size
                return new Size(finalPicParams[4], finalPicParams[5]);
            } catch (Exception e) {
                LogUtil.w(TAG, "[calcPrimaryBitmapSizeForAiMasterWatermark] failed:" + e.getMessage());
                return null;
            }
        } else if (commandArg.equals("cmd_remove")) {
            if (IPUAiMasterWatermarkEditor.isOnlyOverlayWatermark(styleJsonParam)) {
                RectF displayRect = (RectF) paramInfo.get("key_display_rect");
                if (displayRect == null) {
                    setResultInfo(accessor, 1002);
                    return null;
                }
                return new Size(orgWidths[0], orgHeights[0]);
            } else if (IPUAiMasterWatermarkEditor.isOnlyFrameWatermark(styleJsonParam) || IPUAiMasterWatermarkEditor.isFrameAndOverlayWatermark(styleJsonParam)) {
                RectF displayRect = (RectF) aiMasterInfo.get("key_ai_master_image_display_rect");
                // only frame watermark, if del, return crop size, not change
                if ((displayRect == null) || (displayRect.width() <= 0) || (displayRect.height() <= 0)) {
                    setResultInfo(accessor, 1002);
                    return null;
                }
                // displayRect is final add bmp rect, will remove frame, so, the origin input is cropRect
                return new Size((int)displayRect.width(), (int)displayRect.height());
            }
        }
        // Remove with a style that is neither overlay-only nor frame-based, and any other command,
        // end here with null.
        return null;
    }

    /**
     * 计算出入参图创建时输出图 Size，传统水印算法
     *
     * @param context 应用上下文
     * @param accessor 获取插件引擎入参、结果
     * @return 图的 Size
     */
    private static Size calcPrimaryBitmapSizeTradition(@NonNull Context context, @NonNull IPluginArgumentsAccessor accessor) {
        // Traditional primary sizing: validate the command and the parameters, then either keep
        // the input size or add or subtract the watermark strip, depending on the pattern and the
        // orientation.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return null;
        }
        HashMap<String, Object> paramInfo = accessor.getArg("key_params_info", null);
        if (paramInfo == null) {
            setResultInfo(accessor, 1002);
            return null;
        }
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternName = (String) paramInfo.get("key_pattern");
        if (patternName != null) {
            pattern = WatermarkPattern.valueOf(patternName);
        }
        RectF displayRect = (RectF) paramInfo.get("key_display_rect");
        Integer rotationIn = (Integer) paramInfo.get("key_rotation");
        if (rotationIn == null) {
            rotationIn = ROTATION_0;
        }
        int orientation = (rotationIn + ROTATION_360) % ROTATION_360;
        int[] orgWidths = accessor.getArg("global_key_input_source_map_width", null);
        int[] orgHeights = accessor.getArg("global_key_input_source_map_height", null);
        // The display rect is required for every command, and the size arrays are only
        // null-checked before index 0 is read.
        if ((orgWidths == null) || (orgHeights == null) || (displayRect == null)) {
            return null;
        }
        // These patterns leave the primary size unchanged, so the input size is returned for both
        // add and remove.
        if (pattern == WatermarkPattern.PATTERN_NO_WATERMARK || pattern == WatermarkPattern.PATTERN_NORMAL
            || pattern == WatermarkPattern.PATTERN_PRIVACY) {
            //  nothing to do
            return new Size(orgWidths[0], orgHeights[0]);
        }
        if (commandArg.equals("cmd_add")) {
            // At 90 or 270 the strip runs along the image's width, so the extra length is added to
            // the width instead of the height. The two scale formulas both use the shorter side,
            // so swapping width and height in the call does not change the scale.
            if ((orientation != ROTATION_0) && (orientation != ROTATION_180)) {
                float realScaleW = getWatermarkRealScale(pattern, orgHeights[0], orgWidths[0]);
                float waterMarkHeight = getWatermarkHeight(pattern, context, realScaleW);
                int newWidth = (int)Math.ceil(orgWidths[0] + waterMarkHeight);
                return new Size(newWidth, orgHeights[0]);
            }
            // Example at orientation 0 with a frame-type pattern and a 4000x3000 input: the scale
            // is 3000 / 1080 * 1.8 = 5.0. A base resource height of 100 px would give a 500 px
            // strip and a new height of 3500; Math.ceil rounds any fraction up.
            float realScaleH = getWatermarkRealScale(pattern, orgWidths[0], orgHeights[0]);
            float waterMarkHeight = getWatermarkHeight(pattern, context, realScaleH);
            int newHeight = (int)Math.ceil(orgHeights[0] + waterMarkHeight);
            return new Size(orgWidths[0], newHeight);
        } else if (commandArg.equals("cmd_remove")) {
            // Removal subtracts the strip, as measured through the display rect's aspect ratio.
            // Frame-type patterns trim one extra pixel.
            return generateNewBmpSizeByOrientation(
                orientation, displayRect.width(), displayRect.height(), orgWidths[0], orgHeights[0],
                isFrameTypeWatermark(pattern));
        }
        return null;
    }

    /**
     * 计算 Crop 的 rect 尺寸
     *
     * @param orientation 图片旋转角度
     * @param dstRatio 编辑图的宽高比
     * @param gainWidth gain 图的宽 源图最终展示的宽
     * @param gainHeight gain 图的高 源图最终展示的高
     * @return 图的 rect 裁剪
     */
    private static Rect calculateCropRect(int orientation, float dstRatio, int gainWidth, int gainHeight) {
        // The crop starts as the full gain map, and one edge is moved in so that the kept area
        // matches dstRatio. The orientation decides which side the strip is cut from: bottom for
        // 0, left for 90, top for 180 and right for 270.
        Rect rect = new Rect(0, 0, gainWidth, gainHeight);
        switch (orientation) {
            case ROTATION_90:
                // [left > screen right]
                int widthRotation90 = (int) (rect.height() * dstRatio); // 裁剪后的宽
                // Keeping the right part means moving left in. Example: 1100x750 gain, ratio
                // 4000/3000: the kept width is 1000, so left = 100.
                rect.left = rect.right - widthRotation90;
                break;
            case ROTATION_180:
                // [bottom < top]
                int hightRotation180 = (int) (rect.width() / dstRatio); // 裁剪后的高
                // At 180 the strip is on top, so top moves down. Example: 1000x850 gain, ratio
                // 1.3333: the kept height is 750, so top = 100.
                rect.top = rect.bottom - hightRotation180;
                break;
            case ROTATION_270:
                // [right < left]
                rect.right = (int) (rect.height() * dstRatio);
                break;
            case ROTATION_0:
            default:
                // [top > screen bottom]
                rect.bottom = (int) (rect.width() / dstRatio);
                break;
        }
        return rect;
    }

    /**
     * 计算 Crop 的 rect 尺寸 AiMaster
     *
     * @param images 原图上图像的展示区域
     * @param orientation 图像的旋转角度值
     * @param orgWidth source 图的宽
     * @param orgHeight source 图的高
     * @param gainWidth gain 图的宽
     * @param gainHeight gain 图的高
     * @return 图的 rect 裁剪
     */
    private static Rect calculateCropRectAiMaster(RectF images, int orientation, int orgWidth, int orgHeight, int gainWidth, int gainHeight) {
        // The four margins of the image inside the source primary are measured in source pixels,
        // then scaled into gain pixels by the width or height ratio. The result is the same crop
        // in proportion on the smaller map.
        float leftSrc = images.left;
        float topSrc = images.top;
        float rightSrc = orgWidth - images.right;
        float bottomSrc = orgHeight - images.bottom;
        // Example: a 4000x3400 source with an image rect of (0,0,4000,3000) has margins 0, 0, 0
        // and 400. With a 1000x850 gain, the bottom margin becomes 400 / 3400 * 850 = 100.
        float leftGain = ((float) leftSrc / (float) orgWidth) * (float) gainWidth;
        float topGain = ((float) topSrc / (float) orgHeight) * (float) gainHeight;
        float rightGain = ((float) rightSrc / (float) orgWidth) * (float) gainWidth;
        float bottomGain = ((float) bottomSrc / (float) orgHeight) * (float) gainHeight;

        // 在 1 路 gain 的坐标系中，标准坐标系就是以左上角为（0，0）的坐标系
        // 先将左上角定下来
        int cropLeftInGain = (int)leftGain;
        int cropTopInGain = (int)topGain;

        // 按比例去掉 gain 图中右侧和下侧的边距
        int cropRightInGain = (int)(cropLeftInGain + (float)(gainWidth - leftGain - rightGain));
        // right = left + (gainWidth − leftGain − rightGain), and the same holds for the bottom. In
        // the example this gives a crop of (0,0,1000,750).
        int cropBottomInGain = (int)(cropTopInGain + (float)(gainHeight - topGain - bottomGain));

        Rect rect = new Rect(0, 0, gainWidth, gainHeight);
        rect.left = cropLeftInGain;
        rect.top = cropTopInGain;
        rect.right = cropRightInGain;
        rect.bottom = cropBottomInGain;

        return rect;
    }

    /**
     * 计算 Expand 的 rect 尺寸
     *
     * @param orientation 图片旋转角度
     * @param dstRatio 编辑图的宽高比
     * @param gainWidth gain 图的宽 源图最终展示的宽
     * @param gainHeight gain 图的高 源图最终展示的高
     * @return 图的 rect 扩图
     */
    private static Rect calculateExpandRect(int orientation, float dstRatio, int gainWidth, int gainHeight) {
        // The inverse of calculateCropRect: the rect describes the expanded picture in gain
        // pixels. For 0 and 270 the original stays at the origin and right or bottom grows. For 90
        // and 180 the original is pushed right or down by the expansion.
        Rect rect = new Rect(0, 0, gainWidth, gainHeight);
        switch (orientation) {
            case ROTATION_270:
                rect.left = 0;
                rect.right = (int)(gainHeight * dstRatio);
                break;
            case ROTATION_180:
                int hightRotation180 = (int)(gainWidth / dstRatio); // 扩图后的高
                // Example at 180: a 1000x750 gain with ratio 4000/3400 gives an expanded height of
                // 850, so top = 100 and bottom = 850. The gain is drawn 100 px down, leaving the
                // strip on top.
                rect.top = hightRotation180 - gainHeight;
                rect.bottom = hightRotation180;
                break;
            case ROTATION_90:
                int widthRotation90 = (int)(gainHeight * dstRatio); // 扩图后的宽
                // Example at 90: a 1000x750 gain with ratio 4400/3000 gives an expanded width of
                // 1100, so left = 100 and right = 1100.
                rect.left = widthRotation90 - gainWidth;
                rect.right = widthRotation90;
                break;
            case ROTATION_0:
            default:
                rect.top = 0;
                // The default keeps the rect at the origin and extends only the bottom to the
                // width divided by the ratio; the top is reset to 0 explicitly.
                rect.bottom = (int)(gainWidth / dstRatio);
                break;
        }
        return rect;
    }

    /**
     * 计算 Expand 的 rect 尺寸 AiMaster
     *
     * @param finalPicParams 水印最终图参数
     * @param orientation 图像的旋转角度值
     * @param dstRatio 编辑图的宽高比
     * @param orgWidth source 图的宽
     * @param orgHeight source 图的高
     * @param gainWidth gain 图的宽 源图最终展示的宽
     * @param gainHeight gain 图的高 源图最终展示的高
     * @return 图的 rect 扩图
     */
    private static Rect calculateExpandRectAiMaster(int[] finalPicParams, int orientation, float dstRatio, int orgWidth, int orgHeight, int gainWidth, int gainHeight) {
        // Entries 0 and 1 are read as the image offset inside the final picture, and entries 4 and
        // 5 as the final picture size, all in primary pixels. The size is scaled into gain pixels
        // with the gain-to-primary width and height ratios.
        int leftSrc = finalPicParams[0];
        int topSrc = finalPicParams[1];
        float rightSrc = finalPicParams[4] * ((float) gainWidth / (float) orgWidth);
        float bottomSrc = finalPicParams[5] * ((float) gainHeight / (float) orgHeight);
        // The offset becomes a fraction of the final size. Multiplying that fraction by the scaled
        // size gives the gain-space offset, which equals offset times gainWidth / orgWidth.
        float leftGain = (float) leftSrc / (float) finalPicParams[4]; // left >> [0 : srcBmp]
        float topGain = (float) topSrc / (float) finalPicParams[5]; // top >> [0 : srcBmp]

        // 先将左上角定下来，坐标系只应该是以下坐标系 【[0:1] * gainSize: gainBmp】
        int cropLeftInGain = (int)(leftGain * rightSrc);
        int cropTopInGain = (int)(topGain * bottomSrc);
        // Right and bottom add the full scaled final size to the offset, so the rect's width and
        // height are the expanded gain size that calcGainBitmapSizeAiMaster returns.
        int cropRightInGain = (int)(cropLeftInGain + rightSrc);
        int cropBottomInGain = (int)(cropTopInGain + bottomSrc);

        Rect rect = new Rect(0, 0, gainWidth, gainHeight);
        rect.left = cropLeftInGain;
        rect.top = cropTopInGain;
        rect.right = cropRightInGain;
        rect.bottom = cropBottomInGain;

        return rect;
    }

    /**
     * 获取 gallery 添加水印回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param isHdrGain 是否有 gain 图
     * @param isAiMasterWmk 是否是AiMaster水印
     */
    public static void calculateGalleryAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, boolean isHdrGain, boolean isAiMasterWmk) {
        // Chooses the HDR variant, which publishes both a primary and a gain rect, or the SDR
        // variant, which publishes only the primary rect.
        if (isHdrGain) {
            calculateGalleryLHDRAddRect(accessor, sourceInfo, orientation, isAiMasterWmk);
        } else {
            calculateGallerySDRAddRect(accessor, sourceInfo, orientation, isAiMasterWmk);
        }
    }

    /**
     * 获取 gallery。LHDR 回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param isAiMasterWmk 是否是AiMaster水印
     */
    public static void calculateGalleryLHDRAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, boolean isAiMasterWmk) {
        // Both rects are published as storable arguments, so later stages can find where the
        // source image lies inside the output, or the source size.
        RectF primaryMapRect;
        RectF gainMapRect;

        if (isAiMasterWmk) {
            // Only the AiMaster branch normalizes the orientation, because only that branch picks
            // rects by angle.
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            switch (orientation) {
                case ROTATION_90:
                    // At 90 the source sits against the right edge of the larger output. The left
                    // edge is the width difference: a 4400x3000 output with a 4000x3000 source
                    // gives (400,0,4400,3000).
                    int left = sourceInfo.getDstBitmap().getWidth() - sourceInfo.getSrcBitmap().getWidth();
                    int leftHdr = sourceInfo.getDstGainBitmap().getWidth() - sourceInfo.getSrcGainBitmap().getWidth();
                    primaryMapRect = new RectF(left, 0, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    gainMapRect = new RectF(leftHdr, 0, sourceInfo.getDstGainBitmap().getWidth(),
                        sourceInfo.getDstGainBitmap().getHeight());
                    break;
                case ROTATION_180:
                    // At 180 the source sits against the bottom edge, so the top is the height
                    // difference between the output and the source; the gain rect uses its own
                    // maps' difference.
                    int top = sourceInfo.getDstBitmap().getHeight() - sourceInfo.getSrcBitmap().getHeight();
                    int topHdr = sourceInfo.getDstGainBitmap().getHeight() - sourceInfo.getSrcGainBitmap().getHeight();
                    primaryMapRect = new RectF(0, top, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    gainMapRect = new RectF(0, topHdr, sourceInfo.getDstGainBitmap().getWidth(),
                        sourceInfo.getDstGainBitmap().getHeight());
                    break;
                case ROTATION_0:
                case ROTATION_270:
                default:
                    // 分别传递图大小
                    primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(), sourceInfo.getSrcBitmap().getHeight());
                    gainMapRect = new RectF(0, 0,
                        sourceInfo.getSrcGainBitmap().getWidth(), sourceInfo.getSrcGainBitmap().getHeight());
                    break;
            }
        } else {
            // Traditional add rects always describe the whole source maps at the origin, whatever
            // the orientation.
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(), sourceInfo.getSrcBitmap().getHeight());
            gainMapRect = new RectF(0, 0, sourceInfo.getSrcGainBitmap().getWidth(), sourceInfo.getSrcGainBitmap().getHeight());
        }
        // Both keys are written on every call, overwriting earlier values.
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
        accessor.setStoreAbleArg("key_gain_rect", gainMapRect);
    }

    /**
     * 获取 gallery。SDR 回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param isAiMasterWmk 是否是AiMaster水印
     */
    public static void calculateGallerySDRAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, boolean isAiMasterWmk) {
        // The SDR twin of calculateGalleryLHDRAddRect: the same primary rect rules, with no gain
        // rect written.
        RectF primaryMapRect;
        if (isAiMasterWmk) {
            // The orientation is normalized here so that -90 takes the 270 branch, which keeps the
            // source at the origin.
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            switch (orientation) {
                case ROTATION_90:
                    // At 90 the left is the output width minus the source width, so the rect
                    // covers the right part of the output where the source was placed.
                    int left = sourceInfo.getDstBitmap().getWidth() - sourceInfo.getSrcBitmap().getWidth();
                    primaryMapRect = new RectF(left, 0, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    break;
                case ROTATION_180:
                    // At 180 the top is the height difference, placing the rect over the bottom
                    // part of the output.
                    int top = sourceInfo.getDstBitmap().getHeight() - sourceInfo.getSrcBitmap().getHeight();
                    primaryMapRect = new RectF(0, top, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    break;
                case ROTATION_0:
                case ROTATION_270:
                default:
                    // 分别传递图大小
                    primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(), sourceInfo.getSrcBitmap().getHeight());
                    break;
            }
        } else {
            // Without AiMaster, the whole source primary at the origin is published.
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(), sourceInfo.getSrcBitmap().getHeight());
        }
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
    }

    /**
     * 获取 HDR 回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param source 是否按旋转角计算区域
     */
    public static void calculateHDRRemoveRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, boolean source) {
        // Removal reverses the add layout: the source here is the larger watermarked picture, and
        // the rect marks the part kept in the smaller output. That part sits at the right edge for
        // 90, at the bottom for 180, and at the origin otherwise.
        RectF primaryMapRect;
        RectF gainMapRect;
        if (source) {
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            switch (orientation) {
                case ROTATION_90:
                    // Example: a 4400x3000 source and a 4000x3000 output give left = 400, so the
                    // kept rect is (400,0,4400,3000) in source pixels.
                    int left = sourceInfo.getSrcBitmap().getWidth() - sourceInfo.getDstBitmap().getWidth();
                    int leftHdr = sourceInfo.getSrcGainBitmap().getWidth() - sourceInfo.getDstGainBitmap().getWidth();
                    primaryMapRect = new RectF(left, 0, sourceInfo.getSrcBitmap().getWidth(),
                        sourceInfo.getSrcBitmap().getHeight());
                    gainMapRect = new RectF(leftHdr, 0, sourceInfo.getSrcGainBitmap().getWidth(),
                        sourceInfo.getSrcGainBitmap().getHeight());
                    break;
                case ROTATION_180:
                    // The primary and gain rects use their own height differences, because the
                    // gain map has a different resolution.
                    int top = sourceInfo.getSrcBitmap().getHeight() - sourceInfo.getDstBitmap().getHeight();
                    int topHdr = sourceInfo.getSrcGainBitmap().getHeight() - sourceInfo.getDstGainBitmap().getHeight();
                    primaryMapRect = new RectF(0, top, sourceInfo.getSrcBitmap().getWidth(),
                        sourceInfo.getSrcBitmap().getHeight());
                    gainMapRect = new RectF(0, topHdr, sourceInfo.getSrcGainBitmap().getWidth(),
                        sourceInfo.getSrcGainBitmap().getHeight());
                    break;
                case ROTATION_0:
                case ROTATION_270:
                default:
                    // For 0, 270 and other values the output size at the origin describes the kept
                    // area.
                    primaryMapRect = new RectF(0, 0, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    gainMapRect = new RectF(0, 0, sourceInfo.getDstGainBitmap().getWidth(),
                        sourceInfo.getDstGainBitmap().getHeight());
                    break;
            }
        } else {
            // When source is false the whole input maps are published, meaning no offset is
            // applied.
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(),
                sourceInfo.getSrcBitmap().getHeight());
            gainMapRect = new RectF(0, 0, sourceInfo.getSrcGainBitmap().getWidth(),
                sourceInfo.getSrcGainBitmap().getHeight());
        }
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
        accessor.setStoreAbleArg("key_gain_rect", gainMapRect);
    }

    /**
     * 获取 ipu 回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param displayRect primary 图上框图位置
     * @param orientation 图片旋转角度
     * @param isHdr 是否有 gain 图
     * @param source 是否按旋转角计算区域
     */
    public static void calculateIPUAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        @NonNull RectF displayRect, int orientation, boolean isHdr, boolean source) {
        // Only the display rect's width and height matter; its position is ignored. The ratio
        // height/width scales the strip length in the helpers.
        float displayWidth = displayRect.width();
        float displayHeight = displayRect.height();
        if (isHdr) {
            calculateIPULHDRAddRect(accessor, sourceInfo, orientation, displayWidth, displayHeight, source);
        } else {
            calculateIPUSDRAddRect(accessor, sourceInfo, orientation, displayWidth, displayHeight, source);
        }
    }

    /**
     * 获取 ipu。LHDR 回调中的 primary gain 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param displayWidth 双路裁剪宽
     * @param displayHeight 双路裁剪高
     * @param source 是否按旋转角计算区域
     */
    public static void calculateIPULHDRAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, float displayWidth, float displayHeight, boolean source) {
        // The IPU add path measures the watermark strip from the display rect's ratio instead of
        // from bitmap differences, then places the primary rect by orientation. The gain rect is
        // still derived from the gain bitmap sizes.
        RectF primaryMapRect;
        RectF gainMapRect;
        if (source) {
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            float primaryRectWidth = sourceInfo.getDstBitmap().getWidth();
            float primaryRectHeight = sourceInfo.getDstBitmap().getHeight();
            // The strip length is the display ratio times the output side, rounded up. Inside this
            // branch source is always true, so one extra pixel is added. Example: display 1000x100
            // and output 4000x3400 give tailHeight = 341 and tailWidth = 401.
            float primaryTailHeight = (float) Math.ceil(displayHeight * primaryRectHeight / displayWidth);
            primaryTailHeight += (source ? 1 : 0);
            float primaryTailWidth = (float) Math.ceil(displayHeight * primaryRectWidth / displayWidth);
            primaryTailWidth += (source ? 1 : 0);
            // Continuing the example: primaryWidth = 3659 and primaryHeight = 2999, the sizes left
            // after removing the strip along the width or along the height.
            int primaryWidth = (int) (primaryRectWidth - primaryTailHeight);
            int primaryHeight = (int) (primaryRectHeight - primaryTailWidth);
            switch (orientation) {
                case ROTATION_90:
                    // [left > screen right]
                    int topRotation90 = (int) primaryTailHeight; // primary 水平方向起始点
                    primaryMapRect = new RectF(topRotation90, 0, primaryRectWidth,
                        primaryRectHeight);
                    // The gain offset comes from the difference between the output and source gain
                    // bitmap widths, not from the display ratio, so it matches how the gain map
                    // was expanded.
                    int topHdrRotation90 = sourceInfo.getDstGainBitmap().getWidth() - sourceInfo.getSrcGainBitmap().getWidth();
                    gainMapRect = new RectF(topHdrRotation90, 0,
                        sourceInfo.getDstGainBitmap().getWidth(), sourceInfo.getDstGainBitmap().getHeight());
                    break;
                case ROTATION_180:
                    // [bottom < top]
                    int leftRotation180 = (int) primaryTailWidth;
                    // At 180 the strip is on top, so the primary rect starts at y =
                    // primaryTailWidth (401 in the example).
                    primaryMapRect = new RectF(0, leftRotation180, primaryRectWidth, primaryRectHeight);
                    int leftHdrRotation180 = sourceInfo.getDstGainBitmap().getHeight() - sourceInfo.getSrcGainBitmap().getHeight();
                    gainMapRect = new RectF(0, leftHdrRotation180,
                        sourceInfo.getDstGainBitmap().getWidth(), sourceInfo.getDstGainBitmap().getHeight());
                    break;
                case ROTATION_270:
                    // [right < left]
                    primaryMapRect = new RectF(0, 0, primaryWidth, primaryRectHeight);
                    gainMapRect = new RectF(0, 0,
                        sourceInfo.getSrcGainBitmap().getWidth(), sourceInfo.getSrcGainBitmap().getHeight());
                    break;
                case ROTATION_0:
                default:
                    // [top > screen bottom]
                    primaryMapRect = new RectF(0, 0, primaryRectWidth, primaryHeight);
                    gainMapRect = new RectF(0, 0, sourceInfo.getSrcGainBitmap().getWidth(),
                        sourceInfo.getSrcGainBitmap().getHeight());
                    break;
            }
        } else {
            // When source is false no strip is measured, and the whole source maps are published.
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(),
                sourceInfo.getSrcBitmap().getHeight());
            gainMapRect = new RectF(0, 0, sourceInfo.getSrcGainBitmap().getWidth(),
                sourceInfo.getSrcGainBitmap().getHeight());
        }
        // Both rects overwrite any values already stored under these keys.
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
        accessor.setStoreAbleArg("key_gain_rect", gainMapRect);
    }

    /**
     * 获取 ipu。SDR 回调中的 primary 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param displayWidth 双路裁剪宽
     * @param displayHeight 双路裁剪高
     * @param source 是否按旋转角计算区域
     */
    public static void calculateIPUSDRAddRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, float displayWidth, float displayHeight, boolean source) {
        // Same strip arithmetic as the HDR IPU variant, writing only the primary rect.
        RectF primaryMapRect;
        if (source) {
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            float primaryRectWidth = sourceInfo.getDstBitmap().getWidth();
            float primaryRectHeight = sourceInfo.getDstBitmap().getHeight();
            // Example: display 1000x100 and output 4000x3400 give tailHeight = ceil(340) + 1 = 341
            // and tailWidth = ceil(400) + 1 = 401.
            float primaryTailHeight = (float) Math.ceil(displayHeight * primaryRectHeight / displayWidth);
            primaryTailHeight += (source ? 1 : 0);
            float primaryTailWidth = (float) Math.ceil(displayHeight * primaryRectWidth / displayWidth);
            primaryTailWidth += (source ? 1 : 0);
            int primaryWidth = (int) (primaryRectWidth - primaryTailHeight);
            int primaryHeight = (int) (primaryRectHeight - primaryTailWidth);
            switch (orientation) {
                case ROTATION_90:
                    // [left > screen right]
                    int topRotation90 = (int) primaryTailHeight; // primary 水平方向起始点
                    // At 90 the primary starts after the left strip (x = 341) and spans the full
                    // height.
                    primaryMapRect = new RectF(topRotation90, 0, primaryRectWidth, primaryRectHeight);
                    break;
                case ROTATION_180:
                    // [bottom < top]
                    int leftRotation180 = (int) primaryTailWidth;
                    // At 180 the primary starts below the top strip (y = 401 in the example).
                    primaryMapRect = new RectF(0, leftRotation180, primaryRectWidth, primaryRectHeight);
                    break;
                case ROTATION_270:
                    // [right < left]
                    primaryMapRect = new RectF(0, 0, primaryWidth, primaryRectHeight);
                    break;
                case ROTATION_0:
                default:
                    // [top > screen bottom]
                    primaryMapRect = new RectF(0, 0, primaryRectWidth, primaryHeight);
                    break;
            }
        } else {
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(),
                sourceInfo.getSrcBitmap().getHeight());
        }
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
    }

    /**
     * Maps a rect given in the unrotated crop frame into the frame rotated by orientation. Width
     * and height swap for 90 and 270. Here the orientation is not normalized, so a negative angle
     * such as -90 falls to the default and the rect is copied as is.
     */
    public static RectF calculateRectAccordingRotation(int cropWidth, int cropHeight, RectF cropRect,
        int orientation) {
        RectF inputRect = new RectF();
        switch (orientation) {
            case ROTATION_90:
                // [left > screen right]
                float newLeft90 = cropWidth - cropRect.bottom;
                float newTop90 = cropRect.left;
                inputRect.set(newLeft90, newTop90, newLeft90 + cropRect.height(), newTop90 + cropRect.width());
                break;
            case ROTATION_180:
                // [bottom < top]
                float newLeft180 = cropWidth - cropRect.right;
                float newTop180 = cropHeight - cropRect.bottom;
                inputRect.set(newLeft180, newTop180, newLeft180 + cropRect.width(), newTop180 + cropRect.height());
                break;
            case ROTATION_270:
                // [right < left]
                float newLeft270 = cropRect.bottom - cropRect.height();
                float newTop270 = cropHeight - cropRect.right;
                inputRect.set(newLeft270, newTop270, newLeft270 + cropRect.height(), newTop270 + cropRect.width());
                break;
            case ROTATION_0:
            default:
                // With no rotation the result is a copy of the input, so the caller's rect is
                // never changed.
                inputRect.set(cropRect);
                break;
        }
        return inputRect;
    }

    /**
     * 获取 SDR 移除水印回调中的 primary 的 rect 尺寸
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 数据缓存
     * @param orientation 图片旋转角度
     * @param source 是否按旋转角计算区域
     */
    public static void calculateSDRRemoveRect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo sourceInfo,
        int orientation, boolean source) {
        // The SDR counterpart of calculateHDRRemoveRect. Here 270 falls into the default branch,
        // which uses the same origin-based rect.
        RectF primaryMapRect;
        if (source) {
            orientation = (orientation + ROTATION_360) % ROTATION_360;
            switch (orientation) {
                case ROTATION_90:
                    // At 90 the kept output sits at the right edge of the larger source. Example:
                    // a 4400x3000 source and a 4000x3000 output give (400,0,4400,3000).
                    int left = sourceInfo.getSrcBitmap().getWidth() - sourceInfo.getDstBitmap().getWidth();
                    primaryMapRect = new RectF(left, 0, sourceInfo.getSrcBitmap().getWidth(),
                        sourceInfo.getSrcBitmap().getHeight());
                    break;
                case ROTATION_180:
                    // At 180 it sits at the bottom, offset by the height difference.
                    int top = sourceInfo.getSrcBitmap().getHeight() - sourceInfo.getDstBitmap().getHeight();
                    primaryMapRect = new RectF(0, top, sourceInfo.getSrcBitmap().getWidth(),
                        sourceInfo.getSrcBitmap().getHeight());
                    break;
                case ROTATION_0:
                default:
                    // Otherwise the kept area starts at the origin with the output size.
                    primaryMapRect = new RectF(0, 0, sourceInfo.getDstBitmap().getWidth(),
                        sourceInfo.getDstBitmap().getHeight());
                    break;
            }
        } else {
            // When source is false the whole source primary is published.
            primaryMapRect = new RectF(0, 0, sourceInfo.getSrcBitmap().getWidth(),
                sourceInfo.getSrcBitmap().getHeight());
        }
        accessor.setStoreAbleArg("key_primary_rect", primaryMapRect);
    }

    /**
     * 校验和配置输入输出图
     *
     * @param accessor 获取插件引擎入参、结果
     * @param isHdr 是否有 gain 图
     * @return 数据存储结构
     */
    public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr) {
        // Each check below stores code 1002 and returns null on failure, so the first bad argument
        // stops the build. The order matters, because later checks use counts and indexes found by
        // earlier ones.
        if (checkCommandError(accessor.getArg("global_key_execute_command", null), accessor)) {
            return null;
        }
        // check input source count
        if (checkInputSourceRoadCntError(accessor.getArg("global_key_input_source_road_count", -1), accessor)) {
            return null;
        }
        // check input source road map count
        int[] roadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCounts, accessor)) {
            return null;
        }
        // The total is 1 for SDR or 2 for HDR, since the map-count check accepts only those sums;
        // every per-map array is sized against it.
        int totalMapCount = Arrays.stream(roadMapCounts).sum();
        // check input road map index
        int[][] roadMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(roadMapIndex, accessor, totalMapCount)) {
            return null;
        }
        // The first index of the first road is taken as the primary map, matching the {{0}} or
        // {{0,1}} layout that setArgToPipelineDuringGetInputInfo declares.
        int inputPrimaryIndex = roadMapIndex[0][0];
        // check input road map package
        String[] inputRoadMapPackages = accessor.getArg("global_key_input_source_road_map_package", null);
        if (checkInputSourceMapPackageError(inputRoadMapPackages, accessor, totalMapCount, inputPrimaryIndex)) {
            return null;
        }
        // check input map
        Object[] inputMaps = accessor.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputMaps, accessor, totalMapCount)) {
            return null;
        }
        // check input map width
        int[] inputMapWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, accessor, totalMapCount)) {
            return null;
        }
        // chek input map height
        int[] inputMapHeights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, accessor, totalMapCount)) {
            return null;
        }
        int inputPrimaryWidth = inputMapWidths[inputPrimaryIndex];
        int inputPrimaryHeight = inputMapHeights[inputPrimaryIndex];
        // output road map count
        int outputSourceCount = accessor.getArg("global_key_output_source_road_map_count", -1);
        // check output road map index
        int[] outputRoadMapIndex = accessor.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputRoadMapIndex, accessor, outputSourceCount)) {
            return null;
        }
        // Entry 0 of the output index array is the primary output, and entry 1 is the gain output
        // in HDR, matching {0,1} from setArgToPipelineDuringGetOutputInfo.
        int outputPrimaryIndex = outputRoadMapIndex[0];
        // check output map
        Object[] outputMaps = accessor.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputMaps, accessor, outputSourceCount)) {
            return null;
        }
        // check output map width
        int[] outputMapWidths = accessor.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputMapWidths, accessor, outputSourceCount)) {
            return null;
        }
        // check output map height
        int[] outputMapHeights = accessor.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputMapHeights, accessor, outputSourceCount)) {
            return null;
        }
        // Only a zero primary width or height is rejected here.
        if (checkSourceSizeError(inputPrimaryWidth, inputPrimaryHeight, accessor)) {
            return null;
        }
        // Success is recorded before the bitmaps are read, so a later failure in checkSourceError
        // must overwrite it with 1002.
        setResultInfo(accessor, 0);
        SourceInfo sourceInfo = new SourceInfo();
        // The capture bitmap is optional and is stored even when absent; it is never validated.
        Bitmap captureBmp = (Bitmap) accessor.getArg("key_capture", null);
        if (isHdr) {
            // The gain map is the second index of the first road and the second output index. The
            // casts from Object throw ClassCastException if an entry is not a Bitmap.
            int inputGainIndex = roadMapIndex[0][1];
            int outputGainIndex = outputRoadMapIndex[1];
            sourceInfo.setSrcBitmap((Bitmap) inputMaps[inputPrimaryIndex]);
            sourceInfo.setSrcGainBitmap((Bitmap) inputMaps[inputGainIndex]);
            sourceInfo.setDstBitmap((Bitmap) outputMaps[outputPrimaryIndex]);
            sourceInfo.setDstGainBitmap((Bitmap) outputMaps[outputGainIndex]);
            sourceInfo.setCaptureBitmap(captureBmp);
        } else {
            sourceInfo.setSrcBitmap((Bitmap) inputMaps[inputPrimaryIndex]);
            sourceInfo.setDstBitmap((Bitmap) outputMaps[outputPrimaryIndex]);
            sourceInfo.setCaptureBitmap(captureBmp);
        }
        // Checks that every map this mode needs is non-null; the HDR gain maps are checked only
        // when isHdr is set.
        if (checkSourceError(accessor, sourceInfo, isHdr)) {
            return null;
        }
        return sourceInfo;
    }

    /**
     * 校验命令
     *
     * @param command 命令
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    public static boolean checkCommandError(String command, @NonNull IPluginArgumentsAccessor accessor) {
        // A command fails when it is empty or missing from Const.WATERMARK_CMD_LIST; the failure
        // is recorded as 1002 so callers can just return.
        if ((TextUtil.isEmpty(command)) || (!Const.WATERMARK_CMD_LIST.contains(command))) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 dispalyRectF
     *
     * @param accessor 插件引擎获取数据接口
     * @param displayRectF 水印展示位置
     * @param sourceInfo 输入输出图片
     * @param orientation 图像旋转角
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    public static boolean checkDisplayRectFError(@NonNull IPluginArgumentsAccessor accessor, @NonNull RectF displayRectF,
        @NonNull SourceInfo sourceInfo, int orientation) {
        // A rect with no area is rejected with 1001, not 1002, before its bounds are checked.
        if ((displayRectF.width() <= 0) || (displayRectF.height() <= 0)) {
            setResultInfo(accessor, 1001);
            return true;
        }
        // The rect is in the displayed frame. At 90 or 270 that frame swaps the source's width and
        // height, so the right edge is checked against the source height. Example: a 4000x3000
        // source at 90 accepts a rect of width 3000 from left 0, and rejects width 3001.
        orientation = (orientation + ROTATION_360) % ROTATION_360;
        switch (orientation) {
            case ROTATION_90:
            case ROTATION_270:
                if ((displayRectF.left + displayRectF.width() > sourceInfo.getSrcBitmap().getHeight()) ||
                    (displayRectF.top + displayRectF.height() > sourceInfo.getSrcBitmap().getWidth())) {
                    setResultInfo(accessor, 1001);
                    return true;
                }
                break;
            case ROTATION_0:
            case ROTATION_180:
            default:
                // At 0, 180 and any other value, the rect must fit inside the source width and
                // height as they are. Touching the edge exactly is allowed, since only
                // greater-than fails.
                if ((displayRectF.left + displayRectF.width() > sourceInfo.getSrcBitmap().getWidth()) ||
                    (displayRectF.top + displayRectF.height() > sourceInfo.getSrcBitmap().getHeight())) {
                    setResultInfo(accessor, 1001);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 校验 map 数量
     *
     * @param roadMapCounts 输入源 map 数量
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapCntError(int[] roadMapCounts, @NonNull IPluginArgumentsAccessor accessor) {
        // The per-road counts must sum to 1 (SDR) or 2 (HDR): {1} and {2} pass, while {} sums to 0
        // and fails. The stream is summed twice.
        if ((roadMapCounts == null)
            || ((Arrays.stream(roadMapCounts).sum() != ROAD_MAP_COUNT_SDR)
            && (Arrays.stream(roadMapCounts).sum() != ROAD_MAP_COUNT_HDR))) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输入输出图 Bitmap
     *
     * @param maps 输入输出图 Bitmap
     * @param accessor 获取插件引擎入参、结果
     * @param size map 数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapError(Object[] maps, @NonNull IPluginArgumentsAccessor accessor, int size) {
        // The number of map objects must equal the total from the per-road counts; the entries
        // themselves are not inspected.
        if ((maps == null) || (maps.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验图格式
     *
     * @param format 图格式
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapFormatError(int[] format, @NonNull IPluginArgumentsAccessor accessor) {
        // Only presence and non-emptiness of the format array are checked; the format values are
        // not.
        if ((format == null) || (format.length == 0)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输入图 Height,
     *
     * @param inputMapHeights 输入图高
     * @param accessor 获取插件引擎入参、结果
     * @param size map 数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapHeightError(int[] inputMapHeights,
        @NonNull IPluginArgumentsAccessor accessor, int size) {
        // One height per map is required, matched against the summed map count.
        if ((inputMapHeights == null) || (inputMapHeights.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输入图 index
     *
     * @param roadMapIndex 输入图 index
     * @param accessor 获取插件引擎入参、结果
     * @param totalMapCount map 数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapIndexError(int[][] roadMapIndex,
        @NonNull IPluginArgumentsAccessor accessor, int totalMapCount) {
        // Index rows may differ in length; what must match is the total number of indices across
        // all rows. Example: {{0,1}} has 2 entries and passes for a total of 2.
        if (roadMapIndex == null) {
            setResultInfo(accessor, 1002);
            return true;
        }
        int roadMapIndexCounts = 0;
        for (int indexArray [] : roadMapIndex) {
            roadMapIndexCounts += indexArray.length;
        }
        if (roadMapIndexCounts != totalMapCount) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输入图 package
     *
     * @param inputRoadMapPackages 输入图 package
     * @param accessor 获取插件引擎入参、结果
     * @param totalMapCount map 数量
     * @param inputPrimaryIndex 主图对应 map 索引
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapPackageError(String[] inputRoadMapPackages,
        @NonNull IPluginArgumentsAccessor accessor, int totalMapCount, int inputPrimaryIndex) {
        // Only the primary map's package must be "bitmap"; the gain map's package is not checked.
        if ((inputRoadMapPackages == null) || (inputRoadMapPackages.length != totalMapCount)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        if (!"bitmap".equals(inputRoadMapPackages[inputPrimaryIndex])) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输入图 Width
     *
     * @param inputMapWidths 输入图宽
     * @param accessor 获取插件引擎入参、结果
     * @param size map 数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceMapWidthError(int[] inputMapWidths,
        @NonNull IPluginArgumentsAccessor accessor, int size) {
        // One width per map is required, matched against the summed map count.
        if ((inputMapWidths == null) || (inputMapWidths.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 SourceCount
     *
     * @param inputSourceCount 输入源数量
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceRoadCntError(int inputSourceCount, @NonNull IPluginArgumentsAccessor accessor) {
        // only 1 input source
        if (inputSourceCount != ROAD_COUNT) {
            // Exactly one input road is accepted; the -1 default for a missing value also fails.
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 EditScheme
     *
     * @param roadDynamicRangeEditScheme 编辑类型
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String roadDynamicRangeEditScheme,
        @NonNull IPluginArgumentsAccessor accessor) {
        // Only the "combine" scheme is rejected; a missing scheme or any other value passes.
        if ("combine".equals(roadDynamicRangeEditScheme)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 DynamicRange
     *
     * @param roadDynamicRange 动态范围
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] roadDynamicRange,
        @NonNull IPluginArgumentsAccessor accessor) {
        // An empty or missing dynamic-range list fails with 1002; only entry 0 is read later.
        if ((roadDynamicRange == null) || (roadDynamicRange.length == 0)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 RangeSchemeArgs
     *
     * @param roadDynamicRangeSchemeArgs 动态范围算法参数
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] roadDynamicRangeSchemeArgs,
        @NonNull IPluginArgumentsAccessor accessor) {
        // The scheme args must be present and non-empty, because
        // setArgToPipelineDuringGetOutputInfo copies entry 0 to the output.
        if ((roadDynamicRangeSchemeArgs == null) || (roadDynamicRangeSchemeArgs.length == 0)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验 RangeScheme
     *
     * @param roadDynamicRangeEditSchemeArgs 动态范围算法
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] roadDynamicRangeEditSchemeArgs,
        @NonNull IPluginArgumentsAccessor accessor) {
        // The dynamic-range scheme list must be present and non-empty, because entry 0 is copied
        // to the output.
        if ((roadDynamicRangeEditSchemeArgs == null) || (roadDynamicRangeEditSchemeArgs.length == 0)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 是否是 HDR
     *
     * @param accessor 获取插件引擎入参、结果
     * @return 是否是HDR true 表示是HDR false 表示 SDR
     */
    public static boolean checkIsInputHDR(@NonNull IPluginArgumentsAccessor accessor) {
        // Only the first road decides HDR. A missing or empty list stores 1002 and returns false,
        // so the caller carries on as if the input were SDR.
        String[] inputSourceRoadDynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRange, accessor)) {
            return false;
        }
        String inputRoadDynamicRange = inputSourceRoadDynamicRange[0];
        // The comparison is exact and case-sensitive, so any value other than "hdr" counts as SDR.
        return inputRoadDynamicRange.equals("hdr");
    }

    /**
     * 校验输出图
     *
     * @param outputMaps 输出图
     * @param accessor 获取插件引擎入参、结果
     * @param size 输出图数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkOutputSourceMapError(Object[] outputMaps, @NonNull IPluginArgumentsAccessor accessor,
        int size) {
        // The number of output map objects must equal the declared output road map count.
        if ((outputMaps == null) || (outputMaps.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输出图 height
     *
     * @param outputMapHeights 输出图 Height
     * @param accessor 获取插件引擎入参、结果
     * @param size 输出图数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkOutputSourceMapHeightError(int[] outputMapHeights,
        @NonNull IPluginArgumentsAccessor accessor, int size) {
        // One output height per output map is required.
        if ((outputMapHeights == null) || (outputMapHeights.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输出图 index
     *
     * @param outputRoadMapIndex 输出图 index
     * @param accessor 获取插件引擎入参、结果
     * @param outputSourceCount 输出图数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkOutputSourceMapIndexError(int[] outputRoadMapIndex,
        @NonNull IPluginArgumentsAccessor accessor, int outputSourceCount) {
        // The index array length must equal the output count; with the count missing (-1), this
        // always fails.
        if ((outputRoadMapIndex == null) || (outputRoadMapIndex.length != outputSourceCount)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验输出图 width
     *
     * @param outputMapWidths 输出图 width
     * @param accessor 获取插件引擎入参、结果
     * @param size 输出图数量
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkOutputSourceMapWidthError(int[] outputMapWidths,
        @NonNull IPluginArgumentsAccessor accessor, int size) {
        // One output width per output map is required.
        if ((outputMapWidths == null) || (outputMapWidths.length != size)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验源图
     *
     * @param accessor 获取插件引擎入参、结果
     * @param sourceInfo 源图
     * @param isHdr 是否是 HDR
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkSourceError(@NonNull IPluginArgumentsAccessor accessor, SourceInfo sourceInfo,
        boolean isHdr) {
        // Null checks run in order: container, then the gain maps if HDR, then the primary maps;
        // each failure stores 1002.
        if (sourceInfo == null) {
            setResultInfo(accessor, 1002);
            return true;
        }
        if (isHdr) {
            if ((sourceInfo.getSrcGainBitmap() == null || sourceInfo.getDstGainBitmap() == null)) {
                setResultInfo(accessor, 1002);
                return true;
            }
        }
        if (sourceInfo.getSrcBitmap() == null || sourceInfo.getDstBitmap() == null) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 校验源图 Size
     *
     * @param inputPrimaryWidth 输入主图 width
     * @param inputPrimaryHeight 输入主图 Height
     * @param accessor 获取插件引擎入参、结果
     * @return 校验结果 true 表示有问题 false 表示无问题
     */
    private static boolean checkSourceSizeError(int inputPrimaryWidth, int inputPrimaryHeight,
        @NonNull IPluginArgumentsAccessor accessor) {
        // Only zero is rejected; negative sizes pass this check.
        if ((inputPrimaryWidth == 0) || (inputPrimaryHeight == 0)) {
            setResultInfo(accessor, 1002);
            return true;
        }
        return false;
    }

    /**
     * 安全的创建新的 Bitmap
     *
     * @param dstBitmap 原图
     * @param left crop 起始点左边
     * @param top crop 起始点上边
     * @param width crop 的宽
     * @param height crop 的高
     * @return 创建的 Bitmap
     */
    public static Bitmap createBitmapSafe(Bitmap dstBitmap, int left, int top, int width, int height) {
        // A recycled bitmap cannot be read, so null is returned, with a log line, instead of
        // letting createBitmap throw.
        if (dstBitmap.isRecycled() || dstBitmap.getHeight() < 0 || dstBitmap.getWidth() < 0) {
            LogUtil.e(TAG, "createBitmapSafe dstBitmap is recycled or width or height < 0");
            return null;
        }
        // A region running past the right or bottom edge also returns null instead of reaching
        // createBitmap.
        if (((left + width) > dstBitmap.getWidth()) || ((top + height) > dstBitmap.getHeight())) {
            LogUtil.e(TAG, "createBitmapSafe (left + width) or (top + height) beyond bitmap size");
            return null;
        }
        return Bitmap.createBitmap(dstBitmap, left, top, width, height);
    }

    /**
     * 根据旋转角计算去除水印后的图尺寸
     *
     * @param orientation 图片旋转角度
     * @param displayWidth 展示区域宽
     * @param displayHeight 展示区域高
     * @param orgWidth 原图宽
     * @param orgHeight 原图高
     * @param isFrameType 是否是底边水印
     * @return 新图尺寸
     */
    public static Size generateNewBmpSizeByOrientation(int orientation, float displayWidth, float displayHeight,
        int orgWidth, int orgHeight, boolean isFrameType) {
        // Frame-type watermarks trim one extra pixel so no strip edge is left. The strip length is
        // the display ratio (height/width) times the image side, rounded up.
        float threshold = isFrameType ? 1 : 0;
        float tailHeight = (float) Math.ceil(displayHeight * orgHeight / displayWidth) + threshold;
        float tailWidth = (float) Math.ceil(displayHeight * orgWidth / displayWidth) + threshold;
        // Example: display 1000x100, org 4000x3400 with a frame type: tailHeight = 341 and
        // tailWidth = 401, so newWidth = 3659 and newHeight = 2999.
        int newWidth = (int) (orgWidth - tailHeight);
        int newHeight = (int) (orgHeight - tailWidth);
        // At 0 or 180 the strip was along the height, giving 4000x2999 in the example. At 90 or
        // 270 it was along the width, giving 3659x3400. Any other value, such as an unnormalized
        // angle, keeps the original size.
        switch (orientation) {
            case ROTATION_0:
            case ROTATION_180:
                return new Size(orgWidth, newHeight);
            case ROTATION_90:
            case ROTATION_270:
                return new Size(newWidth, orgHeight);
            default:
                return new Size(orgWidth, orgHeight);
        }
    }

    /**
     * 保证图像尺寸按照 4 对齐
     *
     * @param aim 目标图
     * @return 扩充后的图
     */
    public static Bitmap strideAlignedUp(Bitmap aim) {
        // A null input is logged and passed back as null, so callers must handle a missing bitmap
        // themselves.
        if (aim == null) {
            LogUtil.w(TAG, "[strideAlignedUp]: bitmap is null.");
            return null;
        }
        int alignedWidth = aim.getWidth();
        int alignedHeight = aim.getHeight();
        // If either side fails the alignment check, both sides are rounded up to the next multiple
        // of 4; sides that are already aligned stay unchanged.
        boolean validFlag = MathUtils.isAlignedStrideMultipleOf4(alignedWidth)
            && MathUtils.isAlignedStrideMultipleOf4(alignedHeight);
        if (!validFlag) {
            alignedWidth = getAlignedStrideUpToMultipleOf4(aim.getWidth());
            alignedHeight = getAlignedStrideUpToMultipleOf4(aim.getHeight());
        }
        // Alignment stretches the image with a filtered scale instead of padding it. Example:
        // 4001x3000 becomes a new 4004x3000 bitmap. When no side grows, the same instance is
        // returned.
        if ((alignedWidth > aim.getWidth()) || (alignedHeight > aim.getHeight())) {
            aim = Bitmap.createScaledBitmap(aim, alignedWidth, alignedHeight, true);
        }
        return aim;
    }

    /**
     * 返回与整数最接近的 4 的倍数，距离相同时取较大者
     *
     * @param orig 原始数据
     * @return 对齐后的数据
     */
    public static int getAlignedStrideUpTo4(int orig) {
        // 向上对齐到 4 的倍数
        int cutUp = (orig + ALIGINED_STRIDE_UP_BASE) >> 2 << 2;
        // 向下对齐到 4 的倍数
        int cutDown = (orig) >> 2 << 2;
        // Ties go to the larger value, because the comparison is strict. Example: 5 gives 4, 6 is
        // equally far from 4 and 8 and gives 8, and 7 gives 8.
        return Math.abs(orig - cutDown) < Math.abs(orig - cutUp) ? cutDown : cutUp;
    }

    /**
     * 将整数向上按照 4 对齐后返回
     *
     * @param orig 原始数据
     * @return 对齐后的数据
     */
    public static int getAlignedStrideUpToMultipleOf4(int orig) {
        // Adding 3 and then shifting right and left by 2 clears the low two bits, rounding up to a
        // multiple of 4: 4001 gives 4004, 4000 stays 4000, and 1 gives 4.
        return (orig + ALIGINED_STRIDE_UP_BASE) >> 2 << 2;
    }

    /**
     * Arg from pipeline during get input info
     *
     * @param accessor 获取插件引擎入参、结果
     * @return true 表示接受操作 false 表示不接受操作
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // Checks, in order, every argument the input-info stage needs. The first failure returns
        // false with code 1002 already stored; success leaves the result code unchanged.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return false;
        }
        String editScheme = accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(editScheme, accessor)) {
            return false;
        }
        int source = accessor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(source, accessor)) {
            return false;
        }
        String[] dynamicRanges = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(dynamicRanges, accessor)) {
            return false;
        }
        String[] roadDynamicRangeSchemeArrays = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(roadDynamicRangeSchemeArrays, accessor)) {
            return false;
        }
        String[] schemeArgsArrays = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(schemeArgsArrays, accessor)) {
            return false;
        }
        // The format array must be present and non-empty here, because the output-info stage later
        // copies it unchanged to the output.
        int[] formats = accessor.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(formats, accessor)) {
            return false;
        }
        return true;
    }

    /**
     * Arg from pipeline during get output info
     *
     * @param accessor 获取插件引擎入参、结果
     * @return true 表示接受操作 false 表示不接受操作
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // The output-info stage needs a valid command, a map count of 1 or 2, and one width and
        // height per input map. Success does not write a result code.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(commandArg, accessor)) {
            return false;
        }
        int[] roadCountArrays = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadCountArrays, accessor)) {
            return false;
        }
        int totalCounts = Arrays.stream(roadCountArrays).sum();
        int[] inputMapWidthArrays = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidthArrays, accessor, totalCounts)) {
            return false;
        }
        int[] inputMapHeightArrays = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeightArrays, accessor, totalCounts)) {
            return false;
        }
        return true;
    }

    /**
     * Maps the three known result codes to fixed messages; any other code gets a generic message
     * that includes the number, so setResultInfo always has text to store.
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "success";
            case 1002:
                return "invalid param";
            case 1001:
                return "error unknown";
            default:
                return "Excepted error (code: " + code + ")";
        }
    }

    /**
     * 获取水印的高度
     *
     * @param pattern 水印类型
     * @param context 上下文
     * @param realScale 水印尺寸
     * @return 水印高度
     */
    public static float getWatermarkHeight(@NonNull WatermarkPattern pattern, @NonNull Context context, float realScale) {
        // Patterns outside the two groups keep a base height of 0, so they add no strip however
        // large realScale is.
        float baseHeight = 0.0f;
        float extraFactor = 1.0f;
        switch (pattern) {
            case PATTERN_COLOR:
            case PATTERN_LONELY_PLANET:
            case PATTERN_STREET:
                // getDimension returns the resource in pixels for the current display, and the
                // pattern's scale multiplies it.
                baseHeight = context.getResources().getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height);
                extraFactor = realScale;
                break;
            case PATTERN_FRAME:
            case PATTERN_SPRING_FESTIVAL:
                // This group reads its base height with getFloat rather than getDimension, so the
                // value is used as stored, without display scaling.
                baseHeight = context.getResources().getFloat(R.dimen.graphiceditorability_hassel_watermark_height);
                extraFactor = realScale;
                break;
            default:
                break;
        }
        return baseHeight * extraFactor;
    }

    /**
     * Gets real scale.
     *
     * @param pattern 水印类型
     * @param width 宽
     * @param height 高
     * @return 水印尺寸
     */
    public static float getWatermarkRealScale(@NonNull WatermarkPattern pattern, float width, float height) {
        // 底边水印的缩放系数
        float frameScale = height >= width ? width / 1080.0f : height / 1080.0f;
        float lonelyPlanetScale = Math.min(width, height) / OPLUS_R_BASE_DESIGN_HEIGHT;
        float hasselScale = frameScale * 0.6f * 3.0f;
        // Each group's scale pairs with the base height that getWatermarkHeight uses for the same
        // patterns; every other pattern returns 0.
        switch (pattern) {
            case PATTERN_STREET:
            case PATTERN_COLOR:
            case PATTERN_LONELY_PLANET:
                return lonelyPlanetScale;
            case PATTERN_SPRING_FESTIVAL:
            case PATTERN_FRAME:
                return hasselScale;
            default:
                return 0.0f;
        }
    }

    /**
     * 是否是 float 水印类型
     *
     * @param pattern 水印类型
     * @return 是 true, 否 false
     */
    public static boolean isFloatWatermark(@NonNull WatermarkPattern pattern) {
        // Only PATTERN_NORMAL and PATTERN_PRIVACY count; these are also two of the three patterns
        // for which the traditional size calculations keep the original size.
        switch (pattern) {
            case PATTERN_NORMAL:
            case PATTERN_PRIVACY:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是底边水印
     *
     * @param pattern 水印类型
     * @return 是 true, 否 false
     */
    public static boolean isFrameTypeWatermark(@NonNull WatermarkPattern pattern) {
        // These five patterns add a strip. The same set decides the extra pixel in
        // generateNewBmpSizeByOrientation and whether removeGainWatermark crops the gain map.
        switch (pattern) {
            case PATTERN_FRAME:
            case PATTERN_SPRING_FESTIVAL:
            case PATTERN_STREET:
            case PATTERN_COLOR:
            case PATTERN_LONELY_PLANET:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是 IPU 水印
     *
     * @param accessor 获取插件引擎入参、结果
     * @param isHdr 是否是 HDR
     * @param isGrayImage 单独满足即可走 IPU 的条件
     * @param allowHdr 与 isHdr 同时满足才可走 IPU 的条件
     * @param phoneInfo 手机信息
     * @return 是 true，否 false
     */
    public static boolean isIPUWatermark(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr, boolean isGrayImage,
        boolean allowHdr, @NonNull PhoneInfo phoneInfo) {
        // Only add can use IPU, so any other command returns false. The command is not passed
        // through checkCommandError here.
        String commandArg = accessor.getArg("global_key_execute_command", null);
        if (!commandArg.equals("cmd_add")) {
            return false;
        }
        HashMap<String, Object> paramInfo = accessor.getArg("key_params_info", null);
        if (paramInfo == null) {
            setResultInfo(accessor, 1002);
            return false;
        }
        WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
        String patternName = (String) paramInfo.get("key_pattern");
        if (patternName != null) {
            pattern = WatermarkPattern.valueOf(patternName);
        }
        // There are two gray flags: the isGrayImage argument can make IPU eligible, while the
        // parameter-map flag, when true, blocks it through isNormalImage.
        Boolean isGrayV = (Boolean) paramInfo.get("key_is_gray_image");
        boolean isGrayPic = isGrayV != null ? isGrayV : false;
        HashMap<String, Object> deviceInfo = accessor.getArg("key_device_info", null);
        if (deviceInfo == null) {
            setResultInfo(accessor, 1002);
            return false;
        }
        // A missing device flag counts as false, which makes PATTERN_NORMAL subject to the
        // API-level test below.
        Boolean isHasselV = (Boolean) deviceInfo.get("key_is_hassel_device");
        boolean isUseHasselSystem = isHasselV != null ? isHasselV : false;
        // Eligible when (HDR and allowed) or the gray argument is set, the pattern supports IPU,
        // the mapped image is not gray, and the normal-pattern rule does not block it. Example:
        // HDR, allowHdr, PATTERN_FRAME and a non-gray image return true.
        boolean isFloorWatermark = (isHdr && allowHdr) || isGrayImage;
        boolean isPatternSupposeIPU = isPatternSupportIPU(pattern);
        boolean isNormalImage = !isGrayPic;
        // PATTERN_NORMAL is blocked only when the device flag is false and phoneInfo reports a
        // first API level before U.
        boolean isOldSystemError = pattern == WatermarkPattern.PATTERN_NORMAL &&
            !isUseHasselSystem && phoneInfo.isFirstAPILevelBeforeU();
        return (isFloorWatermark && isPatternSupposeIPU && isNormalImage && !isOldSystemError);
    }

    /**
     * 水印类型是否支持 IPU
     *
     * @param pattern 水印类型
     * @return 是 true,否 false
     */
    public static boolean isPatternSupportIPU(@NonNull WatermarkPattern pattern) {
        // Six patterns are accepted, including PATTERN_AI_MASTER; PATTERN_PRIVACY,
        // PATTERN_SPRING_FESTIVAL and any others return false.
        switch (pattern) {
            case PATTERN_FRAME:
            case PATTERN_STREET:
            case PATTERN_COLOR:
            case PATTERN_LONELY_PLANET:
            case PATTERN_NORMAL:
            case PATTERN_AI_MASTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否支持使用原子能力的 ipu aimaster水印。
     *
     * @param context 上下文信息
     * @return boolean 是 true,否 false
     */
    public static boolean isSupportAiMasterWatermark(Context context) {
        // The answer decides which family calcGainBitmapSize and calcPrimaryBitmapSize use; it is
        // queried again on each call.
        return IPUClient.isFeatureSupport(context, IPUClient.IPUFeature.AI_MASTER_WATERMARK);
    }

    /**
     * 移除 gain 图水印. 非底边水印不需要对 gain 水印进行去除
     *
     * @param orientation 旋转角
     * @param sourceInfo 输出输出信息
     * @param pattern 水印类型
     * @return 裁剪后的图
     */
    public static Bitmap removeGainWatermark(int orientation, @NonNull SourceInfo sourceInfo, WatermarkPattern pattern) {
        // Non-frame patterns never expanded the gain map, so the source gain bitmap itself is
        // returned, not a copy.
        if (!isFrameTypeWatermark(pattern)) {
            return sourceInfo.getSrcGainBitmap();
        }
        // The crop ratio comes from the already-cropped primary output. Example at 0: a 4000x3000
        // dst and a 1000x850 gain give a crop of 1000x750 from the top.
        float editorRatio = (float) sourceInfo.getDstBitmap().getWidth() / sourceInfo.getDstBitmap().getHeight();
        int swm = sourceInfo.getSrcGainBitmap().getWidth();
        int shm = sourceInfo.getSrcGainBitmap().getHeight();
        Rect rect = calculateCropRect(orientation, editorRatio, swm, shm);
        return BitmapUtil.cropBitmap(sourceInfo.getSrcGainBitmap(), rect);
    }

    /**
     * 移除 gain 图水印 AiMaster
     *
     * @param displayRect 原图上图像的展示区域
     * @param orientation 旋转角
     * @param sourceInfo 输入输出信息
     * @return 裁剪后的图
     */
    public static Bitmap removeGainWatermarkAiMaster(RectF displayRect, int orientation, @NonNull SourceInfo sourceInfo) {
        // The primary sizes express the display-rect margins as fractions, which are then applied
        // to the gain size; see calculateCropRectAiMaster for a worked example.
        int srcWidth = sourceInfo.getSrcBitmap().getWidth();
        int srcHeight = sourceInfo.getSrcBitmap().getHeight();
        int gainWidth = sourceInfo.getSrcGainBitmap().getWidth();
        int gainHeight = sourceInfo.getSrcGainBitmap().getHeight();
        Rect rect = calculateCropRectAiMaster(displayRect, orientation, srcWidth, srcHeight, gainWidth, gainHeight);
        return BitmapUtil.cropBitmap(sourceInfo.getSrcGainBitmap(), rect);
    }

    /**
     * Sets arg to pipeline during get input info
     *
     * @param accessor 获取插件引擎入参、结果
     * @param isHdr 是否是 HDR
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr) {
        // Declares one road with one or two maps. checkAndGetSourceFromPipeline later expects
        // exactly this layout: primary at index 0, gain at index 1.
        LogUtil.d(TAG, "[setArgToPipelineDuringGetInputInfo] current input source road dynamic range is HDR: " + isHdr);
        if (isHdr) {
            // HDR declares two maps in a single road {{0,1}}, both packaged as bitmaps, with
            // semantics primary then gain.
            accessor.setTemporaryArg("global_key_input_source_road_map_count", new int[] {ROAD_MAP_COUNT_HDR});
            accessor.setTemporaryArg("global_key_input_source_road_map_index", new int[][] {{0, 1}});
            accessor.setTemporaryArg("global_key_input_source_road_map_package", new String[] {"bitmap", "bitmap"});
            accessor.setTemporaryArg("global_key_input_source_road_map_semantic", new String[] {"primary", "gain"});
        } else {
            // SDR declares a single primary bitmap at index 0.
            accessor.setTemporaryArg("global_key_input_source_road_map_count", new int[] {ROAD_MAP_COUNT_SDR});
            accessor.setTemporaryArg("global_key_input_source_road_map_index", new int[][] {{0}});
            accessor.setTemporaryArg("global_key_input_source_road_map_package", new String[] {"bitmap"});
            accessor.setTemporaryArg("global_key_input_source_road_map_semantic", new String[] {"primary"});
        }
        // Success is written unconditionally, because this stage performs no checks.
        setResultInfo(accessor, 0);
    }

    /**
     * Sets arg to pipeline during get output info
     *
     * @param accessor 获取插件引擎入参、结果
     * @param isHdr 是否是 HDR
     * @param dstBmSize 输出图尺寸
     * @param dstGainBmSize 输出 gain 图尺寸
     * @return true 表示设置成功 false 表示失败
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr,
        @NonNull Size dstBmSize, @Nullable Size dstGainBmSize) {
        // output source count
        accessor.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);
        // The output copies entry 0 of each input dynamic-range setting, so one empty or missing
        // list stops the method with 1002. Arguments already set before the failure stay set.
        String[] roadDynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(roadDynamicRange, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range", roadDynamicRange[0]);
        // output DynamicRangeScheme
        String[] dynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(dynamicRangeScheme, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme", dynamicRangeScheme[0]);
        // output DynamicRangeSchemeArgs
        String[] dynamicRangeSchemeArgs =
            accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(dynamicRangeSchemeArgs, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args", dynamicRangeSchemeArgs[0]);
        // output format
        int[] format = accessor.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(format, accessor)) {
            return false;
        }
        // The whole format array is passed through unchanged, not just its first entry.
        accessor.setTemporaryArg("global_key_output_source_map_format", format);
        if (isHdr) {
            // The output layout mirrors the input one: index 0 is the primary and index 1 the
            // gain, which is what checkAndGetSourceFromPipeline reads as the output primary and
            // gain indexes.
            accessor.setTemporaryArg("global_key_output_source_road_map_count", ROAD_MAP_COUNT_HDR);
            accessor.setTemporaryArg("global_key_output_source_road_map_index",
                new int[] {0, 1});
            accessor.setTemporaryArg("global_key_output_source_road_map_package",
                new String[] {"bitmap", "bitmap"});
            accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[] {"primary", "gain"});
        } else {
            accessor.setTemporaryArg("global_key_output_source_road_map_count", ROAD_MAP_COUNT_SDR);
            accessor.setTemporaryArg("global_key_output_source_road_map_index", new int[] {0});
            accessor.setTemporaryArg("global_key_output_source_road_map_package", new String[] {"bitmap"});
            accessor.setTemporaryArg("global_key_output_source_road_map_semantic", new String[] {"primary"});
        }
        // Input sizes are checked again after the output layout is written, so a bad input can
        // still fail the stage with the output keys half set.
        int[] inputMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputMapCounts, accessor)) {
            return false;
        }
        int totalCounts = Arrays.stream(inputMapCounts).sum();
        int[] inputMapWidthArrays = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidthArrays, accessor, totalCounts)) {
            return false;
        }
        int[] inputMapHeightArrays = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeightArrays, accessor, totalCounts)) {
            return false;
        }
        int[] ouputMapWidths;
        int[] outputMapHeights;
        if (isHdr) {
            // HDR output needs a gain size; without one, code 1002 is stored and no output sizes
            // are written.
            if (dstGainBmSize == null) {
                setResultInfo(accessor, 1002);
                return false;
            }
            // Width and height arrays follow the output index order, primary first and gain
            // second.
            ouputMapWidths =
                new int[] {dstBmSize.getWidth(), dstGainBmSize.getWidth()};
            outputMapHeights =
                new int[] {dstBmSize.getHeight(), dstGainBmSize.getHeight()};
        } else {
            ouputMapWidths = new int[] {dstBmSize.getWidth()};
            outputMapHeights = new int[] {dstBmSize.getHeight()};
        }
        accessor.setTemporaryArg("global_key_output_source_map_width", ouputMapWidths);
        accessor.setTemporaryArg("global_key_output_source_map_height", outputMapHeights);
        // Success is stored only after both size arrays are written.
        setResultInfo(accessor, 0);
        return true;
    }

    /**
     * 设置返回码
     *
     * @param accessor 获取插件引擎入参、结果
     * @param code 返回码
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int code) {
        // Code and message are always written together, so the message always matches
        // getErrorMessage for the code.
        accessor.setTemporaryArg("global_key_result_code", code);
        accessor.setTemporaryArg("global_key_result_msg", getErrorMessage(code));
    }
}
