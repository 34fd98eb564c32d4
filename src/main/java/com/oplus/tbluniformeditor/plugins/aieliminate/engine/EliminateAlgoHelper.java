/*
 * Validates plugin pipeline arguments for a photo segment, passerby-detect or complete command,
 * and converts results between the pipeline's keyed arguments and the plugin's data objects. Each
 * check method returns true on failure and, before returning, records a numeric result code and
 * its message through setResultInfo, so a caller that stops at the first failure leaves that
 * failure's code in the pipeline. checkAndGetSourceFromPipeline reads the input and output map
 * descriptors in a fixed order, using counts read earlier to size-check arrays read later, and
 * yields the input/output bitmap pair. The set...ToPipeline and get...Info methods are paired:
 * passerby and segmentation results are flattened into HashMaps under store keys and rebuilt from
 * the same keys, with layer lists split into parallel per-field lists.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.CompletionInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.PasserbyInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationMetadata;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and the class keeps no mutable state of its own, so calls share state
 * only through the arguments held by the accessor passed in.
 */
public class EliminateAlgoHelper {
    /**
     * Tag for every LogUtil call here, including the error line setResultInfo writes for each
     * non-zero result code.
     */
    private static final String TAG = LogTags.getPluginsImplTag("EliminateAlgoHelper");

    /**
     * Sole value accepted as the first entry of the input map format array; any other value fails
     * with result 310.
     */
    private static final int MAP_FORMAT = 5;
    /**
     * Required input road count (306 otherwise); setArgToPipelineDuringGetOutputInfo also writes
     * it as the output road count and output road map count.
     */
    private static final int ROAD_COUNT = 1;
    /**
     * Required sum of the per-road map counts; with a sum of 1, the input map, package, width and
     * height arrays must each hold exactly one entry, and the index arrays one entry in total.
     */
    private static final int ROAD_MAP_COUNT = 1;
    /**
     * Expected first dynamic-range entry of the input road; a mismatch fails with 307.
     */
    private static final String ROAD_DYNAMIC_RANGE = "sdr";
    /**
     * Expected first dynamic-range scheme entry; a mismatch fails with 308.
     */
    private static final String ROAD_DYNAMIC_RANGE_SCHEME = "hdr_none";
    /**
     * Expected first scheme-args entry, compared as an exact string; a mismatch fails with 309.
     */
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "{}";
    /**
     * Expected edit scheme; equals is called on this constant, so a null argument fails with 305
     * instead of throwing.
     */
    private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "none";

    /**
     * Resolves the input and output bitmaps for an execute step, or returns null after the failing
     * check has stored its result code. The input map count (sum of per-road counts) sizes every
     * later input array, the index array's [0][0] picks the entry used from packages, maps, widths
     * and heights, and the output index array's [0] picks the output map, width and height.
     * Success stores code 0 and wraps both bitmaps in a SourceInfo.
     */
    public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", null);
        // Execution admits all three commands (isComplete false); the cancel path uses the
        // narrower set.
        if (checkCommandError(command, accessor, false)) {
            return null;
        }

        // Default -1 never equals ROAD_COUNT, so a missing argument fails with 306.
        int inputSourceRoadCount = accessor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputSourceRoadCount, accessor)) {
            return null;
        }

        // A null array is handled by the count check; the sum below is only taken after that check
        // passes.
        int[] inputSourceRoadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputSourceRoadMapCounts, accessor)) {
            return null;
        }

        // Total maps across roads, e.g. counts {1} sum to 1; this total is the expected length of
        // each per-map input array read below.
        int inputSourceRoadMapCount = Arrays.stream(inputSourceRoadMapCounts).sum();
        // Two-dimensional: one inner array of map indices per road, validated by total entry count
        // rather than by road count.
        int[][] inputSourceRoadMapIndices = accessor.getArg("global_key_input_source_road_map_index", null);

        if (checkInputSourceMapIndexError(inputSourceRoadMapIndices, accessor, inputSourceRoadMapCount)) {
            return null;
        }

        // The first index of the first road selects which per-map entry is used; with the {{0}}
        // layout written by setArgToPipelineDuringGetInputInfo this is 0.
        int inputSourceMapIndex = inputSourceRoadMapIndices[0][0];
        String[] inputSourceRoadMapPackages = accessor.getArg("global_key_input_source_road_map_package", null);

        // Besides the length, this requires the selected package entry to be the string bitmap,
        // which is what the Bitmap cast below relies on.
        if (checkInputSourceMapPackageError(
                inputSourceRoadMapPackages, accessor, inputSourceRoadMapCount, inputSourceMapIndex)) {
            return null;
        }

        // Held as Object[] because the element type is declared by the package array rather than
        // by the argument itself.
        Object[] inputSourceMaps = accessor.getArg("global_key_input_source_map", null);

        if (checkInputSourceMapError(inputSourceMaps, accessor, inputSourceRoadMapCount)) {
            return null;
        }

        // A null element survives this cast and is rejected later by checkSourceError with 301.
        Bitmap inputSourceMap = (Bitmap) inputSourceMaps[inputSourceMapIndex];
        int[] inputSourceWidths = accessor.getArg("global_key_input_source_map_width", null);

        if (checkInputSourceMapWidthError(inputSourceWidths, accessor, inputSourceRoadMapCount)) {
            return null;
        }

        int[] inputSourceHeights = accessor.getArg("global_key_input_source_map_height", null);

        if (checkInputSourceMapHeightError(inputSourceHeights, accessor, inputSourceRoadMapCount)) {
            return null;
        }

        // Width and height come from the same selected index as the bitmap; they are compared with
        // the output size, not with the bitmap's own dimensions.
        int inputSourceWidth = inputSourceWidths[inputSourceMapIndex];
        int inputSourceHeight = inputSourceHeights[inputSourceMapIndex];

        // The output count is a single int, unlike the input's per-road array; default -1 makes
        // any non-null index array fail the length check with 317.
        int outputSourceRoadMapCount = accessor.getArg("global_key_output_source_road_map_count", -1);
        int[] outputSourceMapIndices = accessor.getArg("global_key_output_source_road_map_index", null);

        if (checkOutputSourceMapIndexError(outputSourceMapIndices, accessor, outputSourceRoadMapCount)) {
            return null;
        }

        // Its first entry selects the output map, width and height from their arrays.
        int outputSourceMapIndex = outputSourceMapIndices[0];
        // Checked for length against the output count before the index is used on it.
        Object[] outputSourceMaps = accessor.getArg("global_key_output_source_map", null);

        if (checkOutputSourceMapError(outputSourceMaps, accessor, outputSourceRoadMapCount)) {
            return null;
        }

        Bitmap outputSourceMap = (Bitmap) outputSourceMaps[outputSourceMapIndex];

        // Runs only after both bitmaps are fetched, so a null on either side yields 301.
        if (checkSourceError(inputSourceMap, outputSourceMap, accessor)) {
            return null;
        }

        // Output width and height arrays are sized by the output count, not by the input map
        // total.
        int[] outputSourceWidths = accessor.getArg("global_key_output_source_map_width", null);

        if (checkOutputSourceMapWidthError(outputSourceWidths, accessor, outputSourceRoadMapCount)) {
            return null;
        }

        int[] outputSourceHeights = accessor.getArg("global_key_output_source_map_height", null);

        if (checkOutputSourceMapHeightError(outputSourceHeights, accessor, outputSourceRoadMapCount)) {
            return null;
        }

        int outputSourceWidth = outputSourceWidths[outputSourceMapIndex];
        int outputSourceHeight = outputSourceHeights[outputSourceMapIndex];

        // Sizes must match exactly and the input must be non-zero; e.g. 4000x3000 into 4000x3000
        // passes, 4000x3000 into 3000x4000 fails with 302, and 0xN fails even if the output is
        // also 0xN.
        if (checkSourceSizeError(inputSourceWidth, inputSourceHeight, outputSourceWidth, outputSourceHeight, accessor)) {
            return null;
        }

        // The success code is written only once every check above has passed.
        setResultInfo(accessor, 0);
        return new SourceInfo(inputSourceMap, outputSourceMap);
    }

    /**
     * ========================
     * 检查参数合法性相关
     * ========================
     */
    public static boolean checkCancelArgError(@NonNull IPluginArgumentsAccessor accessor) {
        // Cancellation admits only the complete and segment commands, so cmd_passerby_detect fails
        // here with 300; returns true on error and writes code 0 otherwise.
        String command = accessor.getArg("global_key_execute_command", null);

        if (checkCommandError(command, accessor, true)) {
            return true;
        }

        setResultInfo(accessor, 0);
        return false;
    }

    /**
     * @param isComplete : true时只允许补全与分割命令，false时允许分割、路人检测与补全命令
     */
    private static boolean checkCommandError(String command,
                                                   @NonNull IPluginArgumentsAccessor accessor,
                                                   boolean isComplete) {
        // Both branches reject a null or empty command through TextUtil.isEmpty before equals is
        // called, then match against an allow-list; only the false branch also admits
        // cmd_passerby_detect, and every rejection writes 300.
        if (isComplete) {
            if (TextUtil.isEmpty(command)
                    || !(command.equals("cmd_photo_complete") || command.equals("cmd_photo_segment"))) {
                setResultInfo(accessor, 300);
                return true;
            }
        } else {
            if (TextUtil.isEmpty(command)
                    || !(command.equals("cmd_photo_segment") || command.equals("cmd_passerby_detect")
                    || command.equals("cmd_photo_complete"))) {
                setResultInfo(accessor, 300);
                return true;
            }
        }

        return false;
    }

    private static boolean checkInputSourceMapCntError(int[] inputSourceMapCounts,
                                                      @NonNull IPluginArgumentsAccessor accessor) {
        // Sums the per-road counts, so {1} and {0, 1} pass while {1, 1} or an empty array (sum 0)
        // fail with 311.
        if (inputSourceMapCounts == null || Arrays.stream(inputSourceMapCounts).sum() != ROAD_MAP_COUNT) {
            setResultInfo(accessor, 311);
            return true;
        }

        return false;
    }

    /**
     * Only the array length is compared with the map total; element types and nulls are handled
     * later by the cast and checkSourceError.
     */
    private static boolean checkInputSourceMapError(Object[] inputSourceMaps,
                                                    @NonNull IPluginArgumentsAccessor accessor,
                                                    int inputSourceMapCount) {
        // 检查inputSourceMaps的元素个数是否等于inputSourceMapCount
        if (inputSourceMaps == null || inputSourceMaps.length != inputSourceMapCount) {
            setResultInfo(accessor, 314);
            return true;
        }

        return false;
    }

    /**
     * Only entry 0 is examined and extra entries are ignored; null, empty, or a first entry other
     * than MAP_FORMAT all yield 310.
     */
    private static boolean checkInputSourceMapFormatError(int[] inputSourceMapFormat,
                                                          @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceMapFormat == null
                || inputSourceMapFormat.length == 0
                || inputSourceMapFormat[0] != MAP_FORMAT) {
            setResultInfo(accessor, 310);
            return true;
        }

        return false;
    }

    /**
     * Length-only check; the width values themselves are examined only by checkSourceSizeError on
     * the source path.
     */
    private static boolean checkInputSourceMapWidthError(int[] inputSourceWidths,
                                                        @NonNull IPluginArgumentsAccessor accessor,
                                                        int inputSourceMapCount) {
        // 检查inputSourceWidths的元素个数是否等于inputSourceMapCount
        if (inputSourceWidths == null || inputSourceWidths.length != inputSourceMapCount) {
            setResultInfo(accessor, 315);
            return true;
        }

        return false;
    }

    /**
     * Mirrors the width check with code 316; heights are likewise checked for value only in
     * checkSourceSizeError.
     */
    private static boolean checkInputSourceMapHeightError(int[] inputSourceHeights,
                                                         @NonNull IPluginArgumentsAccessor accessor,
                                                         int inputSourceMapCount) {
        // 检查inputSourceHeights的元素个数是否等于inputSourceMapCount
        if (inputSourceHeights == null || inputSourceHeights.length != inputSourceMapCount) {
            setResultInfo(accessor, 316);
            return true;
        }

        return false;
    }

    /**
     * Counts entries across all inner arrays rather than roads, e.g. {{0}} gives 1 and {{0}, {1}}
     * gives 2; null or a total differing from the map count yields 312.
     */
    private static boolean checkInputSourceMapIndexError(int[][] inputSourceMapIndices,
                                                         @NonNull IPluginArgumentsAccessor accessor,
                                                         int inputSourceMapCnt) {
        int inputSourceMapIndexCount = 0;

        if (inputSourceMapIndices == null) {
            setResultInfo(accessor, 312);
            return true;
        }

        for (int[] inputSourceMapIndex : inputSourceMapIndices) {
            inputSourceMapIndexCount += inputSourceMapIndex.length;
        }

        if (inputSourceMapIndexCount != inputSourceMapCnt) {
            setResultInfo(accessor, 312);
            return true;
        }

        return false;
    }

    /**
     * Two codes: a wrong-length array gives 313, while a correct-length array whose selected entry
     * is not bitmap gives 304; equals is called on the literal, so a null selected entry also
     * gives 304.
     */
    private static boolean checkInputSourceMapPackageError(String[] inputSourceMapPackages,
                                                           @NonNull IPluginArgumentsAccessor accessor,
                                                           int inputSourceMapCount,
                                                           int inputSourceMapIndex) {
        // 检查inputSourceMapPackages的元素个数是否等于inputSourceMapCount
        if (inputSourceMapPackages == null || inputSourceMapPackages.length != inputSourceMapCount) {
            setResultInfo(accessor, 313);
            return true;
        }

        // 检查inputSourceMapPackages[inputSourceMapIndex]是否是bitmap
        if (!"bitmap".equals(inputSourceMapPackages[inputSourceMapIndex])) {
            setResultInfo(accessor, 304);
            return true;
        }

        return false;
    }

    /**
     * The edit scheme is a single String rather than a per-road array, so it is compared directly
     * without indexing.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(
            String inputSourceRoadDynamicRangeEditScheme, @NonNull IPluginArgumentsAccessor accessor) {
        // 检查inputSourceRoadDynamicRangeEditScheme是否为"none"
        if (!ROAD_DYNAMIC_RANGE_EDIT_SCHEME.equals(inputSourceRoadDynamicRangeEditScheme)) {
            setResultInfo(accessor, 305);
            return true;
        }

        return false;
    }

    /**
     * Exact match against ROAD_COUNT, so both 0 and 2 fail with 306.
     */
    private static boolean checkInputSourceRoadCntError(int inputSourceRoadCount,
                                                        @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadCount != ROAD_COUNT) {
            setResultInfo(accessor, 306);
            return true;
        }

        return false;
    }

    /**
     * Only entry 0 is compared; the null and empty tests come first so the indexing never runs on
     * a missing array.
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] inputSourceRoadDynamicRanges,
                                                                 @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRanges == null
                || inputSourceRoadDynamicRanges.length == 0
                || !inputSourceRoadDynamicRanges[0].equals(ROAD_DYNAMIC_RANGE)) {
            setResultInfo(accessor, 307);
            return true;
        }

        return false;
    }

    /**
     * Same shape as the dynamic-range check: null, empty or a different first entry gives 308.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] inputSourceRoadDynamicRangeSchemes,
                                                                       @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRangeSchemes == null
                || inputSourceRoadDynamicRangeSchemes.length == 0
                || !inputSourceRoadDynamicRangeSchemes[0].equals(ROAD_DYNAMIC_RANGE_SCHEME)) {
            setResultInfo(accessor, 308);
            return true;
        }

        return false;
    }

    /**
     * Same shape again with code 309; the expected args are the literal two-character string,
     * compared exactly.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] inputSourceRoadDynamicRangeSchemeArgs,
                                                                           @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceRoadDynamicRangeSchemeArgs == null
                || inputSourceRoadDynamicRangeSchemeArgs.length == 0
                || !inputSourceRoadDynamicRangeSchemeArgs[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_ARGS)) {
            setResultInfo(accessor, 309);
            return true;
        }

        return false;
    }

    /**
     * Uses the single output count, so the output map array must hold exactly that many entries or
     * 318 is stored.
     */
    private static boolean checkOutputSourceMapError(Object[] outputSourceMaps,
                                                     @NonNull IPluginArgumentsAccessor accessor,
                                                     int outputSourceMapCount) {
        if (outputSourceMaps == null || outputSourceMaps.length != outputSourceMapCount) {
            setResultInfo(accessor, 318);
            return true;
        }

        return false;
    }

    /**
     * Length-only check with code 320, sized by the output count.
     */
    private static boolean checkOutputSourceMapHeightError(int[] outputSourceHeights,
                                                          @NonNull IPluginArgumentsAccessor accessor,
                                                          int outputSourceMapCount) {
        if (outputSourceHeights == null || outputSourceHeights.length != outputSourceMapCount) {
            setResultInfo(accessor, 320);
            return true;
        }

        return false;
    }

    /**
     * Null or a length other than the output count gives 317; the -1 default count always fails
     * here.
     */
    private static boolean checkOutputSourceMapIndexError(int[] outputSourceMapIndices,
                                                          @NonNull IPluginArgumentsAccessor accessor,
                                                          int outputSourceMapCount) {
        if (outputSourceMapIndices == null || outputSourceMapIndices.length != outputSourceMapCount) {
            setResultInfo(accessor, 317);
            return true;
        }

        return false;
    }

    /**
     * Length-only check with code 319, sized by the output count.
     */
    private static boolean checkOutputSourceMapWidthError(int[] outputSourceWidths,
                                                         @NonNull IPluginArgumentsAccessor accessor,
                                                         int outputSourceMapCount) {
        if (outputSourceWidths == null || outputSourceWidths.length != outputSourceMapCount) {
            setResultInfo(accessor, 319);
            return true;
        }

        return false;
    }

    /**
     * Both bitmaps share one code, 301, so the message does not say which side was null.
     */
    private static boolean checkSourceError(Bitmap inputSourceMap,
                                            Bitmap outputSourceMap,
                                            @NonNull IPluginArgumentsAccessor accessor) {
        if (inputSourceMap == null || outputSourceMap == null) {
            setResultInfo(accessor, 301);
            return true;
        }

        return false;
    }

    private static boolean checkSourceSizeError(int inputSourceWidth,
                                                int inputSourceHeight,
                                                int outputSourceWidth,
                                                int outputSourceHeight,
                                                @NonNull IPluginArgumentsAccessor accessor) {
        // Zero is tested only on the input side because the equality tests then force the output
        // to be non-zero as well.
        if (inputSourceWidth == 0
                || inputSourceHeight == 0
                || inputSourceWidth != outputSourceWidth
                || inputSourceHeight != outputSourceHeight) {
            setResultInfo(accessor, 302);
            return true;
        }

        return false;
    }

    /**
     * getInputInfo时获取管道参数
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // 获取输入 command 参数并检查合法性
        String command = accessor.getArg("global_key_execute_command", null);
        // Input-info phase: validates the command and the road's dynamic-range descriptors and map
        // format, but reads no bitmaps or sizes, which only checkAndGetSourceFromPipeline reads.
        if (checkCommandError(command, accessor, false)) {
            return false;
        }

        String inputSourceRoadDynamicRangeEditScheme =
                accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError( inputSourceRoadDynamicRangeEditScheme, accessor)) {
            return false;
        }

        // Checked after the edit scheme, so an input with both wrong reports 305, not 306.
        int inputSourceRoadCount = accessor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputSourceRoadCount, accessor)) {
            return false;
        }

        String[] inputSourceRoadDynamicRanges = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRanges, accessor)) {
            return false;
        }

        String[] inputSourceRoadDynamicRangeSchemes = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputSourceRoadDynamicRangeSchemes, accessor)) {
            return false;
        }

        String[] inputSourceRoadDynamicRangeSchemeArgs =
                accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputSourceRoadDynamicRangeSchemeArgs, accessor)) {
            return false;
        }

        int[] inputMapFormat = accessor.getArg("global_key_input_source_map_format", null);

        // The format check is the last step; on success this returns true without writing result
        // code 0 itself.
        return !checkInputSourceMapFormatError(inputMapFormat, accessor);
        
    }

    /**
     * getOutputInfo时获取管道参数
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // 获取输入 command 参数并检查合法性
        String command = accessor.getArg("global_key_execute_command", null);
        // Output-info phase: confirms the command, map count and the lengths of the size arrays,
        // returning false at the first failure with its code stored; success does not write code 0
        // here.
        if (checkCommandError(command, accessor, false)) {
            return false;
        }

        int[] inputSourceRoadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputSourceRoadMapCounts, accessor)) {
            return false;
        }

        // After the count check the sum is 1, so the width and height arrays must each have
        // exactly one entry.
        int inputSourceRoadMapCount = Arrays.stream(inputSourceRoadMapCounts).sum();
        int[] inputSourceWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputSourceWidths, accessor, inputSourceRoadMapCount)) {
            return false;
        }

        int[] inputSourceHeights = accessor.getArg("global_key_input_source_map_height", null);

        // Returns the negated check, so true means every step passed.
        return !checkInputSourceMapHeightError(inputSourceHeights, accessor, inputSourceRoadMapCount);
    }

    /**
     * 获取 resultCode 对应的 resultMessage
     */
    private static String getMessage(int code) {
        // Maps each code passed to setResultInfo to its message; -1 maps to an empty string, and a
        // code with no case, such as 303, falls to the default text.
        String message;
        switch (code) {
            case -1: {
                message = "";
                break;
            }
            case 0: {
                message = "success";
                break;
            }
            case 1: {
                message = "fail";
                break;
            }
            case 301: {
                message = "invalid source";
                break;
            }
            case 302: {
                message = "invalid source size";
                break;
            }
            case 300: {
                message = "invalid command";
                break;
            }
            case 306: {
                message = "invalid input road count";
                break;
            }
            case 311: {
                message = "invalid input map count";
                break;
            }
            case 312: {
                message = "invalid input map index";
                break;
            }
            case 313: {
                message = "invalid input map package";
                break;
            }
            case 314: {
                message = "invalid input map";
                break;
            }
            case 310: {
                message = "invalid input map format";
                break;
            }
            case 315: {
                message = "invalid input map width";
                break;
            }
            case 316: {
                message = "invalid input map height";
                break;
            }
            case 305: {
                message = "invalid input road dynamic range edit scheme";
                break;
            }
            case 307: {
                message = "invalid input road dynamic range";
                break;
            }
            case 308: {
                message = "invalid input road dynamic range scheme";
                break;
            }
            case 309: {
                message = "invalid input road dynamic range scheme args";
                break;
            }
            case 304: {
                message = "invalid source data type";
                break;
            }
            case 317: {
                message = "invalid output map index";
                break;
            }
            case 318: {
                message = "invalid output map";
                break;
            }
            case 319: {
                message = "invalid output map width";
                break;
            }
            case 320: {
                message = "invalid output map height";
                break;
            }
            default: {
                // The default embeds the number so unknown codes stay identifiable, e.g. 999 gives
                // a message ending in (code: 999).
                message = "Excepted error (code: "
                        + code
                        + ")";
            }
        }

        return message;
    }

    /**
     * Counts layers flagged as passerby in the segment result's metadata; a null result, metadata
     * or layer list gives 0 rather than an exception.
     */
    private static int getPasserbyCnt(@NonNull PasserbyInfo passerbyInfo) {
        int passerbyCnt = 0;

        if (passerbyInfo.getSegmentResult() != null
                && passerbyInfo.getSegmentResult().getMaskMetadata() != null
                && passerbyInfo.getSegmentResult().getMaskMetadata().getLayers() != null) {
            for (SegmentationLayer layer : passerbyInfo.getSegmentResult().getMaskMetadata().getLayers()) {
                if (layer.isPasserby()) {
                    ++passerbyCnt;
                }
            }
        }

        return passerbyCnt;
    }

    /**
     * Rebuilds a PasserbyInfo from the two maps stored by setPasserbyInfoMapToPipeline. Returns
     * null if either map is absent, the segment map holds none of mask, mask array and metadata,
     * or any per-layer list is null, empty or a different size from the id list; the unchecked
     * casts assume the value types that method writes.
     */
    @SuppressWarnings("unchecked")
    public static PasserbyInfo getPasserbyInfo(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap<String, Object> detectSegmentInfoMap =
                accessor.getArg("store_key_passerby_detect_segment_info", null);

        if (detectSegmentInfoMap == null) {
            LogUtil.w(TAG, "[getPasserbyInfo] passerby detect segment info is null");

            return null;
        }

        // A segment map stored while the passerby result had no segment result is empty, so this
        // yields null and the whole lookup fails.
        SegmentResult segmentResult = getSegmentResult(detectSegmentInfoMap);

        if (segmentResult == null) {
            LogUtil.e(TAG, "[getPasserbyInfo] segmentResult is null");

            return null;
        }

        // Read only after the segment part is valid, so a missing layer map is reported after any
        // segment failure.
        HashMap<String, Object> detectLayerInfoMap =
                accessor.getArg("store_key_passerby_detect_layer_info", null);

        if (detectLayerInfoMap == null) {
            LogUtil.w(TAG, "[getPasserbyInfo] passerby detect layer info is null");

            return null;
        }

        List<Integer> idList = (List<Integer>) detectLayerInfoMap.get("layer_info_map_key_id_list");

        // The id list fixes the layer count; each later list must match its size so that index i
        // refers to the same layer in every list.
        if (idList == null || idList.isEmpty()) {
            LogUtil.e(TAG, "[getPasserbyInfo] idList is invalid");

            return null;
        }

        List<Bitmap> contentBitmapList =
                (List<Bitmap>) detectLayerInfoMap.get("layer_info_map_key_content_bitmap_list");

        if (contentBitmapList == null || contentBitmapList.isEmpty() || idList.size() != contentBitmapList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] contentBitmapList is invalid");

            return null;
        }

        List<Bitmap> maskBitmapList =
                (List<Bitmap>) detectLayerInfoMap.get("layer_info_map_key_mask_bitmap_list");

        if (maskBitmapList == null || maskBitmapList.isEmpty() || idList.size() != maskBitmapList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] maskBitmapList is invalid");

            return null;
        }

        // Raw List elements, matching the ArrayList<List> written on the set side; each layer's
        // points travel without a declared element type.
        List<List> pointsList =
                (List<List>) detectLayerInfoMap.get("layer_info_map_key_points_list");

        if (pointsList == null || pointsList.isEmpty() || idList.size() != pointsList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] pointsList is invalid");

            return null;
        }

        List<RectF> maskRectList =
                (List<RectF>) detectLayerInfoMap.get("layer_info_map_key_mask_rect_list");

        if (maskRectList == null || maskRectList.isEmpty() || idList.size() != maskRectList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] maskRectList is invalid");

            return null;
        }

        List<Boolean> isPasserbyList =
                (List<Boolean>) detectLayerInfoMap.get("layer_info_map_key_is_passerby_list");

        if (isPasserbyList == null || isPasserbyList.isEmpty() || idList.size() != isPasserbyList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] isPasserbyList is invalid");

            return null;
        }

        List<Boolean> isEliminatedList =
                (List<Boolean>) detectLayerInfoMap.get("layer_info_map_key_is_eliminated_list");

        if (isEliminatedList == null || isEliminatedList.isEmpty() || idList.size() != isEliminatedList.size()) {
            LogUtil.e(TAG, "[getPasserbyInfo] isEliminatedList is invalid");

            return null;
        }

        ArrayList<LayerInfo> layerInfoList = new ArrayList<>();

        // Zips the parallel lists back into one LayerInfo per index; e.g. ids [3, 7] produce two
        // layers, the second taking element 1 of every list.
        for (int i = 0; i < idList.size(); ++i) {
            LayerInfo layerInfo = new LayerInfo();
            layerInfo.setId(idList.get(i));
            layerInfo.setContentBitmap(contentBitmapList.get(i));
            layerInfo.setMaskBitmap(maskBitmapList.get(i));
            layerInfo.setPoints(pointsList.get(i));
            layerInfo.setMaskRect(maskRectList.get(i));
            layerInfo.setPasserby(isPasserbyList.get(i));
            layerInfo.setEliminated(isEliminatedList.get(i));

            layerInfoList.add(layerInfo);
        }

        // The rebuilt list is new, but its bitmaps, rects and points are the same objects held in
        // the stored lists.
        return new PasserbyInfo(segmentResult, layerInfoList);
    }

    /**
     * Same null-tolerant walk as getPasserbyCnt, counting layers flagged as person; the result is
     * published by setSegmentTrackInfoToPipeline.
     */
    private static int getPersonCnt(@NonNull SegmentationInfo segmentationInfo) {
        int personCnt = 0;

        if (segmentationInfo.getSegmentResult() != null
                && segmentationInfo.getSegmentResult().getMaskMetadata() != null
                && segmentationInfo.getSegmentResult().getMaskMetadata().getLayers() != null) {
            for (SegmentationLayer layer : segmentationInfo.getSegmentResult().getMaskMetadata().getLayers()) {
                if (layer.isPerson()) {
                    ++personCnt;
                }
            }
        }

        return personCnt;
    }

    /**
     * Keeps the metadata but not the mask bitmap or mask array, which setSegmentInfoMapToPipeline
     * stores under their own keys; a null result gives null metadata while flags and codes are
     * still copied.
     */
    private static SegmentInfo getSegmentInfo(SegmentationInfo segmentationInfo) {
        SegmentResult segmentResult = segmentationInfo.getSegmentResult();

        return segmentResult == null
                ? new SegmentInfo(
                null,
                segmentationInfo.isContentSensitive(),
                segmentationInfo.isContentDoubtful(),
                segmentationInfo.getCode(),
                segmentationInfo.getSpecificCode(),
                segmentationInfo.getMessage())
                : new SegmentInfo(
                segmentResult.getMaskMetadata(),
                segmentationInfo.isContentSensitive(),
                segmentationInfo.isContentDoubtful(),
                segmentationInfo.getCode(),
                segmentationInfo.getSpecificCode(),
                segmentationInfo.getMessage());
    }

    /**
     * Reads the three segment entries written by setPasserbyInfoMapToPipeline; returns null only
     * when all three are missing, so a map holding just metadata still yields a SegmentResult.
     */
    private static SegmentResult getSegmentResult(HashMap<String, Object> segmentInfoMap) {
        Bitmap mask = (Bitmap) segmentInfoMap.get("detect_segment_info_map_key_mask");
        byte[] maskArray = (byte[]) segmentInfoMap.get("detect_segment_info_map_key_mask_array");
        SegmentationMetadata metadata =
                (SegmentationMetadata) segmentInfoMap.get("detect_segment_info_map_key_mask_metadata");

        return mask == null && maskArray == null && metadata == null
                ? null
                : new SegmentResult(mask, maskArray, metadata);
    }

    /**
     * Inverse of setSegmentInfoMapToPipeline: reads mask, mask array, size-support flag and
     * SegmentInfo from the stored map. A missing map, flag or SegmentInfo returns null, while
     * missing mask data is allowed.
     */
    @SuppressWarnings("unchecked")
    public static SegmentationInfo getSegmentationInfo(@NonNull IPluginArgumentsAccessor accessor) {
        HashMap<String, Object> segmentInfoMap = accessor.getArg("store_key_photo_segment_info", null);
        if (segmentInfoMap == null) {
            LogUtil.e(TAG, "[getSegmentationInfo] segment info map is null");

            return null;
        }

        // Either mask form may be null; they are only combined with the metadata further down.
        Bitmap mask = (Bitmap) segmentInfoMap.get("segment_info_map_key_mask");
        byte[] maskArray = (byte[]) segmentInfoMap.get("segment_info_map_key_mask_array");
        Object sizeSupportObject = segmentInfoMap.get("segment_info_map_key_is_size_support");

        if (sizeSupportObject == null) {
            LogUtil.e(TAG, "[getSegmentationInfo] is size support is null");

            return null;
        }

        // The flag is fetched as Object first so its absence is detected before unboxing.
        boolean isSizeSupport = (Boolean) sizeSupportObject;

        SegmentInfo segmentInfo =
                (SegmentInfo) segmentInfoMap.get("segment_info_map_key_segment_info");

        if (segmentInfo == null) {
            LogUtil.e(TAG, "[getSegmentationInfo] segment info is null");

            return null;
        }

        // When mask, mask array and metadata are all null the SegmentationInfo gets a null
        // SegmentResult, matching the null-result case of getSegmentInfo; otherwise the three are
        // reassembled, and flags and codes are copied through in both branches.
        return mask == null && maskArray == null && segmentInfo.getMaskMetadata() == null
                ? new SegmentationInfo(
                        null,
                                segmentInfo.isContentSensitive(),
                                segmentInfo.isContentDoubtful(),
                                isSizeSupport,
                                segmentInfo.getSegmentCode(),
                                segmentInfo.getSegmentSpecificCode(),
                                segmentInfo.getSegmentMsg())
                : new SegmentationInfo(
                        new SegmentResult(mask, maskArray, segmentInfo.getMaskMetadata()),
                                segmentInfo.isContentSensitive(),
                                segmentInfo.isContentDoubtful(),
                                isSizeSupport,
                                segmentInfo.getSegmentCode(),
                                segmentInfo.getSegmentSpecificCode(),
                                segmentInfo.getSegmentMsg());
    }

    /**
     * getInputInfo时设置管道参数
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // Advertises a single bitmap input: one road with one map at index 0, packaged as bitmap
        // with primary semantic. These are the shapes the count, index and package checks in
        // checkAndGetSourceFromPipeline accept, with [0][0] resolving to 0.
        accessor.setTemporaryArg("global_key_input_source_road_map_count",
                new int[] {ROAD_MAP_COUNT});
        accessor.setTemporaryArg("global_key_input_source_road_map_index",
                new int[][] {{0}});
        accessor.setTemporaryArg("global_key_input_source_road_map_package",
                new String[] {"bitmap"});
        accessor.setTemporaryArg("global_key_input_source_road_map_semantic",
                new String[] {"primary"});

        // Performs no checks, so it always reports success.
        setResultInfo(accessor, 0);
    }

    /**
     * getOutputInfo时设置管道参数
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // Declares one output road and mirrors each validated input descriptor onto the matching
        // output key. Each key is written as soon as its check passes, so on a later failure the
        // earlier output keys stay set alongside the failing code.
        accessor.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);

        String[] inputSourceRoadDynamicRanges =
                accessor.getArg("global_key_input_source_road_dynamic_range", null);

        if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRanges, accessor)) {
            return false;
        }

        // Only entry 0 is forwarded, as a plain String rather than an array.
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range",
                inputSourceRoadDynamicRanges[0]);

        String[] inputSourceRoadDynamicRangeSchemes =
                accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);

        if (checkInputSourceRoadDynamicRangeSchemeError(inputSourceRoadDynamicRangeSchemes, accessor)) {
            return false;
        }

        // Forwarded the same way, as the single first entry.
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
                inputSourceRoadDynamicRangeSchemes[0]);

        String[] inputSourceRoadDynamicRangeSchemeArgs =
                accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);

        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputSourceRoadDynamicRangeSchemeArgs, accessor)) {
            return false;
        }

        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args",
                inputSourceRoadDynamicRangeSchemeArgs[0]);

        int[] inputModeFormat = accessor.getArg("global_key_input_source_map_format", null);

        if (checkInputSourceMapFormatError(inputModeFormat, accessor)) {
            return false;
        }

        // The format array is forwarded whole, unlike the dynamic-range values which are reduced
        // to entry 0.
        accessor.setTemporaryArg("global_key_output_source_map_format", inputModeFormat);
        // Output layout is fixed: a single map at index 0, packaged as bitmap; this count and
        // index array are the keys checkAndGetSourceFromPipeline reads for the output map.
        accessor.setTemporaryArg("global_key_output_source_road_map_count", ROAD_COUNT);
        accessor.setTemporaryArg("global_key_output_source_road_map_index", new int[] {0});
        accessor.setTemporaryArg("global_key_output_source_road_map_package",
                new String[] {"bitmap"});
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[] {"primary"});


        // The input map count is validated only here, after the output layout has already been
        // written.
        int[] inputSourceRoadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);

        if (checkInputSourceMapCntError(inputSourceRoadMapCounts, accessor)) {
            return false;
        }

        int inputSourceRoadMapCount = Arrays.stream(inputSourceRoadMapCounts).sum();
        int[] inputSourceWidths = accessor.getArg("global_key_input_source_map_width", null);

        if (checkInputSourceMapWidthError(inputSourceWidths, accessor, inputSourceRoadMapCount)) {
            return false;
        }

        int[] inputSourceHeights = accessor.getArg("global_key_input_source_map_height", null);

        if (checkInputSourceMapHeightError(inputSourceHeights, accessor, inputSourceRoadMapCount)) {
            return false;
        }

        // The same array objects are stored as the output sizes, so input and output dimensions
        // agree, as checkSourceSizeError later requires.
        accessor.setTemporaryArg("global_key_output_source_map_width", inputSourceWidths);
        accessor.setTemporaryArg("global_key_output_source_map_height", inputSourceHeights);

        setResultInfo(accessor, 0);
        return true;
    }

    public static void setCompleteInfoMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                               @NonNull CompletionInfo completionInfo) {
        // Packs the completion code, specific code and message into a response map published
        // immediately under the complete response key.
        HashMap<String, Object> completeResponseResultMap = new HashMap<>();
        completeResponseResultMap.put("response_result_map_key_code", completionInfo.getCode());
        completeResponseResultMap.put("response_result_map_key_specific_code", completionInfo.getSpecificCode());
        completeResponseResultMap.put("response_result_map_key_message", completionInfo.getMessage());

        accessor.setImmediateArg("imme_key_complete_response_result", completeResponseResultMap);
    }

    public static void setPasserbyInfoMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                    @NonNull PasserbyInfo passerbyInfo) {
        // The passerby count is published before the existence check, so it reaches the pipeline
        // even when nothing else is written.
        accessor.setImmediateArg("imme_key_passerby_count", getPasserbyCnt(passerbyInfo));

        // Without a detected passerby neither store key below is written by this call.
        if (!passerbyInfo.isPasserbyExist()) {
            return;
        }

        HashMap<String, Object> detectSegmentInfoMap = new HashMap<>();

        SegmentResult segmentResult = passerbyInfo.getSegmentResult();

        // A null segment result leaves this map empty; it is still stored, and getSegmentResult
        // reads it back as null.
        if (segmentResult != null) {
            detectSegmentInfoMap.put("detect_segment_info_map_key_mask",
                    segmentResult.getMask());
            detectSegmentInfoMap.put("detect_segment_info_map_key_mask_array",
                    segmentResult.getMaskArray());
            detectSegmentInfoMap.put("detect_segment_info_map_key_mask_metadata",
                    segmentResult.getMaskMetadata());
        }

        accessor.setStoreAbleArg("store_key_passerby_detect_segment_info", detectSegmentInfoMap);

        // Flattens layers into parallel lists, one element per layer in iteration order, under the
        // keys getPasserbyInfo reads; keeping every list aligned by index is what lets the reader
        // rebuild each layer.
        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<Bitmap> contentBitmapList = new ArrayList<>();
        ArrayList<Bitmap> maskBitmapList = new ArrayList<>();
        ArrayList<List> pointsList = new ArrayList<>();
        ArrayList<RectF> maskRectList = new ArrayList<>();
        ArrayList<Boolean> isPasserbyList = new ArrayList<>();
        ArrayList<Boolean> isEliminatedList = new ArrayList<>();

        for (LayerInfo layerInfo : passerbyInfo.getLayerInfoList()) {
            idList.add(layerInfo.getId());
            contentBitmapList.add(layerInfo.getContentBitmap());
            maskBitmapList.add(layerInfo.getMaskBitmap());
            pointsList.add(layerInfo.getPoints());
            maskRectList.add(layerInfo.getMaskRect());
            isPasserbyList.add(layerInfo.isPasserby());
            isEliminatedList.add(layerInfo.isEliminated());
        }

        HashMap<String, Object> detectLayerInfoMap = new HashMap<>();
        detectLayerInfoMap.put("layer_info_map_key_id_list", idList);
        detectLayerInfoMap.put("layer_info_map_key_content_bitmap_list", contentBitmapList);
        detectLayerInfoMap.put("layer_info_map_key_mask_bitmap_list", maskBitmapList);
        detectLayerInfoMap.put("layer_info_map_key_points_list", pointsList);
        detectLayerInfoMap.put("layer_info_map_key_mask_rect_list", maskRectList);
        detectLayerInfoMap.put("layer_info_map_key_is_passerby_list", isPasserbyList);
        detectLayerInfoMap.put("layer_info_map_key_is_eliminated_list", isEliminatedList);

        // Stored rather than immediate, which is the form getPasserbyInfo reads back through
        // getArg.
        accessor.setStoreAbleArg("store_key_passerby_detect_layer_info", detectLayerInfoMap);
    }

    public static void setPasserbyLayerMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                                @NonNull PasserbyInfo passerbyInfo) {
        // Same flattening as the layer half of setPasserbyInfoMapToPipeline, but published as an
        // immediate argument and only when a passerby exists.
        if (!passerbyInfo.isPasserbyExist()) {
            return;
        }

        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<Bitmap> contentBitmapList = new ArrayList<>();
        ArrayList<Bitmap> maskBitmapList = new ArrayList<>();
        ArrayList<List> pointsList = new ArrayList<>();
        ArrayList<RectF> maskRectList = new ArrayList<>();
        ArrayList<Boolean> isPasserbyList = new ArrayList<>();
        ArrayList<Boolean> isEliminatedList = new ArrayList<>();

        for (LayerInfo layerInfo : passerbyInfo.getLayerInfoList()) {
            idList.add(layerInfo.getId());
            contentBitmapList.add(layerInfo.getContentBitmap());
            maskBitmapList.add(layerInfo.getMaskBitmap());
            pointsList.add(layerInfo.getPoints());
            maskRectList.add(layerInfo.getMaskRect());
            isPasserbyList.add(layerInfo.isPasserby());
            isEliminatedList.add(layerInfo.isEliminated());
        }

        HashMap<String, Object> layerMap = new HashMap<>();
        layerMap.put("layer_info_map_key_id_list", idList);
        layerMap.put("layer_info_map_key_content_bitmap_list", contentBitmapList);
        layerMap.put("layer_info_map_key_mask_bitmap_list", maskBitmapList);
        layerMap.put("layer_info_map_key_points_list", pointsList);
        layerMap.put("layer_info_map_key_mask_rect_list", maskRectList);
        layerMap.put("layer_info_map_key_is_passerby_list", isPasserbyList);
        layerMap.put("layer_info_map_key_is_eliminated_list", isEliminatedList);

        accessor.setImmediateArg("imme_key_passerby_layer", layerMap);
    }

    public static void setPreCompleteLayerMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                                       @NonNull List<LayerInfo> layerInfoList) {
        // Unconditional form of the layer flattening: an empty input list still publishes a map of
        // seven empty lists.
        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<Bitmap> contentBitmapList = new ArrayList<>();
        ArrayList<Bitmap> maskBitmapList = new ArrayList<>();
        ArrayList<List> pointsList = new ArrayList<>();
        ArrayList<RectF> maskRectList = new ArrayList<>();
        ArrayList<Boolean> isPasserbyList = new ArrayList<>();
        ArrayList<Boolean> isEliminatedList = new ArrayList<>();

        for (LayerInfo layerInfo : layerInfoList) {
            idList.add(layerInfo.getId());
            contentBitmapList.add(layerInfo.getContentBitmap());
            maskBitmapList.add(layerInfo.getMaskBitmap());
            pointsList.add(layerInfo.getPoints());
            maskRectList.add(layerInfo.getMaskRect());
            isPasserbyList.add(layerInfo.isPasserby());
            isEliminatedList.add(layerInfo.isEliminated());
        }

        HashMap<String, Object> layerInfoMap = new HashMap<>();
        layerInfoMap.put("layer_info_map_key_id_list", idList);
        layerInfoMap.put("layer_info_map_key_content_bitmap_list", contentBitmapList);
        layerInfoMap.put("layer_info_map_key_mask_bitmap_list", maskBitmapList);
        layerInfoMap.put("layer_info_map_key_points_list", pointsList);
        layerInfoMap.put("layer_info_map_key_mask_rect_list", maskRectList);
        layerInfoMap.put("layer_info_map_key_is_passerby_list", isPasserbyList);
        layerInfoMap.put("layer_info_map_key_is_eliminated_list", isEliminatedList);

        // Published as an immediate argument under the pre-complete layer key.
        accessor.setImmediateArg("imme_key_pre_complete_layer", layerInfoMap);
    }

    public static void setRecognizedLayerMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                                      @NonNull List<LayerInfo> layerInfoList) {
        // Identical flattening; the destination key is the only difference from
        // setPreCompleteLayerMapToPipeline.
        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<Bitmap> contentBitmapList = new ArrayList<>();
        ArrayList<Bitmap> maskBitmapList = new ArrayList<>();
        ArrayList<List> pointsList = new ArrayList<>();
        ArrayList<RectF> maskRectList = new ArrayList<>();
        ArrayList<Boolean> isPasserbyList = new ArrayList<>();
        ArrayList<Boolean> isEliminatedList = new ArrayList<>();

        for (LayerInfo layerInfo : layerInfoList) {
            idList.add(layerInfo.getId());
            contentBitmapList.add(layerInfo.getContentBitmap());
            maskBitmapList.add(layerInfo.getMaskBitmap());
            pointsList.add(layerInfo.getPoints());
            maskRectList.add(layerInfo.getMaskRect());
            isPasserbyList.add(layerInfo.isPasserby());
            isEliminatedList.add(layerInfo.isEliminated());
        }

        HashMap<String, Object> layerInfoMap = new HashMap<>();
        layerInfoMap.put("layer_info_map_key_id_list", idList);
        layerInfoMap.put("layer_info_map_key_content_bitmap_list", contentBitmapList);
        layerInfoMap.put("layer_info_map_key_mask_bitmap_list", maskBitmapList);
        layerInfoMap.put("layer_info_map_key_points_list", pointsList);
        layerInfoMap.put("layer_info_map_key_mask_rect_list", maskRectList);
        layerInfoMap.put("layer_info_map_key_is_passerby_list", isPasserbyList);
        layerInfoMap.put("layer_info_map_key_is_eliminated_list", isEliminatedList);

        accessor.setImmediateArg("imme_key_recognized_layer", layerInfoMap);
    }

    /**
     * Single place that records outcomes: code then message go to temporary args, and only
     * non-zero codes are logged. Each failing check calls this before returning true, so the most
     * recent call decides what the pipeline reports.
     */
    private static void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int code) {
        accessor.setTemporaryArg("global_key_result_code", code);

        String msg = getMessage(code);
        accessor.setTemporaryArg("global_key_result_msg", msg);

        if (code != 0) {
            LogUtil.e(TAG, code + ":" + msg);
        }
    }

    public static void setSegmentInfoMapToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                   @NonNull SegmentationInfo segmentationInfo) {
        // The segmentation result is stored only on success; otherwise the store key is not
        // written by this call.
        if (segmentationInfo.isSuccess()) {
            HashMap<String, Object> segmentInfoMap = new HashMap<>();

            SegmentResult segmentResult = segmentationInfo.getSegmentResult();

            // Mask entries are omitted when there is no result, which getSegmentationInfo treats
            // as null mask data; the metadata travels inside the SegmentInfo instead.
            if (segmentResult != null) {
                segmentInfoMap.put("segment_info_map_key_mask", segmentResult.getMask());
                segmentInfoMap.put("segment_info_map_key_mask_array", segmentResult.getMaskArray());
            }

            // Stored as a boxed Boolean, which getSegmentationInfo tests for null before unboxing.
            segmentInfoMap.put("segment_info_map_key_is_size_support", segmentationInfo.isImageSizeSupport());
            segmentInfoMap.put("segment_info_map_key_segment_info", getSegmentInfo(segmentationInfo));

            accessor.setStoreAbleArg("store_key_photo_segment_info", segmentInfoMap);
        }
    }

    public static void setSegmentTrackInfoToPipeline(@NonNull IPluginArgumentsAccessor accessor,
                                                     @NonNull SegmentationInfo segmentationInfo) {
        // Publishes the person count and the response code, specific code and message regardless
        // of success, unlike setSegmentInfoMapToPipeline.
        accessor.setImmediateArg("imme_key_segment_person_count", getPersonCnt(segmentationInfo));

        HashMap<String, Object> segmentTrackResponseResultMap = new HashMap<>();
        segmentTrackResponseResultMap.put("response_result_map_key_code", segmentationInfo.getCode());
        segmentTrackResponseResultMap.put("response_result_map_key_specific_code", segmentationInfo.getSpecificCode());
        segmentTrackResponseResultMap.put("response_result_map_key_message", segmentationInfo.getMessage());

        accessor.setImmediateArg("imme_key_segment_response_result", segmentTrackResponseResultMap);
    }
}
