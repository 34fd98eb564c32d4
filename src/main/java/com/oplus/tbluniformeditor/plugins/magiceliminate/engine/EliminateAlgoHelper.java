/*
 * Validates and fills the argument map that a plugin pipeline passes to the eliminate step through
 * IPluginArgumentsAccessor keys. The public methods work in stages. The GetInputInfo pair checks
 * the command, the road count, the dynamic range settings and the map format, then declares one
 * bitmap input map at index 0. The GetOutputInfo pair checks the input map count and sizes and
 * mirrors them onto the output keys. checkAndGetSourceFromPipeline then re-reads both sides and
 * returns the two bitmaps; each private check returns true on failure after storing a result code
 * and message through setResultInfo.
 */
package com.oplus.tbluniformeditor.plugins.magiceliminate.engine;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.magiceliminate.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

public class EliminateAlgoHelper {
    /**
     * The only map format value accepted by checkInputSourceMapFormatError, compared with the
     * first element of the format array.
     */
    private static final int MAP_FORMAT = 5;
    private static final int ROAD_COUNT = 1;
    /**
     * Required first entry of the input dynamic range array; setArgToPipelineDuringGetOutputInfo
     * copies that entry to the output road.
     */
    private static final String ROAD_DYNAMIC_RANGE = "sdr";
    private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "none";
    /**
     * Required first entry of the dynamic range scheme array, also copied to the output road.
     */
    private static final String ROAD_DYNAMIC_RANGE_SCHEME = "hdr_none";
    /**
     * Required first entry of the scheme args array, compared as an exact string, so "{ }" with a
     * space fails.
     */
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "{}";
    private static final int ROAD_MAP_COUNT = 1;
    private static final String TAG = LogTags.getPluginsImplTag("EliminateAlgoHelper");

    /**
     * Runs the final checks in a fixed order and returns null at the first failure, leaving that
     * check's code in global_key_result_code. On success it writes code 0 and returns the input
     * and output bitmaps. The order matters because later steps index arrays with values that
     * earlier steps validated: the map count, the input index and the output index.
     */
    public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor accessor) {
        if (checkCommandError(accessor.getArg("global_key_execute_command", null), accessor)) {
            return null;
        }
        int roadCount = accessor.getArg("global_key_input_source_road_count", -1).intValue();
        if (checkInputSourceRoadCntError(roadCount, accessor)) {
            return null;
        }
        int[] roadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCounts, accessor)) {
            return null;
        }
        // checkInputSourceMapCntError has just required this sum to be 1, so every later input
        // length check here expects arrays of one element.
        int mapCount = Arrays.stream(roadMapCounts).sum();
        int[][] roadMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(roadMapIndex, accessor, mapCount)) {
            return null;
        }
        // Only the first entry of the first row is used; with the index array {{0}} written by
        // setArgToPipelineDuringGetInputInfo, this is 0.
        int inputIndex = roadMapIndex[0][0];
        String[] roadMapPackages = accessor.getArg("global_key_input_source_road_map_package", null);
        if (checkInputSourceMapPackageError(roadMapPackages, accessor, mapCount, inputIndex)) {
            return null;
        }
        Object[] inputMaps = accessor.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputMaps, accessor, mapCount)) {
            return null;
        }
        // The package check above has confirmed that the entry at this index is labelled "bitmap",
        // and this cast relies on that.
        Bitmap bitmap = (Bitmap) inputMaps[inputIndex];
        int[] inputWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputWidths, accessor, mapCount)) {
            return null;
        }
        int[] inputHeights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputHeights, accessor, mapCount)) {
            return null;
        }
        int inputWidth = inputWidths[inputIndex];
        int inputHeight = inputHeights[inputIndex];
        // Read with a default of -1, so a missing key makes the output index check fail with 718,
        // because no array has length -1.
        int outputMapCount = accessor.getArg("global_key_output_source_road_map_count", -1).intValue();
        int[] outputMapIndex = accessor.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputMapIndex, accessor, outputMapCount)) {
            return null;
        }
        // setArgToPipelineDuringGetOutputInfo writes {0} for this key, so the output bitmap is
        // normally entry 0.
        int outputIndex = outputMapIndex[0];
        Object[] outputMaps = accessor.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputMaps, accessor, outputMapCount)) {
            return null;
        }
        Bitmap bitmap2 = (Bitmap) outputMaps[outputIndex];
        // Checked only after both bitmaps are fetched, so a null input bitmap and a null output
        // bitmap both report 701.
        if (checkSourceError(bitmap, bitmap2, accessor)) {
            return null;
        }
        int[] outputWidths = accessor.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputWidths, accessor, outputMapCount)) {
            return null;
        }
        int[] outputHeights = accessor.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputHeights, accessor, outputMapCount)) {
            return null;
        }
        // For example, 4000x3000 in and 4000x3000 out passes, while 4000x3000 in and 3000x4000
        // out, or any zero side, fails with 702.
        if (checkSourceSizeError(inputWidth, inputHeight, outputWidths[outputIndex], outputHeights[outputIndex], accessor)) {
            return null;
        }
        setResultInfo(accessor, 0);
        return new SourceInfo(bitmap, bitmap2);
    }

    /**
     * Accepts only the exact command cmd_magic_eliminate; any other value stores 700 and returns
     * true.
     */
    private static boolean checkCommandError(String str, @NonNull IPluginArgumentsAccessor accessor) {
        if (!TextUtil.isEmpty(str) && str.equals("cmd_magic_eliminate")) {
            return false;
        }
        setResultInfo(accessor, 700);
        return true;
    }

    /**
     * Sums every per-road map count and accepts only a total of exactly 1, so {1} passes while {1,
     * 1}, {0} and null give 711.
     */
    private static boolean checkInputSourceMapCntError(int[] mapCounts, @NonNull IPluginArgumentsAccessor accessor) {
        if (mapCounts != null && Arrays.stream(mapCounts).sum() == 1) {
            return false;
        }
        setResultInfo(accessor, 711);
        return true;
    }

    /**
     * The map array's length must equal the expected count i; null or any other length gives 715.
     */
    private static boolean checkInputSourceMapError(Object[] maps, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (maps != null && maps.length == i) {
            return false;
        }
        setResultInfo(accessor, 715);
        return true;
    }

    /**
     * Only the first format entry is examined, and a null or empty array fails with 710 before any
     * indexing.
     */
    private static boolean checkInputSourceMapFormatError(int[] formats, @NonNull IPluginArgumentsAccessor accessor) {
        if (formats != null && formats.length != 0 && formats[0] == MAP_FORMAT) {
            return false;
        }
        setResultInfo(accessor, 710);
        return true;
    }

    private static boolean checkInputSourceMapHeightError(int[] heights, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (heights != null && heights.length == i) {
            return false;
        }
        setResultInfo(accessor, 717);
        return true;
    }

    /**
     * A null array gives 712, which is kept apart from 713 for a wrong total. The total counts
     * entries across all rows, so {{0}} totals 1 and {{0}, {1}} totals 2.
     */
    private static boolean checkInputSourceMapIndexError(int[][] indexes, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (indexes == null) {
            setResultInfo(accessor, 712);
            return true;
        }
        int total = 0;
        for (int[] row : indexes) {
            total += row.length;
        }
        if (total == i) {
            return false;
        }
        setResultInfo(accessor, 713);
        return true;
    }

    /**
     * Checks the length against i first (714), so a null array is never indexed, and then requires
     * the entry at the chosen input index to be "bitmap" (704).
     */
    private static boolean checkInputSourceMapPackageError(String[] packages, @NonNull IPluginArgumentsAccessor accessor, int i, int index) {
        if (packages != null && packages.length == i) {
            if (!"bitmap".equals(packages[index])) {
                setResultInfo(accessor, 704);
                return true;
            }
            return false;
        }
        setResultInfo(accessor, 714);
        return true;
    }

    private static boolean checkInputSourceMapWidthError(int[] widths, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (widths != null && widths.length == i) {
            return false;
        }
        setResultInfo(accessor, 716);
        return true;
    }

    /**
     * Exactly one input road is allowed; any other count, including the -1 default for a missing
     * key, gives 706.
     */
    private static boolean checkInputSourceRoadCntError(int i, @NonNull IPluginArgumentsAccessor accessor) {
        if (i != 1) {
            setResultInfo(accessor, 706);
            return true;
        }
        return false;
    }

    /**
     * The equals call is made on the constant, so a null or missing scheme fails with 705 instead
     * of throwing.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String str, @NonNull IPluginArgumentsAccessor accessor) {
        if (!"none".equals(str)) {
            setResultInfo(accessor, 705);
            return true;
        }
        return false;
    }

    /**
     * Like the two scheme checks below, this compares only element 0, and a null or empty array
     * fails before indexing.
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] ranges, @NonNull IPluginArgumentsAccessor accessor) {
        if (ranges != null && ranges.length != 0 && ranges[0].equals(ROAD_DYNAMIC_RANGE)) {
            return false;
        }
        setResultInfo(accessor, 707);
        return true;
    }

    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] schemeArgs, @NonNull IPluginArgumentsAccessor accessor) {
        if (schemeArgs != null && schemeArgs.length != 0 && schemeArgs[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_ARGS)) {
            return false;
        }
        setResultInfo(accessor, 709);
        return true;
    }

    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] schemes, @NonNull IPluginArgumentsAccessor accessor) {
        if (schemes != null && schemes.length != 0 && schemes[0].equals(ROAD_DYNAMIC_RANGE_SCHEME)) {
            return false;
        }
        setResultInfo(accessor, 708);
        return true;
    }

    private static boolean checkOutputSourceMapError(Object[] maps, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (maps != null && maps.length == i) {
            return false;
        }
        setResultInfo(accessor, 719);
        return true;
    }

    private static boolean checkOutputSourceMapHeightError(int[] heights, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (heights != null && heights.length == i) {
            return false;
        }
        setResultInfo(accessor, 721);
        return true;
    }

    /**
     * Output lengths are compared with the output map count read by the caller; for example, count
     * 1 with index array {0} passes, while {0, 1} gives 718.
     */
    private static boolean checkOutputSourceMapIndexError(int[] indexes, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (indexes != null && indexes.length == i) {
            return false;
        }
        setResultInfo(accessor, 718);
        return true;
    }

    private static boolean checkOutputSourceMapWidthError(int[] widths, @NonNull IPluginArgumentsAccessor accessor, int i) {
        if (widths != null && widths.length == i) {
            return false;
        }
        setResultInfo(accessor, 720);
        return true;
    }

    private static boolean checkSourceError(Bitmap bitmap, Bitmap bitmap2, @NonNull IPluginArgumentsAccessor accessor) {
        if (bitmap != null && bitmap2 != null) {
            return false;
        }
        setResultInfo(accessor, 701);
        return true;
    }

    private static boolean checkSourceSizeError(int inputWidth, int inputHeight, int outputWidth, int outputHeight, @NonNull IPluginArgumentsAccessor accessor) {
        if (inputWidth != 0 && inputHeight != 0 && inputWidth == outputWidth && inputHeight == outputHeight) {
            return false;
        }
        setResultInfo(accessor, 702);
        return true;
    }

    /**
     * Checks made while the pipeline gathers input info, stopping at the first failure, in this
     * order: command, edit scheme "none", exactly one road, range "sdr", scheme "hdr_none", scheme
     * args "{}", then map format.
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        if (checkCommandError(accessor.getArg("global_key_execute_command", null), accessor)) {
            return false;
        }
        if (checkInputSourceRoadDynamicRangeEditSchemeError(accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null), accessor)) {
            return false;
        }
        if (checkInputSourceRoadCntError(accessor.getArg("global_key_input_source_road_count", -1).intValue(), accessor)) {
            return false;
        }
        if (checkInputSourceRoadDynamicRangeError(accessor.getArg("global_key_input_source_road_dynamic_range", null), accessor)) {
            return false;
        }
        if (checkInputSourceRoadDynamicRangeSchemeError(accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null), accessor)) {
            return false;
        }
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null), accessor)) {
            return false;
        }
        // Negated because the check helpers return true on error, while this method returns true
        // on success.
        return !checkInputSourceMapFormatError(accessor.getArg("global_key_input_source_map_format", null), accessor);
    }

    /**
     * Checks made while the pipeline gathers output info: the command, a total input map count of
     * 1, and width and height arrays whose length equals that count.
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        if (checkCommandError(accessor.getArg("global_key_execute_command", null), accessor)) {
            return false;
        }
        int[] roadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCounts, accessor)) {
            return false;
        }
        int mapCount = Arrays.stream(roadMapCounts).sum();
        if (checkInputSourceMapWidthError(accessor.getArg("global_key_input_source_map_width", null), accessor, mapCount)) {
            return false;
        }
        return !checkInputSourceMapHeightError(accessor.getArg("global_key_input_source_map_height", null), accessor, mapCount);
    }

    /**
     * Maps a result code to its message. 0 means success, 1 is a generic failure, 700 to 722 have
     * fixed texts, and any other code gets a text built around the number.
     */
    private static String getMessage(int i) {
        if (i != 0) {
            if (i != 1) {
                switch (i) {
                    case 700:
                        return "invalid command";
                    case 701:
                        return "invalid source";
                    case 702:
                        return "invalid source size";
                    case 703:
                        return "invalid argument";
                    case 704:
                        return "invalid source data type";
                    case 705:
                        return "invalid input road dynamic range edit scheme";
                    case 706:
                        return "invalid input road count";
                    case 707:
                        return "invalid input road dynamic range";
                    case 708:
                        return "invalid input road dynamic range scheme";
                    case 709:
                        return "invalid input road dynamic range scheme args";
                    case 710:
                        return "invalid input map format";
                    case 711:
                        return "invalid input map count";
                    case 712:
                        return "input map index null";
                    case 713:
                        return "invalid input map index";
                    case 714:
                        return "invalid input map package";
                    case 715:
                        return "invalid input map";
                    case 716:
                        return "invalid input map width";
                    case 717:
                        return "invalid input map height";
                    case 718:
                        return "invalid output map index";
                    case 719:
                        return "invalid output map";
                    case 720:
                        return "invalid output map width";
                    case 721:
                        return "invalid output map height";
                    case 722:
                        return "load library fail";
                    default:
                        return LogAndStringHelper.concatStringIntString("Excepted error (code: ", i, ")");
                }
            }
            return "fail";
        }
        return "success";
    }

    /**
     * Declares the single input map this step consumes: one map on the road, at index 0, packaged
     * as a bitmap with primary semantic. It then records success. These are the values that the
     * later count, index and package checks expect.
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        accessor.setTemporaryArg("global_key_input_source_road_map_count", new int[]{1});
        accessor.setTemporaryArg("global_key_input_source_road_map_index", new int[][]{new int[]{0}});
        accessor.setTemporaryArg("global_key_input_source_road_map_package", new String[]{"bitmap"});
        accessor.setTemporaryArg("global_key_input_source_road_map_semantic", new String[]{"primary"});
        setResultInfo(accessor, 0);
    }

    /**
     * Builds the output description from the validated input. Each input dynamic range value and
     * the format array are checked and copied to the matching output key, and a single bitmap
     * output map at index 0 is declared. Returns false at the first failing check, after the keys
     * set up to that point have already been written.
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // Written before any check, so it stays set even when the method returns false.
        accessor.setTemporaryArg("global_key_output_source_road_count", 1);
        String[] ranges = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(ranges, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range", ranges[0]);
        String[] schemes = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(schemes, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme", schemes[0]);
        String[] schemeArgs = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(schemeArgs, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args", schemeArgs[0]);
        int[] formats = accessor.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(formats, accessor)) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_map_format", formats);
        accessor.setTemporaryArg("global_key_output_source_road_map_count", 1);
        accessor.setTemporaryArg("global_key_output_source_road_map_index", new int[]{0});
        accessor.setTemporaryArg("global_key_output_source_road_map_package", new String[]{"bitmap"});
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic", new String[]{"primary"});
        int[] roadMapCounts = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCounts, accessor)) {
            return false;
        }
        int mapCount = Arrays.stream(roadMapCounts).sum();
        int[] widths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(widths, accessor, mapCount)) {
            return false;
        }
        int[] heights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(heights, accessor, mapCount)) {
            return false;
        }
        // The input width and height arrays are stored as the output sizes, so the output map gets
        // the same size as the input, which checkSourceSizeError later requires.
        accessor.setTemporaryArg("global_key_output_source_map_width", widths);
        accessor.setTemporaryArg("global_key_output_source_map_height", heights);
        setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Stores the code and its message as temporary args, overwriting any earlier result. Only
     * nonzero codes are logged, as errors in the form code:message, for example 711:invalid input
     * map count.
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int i) {
        accessor.setTemporaryArg("global_key_result_code", i);
        String message = getMessage(i);
        accessor.setTemporaryArg("global_key_result_msg", message);
        if (i != 0) {
            LogUtil.e(TAG, i + ":" + message);
        }
    }
}
