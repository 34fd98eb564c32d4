/*
 * Validates and converts pipeline arguments for a filter plugin that works on textures. It handles
 * either a single-map layout or a two-map layout with a primary map and a gain map. Callers fetch
 * each argument by key from the IPluginArgumentsAccessor and pass it to a check*Error helper. Each
 * helper stores result code 202 and its message through setResultInfo before returning true, and
 * every caller stops at the first true. The public methods cover three phases: declaring the input
 * layout, deriving the output description from the input, and gathering texture ids, sizes and
 * intensity into an IpuSourceInfo. The class keeps no state of its own; all state lives in the
 * accessor's arguments.
 */
package com.oplus.tbluniformeditor.plugins.ipufilter.utils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.ipu.bean.IpuSourceInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

/**
 * 滤镜插件通用工具类
 */
public class IpuFilterUtil {

    /**
     * Exactly one input road is accepted.
     */
    private static final int ROAD_COUNT = 1;

    /**
     * Map count per road in the two-map layout: primary plus gain.
     */
    private static final int ROAD_MAP_COUNT_HDR = 2;

    /**
     * Map count in the single-map layout: primary only.
     */
    private static final int ROAD_MAP_COUNT_SDR = 1;

    private static final String TAG = LogTags.getPluginsImplTag("IpuFilterUtil");

    /**
     * Private constructor; only static members are used.
     */
    private IpuFilterUtil() {

    }

    /**
     * Reads the command, its intensity and the input and output map arrays, checking each one
     * before it is used as a length or an index. Any failed check returns null with code 202
     * already stored. On success it stores code 0 and fills an IpuSourceInfo, using the command
     * string as the filter type. Texture ids are cast from Object to int, so each entry used from
     * the two map arrays must be an Integer. When isHDR is set, it also takes the gain texture
     * from the second entry of the first input road's indices and from the second output index.
     */
    public static IpuSourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor executor, boolean isHDR) {
        String command = executor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, executor)) {
            return null;
        }
        // The intensity is read with the command string itself as the key, and defaults to 1.0
        // when absent.
        float intensity = executor.getArg(command, 1.0f);

        // soft_light_type is not validated; when it is missing, -1 is passed through.
        int softLightType = executor.getArg("soft_light_type", -1);

        // A missing road count reads as -1 and fails the check, which accepts only ROAD_COUNT.
        int roadCount = executor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(roadCount, executor)) {
            return null;
        }

        int[] roadMapCount = executor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCount, executor)) {
            return null;
        }
        // Total map count across all roads, e.g. {2} and {1, 1} both give 2; this total sizes
        // every later input array check.
        int inputMapCount = Arrays.stream(roadMapCount).sum();

        int[][] roadMapIndex = executor.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(roadMapIndex, executor, inputMapCount)) {
            return null;
        }
        // For the index table {{0, 1}} of the two-map layout, the primary map is slot 0 and the
        // gain map is slot 1.
        int primaryMapIndex = roadMapIndex[0][0]; // 主图索引

        String[] roadMapPackage = executor.getArg("global_key_input_source_road_map_package", null);
        if (checkInputSourceMapPackageError(roadMapPackage, executor, inputMapCount, primaryMapIndex)) {
            return null;
        }
        Object[] textureIds = executor.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(textureIds, executor, inputMapCount)) {
            return null;
        }
        int[] mapWidth = executor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(mapWidth, executor, inputMapCount)) {
            return null;
        }
        int[] mapHeight = executor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(mapHeight, executor, inputMapCount)) {
            return null;
        }
        // Width and height come from the primary map's slot and are compared below with the output
        // size.
        int inputTextureWidth = mapWidth[primaryMapIndex]; // 输入宽度
        int inputTextureHeight = mapHeight[primaryMapIndex]; // 输入高度

        // No check reads outputRoadMapCount alone. When it is missing it stays -1, and each output
        // length comparison below then fails, since no array has length -1.
        int outputRoadMapCount = executor.getArg("global_key_output_source_road_map_count", -1);
        int[] roadMapIndexOutputLinear = executor.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(roadMapIndexOutputLinear, executor, outputRoadMapCount)) {
            return null;
        }
        // The first output index names the output slot whose texture and size are used.
        int outRoadMapIndex = roadMapIndexOutputLinear[0];
        Object[] outputTextureIds = executor.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputTextureIds, executor, outputRoadMapCount)) {
            return null;
        }
        int[] outputWidth = executor.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputWidth, executor, outputRoadMapCount)) {
            return null;
        }
        int[] outputHeight = executor.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputHeight, executor, outputRoadMapCount)) {
            return null;
        }
        int outputTextureWidth = outputWidth[outRoadMapIndex];
        int outputTextureHeight = outputHeight[outRoadMapIndex];

        // This runs only after every array it draws from is known to be present and correctly
        // sized.
        if (checkSourceSizeError(inputTextureWidth, inputTextureHeight, outputTextureWidth, outputTextureHeight, executor)) {
            return null;
        }
        // The success code is stored before the result is built; nothing after this point writes a
        // result code.
        setResultInfo(executor, 0);
        IpuSourceInfo ipuSourceInfo = new IpuSourceInfo();
        ipuSourceInfo.setFilterType(command);
        // Intensity is scaled to a percentage and truncated toward zero, e.g. 0.75 gives 75 and
        // 0.999 gives 99.
        ipuSourceInfo.setIntensity((int) (intensity * 100));
        ipuSourceInfo.setSoftLightType(softLightType);
        // Precondition: isHDR must agree with the map counts. This branch reads a second entry
        // from roadMapIndex[0] and from roadMapIndexOutputLinear, and those entries exist only in
        // the two-map layout.
        if (isHDR) {
            int inGainMapIndex = roadMapIndex[0][1]; // 输入增益图索引
            int outGainMapIndex = roadMapIndexOutputLinear[1]; // 输出增益图索引
            ipuSourceInfo.setInputTextureId((int) textureIds[primaryMapIndex]);
            ipuSourceInfo.setOutputTextureId((int) outputTextureIds[outRoadMapIndex]);
            ipuSourceInfo.setInGainTexId((int) textureIds[inGainMapIndex]);
            ipuSourceInfo.setOutGainTexId((int) outputTextureIds[outGainMapIndex]);
            ipuSourceInfo.setTextureWidth(outputWidth[primaryMapIndex]);
            ipuSourceInfo.setTextureHeight(outputHeight[outRoadMapIndex]);
            ipuSourceInfo.setInGainWidth(outputWidth[inGainMapIndex]);
            ipuSourceInfo.setInGainHeight(outputHeight[outGainMapIndex]);
        } else {
            ipuSourceInfo.setInputTextureId((int) textureIds[primaryMapIndex]);
            ipuSourceInfo.setOutputTextureId((int) outputTextureIds[outRoadMapIndex]);
            ipuSourceInfo.setTextureWidth(outputWidth[primaryMapIndex]);
            ipuSourceInfo.setTextureHeight(outputHeight[outRoadMapIndex]);
        }
        return ipuSourceInfo;
    }

    /**
     * Stores code 202 and returns true when TextUtil.isEmpty reports the command empty.
     * checkAndGetSourceFromPipeline and both getArgFromPipeline methods call it before reading
     * anything else.
     */
    public static boolean checkCommandError(String command, @NonNull IPluginArgumentsAccessor executor) {
        if (TextUtil.isEmpty(command)) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Accepts only a total of ROAD_MAP_COUNT_SDR or ROAD_MAP_COUNT_HDR summed over roads. {1}, {2}
     * and {1, 1} pass; {3}, {0} and an empty array (sum 0) fail.
     */
    private static boolean checkInputSourceMapCntError(int[] inputRoadMapCount, @NonNull IPluginArgumentsAccessor executor) {
        if (inputRoadMapCount == null || (Arrays.stream(inputRoadMapCount).sum() != ROAD_MAP_COUNT_SDR && Arrays.stream(inputRoadMapCount).sum() != ROAD_MAP_COUNT_HDR)) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * The map array must hold exactly one entry per input map, e.g. two texture ids when the total
     * is 2.
     */
    private static boolean checkInputSourceMapError(Object[] inputSourceMap, @NonNull IPluginArgumentsAccessor executor, int inputMapCount) {
        if (inputSourceMap == null || inputSourceMap.length != inputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Only presence is checked: null or empty fails, and the format values themselves are not
     * inspected.
     */
    private static boolean checkInputSourceMapFormatError(int[] inputSourceMapFormat, @NonNull IPluginArgumentsAccessor executor) {
        if (inputSourceMapFormat == null || inputSourceMapFormat.length == 0) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Same length rule as the map array; a null array also fails.
     */
    private static boolean checkInputSourceMapHeightError(int[] inputSourceMapHeight, @NonNull IPluginArgumentsAccessor executor, int inputMapCount) {
        if (inputSourceMapHeight == null || inputSourceMapHeight.length != inputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Sums the lengths of every road's index row and compares that sum with the map total, e.g.
     * {{0, 1}} gives 2 and matches a total of 2.
     */
    private static boolean checkInputSourceMapIndexError(int[][] inputSourceMapIndex, @NonNull IPluginArgumentsAccessor executor, int inputMapCount) {
        if (inputSourceMapIndex == null) {
            setResultInfo(executor, 202);
            return true;
        } else {
            int roadMapIndexFlattenLength = 0;
            for (int[] roadMapInfo : inputSourceMapIndex) {
                roadMapIndexFlattenLength = roadMapIndexFlattenLength + roadMapInfo.length;
            }
            if (roadMapIndexFlattenLength != inputMapCount) {
                setResultInfo(executor, 202);
                return true;
            }
        }
        return false;
    }

    /**
     * Besides the length rule, the primary map's entry must equal exactly "texture"; the other
     * entries are not compared.
     */
    private static boolean checkInputSourceMapPackageError(String[] inputSourceMapPackage, @NonNull IPluginArgumentsAccessor executor, int inputMapCount, int primaryMapIndex) {
        if (inputSourceMapPackage == null || inputSourceMapPackage.length != inputMapCount) {
            setResultInfo(executor, 202);
            return true;
        } else {
            if (!"texture".equals(inputSourceMapPackage[primaryMapIndex])) {
                setResultInfo(executor, 202);
                return true;
            }
        }
        return false;
    }

    private static boolean checkInputSourceMapWidthError(int[] inputSourceMapWidth, @NonNull IPluginArgumentsAccessor executor, int inputMapCount) {
        if (inputSourceMapWidth == null || inputSourceMapWidth.length != inputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Only ROAD_COUNT passes, so the -1 default for a missing road count fails.
     */
    private static boolean checkInputSourceRoadCntError(int inputRoadCount, @NonNull IPluginArgumentsAccessor executor) {
        if (inputRoadCount != ROAD_COUNT) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Only the scheme value "combine" is rejected. A missing scheme (null) passes, because equals
     * is called on the literal.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String inputSourceRoadDynamicRangeScheme, @NonNull IPluginArgumentsAccessor executor) {
        if ("combine".equals(inputSourceRoadDynamicRangeScheme)) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Callers read element 0 right after this check, which ensures the array has at least one
     * element.
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] inputSourceRoadDynamicRange, @NonNull IPluginArgumentsAccessor executor) {
        if (inputSourceRoadDynamicRange == null || inputSourceRoadDynamicRange.length == 0) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Same presence rule as the dynamic range check; element 0 is read afterwards.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] inputSourceRoadDynamicRangeSchemeArgs, @NonNull IPluginArgumentsAccessor executor) {
        if (inputSourceRoadDynamicRangeSchemeArgs == null || inputSourceRoadDynamicRangeSchemeArgs.length == 0) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] inputSourceRoadDynamicRangeScheme, @NonNull IPluginArgumentsAccessor executor) {
        if (inputSourceRoadDynamicRangeScheme == null || inputSourceRoadDynamicRangeScheme.length == 0) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the first road's dynamic range equals "hdr". A missing or empty array
     * returns false and also stores code 202, so a false return may come with an error code set.
     */
    public static boolean checkIsInputHDR(@NonNull IPluginArgumentsAccessor executor) {
        String[] inputDynamicRange = executor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputDynamicRange, executor)) {
            return false;
        }
        // The comparison is case-sensitive, e.g. "HDR" gives false.
        return inputDynamicRange[0].equals("hdr");
    }

    /**
     * Each output array must match the declared output map count. When that count is missing, -1
     * makes this check and the three checks below fail.
     */
    private static boolean checkOutputSourceMapError(Object[] outputSourceMap, @NonNull IPluginArgumentsAccessor executor, int outputMapCount) {
        if (outputSourceMap == null || outputSourceMap.length != outputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapHeightError(int[] outputSourceMapHeight, @NonNull IPluginArgumentsAccessor executor, int outputMapCount) {
        if (outputSourceMapHeight == null || outputSourceMapHeight.length != outputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapIndexError(int[] outputSourceMapIndex, @NonNull IPluginArgumentsAccessor executor, int outputMapCount) {
        if (outputSourceMapIndex == null || outputSourceMapIndex.length != outputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapWidthError(int[] outputSourceMapWidth, @NonNull IPluginArgumentsAccessor executor, int outputMapCount) {
        if (outputSourceMapWidth == null || outputSourceMapWidth.length != outputMapCount) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Rejects a zero input width or height and any size mismatch. For example, input 1920x1080
     * with output 1920x1080 passes, while output 1080x1920 fails.
     */
    private static boolean checkSourceSizeError(int inputMapWidth, int inputMapHeight, int outputMapWidth, int outputMapHeight, @NonNull IPluginArgumentsAccessor executor) {
        if (inputMapWidth == 0 || inputMapHeight == 0 || inputMapWidth != outputMapWidth || inputMapHeight != outputMapHeight) {
            setResultInfo(executor, 202);
            return true;
        }
        return false;
    }

    /**
     * Checks, in a fixed order, the arguments the input-info phase needs, and stops at the first
     * failure with code 202 stored. It requires exactly one road, rejects the "combine" edit
     * scheme, and checks only that the dynamic range arrays and map format are present and
     * non-empty. The values read are not returned, and no result code is written on success.
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor executor) {
        String command = executor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, executor)) {
            return false;
        }
        String inputRoadDynamicRangeEditScheme = executor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(inputRoadDynamicRangeEditScheme, executor)) {
            return false;
        }

        int roadCount = executor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(roadCount, executor)) {
            return false;
        }
        String[] inputRoadDynamicRange = executor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRange, executor)) {
            return false;
        }
        String[] inputRoadDynamicRangeScheme = executor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputRoadDynamicRangeScheme, executor)) {
            return false;
        }
        String[] inputRoadDynamicRangeSchemeArgs = executor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputRoadDynamicRangeSchemeArgs, executor)) {
            return false;
        }
        int[] inputSourceMapFormat = executor.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputSourceMapFormat, executor)) {
            return false;
        }

        return true;
    }

    /**
     * Checks that the input map total agrees with the input width and height arrays. Like the
     * input-info variant, it returns true without writing a result code.
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor executor) {
        String command = executor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, executor)) {
            return false;
        }

        int[] roadMapCount = executor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(roadMapCount, executor)) {
            return false;
        }
        int inputMapCount = Arrays.stream(roadMapCount).sum();

        int[] inputSourceMapWidth = executor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputSourceMapWidth, executor, inputMapCount)) {
            return false;
        }
        int[] inputSourceMapHeight = executor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputSourceMapHeight, executor, inputMapCount)) {
            return false;
        }
        return true;
    }

    /**
     * Maps a result code to the message stored beside it by setResultInfo. Codes 0, 201 and 202
     * have fixed keys; any other code goes to LogAndStringHelper.concatStringIntString, placed
     * between the two literal parts.
     */
    public static String getErrorMessage(int resultCode) {
        switch (resultCode) {
            case 0:
                return "msg_ipu_filter_plugin_success";
            case 201:
                return "msg_ipu_filter_plugin_error_unknown";
            case 202:
                return "msg_ipu_filter_plugin_invalid_param";
            default:
                return LogAndStringHelper.concatStringIntString("Excepted error (code: ", resultCode, ")");
        }
    }

    /**
     * Declares the expected input layout: when isHDRCurrent is set, one road with two texture maps
     * (primary at index 0, gain at 1); otherwise a single primary texture. The keys match those
     * checkAndGetSourceFromPipeline reads. The written count and index table, e.g. {2} with {{0,
     * 1}}, satisfy checkInputSourceMapCntError and checkInputSourceMapIndexError. It always ends
     * by storing code 0.
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor executor, boolean isHDRCurrent) {
        LogUtil.d(TAG, "[setArgToPipelineDuringGetInputInfo] current input source road dynamic range is HDR: " + isHDRCurrent);
        if (isHDRCurrent) {
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_count",
                    new int[]{
                            ROAD_MAP_COUNT_HDR
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_index",
                    new int[][]{
                            {0, 1}
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_package",
                    new String[]{
                            "texture",
                            "texture"
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_semantic",
                    new String[]{
                            "primary",
                            "gain"
                    }
            );
        } else {
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_count",
                    new int[]{
                            ROAD_MAP_COUNT_SDR
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_index",
                    new int[][]{
                            {0}
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_package",
                    new String[]{
                            "texture"
                    }
            );
            executor.setTemporaryArg(
                    "global_key_input_source_road_map_semantic",
                    new String[]{
                            "primary"
                    }
            );
        }
        setResultInfo(executor, 0);
    }

    /**
     * Builds the output description by copying the first input road's dynamic range, scheme and
     * scheme args, plus the whole map format array. It then declares one or two output maps to
     * match isHDRCurrent, and passes the input width and height arrays on as output sizes. Keys
     * are written as each check passes, so a false return can leave some output keys already set
     * alongside code 202.
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor executor, boolean isHDRCurrent) {
        // One output road is declared unconditionally, before any check runs.
        executor.setTemporaryArg(
                "global_key_output_source_road_count",
                1
        );
        String[] inputSourceRoadDynamicRange = executor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRange, executor)) {
            return false;
        } else {
            executor.setTemporaryArg(
                    "global_key_output_source_road_dynamic_range",
                    inputSourceRoadDynamicRange[0]
            );
        }

        String[] inputSourceRoadDynamicRangeScheme = executor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputSourceRoadDynamicRangeScheme, executor)) {
            return false;
        } else {
            executor.setTemporaryArg(
                    "global_key_output_source_road_dynamic_range_scheme",
                    inputSourceRoadDynamicRangeScheme[0]
            );
        }

        String[] inputSourceRoadDynamicRangeSchemeArgs = executor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputSourceRoadDynamicRangeSchemeArgs, executor)) {
            return false;
        } else {
            executor.setTemporaryArg(
                    "global_key_output_source_road_dynamic_range_scheme_args",
                    inputSourceRoadDynamicRangeSchemeArgs[0]
            );
        }

        int[] inputSourceMapFormat = executor.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputSourceMapFormat, executor)) {
            return false;
        } else {
            executor.setTemporaryArg(
                    "global_key_output_source_map_format",
                    inputSourceMapFormat
            );
        }

        if (isHDRCurrent) {
            // The output map count is a single int, while the input count is an int array;
            // checkAndGetSourceFromPipeline reads this key with an int default to match.
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_count",
                    ROAD_MAP_COUNT_HDR
            );
            // The output index is a flat array rather than the per-road table used for input,
            // matching the int[] read in checkAndGetSourceFromPipeline.
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_index",
                    new int[]{
                            0, 1
                    }
            );
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_package",
                    new String[]{
                            "texture", "texture"
                    }
            );
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_semantic",
                    new String[]{
                            "primary", "gain"
                    }
            );
        } else {
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_count",
                    ROAD_MAP_COUNT_SDR
            );
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_index",
                    new int[]{
                            0
                    }
            );
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_package",
                    new String[]{
                            "texture"
                    }
            );
            executor.setTemporaryArg(
                    "global_key_output_source_road_map_semantic",
                    new String[]{
                            "primary"
                    }
            );

        }

        // The input map total must pass before the size arrays are passed on, so the output width
        // and height arrays carry one entry per input map.
        int[] inputSourceMapCount = executor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputSourceMapCount, executor)) {
            return false;
        }
        int inputMapCount = Arrays.stream(inputSourceMapCount).sum();

        int[] inputSourceMapWidth = executor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputSourceMapWidth, executor, inputMapCount)) {
            return false;
        }
        int[] inputSourceMapHeight = executor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputSourceMapHeight, executor, inputMapCount)) {
            return false;
        }

        // The input width and height arrays are passed as the output sizes, giving output map i
        // the size of input map i.
        executor.setTemporaryArg(
                "global_key_output_source_map_width",
                inputSourceMapWidth
        );

        executor.setTemporaryArg(
                "global_key_output_source_map_height",
                inputSourceMapHeight
        );

        setResultInfo(executor, 0);

        return true;
    }

    /**
     * Writes the code and its message under two fixed keys; the message is derived from the same
     * code in this call.
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor executor, int resultCode) {
        executor.setTemporaryArg("global_key_result_code", resultCode);
        executor.setTemporaryArg("global_key_result_msg", getErrorMessage(resultCode));
    }
}
