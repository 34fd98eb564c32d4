/*
 * Implements a plugin function delegate that, for the single command cmd_transform_draw, redraws
 * input textures into output textures under a display transform. The host's calls share one
 * argument accessor and run in stages. getInputInfo derives per-map count, index, package and
 * semantic arrays from the dynamic range. getOutputInfo copies the primary road's metadata to the
 * output keys and sizes each output from the inverted matrix and clip rect. execute reads all of
 * these back into TransformIO records and renders each one with a TransformDrawer, which exists
 * only between onBindGL and onUnbindGL; every outcome is reported as a numeric code plus message
 * in temporary accessor arguments.
 */
package com.oplus.tbluniformeditor.plugins.transform.function;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;
import com.oplus.tbluniformeditor.plugins.transform.drawer.AABBBox;
import com.oplus.tbluniformeditor.plugins.transform.drawer.Matrix;
import com.oplus.tbluniformeditor.plugins.transform.drawer.Pose;
import com.oplus.tbluniformeditor.plugins.transform.drawer.TransformDrawer;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据转换插件函数供给方实现类
 */
public class TransformAlgoImpl implements IPluginFuncDelegate {
    /**
     * Log tag shared by every message in this class, including the error line that setResultInfo
     * writes for each nonzero code.
     */
    private static final String TAG = LogTags.getPluginsImplTag("TransformAlgoImpl");

    /**
     * 表示输入
     */
    private static final int TYPE_INPUT = 0;
    /**
     * 表示输出
     */
    private static final int TYPE_OUTPUT = 1;

    /**
     * Number of input roads getInputInfo accepts and the output road count getOutputInfo
     * publishes; any other input road count is rejected with code 405.
     */
    private static final int ROAD_COUNT = 1;

    /**
     * Maps per road: an SDR road has only a primary map, while an HDR road has a primary and a
     * gain map, which is why setInputSourceMap uses these as road map counts.
     */
    private static final int SDR_SOURCE_MAP_COUNT = 1;
    private static final int HDR_SOURCE_MAP_COUNT = 2;

    /**
     * Position in the transform matrix array that drawTexture zeroes before multiplying the matrix
     * into the drawer.
     */
    private static final int INDEX_Z_TRANSLATE = 14;

    /**
     * Plugin environment, used here only to report the plugin name from its metadata.
     */
    private final PluginContext mContext;

    /**
     * GL drawer owned by this object; it is null outside the onBindGL/onUnbindGL window, and
     * drawTexture fails with 420 while it is null.
     */
    private TransformDrawer mDrawer;

    /**
     * Volatile so that hasInitialized, possibly called from another thread, sees the value written
     * by initialize; nothing in this class sets it back to false.
     */
    private volatile boolean mHasInitialized;

    /**
     * 创建 {@link TransformAlgoImpl} 对象
     *
     * @param context 算力插件环境实体类
     */
    private TransformAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
    }

    /**
     * Sizes one output map by mapping the clip rect back through the inverse transform and
     * measuring the resulting quad. Returns null after recording 421 when the matrix cannot be
     * inverted, and the caller aborts on that null.
     */
    private Size calculateOutputSize(@NonNull IPluginArgumentsAccessor accessor, Matrix m, RectF clipRect) {
        Matrix invertMatrix = new Matrix();
        AABBBox box = new AABBBox(clipRect);
        if (!Matrix.invert(invertMatrix.getMatrix(), m.getMatrix())) {
            LogUtil.e(TAG, "[calculate] fail: matrix invert error");
            setResultInfo(accessor, 421);
            return null;
        }
        // After mapping, the box holds coordinate pairs at offsets 0/1, 3/4, 6/7 and 9/10; width
        // compares the 0-to-6 and 3-to-9 edges, height the 0-to-3 and 6-to-9 edges.
        box.mapByMatrix(invertMatrix);
        double wSqr0 = Math.pow(box.get(0) - box.get(6), 2);
        double wSqr1 = Math.pow(box.get(1) - box.get(7), 2);
        double wSqr2 = Math.pow(box.get(3) - box.get(9), 2);
        double wSqr3 = Math.pow(box.get(4) - box.get(10), 2);
        // The longer of two opposite edges is used, so a skewed quad is not cut short. Example:
        // pairs (0,0) and (3,4) give length 5; if the other edge is 4, w is 5. A degenerate edge
        // of length 0 is raised to 1 so the output is never empty.
        double w = Math.max(1, Math.sqrt(Math.max(wSqr0 + wSqr1, wSqr2 + wSqr3)));
        double hSqr0 = Math.pow(box.get(0) - box.get(3), 2);
        double hSqr1 = Math.pow(box.get(1) - box.get(4), 2);
        double hSqr2 = Math.pow(box.get(6) - box.get(9), 2);
        double hSqr3 = Math.pow(box.get(7) - box.get(10), 2);
        double h = Math.max(1, Math.sqrt(Math.max(hSqr0 + hSqr1, hSqr2 + hSqr3)));
        // Math.round rounds halves up, so a measured 2.5 becomes 3 pixels.
        int targetW = (int) Math.round(w);
        int targetH = (int) Math.round(h);
        LogUtil.d(TAG, "[calculate] target size: " + targetW + "x" + targetH);
        return new Size(targetW, targetH);
    }

    /**
     * Assembles one TransformIO per output map for execute, pairing input and output textures by
     * index. Returns null as soon as any check fails, leaving that check's result code in the
     * accessor.
     */
    private TransformIO[] checkAndGetTransformIO(@NonNull IPluginArgumentsAccessor accessor) {
        // Total input maps across all roads, e.g. 2 for one HDR road, which is the length the
        // texture array must have.
        int inputSourceRoadCount = Arrays.stream(
                accessor.<int[]>getArg("global_key_input_source_road_map_count", null)).sum();
        int[][] inputSourceMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        // Only row 0, the primary road, drives the pairing; with one HDR road it is {0, 1}.
        int[] primaryInputMapIndex = inputSourceMapIndex[0];
        Object[] inputSourceMap = accessor.getArg("global_key_input_source_map", null);
        if (!checkInputSourceMap(inputSourceMap, accessor, inputSourceRoadCount)) {
            return null;
        }
        int[] inputWidth = accessor.getArg("global_key_input_source_map_width", null);
        int[] inputHeight = accessor.getArg("global_key_input_source_map_height", null);

        // Count of output maps written by setOutputSourceMap during getOutputInfo, which equals
        // the primary road's map count, so it must have run before execute.
        int outputSourceRoadCount = (Integer) accessor.getArg("global_key_output_source_road_map_count", null);
        int[] outputSourceMapIndex = accessor.getArg("global_key_output_source_road_map_index", null);
        if (!checkOutputSourceMapIndex(outputSourceMapIndex, accessor, outputSourceRoadCount)) {
            return null;
        }
        Object[] outputSourceMap = accessor.getArg("global_key_output_source_map", null);
        if (!checkOutputSourceMap(outputSourceMap, accessor, outputSourceRoadCount)) {
            return null;
        }
        int[] outputWidth = accessor.getArg("global_key_output_source_map_width", null);
        int[] outputHeight = accessor.getArg("global_key_output_source_map_height", null);
        if (!checkSourceMapSize(outputWidth, outputHeight, accessor, outputSourceRoadCount, TYPE_OUTPUT)) {
            return null;
        }

        // Built for the output map count, so an HDR pair yields both the base and the gain
        // arguments.
        Quadruple<RectF, Matrix, RectF, Pose>[] transformArgs = getTransformArguments(
                accessor, outputSourceRoadCount, inputWidth, inputHeight);
        if (transformArgs == null) {
            return null;
        }

        TransformIO[] result = new TransformIO[outputSourceRoadCount];
        for (int i = 0; i < outputSourceRoadCount; i++) {
            TransformIO io = new TransformIO();
            // The input map index also selects the transform arguments, so the gain map (index 1)
            // gets the gain-scaled matrix and pose while index 0 gets the base ones.
            int index = primaryInputMapIndex[i];
            io.mInputTexId = ((int) inputSourceMap[index]);
            io.mInputWidth = inputWidth[index];
            io.mInputHeight = inputHeight[index];
            io.mTransformArgument = transformArgs[index];
            // Output map index comes from the index row that getOutputInfo copied from the primary
            // input road.
            index = outputSourceMapIndex[i];
            io.mOutputTexId = ((int) outputSourceMap[index]);
            io.mOutputWidth = outputWidth[index];
            io.mOutputHeight = outputHeight[index];
            result[i] = io;
        }
        return result;
    }

    /**
     * Requires exactly one dynamic-range entry per input road; null or a length mismatch records
     * 406.
     */
    private boolean checkInputSourceDynamicRange(
            String[] dr, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (dr == null || dr.length != sourceRoadCount) {
            setResultInfo(accessor, 406);
            return false;
        }
        return true;
    }

    /**
     * Requires one texture entry per input map, counted over all roads, else records 412.
     */
    private boolean checkInputSourceMap(
            Object[] sourceMap, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceMap == null || sourceMap.length != sourceRoadCount) {
            setResultInfo(accessor, 412);
            return false;
        }
        return true;
    }

    /**
     * Requires one format entry per input map over all roads, else records 407.
     */
    private boolean checkInputSourceMapFormat(
            int[] sourceMapFormat, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceMapFormat == null || sourceMapFormat.length != sourceRoadCount) {
            setResultInfo(accessor, 407);
            return false;
        }
        return true;
    }

    /**
     * Distinguishes a missing index table (408) from one whose rows together do not hold one index
     * per map (409). Example: one HDR road has rows {{0,1}}, giving 2, which must equal the summed
     * road map count.
     */
    private boolean checkInputSourceMapIndex(
            int[][] sourceRoadMapIndex, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceRoadMapIndex == null) {
            setResultInfo(accessor, 408);
            return false;
        } else {
            int count = 0;
            for (int[] index : sourceRoadMapIndex) {
                count += index.length;
            }
            if (count != sourceRoadCount) {
                setResultInfo(accessor, 409);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires one package name per input map over all roads, else records 410.
     */
    private boolean checkInputSourceMapPackage(
            String[] sourceMapPackage, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceMapPackage == null || sourceMapPackage.length != sourceRoadCount) {
            setResultInfo(accessor, 410);
            return false;
        }
        return true;
    }

    /**
     * Requires one semantic name per input map over all roads, else records 411.
     */
    private boolean checkInputSourceMapSemantic(
            String[] sourceMapSemantic, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceMapSemantic == null || sourceMapSemantic.length != sourceRoadCount) {
            setResultInfo(accessor, 411);
            return false;
        }
        return true;
    }

    /**
     * Requires one texture entry per output map, else records 416.
     */
    private boolean checkOutputSourceMap(
            Object[] sourceMap, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceMap == null || sourceMap.length != sourceRoadCount) {
            setResultInfo(accessor, 416);
            return false;
        }
        return true;
    }

    /**
     * Requires one index per output map, else records 415.
     */
    private boolean checkOutputSourceMapIndex(
            int[] sourceRoadMapIndex, @NonNull IPluginArgumentsAccessor accessor, int sourceRoadCount) {
        if (sourceRoadMapIndex == null || sourceRoadMapIndex.length != sourceRoadCount) {
            setResultInfo(accessor, 415);
            return false;
        }
        return true;
    }

    /**
     * Checks width before height and reports the first mismatch only. The type picks the code
     * family: 413/414 for input, 417/418 for output. Any other type returns false without
     * recording a code.
     */
    private boolean checkSourceMapSize(
            int[] sourceMapWidth, int[] sourceMapHeight, @NonNull IPluginArgumentsAccessor accessor,
            int sourceRoadCount, int type) {
        if (sourceMapWidth == null || sourceMapWidth.length != sourceRoadCount) {
            switch (type) {
                case TYPE_INPUT:
                    setResultInfo(accessor, 413);
                    break;
                case TYPE_OUTPUT:
                    setResultInfo(accessor, 417);
                    break;
                default:
                    break;
            }
            return false;
        }
        if (sourceMapHeight == null || sourceMapHeight.length != sourceRoadCount) {
            switch (type) {
                case TYPE_INPUT:
                    setResultInfo(accessor, 414);
                    break;
                case TYPE_OUTPUT:
                    setResultInfo(accessor, 418);
                    break;
                default:
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Renders one input texture into its output texture. It binds the output as render target,
     * clears it to transparent, applies clip, inverse pose scale, clip-origin shift and the
     * transform matrix, then draws the input into the display bounds. Returns false with 420, 422
     * or 404 on failure.
     */
    private boolean drawTexture(@NonNull IPluginArgumentsAccessor accessor, @NonNull TransformIO io) {
        LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("[draw] in[").append(io.mInputTexId).append("]:")
                .append(io.mInputWidth).append("x").append(io.mInputHeight)
                .append(", out[").append(io.mOutputTexId).append("]:")
                .append(io.mOutputWidth).append("x").append(io.mOutputHeight)
                .toString());
        LogUtil.d(TAG, "displayBounds: " + io.mTransformArgument.getFirst()
                + "\nmatrix: " + Arrays.toString(io.mTransformArgument.getSecond().getMatrix())
                + "\nclipRect: " + io.mTransformArgument.getThird()
                + "\nposeScale: " + io.mTransformArgument.getFourth().getScale());
        // Debug dumps read the texture back into a bitmap, which is costly, so they run only when
        // dumping is enabled.
        if (LogUtil.dumpEnabled()) {
            BitmapUtil.dumpBitmapIfNeed(true, OpenGlUtil.createBitmapFromTexture(
                            io.mInputTexId, io.mInputWidth, io.mInputHeight, Bitmap.Config.ARGB_8888),
                    LogTextBuilderUtils.newLogBuilder("transform_in_").append(io.mInputTexId).toString());
        }
        if (mDrawer == null) {
            LogUtil.e(TAG, "[draw] fail: drawer null");
            setResultInfo(accessor, 420);
            return false;
        }
        // Viewport size has no default besides 0, so the caller must supply both dimensions or the
        // draw is rejected with 422.
        int viewportWidth = accessor.getArg("key_transform_viewport_width", 0);
        int viewportHeight = accessor.getArg("key_transform_viewport_height", 0);
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            LogUtil.e(TAG, "[draw] fail: viewport size invalid: " + viewportWidth + "x" + viewportHeight);
            setResultInfo(accessor, 422);
            return false;
        }
        mDrawer.setViewportSize(viewportWidth, viewportHeight);
        // endRTT in the finally block always closes the render target opened here, even when a
        // drawing step throws and 404 is recorded.
        mDrawer.prepareRTT(io.mOutputTexId, io.mOutputWidth, io.mOutputHeight);
        try {
            mDrawer.setClearColor(Color.TRANSPARENT);
            mDrawer.clearBuffer();
            // A 1x1 output skips clip and transform and is drawn with whatever state the drawer
            // holds after the clear.
            if (io.mOutputWidth > 1 || io.mOutputHeight > 1) {
                // The pose scale is undone and the clip rect's top-left becomes the origin.
                // Example: clip left 100, top 50 and pose scale 2 give scale 0.5 and translate
                // (-100, -50).
                float scale = 1.0f / io.mTransformArgument.getFourth().getScale();
                RectF rect = io.mTransformArgument.getThird();
                float translateX = -rect.left;
                float translateY = -rect.top;
                float[] matrix = io.mTransformArgument.getSecond().getMatrix();
                // 清空Z轴上的平移
                matrix[INDEX_Z_TRANSLATE] = 0;
                // Order matters: scale and translate are set before the matrix is multiplied in,
                // so the drawer composes them with the input transform in this sequence.
                mDrawer.clipRect(0, 0, io.mOutputWidth, io.mOutputHeight);
                mDrawer.scale(scale, scale, 1.0f);
                mDrawer.translate(translateX, translateY);
                mDrawer.multiplyMatrix(matrix, 0);
            }
            mDrawer.drawTexture(io.mInputTexId, io.mInputWidth, io.mInputHeight, io.mTransformArgument.getFirst());
        } catch (Exception e) {
            LogUtil.e(TAG, "[draw] fail: " + e.getMessage());
            setResultInfo(accessor, 404);
            return false;
        } finally {
            mDrawer.endRTT();
        }
        // Output is dumped only after endRTT, once rendering into the output texture is finished.
        if (LogUtil.dumpEnabled()) {
            BitmapUtil.dumpBitmapIfNeed(true, OpenGlUtil.createBitmapFromTexture(
                            io.mOutputTexId, io.mOutputWidth, io.mOutputHeight, Bitmap.Config.ARGB_8888),
                    LogTextBuilderUtils.newLogBuilder("transform_out_").append(io.mOutputTexId).toString());
        }
        return true;
    }

    /**
     * Maps each result code to the text stored with it; 0 means success and 401 to 422 name
     * specific failures. Any other code produces a generic message that includes the code.
     */
    private String getErrorMessage(int code) {
        String message;
        switch (code) {
            case 0:
                message = "success";
                break;
            case 401:
                message = "command null";
                break;
            case 402:
                message = "unsupported command";
                break;
            case 403:
                message = "unsupported type";
                break;
            case 404:
                message = "draw exception";
                break;
            case 405:
                message = "road count invalid";
                break;
            case 406:
                message = "input dynamic range invalid";
                break;
            case 407:
                message = "input map format invalid";
                break;
            case 408:
                message = "input map index null";
                break;
            case 409:
                message = "input map index invalid";
                break;
            case 410:
                message = "input map package invalid";
                break;
            case 411:
                message = "input map semantic invalid";
                break;
            case 412:
                message = "input map invalid";
                break;
            case 413:
                message = "input map width invalid";
                break;
            case 414:
                message = "input map height invalid";
                break;
            case 415:
                message = "output map index invalid";
                break;
            case 416:
                message = "output map invalid";
                break;
            case 417:
                message = "output map width invalid";
                break;
            case 418:
                message = "output map height invalid";
                break;
            case 419:
                message = "transform param invalid";
                break;
            case 420:
                message = "transform drawer null";
                break;
            case 421:
                message = "matrix invert error";
                break;
            case 422:
                message = "viewport size invalid";
                break;
            default:
                message = LogAndStringHelper.concat("Excepted error (code: ", code, ")");
                break;
        }
        return message;
    }

    /**
     * Builds the display bounds, matrix, clip rect and pose for each map of the primary road,
     * reading the three transform arguments from the accessor. Returns null with 419 when any of
     * them is missing or reading them throws.
     */
    private Quadruple<RectF, Matrix, RectF, Pose>[] getTransformArguments(@NonNull IPluginArgumentsAccessor accessor,
                                                                          int sourceRoadCount,
                                                                          int[] inputWidth, int[] inputHeight) {
        String key = "global_key_input_source_road_dynamic_range";
        // Read without a null check, so getInputInfo must already have validated this array.
        String[] dynamicRange = accessor.getArg(key, null);
        RectF displayBounds;
        float[] matrixArray;
        RectF clipRect;
        try {
            displayBounds = accessor.getArg("key_transform_display_bounds", null);
            matrixArray = accessor.getArg("key_transform_matrix", null);
            clipRect = accessor.getArg("key_transform_clip_rect", null);
            if (displayBounds == null || matrixArray == null || clipRect == null) {
                LogUtil.e(TAG, "[getTransformArguments] fail: transform param null");
                setResultInfo(accessor, 419);
                return null;
            }
        } catch (Exception exception) {
            LogFormatUtils.logErrorMessage(exception,
                    LogTextBuilderUtils.newLogBuilder("[getTransformArguments] fail: "), TAG);
            setResultInfo(accessor, 419);
            return null;
        }

        // Slot 0 always carries the caller's matrix and the pose derived from it; other slots are
        // filled only for an HDR pair.
        Matrix baseMatrix = new Matrix(matrixArray);
        Pose basePose = new Pose();
        basePose.apply(baseMatrix);
        Quadruple<RectF, Matrix, RectF, Pose>[] arguments = new Quadruple[sourceRoadCount];
        arguments[0] = new Quadruple<>(displayBounds, baseMatrix, clipRect, basePose);

        // For an HDR road with both maps, the gain map is usually smaller, so its transform is
        // scaled by the width ratio. Example: primary 4000 and gain 1000 give widthFactor 4.0; the
        // float cast makes the division fractional.
        if ("hdr".equals(dynamicRange[0]) && sourceRoadCount == HDR_SOURCE_MAP_COUNT) {
            // The gain map is drawn into its own full extent rather than the caller's display
            // bounds.
            RectF gainDisplayBounds = new RectF(0, 0, inputWidth[1], inputHeight[1]);
            float widthFactor = (float) inputWidth[0] / inputWidth[1];
            Matrix gainMatrix = new Matrix();
            gainMatrix.set(baseMatrix);
            gainMatrix.scale(widthFactor, widthFactor, 1.0f);
            Pose gainPose = new Pose();
            // Z translation is truncated to an int before being copied to the gain pose.
            gainPose.setTranslate(basePose.getX(), basePose.getY(), (int) basePose.getZ());
            gainPose.setScale(basePose.getScaleX() * widthFactor, basePose.getScaleY() * widthFactor,
                    basePose.getScaleZ() * widthFactor);
            gainPose.setRotate(basePose.getRotate());
            // The gain shares the primary's clip rect, so its output size differs only through the
            // scaled matrix.
            arguments[1] = new Quadruple<>(gainDisplayBounds, gainMatrix, clipRect, gainPose);
        }
        return arguments;
    }

    /**
     * Publishes per-road map metadata derived from the dynamic range: an "hdr" road gets count 2,
     * indices {0,1}, packages texture/texture and semantics primary/gain. Any other value gets
     * count 1, index {0}, texture and primary.
     */
    private void setInputSourceMap(@NonNull IPluginArgumentsAccessor accessor, @NonNull String[] dynamicRange) {
        int totalRoadCount = dynamicRange.length;
        int[] inputSourceRoadMapCount = new int[totalRoadCount];
        int[][] inputSourceRoadMapIndex = new int[totalRoadCount][];
        List<String> inputSourceRoadMapPackageList = new ArrayList<>();
        List<String> inputSourceRoadMapSemanticList = new ArrayList<>();
        for (int i = 0; i < dynamicRange.length; i++) {
            if ("hdr".equals(dynamicRange[i])) {
                inputSourceRoadMapCount[i] = HDR_SOURCE_MAP_COUNT;
                // Indices restart at 0 for each road rather than continuing a global count.
                // Package and semantic lists, in contrast, are flattened across roads in road
                // order.
                inputSourceRoadMapIndex[i] = new int[] {0, 1};
                String[] hdrPackages = {"texture", "texture"};
                inputSourceRoadMapPackageList.addAll(Arrays.asList(hdrPackages));
                String[] hdrSemantics = {"primary", "gain"};
                inputSourceRoadMapSemanticList.addAll(Arrays.asList(hdrSemantics));
            } else {
                inputSourceRoadMapCount[i] = SDR_SOURCE_MAP_COUNT;
                inputSourceRoadMapIndex[i] = new int[] {0};
                inputSourceRoadMapPackageList.add("texture");
                inputSourceRoadMapSemanticList.add("primary");
            }
        }
        // Stored as storable arguments so that getOutputInfo and execute can read them in later
        // calls.
        accessor.setStoreAbleArg("global_key_input_source_road_map_count", inputSourceRoadMapCount);
        accessor.setStoreAbleArg("global_key_input_source_road_map_index", inputSourceRoadMapIndex);
        accessor.setStoreAbleArg("global_key_input_source_road_map_package",
                inputSourceRoadMapPackageList.toArray(new String[0]));
        accessor.setStoreAbleArg("global_key_input_source_road_map_semantic",
                inputSourceRoadMapSemanticList.toArray(new String[0]));
    }

    /**
     * Copies only the first input road's dynamic range, scheme and scheme arguments to the output
     * keys as single strings, not arrays. A key whose input array is missing or empty is left
     * unset.
     */
    private void setOutputSourceDynamic(@NonNull IPluginArgumentsAccessor accessor) {
        String[] dynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (dynamicRange != null && dynamicRange.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range", dynamicRange[0]);
        }
        String[] dynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (dynamicRangeScheme != null && dynamicRangeScheme.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme",
                    dynamicRangeScheme[0]);
        }
        String[] dynamicRangeSchemeArgs = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args",
                null);
        if (dynamicRangeSchemeArgs != null && dynamicRangeSchemeArgs.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme_args",
                    dynamicRangeSchemeArgs[0]);
        }
    }

    /**
     * Derives output map metadata from the primary input road. The output map count is that road's
     * map count, and format, package and semantic take the first that many entries, which belong
     * to road 0. Each input array is validated against the total map count before use, and the
     * method finishes by computing output sizes.
     */
    private boolean setOutputSourceMap(@NonNull IPluginArgumentsAccessor accessor) {
        int[] inputSourceRoadMapCount = accessor.getArg("global_key_input_source_road_map_count", null);
        int inputRoadCount = Arrays.stream(inputSourceRoadMapCount).sum();
        int primaryDynamicRoadCount = inputSourceRoadMapCount[0];
        // Stored before any validation, so this count persists even if a later check in this
        // method fails.
        accessor.setStoreAbleArg("global_key_output_source_road_map_count", primaryDynamicRoadCount);
        int[] inputSourceMapFormat = accessor.getArg("global_key_input_source_map_format", null);
        if (!checkInputSourceMapFormat(inputSourceMapFormat, accessor, inputRoadCount)) {
            return false;
        }
        int[] outputSourceMapFormat = new int[primaryDynamicRoadCount];
        System.arraycopy(inputSourceMapFormat, 0, outputSourceMapFormat, 0, outputSourceMapFormat.length);
        accessor.setStoreAbleArg("global_key_output_source_map_format", outputSourceMapFormat);
        int[][] inputSourceRoadMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        if (!checkInputSourceMapIndex(inputSourceRoadMapIndex, accessor, inputRoadCount)) {
            return false;
        }
        int[] outputSourceRoadMapIndex = inputSourceRoadMapIndex[0];
        accessor.setStoreAbleArg("global_key_output_source_road_map_index", outputSourceRoadMapIndex);
        String[] inputSourceRoadMapPackage = accessor.getArg("global_key_input_source_road_map_package", null);
        if (!checkInputSourceMapPackage(inputSourceRoadMapPackage, accessor, inputRoadCount)) {
            return false;
        }
        // 当前只支持texture包
        if (!"texture".equals(inputSourceRoadMapPackage[outputSourceRoadMapIndex[0]])) {
            setResultInfo(accessor, 403);
            return false;
        }
        String[] outputSourceRoadMapPackage = new String[primaryDynamicRoadCount];
        System.arraycopy(inputSourceRoadMapPackage, 0, outputSourceRoadMapPackage, 0,
                outputSourceRoadMapPackage.length);
        accessor.setStoreAbleArg("global_key_output_source_road_map_package", outputSourceRoadMapPackage);
        String[] inputSourceRoadMapSemantic = accessor.getArg("global_key_input_source_road_map_semantic", null);
        if (!checkInputSourceMapSemantic(inputSourceRoadMapSemantic, accessor, inputRoadCount)) {
            return false;
        }
        String[] outputSourceRoadMapSemantic = new String[primaryDynamicRoadCount];
        System.arraycopy(inputSourceRoadMapSemantic, 0, outputSourceRoadMapSemantic, 0,
                outputSourceRoadMapSemantic.length);
        accessor.setStoreAbleArg("global_key_output_source_road_map_semantic", outputSourceRoadMapSemantic);
        // Sizing runs last because it also needs input widths, heights and transform arguments,
        // and it contributes its own failure codes.
        return setOutputSourceMapSize(accessor);
    }

    /**
     * Validates input sizes against the total map count, builds transform arguments for the
     * primary road, and stores a computed width and height for each output map. For HDR the gain
     * entry is sized with its scaled matrix.
     */
    private boolean setOutputSourceMapSize(@NonNull IPluginArgumentsAccessor accessor) {
        int[] inputSourceRoadMapCount = accessor.getArg("global_key_input_source_road_map_count", null);
        int inputSourceRoadCount = Arrays.stream(inputSourceRoadMapCount).sum();
        int primaryDynamicRoadCount = inputSourceRoadMapCount[0];
        int[] inputSourceMapWidth = accessor.getArg("global_key_input_source_map_width", null);
        int[] inputSourceMapHeight = accessor.getArg("global_key_input_source_map_height", null);
        if (!checkSourceMapSize(inputSourceMapWidth, inputSourceMapHeight, accessor, inputSourceRoadCount,
                TYPE_INPUT)) {
            return false;
        }
        Quadruple<RectF, Matrix, RectF, Pose>[] transformArgs = getTransformArguments(
                accessor, primaryDynamicRoadCount, inputSourceMapWidth, inputSourceMapHeight);
        if (transformArgs == null) {
            return false;
        }
        int[] outputSourceMapWidth = new int[primaryDynamicRoadCount];
        int[] outputSourceMapHeight = new int[primaryDynamicRoadCount];
        for (int i = 0; i < primaryDynamicRoadCount; i++) {
            Size size = calculateOutputSize(accessor, transformArgs[i].getSecond(), transformArgs[i].getThird());
            // A non-invertible matrix stops sizing at that map without storing any output sizes.
            if (size == null) {
                return false;
            }
            outputSourceMapWidth[i] = size.getWidth();
            outputSourceMapHeight[i] = size.getHeight();
        }
        accessor.setStoreAbleArg("global_key_output_source_map_width", outputSourceMapWidth);
        accessor.setStoreAbleArg("global_key_output_source_map_height", outputSourceMapHeight);
        return true;
    }

    /**
     * Records the code and its message as temporary arguments for the caller to read after this
     * call. Nonzero codes are also logged as errors.
     */
    private void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int code) {
        accessor.setTemporaryArg("global_key_result_code", code);
        String msg = getErrorMessage(code);
        accessor.setTemporaryArg("global_key_result_msg", msg);
        if (code != 0) {
            LogUtil.e(TAG, code + ":" + msg);
        }
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "cancel");
        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) throws InvalidParameterException {
        String command = accessor.getArg("global_key_execute_command", "");
        if (TextUtils.isEmpty(command)) {
            setResultInfo(accessor, 401);
            return false;
        }
        switch (command) {
            case "cmd_transform_draw":
                TransformIO[] transformIO = checkAndGetTransformIO(accessor);
                if (transformIO == null) {
                    return false;
                }
                for (TransformIO io : transformIO) {
                    if (!drawTexture(accessor, io)) {
                        return false;
                    }
                }
                break;
            default:
                setResultInfo(accessor, 402);
                return false;
        }
        setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }
        String command = accessor.getArg("global_key_execute_command", "");
        if (TextUtil.isEmpty(command)) {
            setResultInfo(accessor, 401);
            return false;
        }
        switch (command) {
            case "cmd_transform_draw":
                // Missing road count defaults to 0, which fails the check with 405.
                int inputSourceRoadCount = accessor.getArg("global_key_input_source_road_count", 0);
                if (inputSourceRoadCount != ROAD_COUNT) {
                    setResultInfo(accessor, 405);
                    return false;
                }
                String key = "global_key_input_source_road_dynamic_range";
                String[] dynamicRange = accessor.getArg(key, null);
                if (!checkInputSourceDynamicRange(dynamicRange, accessor, inputSourceRoadCount)) {
                    return false;
                }
                setInputSourceMap(accessor, dynamicRange);
                break;
            default:
                setResultInfo(accessor, 402);
                return false;
        }
        setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", "");
        if (TextUtil.isEmpty(command)) {
            setResultInfo(accessor, 401);
            return false;
        }
        switch (command) {
            case "cmd_transform_draw":
                accessor.setStoreAbleArg("global_key_output_source_road_count", ROAD_COUNT);
                setOutputSourceDynamic(accessor);
                if (!setOutputSourceMap(accessor)) {
                    return false;
                }
                break;
            default:
                setResultInfo(accessor, 402);
                return false;
        }
        setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public boolean hasInitialized() {
        LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("hasInitialized: ").append(mHasInitialized).toString());
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "initialize");
        mHasInitialized = true;
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[onBindGL]: accessor is null");
            return false;
        }
        LogUtil.d(TAG, "onBindGL");
        // The drawer is created on a GL bind when none exists and reused until the GL unbind
        // destroys it. A draw before any bind fails with 420.
        if (mDrawer == null) {
            mDrawer = new TransformDrawer();
        }
        return true;
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "onUnbindGL");
        if (mDrawer != null) {
            mDrawer.destroy();
            mDrawer = null;
        }
        return true;
    }

    @Override
    public void release() {
    }

    /**
     * Carries everything one draw needs: input texture id and size, output texture id and size,
     * and the transform arguments matched to the input map.
     */
    public static class TransformIO {
        /**
         * Holds, in order, display bounds, transform matrix, clip rect and pose, as drawTexture
         * reads them.
         */
        public Quadruple<RectF, Matrix, RectF, Pose> mTransformArgument;
        public int mInputTexId;
        public int mInputWidth;
        public int mInputHeight;
        public int mOutputTexId;
        public int mOutputWidth;
        public int mOutputHeight;

        /**
         * Private, so records are created only within this class, in checkAndGetTransformIO.
         */
        private TransformIO() {
        }
    }

    /**
     * 保存四个数据的袋子
     *
     * @param <A> 第一个数据的类型
     * @param <B> 第二个数据的类型
     * @param <C> 第三个数据的类型
     * @param <D> 第四个数据的类型
     */
    public static final class Quadruple<A, B, C, D> {
        private final A mFirst;
        private final B mSecond;
        private final C mThird;
        private final D mFourth;

        /**
         * Keeps references to the values passed in, and the getters return those same references,
         * so changes to a contained object are visible through the record.
         */
        public Quadruple(A first, B second, C third, D fourth) {
            mFirst = first;
            mSecond = second;
            mThird = third;
            mFourth = fourth;
        }

        public A getFirst() {
            return mFirst;
        }

        public D getFourth() {
            return mFourth;
        }

        public B getSecond() {
            return mSecond;
        }

        public C getThird() {
            return mThird;
        }
    }
}
