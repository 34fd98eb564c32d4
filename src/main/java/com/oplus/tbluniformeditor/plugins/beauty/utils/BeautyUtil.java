/*
 * Validates and fills the argument map that the beauty plugin shares with its engine pipeline
 * through IPluginArgumentsAccessor, accepting only one road holding one SDR map. The
 * getArgFromPipelineDuring... methods check what the engine supplied at each negotiation step, and
 * the setArgToPipelineDuring... methods write back the layout the plugin accepts.
 * checkAndGetSourceFromPipeline then reads the final input and output maps into an ArcSourceInfo.
 * Every private check helper returns true on failure after writing result code 802 and its
 * message, so callers stop at the first failure and the pipeline carries the reason. The map
 * package is "bitmap" for cmd_face_detection and "texture" for any other command, and that choice
 * later selects the Bitmap or texture-id path.
 */
package com.oplus.tbluniformeditor.plugins.beauty.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.beauty.data.ArcSourceInfo;
import com.oplus.tbluniformeditor.plugins.beauty.data.Const;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

/**
 * Utils for beauty plugin.
 */
public class BeautyUtil {
    private static final String TAG = LogTags.getPluginsImplTag(BeautyUtil.class.getSimpleName());

    /**
     * Only static helpers live here, so the private constructor blocks instances.
     */
    private BeautyUtil() {
    }

    /**
     * Required input road count and the output road count written back; any other value fails
     * validation with 802.
     */
    private static final int ROAD_COUNT = 1;
    /**
     * Long-side limit handed to BitmapUtil.resizeByLongSide when the face-detection thumbnail is
     * made.
     */
    private static final int MAX_BITMAP_LENGTH = 960;
    /**
     * The map counts of all input roads must sum to this value, and it also sizes the package
     * arrays written back.
     */
    private static final int ROAD_MAP_COUNT_SDR = 1;
    /**
     * These three strings are compared only with index 0 of the matching pipeline arrays, so any
     * later entries are ignored.
     */
    private static final String ROAD_DYNAMIC_RANGE_SDR = "sdr";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_SDR = "hdr_none";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS_SDR = "{}";
    /**
     * Only index 0 of the format array is compared with this value; the array itself is then
     * copied unchanged to the output key.
     */
    private static final int MAP_FORMAT_SDR = 5;

    /**
     * Null, empty, or a first element other than MAP_FORMAT_SDR fails; {5, 7} passes because only
     * the first element counts.
     */
    private static boolean checkInputSourceMapFormatError(
            int[] inputSourceMapFormat, @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceMapFormat == null || inputSourceMapFormat.length == 0
                || inputSourceMapFormat[0] != MAP_FORMAT_SDR) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * Callers pass -1 when the key is absent, so a missing road count fails here just like a count
     * of 2.
     */
    private static boolean checkInputSourceRoadCntError(
            int inputSourceRoadCnt, @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadCnt != ROAD_COUNT) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceRoadDynamicRangeError(
            String[] inputSourceRoadDynamicRanges,
            @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRanges == null
                || inputSourceRoadDynamicRanges.length == 0
                || !inputSourceRoadDynamicRanges[0].equals(ROAD_DYNAMIC_RANGE_SDR)) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * The literal is the receiver of equals, so a null or absent scheme fails with 802 instead of
     * throwing.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(
            String inputSourceRoadDynamicRangeScheme,
            @NonNull IPluginArgumentsAccessor accessor) {
        if (!"none".equals(inputSourceRoadDynamicRangeScheme)) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceRoadDynamicRangeSchemeError(
            String[] inputSourceRoadDynamicRangeSchemes,
            @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRangeSchemes == null
                || inputSourceRoadDynamicRangeSchemes.length == 0
                || !inputSourceRoadDynamicRangeSchemes[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_SDR)) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(
            String[] inputSourceRoadDynamicRangeSchemeArgs,
            @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRangeSchemeArgs == null
                || inputSourceRoadDynamicRangeSchemeArgs.length == 0
                || !inputSourceRoadDynamicRangeSchemeArgs[0].equals(
                ROAD_DYNAMIC_RANGE_SCHEME_ARGS_SDR)) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * Only the sum is tested: {1} and {0, 1} pass, while {2} fails and an empty array fails
     * because it sums to 0.
     */
    private static boolean checkInputSourceMapCntError(
            int[] inputSourceMapCnts, @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceMapCnts == null || Arrays.stream(inputSourceMapCnts).sum() != ROAD_MAP_COUNT_SDR) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * Counts the entries across all inner arrays, not their values: with mapCount 1, {{0}} passes
     * and {{0, 0}} fails on a total of 2.
     */
    private static boolean checkInputSourceMapIndexError(
            int[][] inputSourceMapIndices, @NonNull IPluginArgumentsAccessor accessor, int mapCount) {
        if (inputSourceMapIndices == null) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }

        int mapIndicesSum = 0;
        for (int[] indices : inputSourceMapIndices) {
            mapIndicesSum += indices.length;
        }
        if (mapIndicesSum != mapCount) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * The array length must equal the total map count, and then the entry at mapIndex (the chosen
     * input map) must name the kind of map the command needs.
     */
    private static boolean checkInputSourceMapPackageError(
            String[] inputSourceMapPackages, @NonNull IPluginArgumentsAccessor accessor,
            @NonNull String inputSourceCommand, int mapCount, int mapIndex) {
        if (inputSourceMapPackages == null || inputSourceMapPackages.length != mapCount) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }

        if (inputSourceCommand.equals("cmd_face_detection")) {
            if (!"bitmap".equals(inputSourceMapPackages[mapIndex])) {
                setResultInfo(accessor, 802); // invalid parameters
                return true;
            }

        } else {
            if (!"texture".equals(inputSourceMapPackages[mapIndex])) {
                setResultInfo(accessor, 802); // invalid parameters
                return true;
            }
        }
        return false;
    }

    /**
     * Only the length is compared with mapCount; the entries themselves are not inspected here.
     */
    private static boolean checkInputSourceMapError(
            Object[] inputSourceMaps, @NonNull IPluginArgumentsAccessor accessor, int mapCount) {
        if (inputSourceMaps == null || inputSourceMaps.length != mapCount) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceMapHeightError(
            int[] inputSourceMapHeights, @NonNull IPluginArgumentsAccessor accessor, int mapCount) {
        if (inputSourceMapHeights == null || inputSourceMapHeights.length != mapCount) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceMapWidthError(
            int[] inputSourceMapWidths, @NonNull IPluginArgumentsAccessor accessor, int mapCount) {
        if (inputSourceMapWidths == null || inputSourceMapWidths.length != mapCount) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * roadMapCnt comes from the output map count key; with the caller's default of -1, a missing
     * count always fails because no array length is -1.
     */
    private static boolean checkOutputSourceMapIndexError(
            int[] outputSourceMapIndices, @NonNull IPluginArgumentsAccessor accessor, int roadMapCnt) {
        if (outputSourceMapIndices == null || outputSourceMapIndices.length != roadMapCnt) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapError(
            Object[] outputSourceMaps, @NonNull IPluginArgumentsAccessor accessor, int roadMapCnt) {
        if (outputSourceMaps == null || outputSourceMaps.length != roadMapCnt) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapHeightError(
            int[] outputSourceMapHeights, @NonNull IPluginArgumentsAccessor accessor, int roadMapCnt) {
        if (outputSourceMapHeights == null || outputSourceMapHeights.length != roadMapCnt) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapWidthError(
            int[] outputSourceMapWidths, @NonNull IPluginArgumentsAccessor accessor, int roadMapCnt) {
        if (outputSourceMapWidths == null || outputSourceMapWidths.length != roadMapCnt) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * Zero sizes and any difference between input and output fail: 4000x3000 in and 4000x3000 out
     * passes, while 4000x3000 against 3000x4000 fails.
     */
    private static boolean checkSourceSizeError(
            int inputSourceWidth, int inputSourceHeight, int outputSourceWidth,
            int outputSourceHeight, @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceWidth == 0 || inputSourceHeight == 0
                || inputSourceWidth != outputSourceWidth
                || inputSourceHeight != outputSourceHeight) {
            setResultInfo(accessor, 802); // invalid parameters
            return true;
        }
        return false;
    }

    /**
     * Not change any parameters in <code>pipeline</code>, it only sets
     * <code>global_key_result_code</code> and <code>global_key_result_msg</code> in
     * <code>pipeline</code>.
     *
     * @param pipeline the pipeline from beauty engine.
     * @return the source info used in beautification processing, or <code>null</code> on error.
     */
    public static ArcSourceInfo checkAndGetSourceFromPipeline(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // 1, check and get input source info in pipeline
        // if input source info is invalid, return null directly.
        String inputSourceCommand = pipeline.getArg("global_key_execute_command", null);

        // A missing road count arrives as -1 and stops the method before any array is read.
        int inputSourceRoadCount = pipeline.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputSourceRoadCount, pipeline)) {
            return null;
        }

        int[] inputMapCounts = pipeline.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputMapCounts, pipeline)) {
            return null;
        }

        // After the check above this total is 1, and it becomes the required length of every
        // per-map input array below.
        int maxMapIndex = Arrays.stream(inputMapCounts).sum();
        int[][] inputMapIndices = pipeline.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(inputMapIndices, pipeline, maxMapIndex)) {
            return null;
        }
        // The first index of the first road selects which per-map entry is the input image; with
        // the {{0}} written by setArgToPipelineDuringGetInputInfo this is 0.
        int inputSourceMapIndex = inputMapIndices[0][0];

        String[] inputMapPackages =
                pipeline.getArg("global_key_input_source_road_map_package", null);
        // The command decides whether the selected package entry must be "bitmap" or "texture".
        if (checkInputSourceMapPackageError(inputMapPackages, pipeline, inputSourceCommand,
                maxMapIndex, inputSourceMapIndex)) {
            return null;
        }

        Object[] inputMaps = pipeline.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputMaps, pipeline, maxMapIndex)) {
            return null;
        }

        int[] inputMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, pipeline, maxMapIndex)) {
            return null;
        }

        int[] inputMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, pipeline, maxMapIndex)) {
            return null;
        }

        // The input size at the selected index is kept so that it can be compared with the output
        // size once the output arrays are read.
        int inputSourceWidth = inputMapWidths[inputSourceMapIndex];
        int inputSourceHeight = inputMapHeights[inputSourceMapIndex];

        // 2, check and get output source info in pipeline
        // if output source info is invalid, return null directly.
        int outputSourceRoadCount = pipeline.getArg("global_key_output_source_road_map_count", -1);

        // The output map count read just above is used as the required length of each output
        // array; setArgToPipelineDuringGetOutputInfo writes 1 there.
        int[] outputMapIndexes =
                pipeline.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputMapIndexes, pipeline, outputSourceRoadCount)) {
            return null;
        }
        // The first output index picks the output map; setArgToPipelineDuringGetOutputInfo writes
        // {0}.
        int outputSourceMapIndex = outputMapIndexes[0];

        Object[] outputMaps = pipeline.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputMaps, pipeline, outputSourceRoadCount)) {
            return null;
        }

        int[] outputMapWidths = pipeline.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputMapWidths, pipeline, outputSourceRoadCount)) {
            return null;
        }

        int[] mOutputMapHeights = pipeline.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(mOutputMapHeights, pipeline,
                outputSourceRoadCount)) {
            return null;
        }

        int outputSourceWidth = outputMapWidths[outputSourceMapIndex];
        int outputSourceHeight = mOutputMapHeights[outputSourceMapIndex];
        // Fails when either input side is zero or when the input and output sizes at their chosen
        // indices differ.
        if (checkSourceSizeError(inputSourceWidth, inputSourceHeight,
                outputSourceWidth, outputSourceHeight, pipeline)) {
            return null;
        }

        // 3, generate source info
        setResultInfo(pipeline, 0);
        // Code 0 is written just before the result is built, so the face-detection branch
        // overwrites it with 802 if no thumbnail comes back.
        ArcSourceInfo sourceInfo = new ArcSourceInfo();
        // The command chosen here matches the package check above: face detection carries Bitmap
        // objects, and other commands carry texture ids.
        if (inputSourceCommand.equals("cmd_face_detection")) {
            Bitmap inputThumbBitmap = null;
            // The instanceof test guards the cast; a non-Bitmap entry leaves the thumbnail null,
            // which ends in 802 below.
            if (inputMaps[inputSourceMapIndex] instanceof Bitmap) {
                inputThumbBitmap = BitmapUtil.resizeByLongSide(
                        (Bitmap) inputMaps[inputSourceMapIndex],
                        MAX_BITMAP_LENGTH, false, false);
            }

            if (inputThumbBitmap == null) {
                setResultInfo(pipeline, 802); // invalid parameters
                return null;
            }

            // The thumbnail's own width and height are recorded, which can differ from the source
            // size checked earlier.
            sourceInfo.setThumbBitmap(inputThumbBitmap);
            sourceInfo.setInThumbWidth(inputThumbBitmap.getWidth());
            sourceInfo.setInThumbHeight(inputThumbBitmap.getHeight());

            // The full-size input and output bitmaps are kept alongside the thumbnail.
            sourceInfo.setInputBitmap((Bitmap) inputMaps[inputSourceMapIndex]);
            sourceInfo.setOutputBitmap((Bitmap) outputMaps[outputSourceMapIndex]);
        } else {
            // Non-face-detection commands read the map entries as boxed Integer texture ids,
            // matching the "texture" package the check above required.
            sourceInfo.setInTexId((Integer) inputMaps[inputSourceMapIndex]);
            sourceInfo.setOutTexId((Integer) outputMaps[outputSourceMapIndex]);
            sourceInfo.setInSrcWidth(outputMapWidths[inputSourceMapIndex]);
            sourceInfo.setInSrcHeight(mOutputMapHeights[outputSourceMapIndex]);
        }
        return sourceInfo;
    }

    /**
     * Not change any parameters in <code>pipeline</code>, it only sets
     * <code>global_key_result_code</code> and <code>global_key_result_msg</code> in
     * <code>pipeline</code> while execute command is error.
     *
     * @param executeCommand execute command.
     * @param pipeline       the pipeline from beauty engine.
     * @return <code>true</code>, if command is error. <code>false</code>, otherwise.
     */
    public static boolean checkCommandError(
            String executeCommand, @NonNull IPluginArgumentsAccessor pipeline) {
        // TextUtil.isEmpty screens out null and empty commands before the lookup in
        // Const.BEAUTY_CMD_LIST.
        if (TextUtil.isEmpty(executeCommand) || !Const.BEAUTY_CMD_LIST.contains(executeCommand)) {
            setResultInfo(pipeline, 802);
            return true;
        }
        return false;
    }

    /**
     * Set <code>global_key_result_code</code> and <code>global_key_result_msg</code> into
     * <code>accessor</code>.
     *
     * @param accessor the accessor used in beautification processing.
     * @param code     result code.
     */
    public static void setResultInfo(
            @NonNull IPluginArgumentsAccessor accessor, int code) {
        // Both keys are written as temporary args, and the message is derived from the same code,
        // so code and message always describe the same result.
        accessor.setTemporaryArg("global_key_result_code", code);
        accessor.setTemporaryArg("global_key_result_msg", getErrorMessage(code));
    }

    /**
     * Not change any parameters in <code>pipeline</code>, it only sets
     * <code>global_key_result_code</code> and <code>global_key_result_msg</code> in
     * <code>pipeline</code> while internal error happens.
     *
     * @param pipeline the pipeline from beauty engine.
     * @return <code>true</code>, if process is successful
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // The checks run in a fixed order and stop at the first failure, so the result code
        // reports only the earliest invalid argument.
        String executeCommand = pipeline.getArg("global_key_execute_command", null);
        if (checkCommandError(executeCommand, pipeline)) {
            return false;
        }

        // The edit scheme must be exactly "none"; null or any other value fails.
        String inputRoadDynamicRangeEditScheme =
                pipeline.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(inputRoadDynamicRangeEditScheme, pipeline)) {
            return false;
        }

        int inputSourceRoadCount = pipeline.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputSourceRoadCount, pipeline)) {
            return false;
        }

        // The next three checks require "sdr", "hdr_none" and "{}" as the first entries of their
        // arrays.
        String[] inputRoadDynamicRanges =
                pipeline.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRanges, pipeline)) {
            return false;
        }

        String[] inputRoadDynamicRangeSchemes =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(
                inputRoadDynamicRangeSchemes, pipeline)) {
            return false;
        }

        String[] inputRoadDynamicRangeSchemeArgs = pipeline.getArg(
                "global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(
                inputRoadDynamicRangeSchemeArgs, pipeline)) {
            return false;
        }

        // The format is checked last; only its first element must equal MAP_FORMAT_SDR.
        int[] inputSourceMapFormat =
                pipeline.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputSourceMapFormat, pipeline)) {
            return false;
        }
        // On success nothing is written, so the result code stays as earlier steps left it.
        return true;
    }

    /**
     * Not change any parameters in <code>pipeline</code>, it only sets
     * <code>global_key_result_code</code> and <code>global_key_result_msg</code> in
     * <code>pipeline</code> while internal error happens.
     *
     * @param pipeline the pipeline from beauty engine.
     * @return <code>true</code>, if process is successful
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // 1, check whether execute command is valid.
        String executeCommand = pipeline.getArg("global_key_execute_command", null);
        if (checkCommandError(executeCommand, pipeline)) {
            return false;
        }

        // The map counts must sum to 1 before their total is used as the required length of the
        // width and height arrays.
        int[] inputMapCounts = pipeline.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputMapCounts, pipeline)) {
            return false;
        }

        int maxMapIndex = Arrays.stream(inputMapCounts).sum();
        int[] inputMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, pipeline, maxMapIndex)) {
            return false;
        }

        int[] inputMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, pipeline, maxMapIndex)) {
            return false;
        }

        // As in the input-info check, success writes no result code.
        return true;
    }

    /**
     * Set the input info required by beautification processing into the pipeline.
     *
     * @param pipeline the pipeline from beauty engine.
     */
    public static void setArgToPipelineDuringGetInputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // 1, check whether execute command is valid.
        String executeCommand = pipeline.getArg("global_key_execute_command", null);
        // An invalid command writes 802 and leaves every key below unwritten.
        if (checkCommandError(executeCommand, pipeline)) {
            return;
        }

        // 2, set beautification-require info back to pipeline.
        pipeline.setTemporaryArg("global_key_input_source_road_map_count",
                new int[]{ROAD_MAP_COUNT_SDR});
        // These values meet what checkAndGetSourceFromPipeline later requires: map counts summing
        // to 1, a single index 0, and a package entry at index 0.
        pipeline.setTemporaryArg("global_key_input_source_road_map_index", new int[][]{{0}});

        // One package entry per map, chosen by command so that the later package check and the
        // Bitmap or texture branch agree.
        String[] roadMaps = new String[ROAD_MAP_COUNT_SDR];
        if (executeCommand.equals("cmd_face_detection")) {
            roadMaps[0] = "bitmap";
        } else {
            roadMaps[0] = "texture";
        }
        // The semantic array holds one "primary" entry, matching the single map.
        pipeline.setTemporaryArg("global_key_input_source_road_map_package", roadMaps);
        pipeline.setTemporaryArg("global_key_input_source_road_map_semantic",
                new String[]{"primary"});

        // 3, set result code and message
        setResultInfo(pipeline, 0);
    }

    /**
     * Set the output info of beautification processing into the pipeline.
     *
     * @param pipeline the pipeline from beauty engine.
     * @return <code>true</code>, if process is successful.
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // 1, check whether execute command is valid.
        String executeCommand = pipeline.getArg("global_key_execute_command", null);
        // An invalid command returns before any output key is written.
        if (checkCommandError(executeCommand, pipeline)) {
            return false;
        }

        // The output road count is written before the checks below, so it remains in the pipeline
        // even if a later check fails.
        pipeline.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);
        String[] inputRoadDynamicRanges =
                pipeline.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRanges, pipeline)) {
            return false;
        }
        // Only the validated first element is written, as a single String rather than an array.
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range",
                inputRoadDynamicRanges[0]);

        String[] inputRoadDynamicRangeSchemes =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputRoadDynamicRangeSchemes, pipeline)) {
            return false;
        }
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
                inputRoadDynamicRangeSchemes[0]);

        String[] inputRoadDynamicRangeSchemeArgs =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(
                inputRoadDynamicRangeSchemeArgs, pipeline)) {
            return false;
        }
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args",
                inputRoadDynamicRangeSchemeArgs[0]);

        int[] inputSourceMapFormat = pipeline.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputSourceMapFormat, pipeline)) {
            return false;
        }
        // The whole input format array is copied, not just its validated first element.
        pipeline.setTemporaryArg("global_key_output_source_map_format", inputSourceMapFormat);

        // Stored as a plain int; checkAndGetSourceFromPipeline reads this key back as the required
        // length of every output array.
        pipeline.setTemporaryArg("global_key_output_source_road_map_count", ROAD_MAP_COUNT_SDR);
        // A single output index 0 picks the one output map.
        pipeline.setTemporaryArg("global_key_output_source_road_map_index", new int[]{0});

        // set output source road map package
        String[] roadMaps = new String[ROAD_MAP_COUNT_SDR];
        // Same command-based choice as for the input packages, so input and output maps are of the
        // same kind.
        if (executeCommand.equals("cmd_face_detection")) {
            roadMaps[0] = "bitmap";
        } else {
            roadMaps[0] = "texture";
        }
        pipeline.setTemporaryArg("global_key_output_source_road_map_package", roadMaps);
        // set output source road map semantic
        pipeline.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[]{"primary"});


        // 2, Get necessary param from pipeline.
        // get input roads ini info
        int[] inputMapCounts = pipeline.getArg("global_key_input_source_road_map_count", null);
        // The input map counts are checked only after the output layout keys above have been
        // written.
        if (checkInputSourceMapCntError(inputMapCounts, pipeline)) {
            return false;
        }

        // get input source ini info
        int maxMapIndex = Arrays.stream(inputMapCounts).sum();
        // The total map count, 1 after the check above, is the required length of the width and
        // height arrays.
        int[] inputMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, pipeline, maxMapIndex)) {
            return false;
        }

        int[] inputMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, pipeline, maxMapIndex)) {
            return false;
        }

        // 3, set ouput source ini info back to pipeline.
        pipeline.setTemporaryArg("global_key_output_source_map_width", inputMapWidths);
        // The output sizes are copied from the input arrays, so with widths {4000} and heights
        // {3000} the later size comparison at index 0 matches unless a side is 0.
        pipeline.setTemporaryArg("global_key_output_source_map_height", inputMapHeights);

        // 4, return result code and message
        setResultInfo(pipeline, 0);
        // Code 0 is written only after every check above has passed.
        return true;
    }

    /**
     * Get error message in <code>errorCode</code>.
     *
     * @param errorCode error code.
     * @return error message.
     */
    public static String getErrorMessage(int errorCode) {
        String errorMsg;
        // Codes 0 and 801 to 808 map to fixed texts; any other code falls to the default, so 999
        // gives "Excepted error (code: 999)".
        switch (errorCode) {
            case 0:
                errorMsg = "success";
                break;
            case 801:
                errorMsg = "unknown error";
                break;
            case 802:
                errorMsg = "input invalid parameters";
                break;
            case 803:
                errorMsg = "unsupported processing";
                break;
            case 804:
                errorMsg = "no enough memory";
                break;
            case 805:
                errorMsg = "bad state";
                break;
            case 806:
                errorMsg = "not found necessary file";
                break;
            case 807:
                errorMsg = "spotlight engine is time expired";
                break;
            case 808:
                errorMsg = "no face";
                break;
            default:
                errorMsg = "Excepted error (code: " + errorCode + ")";
                break;
        }
        return errorMsg;
    }
}
