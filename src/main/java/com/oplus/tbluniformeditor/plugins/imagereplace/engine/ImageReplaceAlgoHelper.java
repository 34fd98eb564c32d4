package com.oplus.tbluniformeditor.plugins.imagereplace.engine;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.imagereplace.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

/**
 * imagereplace algorithm helpers.
 */
public class ImageReplaceAlgoHelper {
    private static final String TAG = LogTags.getPluginsImplTag("ImageReplaceAlgoHelper");

    /**
     * Accepted values of the road dynamic range argument. Only element 0 of the argument array is
     * compared.
     */
    private static final String ROAD_DYNAMIC_RANGE_HDR = "hdr";
    private static final String ROAD_DYNAMIC_RANGE_SDR = "sdr";
    private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME_NONE = "none";
    private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME_INDEPENDENT = "independent";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ULTRA_HDR = "ultra_hdr";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_LOCAL_HDR = "local_hdr";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_SDR = "hdr_none";

    /**
     * A single road is supported. HDR input carries two maps per road, primary and gain, and SDR
     * input carries one.
     */
    private static final int ROAD_COUNT = 1;
    private static final int ROAD_MAP_COUNT_HDR = 2;
    private static final int ROAD_MAP_COUNT_SDR = 1;

    /**
     * check source info.
     *
     * @param accessor argument accessor.
     * @param isOutputSDR is output SDR.
     * @return source info.
     */
    public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor accessor,
            boolean isOutputSDR) {
        // If input is HDR, return true, if SDR, return false.
        boolean isHDRInput = checkIsInputHDR(accessor);

        // check input command.
        String command = accessor.getArg("global_key_execute_command", null);
        // Each check writes its own result code before returning true, so the caller only needs to
        // return null.
        if (checkCommandError(command, accessor)) {
            return null;
        }

        // input map count.
        int[] inputMapCount = accessor.getArg("global_key_input_source_road_map_count", null);
        // Total maps over all roads. Example: HDR input has {2}, which gives 2, and SDR input has
        // {1}, which gives 1. Every per-map array below must have exactly this many entries.
        int inputCount = Arrays.stream(inputMapCount).sum();

        // check input index.
        int[][] inputRoadMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(inputRoadMapIndex, accessor, inputCount)) {
            return null;
        }
        // Valid only after the index check, which rejects null. That check compares only the total
        // entry count, and the first entry of the first road is taken as the primary map.
        int inputPrimaryMapIndex = inputRoadMapIndex[0][0];

        // check input data type.
        String[] inputPackage = accessor.getArg("global_key_input_source_road_map_package", null);
        if (checkInputSourceMapPackageError(inputPackage, accessor, inputCount, inputPrimaryMapIndex)) {
            return null;
        }

        // check input source id.
        Object[] inputSourceId = accessor.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputSourceId, accessor, inputCount)) {
            return null;
        }
        // Each id is unboxed from Object. The element must be an Integer, or the cast throws
        // ClassCastException.
        int inputSourceIdInt = (int) inputSourceId[inputPrimaryMapIndex];

        // check input size.
        int[] inputSourceWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputSourceWidths, accessor, inputCount)) {
            return null;
        }
        int[] inputSourceHeights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputSourceHeights, accessor, inputCount)) {
            return null;
        }
        int inputPrimaryWidth = inputSourceWidths[inputPrimaryMapIndex];
        int inputPrimaryHeight = inputSourceHeights[inputPrimaryMapIndex];

        // output map count.
        int outputCount = accessor.getArg("global_key_output_source_road_map_count", -1);

        // check output index.
        int[] outputRoadMapIndex = accessor.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputRoadMapIndex, accessor, outputCount)) {
            return null;
        }
        int outputPrimaryMapIndex = outputRoadMapIndex[0];

        // check output id.
        Object[] outputSourceId = accessor.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputSourceId, accessor, outputCount)) {
            return null;
        }
        int outputSourceIdInt = (int) outputSourceId[outputPrimaryMapIndex];
        if (checkSourceError(inputSourceIdInt, outputSourceIdInt, accessor)) {
            return null;
        }

        // check size.
        int[] outputSourceWidths = accessor.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputSourceWidths, accessor, outputCount)) {
            return null;
        }
        int[] outputSourceHeights = accessor.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputSourceHeights, accessor, outputCount)) {
            return null;
        }

        int outputPrimaryWidth = outputSourceWidths[outputPrimaryMapIndex];
        int outputPrimaryHeight = outputSourceHeights[outputPrimaryMapIndex];
        if (checkSourceSizeError(
                inputPrimaryWidth, inputPrimaryHeight, outputPrimaryWidth, outputPrimaryHeight, accessor)) {
            return null;
        }

        // check output gain map and set sources.
        SourceInfo source = new SourceInfo(inputSourceIdInt, outputSourceIdInt, outputPrimaryWidth, outputPrimaryHeight);
        // Gain maps are read only for HDR input with HDR output. Every other combination carries
        // just the primary map, and the gain fields of the SourceInfo are left unset.
        if (isHDRInput && !isOutputSDR) {
            // The gain map is the second entry of the first road, matching the {{0, 1}} layout
            // written by setArgToPipelineDuringGetInputInfo for HDR input. The output gain index
            // is likewise entry 1 of the {0, 1} output index.
            int inputGainMapIndex = inputRoadMapIndex[0][1];
            int inputSourceIdGainInt = (int) inputSourceId[inputGainMapIndex];
            int inputGainWidth = inputSourceWidths[inputGainMapIndex];
            int inputGainHeight = inputSourceHeights[inputGainMapIndex];
            int outputGainMapIndex = outputRoadMapIndex[1];
            int outputSourceIdGainInt = (int) outputSourceId[outputGainMapIndex];
            if (checkSourceError(inputSourceIdGainInt, outputSourceIdGainInt, accessor)) {
                return null;
            }
            int outputGainWidth = outputSourceWidths[outputGainMapIndex];
            int outputGainHeight = outputSourceHeights[outputGainMapIndex];
            if (checkSourceSizeError(inputGainWidth, inputGainHeight, outputGainWidth, outputGainHeight, accessor)) {
                return null;
            }

            // set gain source info.
            source.setInputGainId(inputSourceIdGainInt);
            source.setOutputGainId(outputSourceIdGainInt);
            source.setOutputGainWidth(outputGainWidth);
            source.setOutputGainHeight(outputGainHeight);
        }

        // Code 0 is written only after every check passes. Each failure path has already set its
        // own code before returning null.
        setResultInfo(accessor, 0);
        return source;
    }

    /**
     * check input command.
     *
     * @param command command string.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkCommandError(String command, @NonNull IPluginArgumentsAccessor accessor) {
        // The command must be exactly "cmd_image_replace". A null or empty command is rejected
        // with 1200.
        if (!TextUtil.isEmpty(command) && (command.equals("cmd_image_replace"))) {
            return false;
        }
        setResultInfo(accessor, 1200);
        return true;
    }

    /**
     * check input source count.
     *
     * @param sourceMapCount source map counts.
     * @param accessor argument accessor.
     * @param isHDRInput is input HDR.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapCntError(int[] sourceMapCount, @NonNull IPluginArgumentsAccessor accessor,
            boolean isHDRInput) {
        if (isHDRInput) {
            // The counts across roads are summed, not taken by array length. HDR needs a total of
            // 2 maps and SDR needs a total of 1.
            if (sourceMapCount == null || Arrays.stream(sourceMapCount).sum() != ROAD_MAP_COUNT_HDR) {
                setResultInfo(accessor, 1211);
                return true;
            }
        } else if (sourceMapCount == null || Arrays.stream(sourceMapCount).sum() != ROAD_MAP_COUNT_SDR) {
            setResultInfo(accessor, 1211);
            return true;
        }
        return false;
    }

    /**
     * check input source id.
     *
     * @param sources source information.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapError(Object[] sources, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        if (sources == null || sources.length != count) {
            setResultInfo(accessor, 1215);
            return true;
        }
        return false;
    }

    /**
     * check input source map format.
     *
     * @param mapFormat source map format.
     * @param accessor argument accessor.
     * @param isHDRInput is input HDR.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapFormatError(int[] mapFormat, @NonNull IPluginArgumentsAccessor accessor,
            boolean isHDRInput) {
        if (isHDRInput) {
            // Here the array length itself must be 2 for HDR input and 1 for SDR input, one format
            // per map.
            if (mapFormat == null || mapFormat.length != ROAD_MAP_COUNT_HDR) {
                setResultInfo(accessor, 1210);
                return true;
            }
        } else if (mapFormat == null || mapFormat.length != ROAD_MAP_COUNT_SDR) {
            setResultInfo(accessor, 1210);
            return true;
        }
        return false;
    }

    /**
     * check input source map height.
     *
     * @param mapHeights source map height.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapHeightError(int[] mapHeights, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        if (mapHeights == null || mapHeights.length != count) {
            setResultInfo(accessor, 1217);
            return true;
        }
        return false;
    }

    /**
     * check input index.
     *
     * @param mapIndex source map index.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapIndexError(int[][] mapIndex, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        // Only the total number of entries across all roads is compared with count. The index
        // values themselves are not range-checked here. Example: {{0, 1}} has 2 entries.
        if (mapIndex == null) {
            setResultInfo(accessor, 1212);
            return true;
        }
        int indexCount = 0;
        for (int[] index : mapIndex) {
            indexCount += index.length;
        }
        if (indexCount != count) {
            setResultInfo(accessor, 1213);
            return true;
        }
        return false;
    }

    /**
     * check input package.
     *
     * @param package_ source data type.
     * @param accessor argument accessor.
     * @param count source map count.
     * @param index input source index.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapPackageError(String[] package_, @NonNull IPluginArgumentsAccessor accessor,
            int count, int index) {
        if (package_ == null || package_.length != count) {
            setResultInfo(accessor, 1214);
            return true;
        }
        // Only the primary map's package must be "texture". The packages of other maps are not
        // checked.
        if (!"texture".equals(package_[index])) {
            setResultInfo(accessor, 1204);
            return true;
        }
        return false;
    }

    /**
     * check input source width.
     *
     * @param sourceWidths source width.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceMapWidthError(int[] sourceWidths, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        if (sourceWidths == null || sourceWidths.length != count) {
            setResultInfo(accessor, 1216);
            return true;
        }
        return false;
    }

    /**
     * check input road number.
     *
     * @param count road number.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceRoadCntError(int count, @NonNull IPluginArgumentsAccessor accessor) {
        if (count != ROAD_COUNT) {
            setResultInfo(accessor, 1206);
            return true;
        }
        return false;
    }

    /**
     * check input dynamic range editing scheme.
     *
     * @param args road dynamic range editing scheme.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String args,
            @NonNull IPluginArgumentsAccessor accessor) {
        // Calling equals on the constants makes a null scheme fail with 1205 rather than throw.
        if (!ROAD_DYNAMIC_RANGE_EDIT_SCHEME_INDEPENDENT.equals(args)
                && !ROAD_DYNAMIC_RANGE_EDIT_SCHEME_NONE.equals(args)) {
            setResultInfo(accessor, 1205);
            return true;
        }
        return false;
    }

    /**
     * check input road dynamic range.
     *
     * @param dynamicRanges road dynamic range.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] dynamicRanges,
            @NonNull IPluginArgumentsAccessor accessor) {
        // Only element 0 is inspected and must be "sdr" or "hdr". Null or empty arrays fail with
        // 1207, and extra elements are ignored.
        if ((dynamicRanges == null) || (dynamicRanges.length == 0)
                || (!dynamicRanges[0].equals(ROAD_DYNAMIC_RANGE_SDR)
                && !dynamicRanges[0].equals(ROAD_DYNAMIC_RANGE_HDR))) {
            setResultInfo(accessor, 1207);
            return true;
        }
        return false;
    }

    /**
     * check input road dynamic range scheme args.
     *
     * @param args scheme args string.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] args,
            @NonNull IPluginArgumentsAccessor accessor) {
        // Only presence is checked. The content of element 0 is passed on unvalidated by
        // getOutDynRngSchArgs.
        if ((args == null) || (args.length == 0)) {
            setResultInfo(accessor, 1209);
            return true;
        }
        return false;
    }

    /**
     * check input dynamic range scheme.
     *
     * @param args road dynamic range scheme.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] args,
            @NonNull IPluginArgumentsAccessor accessor) {
        // Element 0 must be "local_hdr", "ultra_hdr" or "hdr_none". Null or empty fails with 1208.
        if ((args == null) || (args.length == 0)
                || (!args[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_LOCAL_HDR)
                && !args[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_ULTRA_HDR)
                && !args[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_SDR))) {
            setResultInfo(accessor, 1208);
            return true;
        }
        return false;
    }

    /**
     * check if input is HDR.
     *
     * @param accessor argument accessor.
     * @return is input HDR.
     */
    public static boolean checkIsInputHDR(@NonNull IPluginArgumentsAccessor accessor) {
        // get input source road dynamic range from global key.
        String[] dynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(dynamicRange, accessor)) {
            // An invalid or missing dynamic range counts as SDR. The check has already set result
            // code 1207, and a later setResultInfo call may overwrite it.
            return false;
        }
        return dynamicRange[0].equals(ROAD_DYNAMIC_RANGE_HDR);
    }

    /**
     * check output source id.
     *
     * @param sources source data id.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkOutputSourceMapError(Object[] sources, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        if (sources == null || sources.length != count) {
            setResultInfo(accessor, 1219);
            return true;
        }
        return false;
    }

    /**
     * check output source map height.
     *
     * @param sourceHeights source height.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkOutputSourceMapHeightError(int[] sourceHeights, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        // Output size arrays may be longer than count ("<"), unlike the input arrays, whose length
        // must equal count exactly.
        if (sourceHeights == null || sourceHeights.length < count) {
            setResultInfo(accessor, 1221);
            return true;
        }
        return false;
    }

    /**
     * check output source map index.
     *
     * @param mapIndex source index.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkOutputSourceMapIndexError(int[] mapIndex, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        // The output index array must have exactly count entries.
        if (mapIndex == null || mapIndex.length != count) {
            setResultInfo(accessor, 1218);
            return true;
        }
        return false;
    }

    /**
     * check output source map width.
     *
     * @param sourceWidths source width.
     * @param accessor argument accessor.
     * @param count source map count.
     * @return true if it is invalid.
     */
    private static boolean checkOutputSourceMapWidthError(int[] sourceWidths, @NonNull IPluginArgumentsAccessor accessor,
            int count) {
        if (sourceWidths == null || sourceWidths.length < count) {
            setResultInfo(accessor, 1220);
            return true;
        }
        return false;
    }

    /**
     * check newly created source id and original id.
     *
     * @param inputId original source id.
     * @param outputId newly created source id.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkSourceError(int inputId, int outputId, @NonNull IPluginArgumentsAccessor accessor) {
        // Ids of -1 and 0 are rejected. The input and output ids must be equal, so the output
        // refers to the same source as the input.
        if ((inputId == -1) || (inputId == 0)
                || (outputId == -1) || (outputId == 0)
                || (inputId != outputId)) {
            setResultInfo(accessor, 1201);
            return true;
        }
        return false;
    }

    /**
     * check input and output source size.
     *
     * @param inputWidth input source width.
     * @param inputHeight input source height.
     * @param outputWidth output source width.
     * @param outputHeight output source height.
     * @param accessor argument accessor.
     * @return true if it is invalid.
     */
    private static boolean checkSourceSizeError(int inputWidth, int inputHeight,
            int outputWidth, int outputHeight, @NonNull IPluginArgumentsAccessor accessor) {
        // check source size.
        if (inputWidth == 0 || inputHeight == 0 || outputWidth == 0 || outputHeight == 0) {
            setResultInfo(accessor, 1202);
            return true;
        }
        return false;
    }

    /**
     * check arguments from pipeline during get input information stage.
     *
     * @param accessor argument accessor.
     * @return true if all arguments are valid.
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // check command.
        String command = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, accessor)) {
            return false;
        }

        // check input dynamic range editing scheme.
        String inputSourceDynamicRangEditScheme = accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(inputSourceDynamicRangEditScheme, accessor)) {
            return false;
        }
        // check input road number.
        int inputSourceCount = accessor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputSourceCount, accessor)) {
            return false;
        }

        // check input source dynamic range.
        String[] inputSourceDynamicRangeArgs = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputSourceDynamicRangeArgs, accessor)) {
            return false;
        }

        String[] inputDynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputDynamicRangeScheme, accessor)) {
            return false;
        }

        String[] inputDynamicRangeSchemeArgs = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputDynamicRangeSchemeArgs, accessor)) {
            return false;
        }

        // check input map format.
        int[] inputMapFormat = accessor.getArg("global_key_input_source_map_format", null);
        // Decides the expected format length, so the dynamic range must be valid for the format
        // check to expect 2.
        boolean isInputHDR = checkIsInputHDR(accessor);
        if (checkInputSourceMapFormatError(inputMapFormat, accessor, isInputHDR)) {
            return false;
        }
        return true;
    }

    /**
     * get argument from pipeline during get output information stage.
     *
     * @param accessor argument accessor.
     * @return true if it is right.
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // check command.
        String command = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, accessor)) {
            return false;
        }

        // check input map count.
        int[] inputCount = accessor.getArg("global_key_input_source_road_map_count", null);
        boolean isInputHDR = checkIsInputHDR(accessor);
        if (checkInputSourceMapCntError(inputCount, accessor, isInputHDR)) {
            return false;
        }
        // Safe to sum here because the count check above rejected null.
        int count = Arrays.stream(inputCount).sum();

        // check input source width.
        int[] inputSourceWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputSourceWidths, accessor, count)) {
            return false;
        }
        // check input source height.
        int[] inputSourceHeights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputSourceHeights, accessor, count)) {
            return false;
        }
        return true;
    }

    /**
     * getMessage.
     *
     * @param code error code.
     * @return corresponding string.
     */
    private static String getMessage(int code) {
        String message = "";
        switch (code) {
            case 0:
                message = "success";
                break;
            case 1:
                message = "fail";
                break;
            case 1200:
                message = "invalid command";
                break;
            case 1201:
                message = "invalid source";
                break;
            case 1202:
                message = "invalid source size";
                break;
            case 1203:
                message = "invalid argument";
                break;
            case 1204:
                message = "invalid source data type";
                break;
            case 1205:
                message = "invalid input road dynamic range edit scheme";
                break;
            case 1206:
                message = "invalid input road count";
                break;
            case 1207:
                message = "invalid input road dynamic range";
                break;
            case 1208:
                message = "invalid input road dynamic range scheme";
                break;
            case 1209:
                message = "invalid input road dynamic range scheme args";
                break;
            case 1210:
                message = "invalid input map format";
                break;
            case 1211:
                message = "invalid input map count";
                break;
            case 1212:
                message = "input map index null";
                break;
            case 1213:
                message = "invalid input map index";
                break;
            case 1214:
                message = "invalid input map package";
                break;
            case 1215:
                message = "invalid input map";
                break;
            case 1216:
                message = "invalid input map width";
                break;
            case 1217:
                message = "invalid input map height";
                break;
            case 1218:
                message = "invalid output map index";
                break;
            case 1219:
                message = "invalid output map";
                break;
            case 1220:
                message = "invalid output map width";
                break;
            case 1221:
                message = "invalid output map height";
                break;
            default:
                // Codes not listed here still produce a message, with the numeric code embedded.
                message = "Excepted error (code: " + code + ")";
                break;
        }
        return message;
    }

    /**
     * get output dynamic range.
     *
     * @param accessor argument accessor.
     * @param isOutputSDR is output SDR.
     * @return output dynamic range.
     */
    private static String getOutDynRng(@NonNull IPluginArgumentsAccessor accessor, boolean isOutputSDR) {
        String dynRng;
        if (isOutputSDR) {
            dynRng = ROAD_DYNAMIC_RANGE_SDR;
        } else {
            String[] inSrcRoadDynRng = accessor.getArg("global_key_input_source_road_dynamic_range", null);
            if (checkInputSourceRoadDynamicRangeError(inSrcRoadDynRng, accessor)) {
                return null;
            }
            dynRng = inSrcRoadDynRng[0];
        }
        return dynRng;
    }

    /**
     * get output dynamic range scheme.
     *
     * @param accessor argument accessor.
     * @param isOutputSDR is output SDR.
     * @return output dynamic range scheme.
     */
    private static String getOutDynRngSch(@NonNull IPluginArgumentsAccessor accessor, boolean isOutputSDR) {
        String dynRngSch;
        if (isOutputSDR) {
            // SDR output always reports the "hdr_none" scheme, regardless of the input scheme.
            dynRngSch = ROAD_DYNAMIC_RANGE_SCHEME_SDR;
        } else {
            String[] inSrcRoadDynRngSch = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
            if (checkInputSourceRoadDynamicRangeSchemeError(inSrcRoadDynRngSch, accessor)) {
                return null;
            }
            dynRngSch = inSrcRoadDynRngSch[0];
        }
        return dynRngSch;
    }

    /**
     * get output dynamic range scheme arguments.
     *
     * @param accessor argument accessor.
     * @param isOutputSDR is output SDR.
     * @return output dynamic range scheme arguments.
     */
    private static String getOutDynRngSchArgs(@NonNull IPluginArgumentsAccessor accessor, boolean isOutputSDR) {
        String dynRngSchArgs;
        if (isOutputSDR) {
            // SDR output carries an empty JSON object as scheme args instead of the input's args.
            dynRngSchArgs = "{}";
        } else {
            String[] inSrcRoadDynRngSchArgs = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
            if (checkInputSourceRoadDynamicRangeSchemeArgsError(inSrcRoadDynRngSchArgs, accessor)) {
                return null;
            }
            dynRngSchArgs = inSrcRoadDynRngSchArgs[0];
        }
        return dynRngSchArgs;
    }

    /**
     * get output source map format.
     *
     * @param accessor argument accessor.
     * @param isHDRInput is input HDR.
     * @param isOutputSDR is output SDR.
     * @return output source map format.
     */
    private static int[] getOutMapFmt(@NonNull IPluginArgumentsAccessor accessor, boolean isHDRInput,
            boolean isOutputSDR) {
        int[] outSrcMapFmt;
        if (isOutputSDR) {
            // SDR output uses map format 5.
            outSrcMapFmt = new int[]{5};
        } else {
            outSrcMapFmt = accessor.getArg("global_key_input_source_map_format", null);
            if (checkInputSourceMapFormatError(outSrcMapFmt, accessor, isHDRInput)) {
                return null;
            }
        }

        return outSrcMapFmt;
    }

    /**
     * getOutRoadMapIdx.
     *
     * @param isHDRInput is HDR input.
     * @param isOutputSDR is SDR output.
     * @return get output road map index.
     */
    private static int[] getOutRoadMapIdx(boolean isHDRInput, boolean isOutputSDR) {
        // Two maps only for HDR to HDR. This length must stay equal to getOutRoadMapCnt,
        // getOutRoadMapPkg and getOutRoadMapSem.
        int[] outRoadMapIdx;
        if (isOutputSDR) {
            outRoadMapIdx = new int[]{0};
        } else if (isHDRInput) {
            outRoadMapIdx = new int[]{0, 1};
        } else {
            outRoadMapIdx = new int[]{0};
        }
        return outRoadMapIdx;
    }

    /**
     * getOutRoadMapPkg.
     *
     * @param isHDRInput is HDR input.
     * @param isOutputSDR is SDR output.
     * @return get output road map package string.
     */
    private static String[] getOutRoadMapPkg(boolean isHDRInput, boolean isOutputSDR) {
        String[] outRoadMapPkg;
        if (isOutputSDR) {
            outRoadMapPkg = new String[]{"texture"};
        } else if (isHDRInput) {
            outRoadMapPkg = new String[]{"texture", "texture"};
        } else {
            outRoadMapPkg = new String[]{"texture"};
        }

        return outRoadMapPkg;
    }

    /**
     * getOutRoadMapSem.
     *
     * @param isHDRInput is HDR input.
     * @param isOutputSDR is SDR output.
     * @return get output road map semantic string.
     */
    private static String[] getOutRoadMapSem(boolean isHDRInput, boolean isOutputSDR) {
        String[] outRoadMapSem;
        if (isOutputSDR) {
            outRoadMapSem = new String[]{"primary"};
        } else if (isHDRInput) {
            outRoadMapSem = new String[]{"primary", "gain"};
        } else {
            outRoadMapSem = new String[]{"primary"};
        }

        return outRoadMapSem;
    }

    /**
     * setArgToPipelineDuringGetInputInfo.
     *
     * @param accessor argument accessor.
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // determine whether the data type of input source is HDR.
        boolean isHDRInput = checkIsInputHDR(accessor);
        LogUtil.d(TAG, "[setArgToPipelineDuringGetInputInfo] current input source road dynamic range is HDR: " + isHDRInput);
        // set input source map count.
        accessor.setTemporaryArg("global_key_input_source_road_map_count",
                isHDRInput ? new int[]{ROAD_MAP_COUNT_HDR} : new int[]{ROAD_MAP_COUNT_SDR});

        // set input index.
        accessor.setTemporaryArg("global_key_input_source_road_map_index",
                isHDRInput ? new int[][]{{0, 1}} : new int[][]{{0}});

        // set input source data type.
        accessor.setTemporaryArg("global_key_input_source_road_map_package",
                isHDRInput ? new String[]{"texture", "texture"} : new String[]{"texture"});

        // set input map semantic.
        accessor.setTemporaryArg("global_key_input_source_road_map_semantic",
                isHDRInput ? new String[]{"primary", "gain"}
                        : new String[]{"primary"});

        setResultInfo(accessor, 0);
    }

    /**
     * setArgToPipelineDuringGetOutputInfo.
     *
     * @param accessor arguments accessor.
     * @param isOutputSDR is SDR output.
     * @return true if it is success.
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor,
            boolean isOutputSDR) {
        boolean isHDRInput = checkIsInputHDR(accessor);
        // SDR output is honoured only for HDR input. An SDR input that asks for SDR output goes
        // down the non-SDR path, which already yields a single primary map. After this,
        // isOutputSDR being true implies isHDRInput is true.
        if (isHDRInput && isOutputSDR) {
            isOutputSDR = true;
        } else {
            isOutputSDR = false;
        }

        // Set output road count.
        accessor.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);

        // Set output road dynamic range.
        String outRoadDynRng = getOutDynRng(accessor, isOutputSDR);
        // Null means the input dynamic range failed validation. The result code is already set,
        // and the output keys written so far stay in place.
        if (outRoadDynRng == null) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range", outRoadDynRng);

        // Set output dynamic range scheme.
        String outDynRngSch = getOutDynRngSch(accessor, isOutputSDR);
        if (outDynRngSch == null) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme", outDynRngSch);

        // Set output dynamic range scheme args.
        String outDynRngSchArgs = getOutDynRngSchArgs(accessor, isOutputSDR);
        if (outDynRngSchArgs == null) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args", outDynRngSchArgs);

        // Set output source map format.
        int[] outSrcMapFmt = getOutMapFmt(accessor, isHDRInput, isOutputSDR);
        if (outSrcMapFmt == null) {
            return false;
        }
        accessor.setTemporaryArg("global_key_output_source_map_format", outSrcMapFmt);

        // Set output source map count.
        int outRoadMapCnt = getOutRoadMapCnt(isHDRInput, isOutputSDR);
        // This value is read back as "global_key_output_source_road_map_count" by
        // checkAndGetSourceFromPipeline. The index, package and semantic arrays set below must
        // have exactly this many entries, or the output index check there fails with 1218.
        accessor.setTemporaryArg("global_key_output_source_road_map_count", outRoadMapCnt);

        // Set output source map index.
        accessor.setTemporaryArg("global_key_output_source_road_map_index",
                getOutRoadMapIdx(isHDRInput, isOutputSDR));

        // Set output source map package.
        accessor.setTemporaryArg("global_key_output_source_road_map_package",
                getOutRoadMapPkg(isHDRInput, isOutputSDR));

        // Set output source map semantic.
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic",
                getOutRoadMapSem(isHDRInput, isOutputSDR));

        // Get key output source map(width, height).
        int[] srcOutputSourceMapWidhts = accessor.getArg("key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(srcOutputSourceMapWidhts, accessor, outRoadMapCnt)) {
            return false;
        }
        int[] srcOutputSourceMapHeights = accessor.getArg("key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(srcOutputSourceMapHeights, accessor, outRoadMapCnt)) {
            return false;
        }

        // With one output map (SDR input, or HDR input with SDR output), only element 0 of each
        // size array is kept, so the published width and height arrays have length 1 and match the
        // map count of 1. Example: widths {4000, 1000} become {4000}.
        if (!isHDRInput || isOutputSDR) {
            srcOutputSourceMapWidhts = new int[]{srcOutputSourceMapWidhts[0]};
            srcOutputSourceMapHeights = new int[]{srcOutputSourceMapHeights[0]};
            accessor.setTemporaryArg("global_key_output_source_map_width", srcOutputSourceMapWidhts);
            accessor.setTemporaryArg("global_key_output_source_map_height", srcOutputSourceMapHeights);
        } else {
            // Set output source map(width, height).
            accessor.setTemporaryArg("global_key_output_source_map_width", srcOutputSourceMapWidhts);
            accessor.setTemporaryArg("global_key_output_source_map_height", srcOutputSourceMapHeights);
        }
        setResultInfo(accessor, 0);
        return true;
    }

    /**
     * getOutRoadMapCnt.
     *
     * @param isHDRInput is HDR input.
     * @param isOutputSDR is SDR output.
     * @return get output road map cnt.
     */
    private static int getOutRoadMapCnt(boolean isHDRInput, boolean isOutputSDR) {
        // Must agree in length with the index, package and semantic arrays for the same flags.
        int outRoadMapCnt;
        if (isOutputSDR) {
            outRoadMapCnt = 1;
        } else if (isHDRInput) {
            outRoadMapCnt = 2;
        } else {
            outRoadMapCnt = 1;
        }
        return outRoadMapCnt;
    }

    /**
     * setResultInfo.
     *
     * @param accessor argument accessor.
     * @param code error code.
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int code) {
        // Code and message are temporary args. Each call overwrites the previous pair, so the last
        // call made wins. Only non-zero codes are logged as errors.
        accessor.setTemporaryArg("global_key_result_code", code);
        String message = getMessage(code);
        accessor.setTemporaryArg("global_key_result_msg", message);
        if (code != 0) {
            LogUtil.e(TAG, code + ":" + message);
        }
    }
}
