/*
 * Implements a mosaic editing plugin that checks the host's argument map, draws mosaic strokes or
 * regions with a MosaicPainter over textures, and writes the result description back. In execute,
 * the command is checked against the allowed set, and checkArg validates a single SDR texture
 * input and fills an ExecuteParam. cmd_release then frees the painter; any other command goes
 * through doRender, which may rebuild the painter, dispatches on the command and writes into the
 * output texture. getInputInfo and getOutputInfo apply the same input checks and advertise the map
 * layout that execute later requires. The painter field persists across calls, so a stroke
 * (cmd_down, cmd_move, cmd_up) spans several execute calls, and every failure reports its code
 * through setResultInfo.
 */
package com.oplus.tbluniformeditor.plugins.mosaic.function;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.math.MathUtil;
import com.oplus.tbluniformeditor.mosaicpainter.MosaicPainter;
import com.oplus.tbluniformeditor.plugins.mosaic.Consts;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One instance keeps a single MosaicPainter across execute calls. The painter is replaced on a
 * reset request and freed on cmd_release or onUnbindGL.
 */
@SuppressWarnings("unused")
public class MosaicAlgoImpl implements IPluginFuncDelegate {

    /**
     * Default fraction of the shorter image side, used for pixel, dot and paint sizes; for a
     * 1080x1920 input it gives 0.05 * 1080 = 54.
     */
    public static final float MOSAIC_SIZE_RATIO = 0.05f;
    /**
     * Number of floats that mosaicDown trims from each end of the point array before passing the
     * rest to addPoints.
     */
    public static final int MOSAIC_POINT_SIZE = 2;
    private static final String TAG = LogTags.getPluginsImplTag("MosaicAlgoImpl");
    private final PluginContext mContext;
    private final boolean mHasInitialized;
    private final boolean mHasCanceled;

    /**
     * Stays null until checkMosaicPainter builds it on a reset request. Because it is reused
     * across calls, stroke state survives between cmd_down, cmd_move and cmd_up.
     */
    private MosaicPainter mMosaicPainter = null;

    private MosaicAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
        // Gives the application's AssetManager to MosaicPainter at construction, before
        // checkMosaicPainter can build any painter.
        MosaicPainter.initAssertManager(context.getContext().getApplicationContext().getAssets());
    }

    /**
     * Reads the region type (default 0) and the flat rect floats (may be null) and draws them onto
     * the input texture. doRender then copies the result out with getFullDrawMosaicResult.
     */
    private void autoMosaic(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        int type = accessor.getArg("key_auto_mosaic_type", 0);
        float[] rectData = accessor.getArg("key_auto_mosaic_rects", null);
        mMosaicPainter.autoMosaic(type,
                executeParam.inputTexture, executeParam.inputWidth, executeParam.inputHeight,
                rectData);
    }

    /**
     * Runs the same checks in the same order as getOutputInfo, so the first failing check sets the
     * result code. Input sizes and texture are copied into executeParam only after every check
     * passes, while output sizes and texture come from element 0 of the host's output arrays.
     */
    private boolean checkArg(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        if (!checkInputSourceRoadDynamicRangeEditScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadCount(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRange(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRangeScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceMapFormat(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadMapCount(accessor)) {
            return false;
        }

        if (!checkInputSourceMapIndex(accessor)) {
            return false;
        }

        if (!checkInputSourceMapPackage(accessor)) {
            return false;
        }

        if (!checkInputSourceMapSemantic(accessor)) {
            return false;
        }

        // Width, height, map and z-order must each be single-element arrays; codes 11 to 14 show
        // which one failed.
        int[] inputSourceMapWidthArray = accessor.getArg(
                "global_key_input_source_map_width", null);
        if (inputSourceMapWidthArray == null || inputSourceMapWidthArray.length != 1) {
            setResultInfo(accessor, 11);
            return false;
        }

        int[] inputSourceMapHeightArray = accessor.getArg(
                "global_key_input_source_map_height", null);
        if (inputSourceMapHeightArray == null || inputSourceMapHeightArray.length != 1) {
            setResultInfo(accessor, 12);
            return false;
        }

        Object[] inputSourceMapArray = accessor.getArg(
                "global_key_input_source_map", null);
        if (inputSourceMapArray == null || inputSourceMapArray.length != 1) {
            setResultInfo(accessor, 13);
            return false;
        }

        // The z-order is only checked for length; its value is not kept.
        int[] inputSourceZOrderArray = accessor.getArg(
                "global_key_input_source_road_z_order", null);
        if (inputSourceZOrderArray == null || inputSourceZOrderArray.length != 1) {
            setResultInfo(accessor, 14);
            return false;
        }

        int[] outputSourceMapWidthArray = accessor.getArg(
                "global_key_output_source_map_width", null);
        executeParam.outputWidth = outputSourceMapWidthArray[0];

        int[] outputSourceMapHeightArray = accessor.getArg(
                "global_key_output_source_map_height", null);
        executeParam.outputHeight = outputSourceMapHeightArray[0];

        Object[] outputSourceMapArray = accessor.getArg(
                "global_key_output_source_map", null);
        // The host must store the texture id as an Integer, because the cast unboxes it.
        executeParam.outputTexture = (int) outputSourceMapArray[0];

        executeParam.inputWidth = inputSourceMapWidthArray[0];
        executeParam.inputHeight = inputSourceMapHeightArray[0];
        executeParam.inputTexture = (int) inputSourceMapArray[0];

        return true;
    }

    /**
     * Rejects any command outside Consts.MOSAIC_PLUGIN_CMDS with code 15, before any other
     * argument is read.
     */
    private boolean checkExecuteCommand(String cmd, IPluginArgumentsAccessor accessor) {
        if (!Consts.MOSAIC_PLUGIN_CMDS.contains(cmd)) {
            setResultInfo(accessor, 15);
            return false;
        }
        return true;
    }

    /**
     * Exactly one map format, equal to 5, is accepted; getOutputInfo advertises the same value for
     * the output. Anything else gives code 6.
     */
    private boolean checkInputSourceMapFormat(@NonNull IPluginArgumentsAccessor accessor) {
        int[] format = accessor.getArg(
                "global_key_input_source_map_format", null);
        if (format == null || format.length != 1 || format[0] != 5) {
            setResultInfo(accessor, 6);
            return false;
        }
        return true;
    }

    /**
     * The index must be exactly {{0}}, meaning both the outer and the inner array have length 1;
     * otherwise code 8.
     */
    private boolean checkInputSourceMapIndex(@NonNull IPluginArgumentsAccessor accessor) {
        int[][] index = accessor.getArg(
                "global_key_input_source_road_map_index", null);
        if (index == null || index.length != 1 ||
                index[0] == null || index[0].length != 1 || index[0][0] != 0) {
            setResultInfo(accessor, 8);
            return false;
        }
        return true;
    }

    /**
     * The package list must be exactly {"texture"}. TextUtils.equals treats a null element as a
     * mismatch, which gives code 9.
     */
    private boolean checkInputSourceMapPackage(@NonNull IPluginArgumentsAccessor accessor) {
        String[] packages = accessor.getArg(
                "global_key_input_source_road_map_package", null);
        if (packages == null || packages.length != 1 || !TextUtils.equals(packages[0],
                "texture")) {
            setResultInfo(accessor, 9);
            return false;
        }
        return true;
    }

    /**
     * The semantic list must be exactly {"primary"}, compared with Objects.equals; otherwise code
     * 10.
     */
    private boolean checkInputSourceMapSemantic(@NonNull IPluginArgumentsAccessor accessor) {
        String[] semantics = accessor.getArg(
                "global_key_input_source_road_map_semantic", null);
        if (semantics == null || semantics.length != 1 ||
                !Objects.equals(semantics[0],
                        "primary")) {
            setResultInfo(accessor, 10);
            return false;
        }
        return true;
    }

    /**
     * The road count is a scalar int whose default is 0, so a missing key fails here with code 3,
     * just like any count other than 1.
     */
    private boolean checkInputSourceRoadCount(@NonNull IPluginArgumentsAccessor accessor) {
        int roadCount = accessor.getArg("global_key_input_source_road_count", 0);
        if (roadCount != 1) {
            setResultInfo(accessor, 3);
            return false;
        }
        return true;
    }

    /**
     * Only a single "sdr" dynamic range is accepted; otherwise code 4.
     */
    private boolean checkInputSourceRoadDynamicRange(@NonNull IPluginArgumentsAccessor accessor) {
        String[] inputSourceRoadDynamicRange =
                accessor.getArg("global_key_input_source_road_dynamic_range", null);

        if (inputSourceRoadDynamicRange == null
                || inputSourceRoadDynamicRange.length != 1
                || !inputSourceRoadDynamicRange[0].equals("sdr")) {
            setResultInfo(accessor, 4);
            return false;
        }
        return true;
    }

    /**
     * Unlike the other road keys, this one is a plain String, not an array, and must equal "none".
     * It runs first, so its code 2 wins over the others.
     */
    private boolean checkInputSourceRoadDynamicRangeEditScheme(@NonNull IPluginArgumentsAccessor accessor) {
        String inputSourceRoadDynamicRangeScheme =
                accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (inputSourceRoadDynamicRangeScheme == null
                || !inputSourceRoadDynamicRangeScheme.equals("none")) {
            setResultInfo(accessor, 2);
            return false;
        }
        return true;
    }

    /**
     * The input scheme array must be exactly {"hdr_none"} (code 5). setExecuteArg advertises the
     * output scheme as "none".
     */
    private boolean checkInputSourceRoadDynamicRangeScheme(@NonNull IPluginArgumentsAccessor accessor) {
        String[] inputSourceRoadDynamicRangeScheme =
                accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (inputSourceRoadDynamicRangeScheme == null
                || inputSourceRoadDynamicRangeScheme.length != 1
                || !inputSourceRoadDynamicRangeScheme[0].equals("hdr_none")) {
            setResultInfo(accessor, 5);
            return false;
        }
        return true;
    }

    /**
     * The map count array must be exactly {1}; otherwise code 7.
     */
    private boolean checkInputSourceRoadMapCount(@NonNull IPluginArgumentsAccessor accessor) {
        int[] mapCount = accessor.getArg(
                "global_key_input_source_road_map_count", null);
        if (mapCount == null || mapCount.length != 1 || mapCount[0] != 1) {
            setResultInfo(accessor, 7);
            return false;
        }
        return true;
    }

    /**
     * The painter is rebuilt only when key_reset_context is true and the command is cmd_down,
     * cmd_manual_mosaic or cmd_auto_mosaic. cmd_move and cmd_up always use the painter left by an
     * earlier call. Sizes are fractions of the shorter side: for 800x600 with default pixel size
     * 0.05, the painter gets 0.05 * 600 = 30, and the blur level defaults to 1.0.
     */
    private boolean checkMosaicPainter(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        boolean resetContext = accessor.getArg("key_reset_context", false);
        if (resetContext && (TextUtils.equals(
                "cmd_down", executeParam.command) || TextUtils.equals(
                "cmd_manual_mosaic", executeParam.command) || TextUtils.equals(
                "cmd_auto_mosaic", executeParam.command))) {
            // The previous painter is released before the field is overwritten, so only one
            // painter is alive at a time.
            releaseMosaicPainter();
            int inputWidth = executeParam.inputWidth;
            int inputHeight = executeParam.inputHeight;
            int min = Math.min(inputWidth, inputHeight);
            float pixelSize = accessor.getArg("key_pixel_size", MOSAIC_SIZE_RATIO);
            float dotSize = accessor.getArg("key_dot_size", MOSAIC_SIZE_RATIO);
            float blurLevel = accessor.getArg("key_blur_level", 1.0f);
            mMosaicPainter = new MosaicPainter(executeParam.inputTexture,
                    inputWidth, inputHeight,
                    pixelSize * min, dotSize * min, blurLevel);
        }

        // With no reset request and no prior painter (first call, or after cmd_release or
        // onUnbindGL), the call fails with code 16.
        if (mMosaicPainter == null) {
            setResultInfo(accessor, 16);
            return false;
        }
        return true;
    }

    /**
     * Makes sure a painter exists, sends the command to its handler, then copies the painter's
     * result into the output texture when the handler reports it finished. In the shown handlers,
     * manualMosaic and mosaicMove return true on both of their paths.
     */
    private boolean doRender(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        if (!checkMosaicPainter(accessor, executeParam)) {
            return false;
        }
        boolean isPointRenderFinished = true;
        switch (executeParam.command) {
            case "cmd_auto_mosaic" -> autoMosaic(accessor, executeParam);
            case "cmd_manual_mosaic" -> isPointRenderFinished = manualMosaic(accessor, executeParam);
            case "cmd_up" -> mosaicUp(accessor, executeParam);
            case "cmd_down" -> {
                mosaicDown(accessor, executeParam);
                // cmd_down always sets global_key_no_cache_frame for this call; cmd_move sets it
                // only when the move reports finished.
                accessor.setTemporaryArg("global_key_no_cache_frame", true);
            }
            case "cmd_move" -> {
                isPointRenderFinished = mosaicMove(accessor, executeParam);
                if (isPointRenderFinished) {
                    accessor.setTemporaryArg("global_key_no_cache_frame", true);
                }
            }
            // Any other allowed command makes no painter call but still goes through the result
            // copy below.
            default -> {
            }
        }
        // Auto and manual mosaic copy the full result into the output. Stroke commands pass the
        // input texture as well, so the painter can combine it with the in-progress drawing.
        if (isPointRenderFinished) {
            if (TextUtils.equals("cmd_auto_mosaic", executeParam.command) || TextUtils.equals(
                    "cmd_manual_mosaic", executeParam.command)) {
                mMosaicPainter.getFullDrawMosaicResult(
                        executeParam.outputTexture, executeParam.outputWidth, executeParam.outputHeight);
            } else {
                mMosaicPainter.getDrawingMosaicResult(executeParam.inputTexture, executeParam.inputWidth, executeParam.inputHeight,
                        executeParam.outputTexture, executeParam.outputWidth, executeParam.outputHeight);
            }
        }

        return isPointRenderFinished;
    }

    /**
     * Scales the paint-size fraction by the shorter side; 1920x1080 with key_paint_size 0.1 gives
     * 0.1 * 1080 = 108.
     */
    private static float getPaintSize(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        int inputWidth = executeParam.inputWidth;
        int inputHeight = executeParam.inputHeight;
        float paintSize = accessor.getArg("key_paint_size", MOSAIC_SIZE_RATIO);
        paintSize *= Math.min(inputWidth, inputHeight);
        return paintSize;
    }

    /**
     * Takes the window [offset, offset + size) from the points list; it must hold at least 2
     * entries and lie inside the list. For a list of 10 with offset 8 and size 4, 12 > 10, so the
     * window is rejected. A rejected window is logged and still returns true, so doRender copies
     * out the painter's current full result with nothing new drawn.
     */
    private boolean manualMosaic(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        List<Object> pointsObject = accessor.getArg("key_paint_points", null);
        int offset = accessor.getArg("key_paint_points_offset", 0);
        int size = accessor.getArg("key_paint_points_size", 0);
        if (offset < 0 || size < 2 || offset >= pointsObject.size() || offset + size > pointsObject.size()) {
            LogUtil.e(TAG, new StringBuilder("mosaic_plugin ").append(executeParam.command)
                    .append(" error offset = ").append(offset).append(" size = ")
                    .append(size).append(" totalSize = ").append(pointsObject.size())
                    .toString());
            return true;
        }

        // Type defaults to 0 and the paint size to 5% of the shorter side when the keys are
        // absent.
        int mosaicType = accessor.getArg("key_paint_type", 0);
        float paintSize = getPaintSize(accessor, executeParam);

        float[] points = MathUtil.toFloatArray(pointsObject, offset, size);
        mMosaicPainter.manualMosaic(
                mosaicType, executeParam.inputTexture, executeParam.inputWidth, executeParam.inputHeight, paintSize, points);
        return true;
    }

    /**
     * Starts a new stroke with the whole point array. The array must have at least 2 floats, or no
     * stroke is started.
     */
    private void mosaicDown(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        int mosaicType = accessor.getArg("key_paint_type", 0);
        float paintSize = getPaintSize(accessor, executeParam);
        List<Object> pointsObject = accessor.getArg("key_paint_points", null);
        int offset = accessor.getArg("key_paint_points_offset", 0);
        int size = accessor.getArg("key_paint_points_size", 0);

        // A window that runs past the end of the list quietly skips the stroke start; no error
        // code or log is written.
        if (offset >= pointsObject.size() || offset + size > pointsObject.size()) {
            return;
        }

        float[] points = MathUtil.toFloatArray(pointsObject, offset, size);
        if (points.length < 2) {
            return;
        }

        mMosaicPainter.startPaint(mosaicType, paintSize, points);

        // With at least 4 floats, the middle is also fed to addPoints, without the first 2 and
        // last 2 floats. For 8 floats that is copyOfRange(2, 6), floats 2 to 5; for exactly 4
        // floats, copyOfRange(2, 2) passes an empty array.
        if (points.length >= MOSAIC_POINT_SIZE * 2) {
            mMosaicPainter.addPoints(Arrays.copyOfRange(
                    points, MOSAIC_POINT_SIZE, points.length - MOSAIC_POINT_SIZE));
        }
    }

    /**
     * Appends the windowed points to the current stroke, using the same window rule as
     * manualMosaic. An invalid window is logged but returns true, so doRender still refreshes the
     * output.
     */
    private boolean mosaicMove(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        List<Object> pointsObject = accessor.getArg("key_paint_points", null);
        int offset = accessor.getArg("key_paint_points_offset", 0);
        int size = accessor.getArg("key_paint_points_size", 0);
        if (offset < 0 || size < 2 || offset >= pointsObject.size() || offset + size > pointsObject.size()) {
            LogUtil.e(TAG, new StringBuilder("mosaic_plugin ").append(executeParam.command)
                    .append(" error offset = ").append(offset).append(" size = ")
                    .append(size).append(" totalSize = ").append(pointsObject.size())
                    .toString());
            return true;
        }

        float[] points = MathUtil.toFloatArray(pointsObject, offset, size);
        mMosaicPainter.addPoints(points);
        return true;
    }

    /**
     * Closes the current stroke. No arguments are read, so the points sent with cmd_up are
     * ignored.
     */
    private void mosaicUp(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        mMosaicPainter.endPaint();
    }

    /**
     * Can be called repeatedly. Setting the field to null makes checkMosaicPainter fail with code
     * 16 until the next reset request builds a painter.
     */
    private void releaseMosaicPainter() {
        if (mMosaicPainter != null) {
            mMosaicPainter.release();
            mMosaicPainter = null;
        }
    }

    /**
     * Publishes the output as one SDR road with one primary texture map of the given size and
     * texture id, then sets result code 0. Both success paths of execute end here.
     */
    private void setExecuteArg(@NonNull IPluginArgumentsAccessor accessor, int outputWidth, int outputHeight, int outputTexture) {
        accessor.setTemporaryArg("global_key_output_source_road_count", 1);
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range",
                "sdr");
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
                "none");
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args", "{}");
        accessor.setTemporaryArg("global_key_output_source_road_map_count", 1);
        accessor.setTemporaryArg("global_key_output_source_road_map_index",
                new int[] {0});
        accessor.setTemporaryArg("global_key_output_source_road_map_package",
                new String[] {"texture"});
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[] {"primary"});
        accessor.setTemporaryArg("global_key_output_source_map_width",
                new int[] {outputWidth});
        accessor.setTemporaryArg("global_key_output_source_map_height",
                new int[] {outputHeight});
        accessor.setTemporaryArg("global_key_output_source_map",
                new Object[] {outputTexture});
        setResultInfo(accessor, 0);
    }

    /**
     * Every outcome writes a code and its message from Consts into temporary args; only non-zero
     * codes are logged as errors.
     */
    private void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int errCode) {
        accessor.setTemporaryArg("global_key_result_code", errCode);
        String errMsg = Consts.getErrorMessage(errCode);
        accessor.setTemporaryArg("global_key_result_msg", errMsg);
        if (errCode != 0) {
            LogUtil.e(TAG, "error code: " + errCode + " : " + errMsg);
        }
    }

    /**
     * Order matters: the command check runs before the argument checks, and the argument checks
     * run before the release branch, so cmd_release also needs a valid input description to
     * succeed.
     */
    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.command = accessor.getArg("global_key_execute_command",
                "");
        if (!checkExecuteCommand(executeParam.command, accessor)) {
            return false;
        }

        LogUtil.d(TAG, new StringBuilder("execute, cmd: ").append(executeParam.command).toString());
        if (!checkArg(accessor, executeParam)) {
            return false;
        }
        // cmd_release skips rendering but still publishes the output description before freeing
        // the painter.
        if (TextUtils.equals("cmd_release", executeParam.command)) {
            setExecuteArg(accessor, executeParam.outputWidth, executeParam.outputHeight,
                    executeParam.outputTexture);
            releaseMosaicPainter();
            return true;
        }

        // Debug logging only; it does not change any state.
        printParam(accessor, executeParam);

        // On failure the code already set by checkMosaicPainter (16) is left in place, and no
        // output description is published.
        if (!doRender(accessor, executeParam)) {
            return false;
        }

        setExecuteArg(accessor, executeParam.outputWidth, executeParam.outputHeight,
                executeParam.outputTexture);
        return true;
    }

    /**
     * Negotiation step that checks only the road-level input (edit scheme, count, dynamic range,
     * scheme, format), then states the map layout that execute's later checks require.
     */
    @Override
    public boolean getInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        String cmd = accessor.getArg("global_key_execute_command",
                "");
        if (!checkExecuteCommand(cmd, accessor)) {
            return false;
        }
        LogUtil.d(TAG, "getInputInfo, cmd: " + cmd);
        if (!checkInputSourceRoadDynamicRangeEditScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadCount(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRange(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRangeScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceMapFormat(accessor)) {
            return false;
        }

        // These values are exactly what checkInputSourceRoadMapCount, checkInputSourceMapIndex,
        // checkInputSourceMapPackage and checkInputSourceMapSemantic accept during execute.
        accessor.setTemporaryArg("global_key_input_source_road_map_count",
                new int[] {1});
        accessor.setTemporaryArg("global_key_input_source_road_map_index",
                new int[][] {{0}});
        accessor.setTemporaryArg("global_key_input_source_road_map_package",
                new String[] {"texture"});
        accessor.setTemporaryArg("global_key_input_source_road_map_semantic",
                new String[] {"primary"});

        setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Validates the full input description, including the single-element width and height arrays,
     * then advertises an output of the same size and the same map format 5 that the input must
     * have.
     */
    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        String cmd = accessor.getArg("global_key_execute_command",
                "");
        if (!checkExecuteCommand(cmd, accessor)) {
            return false;
        }
        LogUtil.d(TAG, "getOutputInfo, cmd: " + cmd);
        if (!checkInputSourceRoadDynamicRangeEditScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadCount(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRange(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRangeScheme(accessor)) {
            return false;
        }

        if (!checkInputSourceMapFormat(accessor)) {
            return false;
        }

        if (!checkInputSourceRoadMapCount(accessor)) {
            return false;
        }

        if (!checkInputSourceMapIndex(accessor)) {
            return false;
        }

        if (!checkInputSourceMapPackage(accessor)) {
            return false;
        }

        if (!checkInputSourceMapSemantic(accessor)) {
            return false;
        }

        int[] inputSourceMapWidthArray = accessor.getArg(
                "global_key_input_source_map_width", null);
        if (inputSourceMapWidthArray == null || inputSourceMapWidthArray.length != 1) {
            setResultInfo(accessor, 11);
            return false;
        }
        int[] inputSourceMapHeightArray = accessor.getArg(
                "global_key_input_source_map_height", null);
        if (inputSourceMapHeightArray == null || inputSourceMapHeightArray.length != 1) {
            setResultInfo(accessor, 12);
            return false;
        }

        accessor.setTemporaryArg("global_key_output_source_road_count", 1);

        accessor.setTemporaryArg("global_key_output_source_road_map_count",
                1);
        accessor.setTemporaryArg("global_key_output_source_road_map_index",
                new int[] {0});
        accessor.setTemporaryArg("global_key_output_source_road_map_package",
                new String[] {"texture"});
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[] {"primary"});
        accessor.setTemporaryArg("global_key_output_source_map_format",
                new int[] {5});
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[] {"primary"});
        // The output size is the input width and height arrays that were just checked.
        accessor.setTemporaryArg("global_key_output_source_map_width",
                inputSourceMapWidthArray);
        accessor.setTemporaryArg("global_key_output_source_map_height",
                inputSourceMapHeightArray);

        setResultInfo(accessor, 0);
        return true;
    }

    @Override
    public String getAlgoPluginName() {
        return "mosaic_plugin";
    }

    /**
     * Returns true unconditionally; the only setup work, handing over the asset manager, happens
     * in the constructor.
     */
    @Override
    public boolean hasInitialized() {
        return true;
    }

    /**
     * Accepts any parameters, including null, without reading them.
     */
    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor params) {
        return true;
    }

    /**
     * Returns true without changing the painter or any stroke in progress.
     */
    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor params) {
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor params) {
        return true;
    }

    /**
     * Frees the painter, so the first render after a rebind needs key_reset_context to build a new
     * one.
     */
    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor params) {
        releaseMosaicPainter();
        return true;
    }

    /**
     * Painter teardown happens in onUnbindGL, cmd_release and reset requests, not here.
     */
    @Override
    public void release() {
    }

    /**
     * The logged fallbacks are 0 or null, not the defaults the render path uses. A missing
     * key_pixel_size shows as 0 here, while checkMosaicPainter uses 0.05.
     */
    public void printParam(@NonNull IPluginArgumentsAccessor accessor, ExecuteParam executeParam) {
        Log.d(TAG, new StringBuilder("printParam: key_pixel_size = ")
                .append(accessor.getArg("key_pixel_size", 0.0f))
                .toString());
        Log.d(TAG, "printParam: " + "key_dot_size" + " = " + accessor.getArg("key_dot_size", 0.0f));
        Log.d(TAG, "printParam: " + "key_blur_level" + " = " + accessor.getArg("key_blur_level", 0.0f));
        Log.d(TAG, "printParam: " + "key_paint_type" + " = " + accessor.getArg("key_paint_type", 0));
        Log.d(TAG, "printParam: " + "key_paint_size" + " = " + accessor.getArg("key_paint_size", 0.0f));
        Log.d(TAG, "printParam: " + "key_paint_points" + " = " + accessor.getArg("key_paint_points", null));
        Log.d(TAG, "printParam: " + "key_paint_points_offset" + " = " + accessor.getArg("key_paint_points_offset", 0));
        Log.d(TAG, "printParam: " + "key_paint_points_size" + " = " + accessor.getArg("key_paint_points_size", 0));
        Log.d(TAG, "printParam: " + "key_reset_context" + " = " + accessor.getArg("key_reset_context", 0));
        Log.d(TAG, "printParam: " + "key_auto_mosaic_type" + " = " + accessor.getArg("key_auto_mosaic_type", 0));
        Log.d(TAG, "printParam: " + "key_auto_mosaic_rects" + " = " + accessor.getArg("key_auto_mosaic_rects", null));

        Log.d(TAG, "printParam: " + "inputWidth" + " = " + executeParam.inputWidth);
        Log.d(TAG, "printParam: " + "inputHeight" + " = " + executeParam.inputHeight);
        Log.d(TAG, "printParam: " + "outputWidth" + " = " + executeParam.outputWidth);
        Log.d(TAG, "printParam: " + "outputHeight" + " = " + executeParam.outputHeight);
    }

    /**
     * Per-call holder created fresh in execute and filled by checkArg, so no values carry over
     * between calls. All fields start at 0 or the empty command.
     */
    public static class ExecuteParam {
        public String command = "";
        public int inputWidth = 0;
        public int inputHeight = 0;
        public int inputTexture = 0;
        public int outputWidth = 0;
        public int outputHeight = 0;
        public int outputTexture = 0;
    }

}
