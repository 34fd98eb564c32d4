/*
 * Validates and derives the pipeline arguments a filter plugin exchanges through an
 * IPluginArgumentsAccessor, keyed by global_key_* strings. The get/set methods for input and
 * output info check the command and the incoming road, dynamic range and map arguments. They then
 * write temporary arguments that describe one road with one SDR map, or two HDR maps (primary and
 * gain). checkAndGetSourceFromPipeline reads matching arrays, resolves their indices into texture
 * ids and sizes, and packs them into an NveSourceInfo. Every check writes code 202 and its message
 * when it fails, so callers learn the outcome from the result keys as well as from the return
 * value.
 */
package com.oplus.tbluniformeditor.plugins.filter.utils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.plugins.filter.data.Const;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

public class FilterUtil {
    private static final String TAG = LogTags.getPluginsImplTag("FilterUtil");

    /**
     * Only one road is accepted. That road carries one map in SDR, or two maps (primary plus gain)
     * in HDR, matching the layouts written by the setter methods.
     */
    private static final int ROAD_COUNT = 1;
    private static final int ROAD_MAP_COUNT_SDR = 1;
    private static final int ROAD_MAP_COUNT_HDR = 2;

    private FilterUtil() {
    }

    /**
     * Runs the input checks and then the output checks in a fixed order and stops at the first
     * failure, returning null with code 202 already written. On success it writes code 0 and
     * returns the selected texture ids and sizes. Example HDR: map counts {2}, indices {{0,1}} and
     * input tex ids {7,8} give input texture 7 and input gain texture 8.
     */
    public static NveSourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor args, boolean isHdr) {
        // check execute command
        String excuteCmd = args.getArg("global_key_execute_command", null);
        if (checkCommandError(excuteCmd, args)) {
            return null;
        }
        // check input source road cnt
        int sourceRoadCnt = args.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(sourceRoadCnt, args)) {
            return null;
        }
        // check road map cnt
        int[] sourceRoadMapCnt = args.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(sourceRoadMapCnt, args)) {
            return null;
        }
        // Total number of maps across roads. With one road this is 1 for SDR or 2 for HDR, and
        // every per-map input array below must have this length.
        int sourceMapCnt = Arrays.stream(sourceRoadMapCnt).sum();
        // check road map index
        int[][] sourceRoadMapIndex = args.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(sourceRoadMapIndex, args, sourceMapCnt)) {
            return null;
        }
        // The first index of the first road selects the primary input map. It picks the package
        // entry, the texture id and the input width and height.
        int sourceMapIndex = sourceRoadMapIndex[0][0];

        // check package
        String[] sourcePackage = args.getArg("global_key_input_source_road_map_package", null);
        // The package array must match the map count, and the entry at the primary index must be
        // exactly "texture".
        if (checkInputSourceMapPackageError(sourcePackage, args, sourceMapCnt, sourceMapIndex)) {
            return null;
        }
        // check input tex id
        Object[] inputTexId = args.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputTexId, args, sourceMapCnt)) {
            return null;
        }
        // check width
        int[] inputWidth = args.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputWidth, args, sourceMapCnt)) {
            return null;
        }
        int[] inputHeight = args.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputHeight, args, sourceMapCnt)) {
            return null;
        }
        // input size
        int sourceWidth = inputWidth[sourceMapIndex];
        int sourceHeight = inputHeight[sourceMapIndex];

        // check output source road cnt
        int outputRoadMapCnt = args.getArg("global_key_output_source_road_map_count", -1);
        int[] outputRoadMapIndex = args.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputRoadMapIndex, args, outputRoadMapCnt)) {
            return null;
        }
        // The first output index selects the primary output map. For HDR, the second index selects
        // the gain output.
        int outputMapIndex = outputRoadMapIndex[0];
        // check output tex id
        Object[] outputTexId = args.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputTexId, args, outputRoadMapCnt)) {
            return null;
        }

        // check output size
        int[] outputWidth = args.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputWidth, args, outputRoadMapCnt)) {
            return null;
        }
        int[] outputHeight = args.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputHeight, args, outputRoadMapCnt)) {
            return null;
        }
        // The primary input and output maps must have the same non-zero size. For example,
        // 1920x1080 in and 1920x1080 out passes, while 1920x1080 in and 1280x720 out returns null.
        if (checkSourceSizeError(sourceWidth, sourceHeight, outputWidth[outputMapIndex], outputHeight[outputMapIndex], args)) {
            return null;
        }
        // Code 0 is written once all checks pass. Packing the source info below writes no further
        // result.
        setResultInfo(args, 0);

        // 封装输入信息
        NveSourceInfo sourceInfo = new NveSourceInfo();
        // The HDR branch also reads the gain indices from the second slot of each index array:
        // [0][1] on the input side and [1] on the output side.
        if (isHdr) {
            int inputGainMapIndex = sourceRoadMapIndex[0][1];
            int outputGainMapIndex = outputRoadMapIndex[1];
            // Texture ids arrive as Object elements and are unboxed through an Integer cast. An
            // element of another type throws ClassCastException.
            sourceInfo.setInTexId((Integer) inputTexId[sourceMapIndex]);
            sourceInfo.setOutTexId((Integer) outputTexId[outputMapIndex]);
            sourceInfo.setInGainTexId((Integer) inputTexId[inputGainMapIndex]);
            sourceInfo.setOutGainTexId((Integer) outputTexId[outputGainMapIndex]);
            sourceInfo.setInSrcWidth(outputWidth[sourceMapIndex]);
            sourceInfo.setInSrcHeight(outputHeight[outputMapIndex]);
            sourceInfo.setInGainWidth(outputWidth[inputGainMapIndex]);
            sourceInfo.setInGainHeight(outputHeight[outputGainMapIndex]);
        } else {
            sourceInfo.setInTexId((Integer) inputTexId[sourceMapIndex]);
            sourceInfo.setOutTexId((Integer) outputTexId[outputMapIndex]);
            sourceInfo.setInSrcWidth(outputWidth[sourceMapIndex]);
            sourceInfo.setInSrcHeight(outputHeight[outputMapIndex]);
        }
        return sourceInfo;
    }

    /**
     * Rejects commands that TextUtil.isEmpty reports as empty, and any command not contained in
     * Const.FILTER_CMD_LIST.
     */
    public static boolean checkCommandError(String cmd, @NonNull IPluginArgumentsAccessor args) {
        if (TextUtil.isEmpty(cmd) || !Const.FILTER_CMD_LIST.contains(cmd)) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * Accepts only arrays whose elements sum to 1 (SDR) or 2 (HDR). For example, {2} or {1,1}
     * pass, while {3} fails, and so does {} because its sum is 0.
     */
    private static boolean checkInputSourceMapCntError(int[] mapCnt, @NonNull IPluginArgumentsAccessor args) {
        if (mapCnt == null || (Arrays.stream(mapCnt).sum() != ROAD_MAP_COUNT_SDR
            && Arrays.stream(mapCnt).sum() != ROAD_MAP_COUNT_HDR)) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * The length must equal the total map count. The element values themselves are not inspected
     * here.
     */
    private static boolean checkInputSourceMapError(Object[] texIds, @NonNull IPluginArgumentsAccessor args, int cnt) {
        if (texIds == null || texIds.length != cnt) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * Only checks that the format array is present and non-empty. No particular format value is
     * required.
     */
    private static boolean checkInputSourceMapFormatError(int[] format, @NonNull IPluginArgumentsAccessor args) {
        if (format == null || format.length == 0) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceMapHeightError(int[] height, @NonNull IPluginArgumentsAccessor args, int cnt) {
        if (height == null || height.length != cnt) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * Counts indices across all inner arrays, so {{0,1}} and {{0},{1}} both total 2 and pass when
     * the map count is 2.
     */
    private static boolean checkInputSourceMapIndexError(int[][] mapIndex, @NonNull IPluginArgumentsAccessor args,
                                                         int cnt) {
        if (mapIndex == null) {
            setResultInfo(args, 202);
            return true;
        }
        int sumCnt = 0;
        for (int[] inner : mapIndex) {
            sumCnt += inner.length;
        }
        if (sumCnt != cnt) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * After the length check, the entry at the primary map index must equal "texture" exactly; the
     * comparison is case-sensitive.
     */
    private static boolean checkInputSourceMapPackageError(String[] pkg, @NonNull IPluginArgumentsAccessor args, int cnt, int index) {
        if (pkg == null || pkg.length != cnt) {
            setResultInfo(args, 202);
            return true;
        }

        if (!"texture".equals(pkg[index])) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    private static boolean checkInputSourceMapWidthError(int[] width, @NonNull IPluginArgumentsAccessor args, int cnt) {
        if (width == null || width.length != cnt) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * A missing road count arrives as -1 through the caller's default, and it fails here just as
     * any count other than 1 does.
     */
    private static boolean checkInputSourceRoadCntError(int cnt, @NonNull IPluginArgumentsAccessor args) {
        if (cnt != ROAD_COUNT) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * This check works the opposite way from the others. A null scheme, or any value other than
     * "combine", passes; only "combine" is rejected.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String arg, @NonNull IPluginArgumentsAccessor accessor) {
        if ("combine".equals(arg)) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * 检查arg是否为空
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] arg, @NonNull IPluginArgumentsAccessor accessor) {
        if (arg == null || arg.length == 0) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * Uses the same null-or-empty rule as the dynamic range check. The array contents are not
     * inspected.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] arg, @NonNull IPluginArgumentsAccessor accessor) {
        if (arg == null || arg.length == 0) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * Uses the same null-or-empty rule. The caller later forwards only element 0 of this array.
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] arg, @NonNull IPluginArgumentsAccessor accessor) {
        if (arg == null || arg.length == 0) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the first dynamic range entry is exactly "hdr". A missing or empty
     * array returns false and also writes code 202, replacing any result code set earlier.
     */
    public static boolean checkIsInputHDR(@NonNull IPluginArgumentsAccessor args) {
        String[] inputRoadDynamicRange = args.getArg(
            "global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRange, args)) {
            return false;
        }
        return inputRoadDynamicRange[0].equals("hdr");
    }

    /**
     * The length is compared against the single output map count read by the caller, not against
     * the input total.
     */
    private static boolean checkOutputSourceMapError(Object[] outputSourceMap, @NonNull IPluginArgumentsAccessor accessor,
                                                     int outputRoadMapCnt) {
        if (outputSourceMap == null || outputSourceMap.length != outputRoadMapCnt) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapHeightError(int[] outputSourceMapHeight,
                                                           @NonNull IPluginArgumentsAccessor accessor, int outputRoadMapCnt) {
        if (outputSourceMapHeight == null || outputSourceMapHeight.length != outputRoadMapCnt) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * The index array must hold exactly one entry per output map. For HDR that is {0,1}, as
     * written by setArgToPipelineDuringGetOutputInfo.
     */
    private static boolean checkOutputSourceMapIndexError(int[] outputRoadMapIdx, @NonNull IPluginArgumentsAccessor accessor,
                                                          int outputRoadMapCnt) {
        if (outputRoadMapIdx == null || outputRoadMapIdx.length != outputRoadMapCnt) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    private static boolean checkOutputSourceMapWidthError(int[] outputSourceMapWidth,
                                                          @NonNull IPluginArgumentsAccessor accessor, int outputRoadMapCnt) {
        if (outputSourceMapWidth == null || outputSourceMapWidth.length != outputRoadMapCnt) {
            setResultInfo(accessor, 202);
            return true;
        }
        return false;
    }

    /**
     * Rejects a zero width or height, and any difference between the input and output dimensions.
     */
    private static boolean checkSourceSizeError(int inWidth, int inHeight, int outWidth, int outHeight,
                                                @NonNull IPluginArgumentsAccessor args) {
        if (inWidth == 0 || inHeight == 0 || inWidth != outWidth || inHeight != outHeight) {
            setResultInfo(args, 202);
            return true;
        }
        return false;
    }

    /**
     * 获取输入平面信息时从 Pipeline 获取参数，同时检查获取到的参数是否合法。
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // check execute command
        String excuteCmd = accessor.getArg(
            "global_key_execute_command", null);
        if (checkCommandError(excuteCmd, accessor)) {
            return false;
        }
        // check edit scheme
        String inputRoadDynamicRangeEditScheme = accessor.getArg(
            "global_key_input_source_road_dynamic_range_edit_scheme", null);
        // Only the "combine" scheme stops this flow here. An absent scheme lets validation
        // continue.
        if (checkInputSourceRoadDynamicRangeEditSchemeError(inputRoadDynamicRangeEditScheme,
            accessor)) {
            return false;
        }
        // check road count
        int inputRoadCount = accessor.getArg(
            "global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputRoadCount, accessor)) {
            return false;
        }
        // check input source range
        String[] inputRoadDynamicRange = accessor.getArg(
            "global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRange, accessor)) {
            return false;
        }
        // check input source range scheme
        String[] inputRoadDynamicRangeScheme = accessor.getArg(
            "global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputRoadDynamicRangeScheme,
            accessor)) {
            return false;
        }
        // check input source range scheme args
        String[] inputRoadDynamicRangeSchemeArgs = accessor.getArg(
            "global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputRoadDynamicRangeSchemeArgs,
            accessor)) {
            return false;
        }
        // check map format
        int[] inputMapFormat = accessor.getArg(
            "global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputMapFormat, accessor)) {
            return false;
        }
        // Success is returned without writing code 0. Only a failure leaves a result code from
        // this method.
        return true;
    }

    /**
     * Validates the command and the input map count, width and height needed to describe the
     * outputs. It writes no temporary arguments and no success code; a failure still writes code
     * 202.
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        // check execute command
        String excuteCmd = accessor.getArg(
            "global_key_execute_command", null);
        if (checkCommandError(excuteCmd, accessor)) {
            return false;
        }

        int[] inputRoadMapCnt = accessor.getArg(
            "global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputRoadMapCnt, accessor)) {
            return false;
        }
        // The total map count is the required length for both the width array and the height
        // array.
        int inputRoadMapSum = Arrays.stream(inputRoadMapCnt).sum();
        // check width
        int[] inputMapWidth = accessor.getArg(
            "global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidth, accessor, inputRoadMapSum)) {
            return false;
        }
        // check height
        int[] inputMapHeight = accessor.getArg(
            "global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeight, accessor,
            inputRoadMapSum)) {
            return false;
        }
        return true;
    }

    /**
     * Translates result codes into messages. Codes 0, 201 and 202 have fixed text. Any other code
     * is formatted by a helper from the prefix "Excepted error (code: ", the number and a closing
     * ")".
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "success";
            case 201:
                return "error unknown";
            case 202:
                return "invalid parameter";
            default:
                return LogAndStringHelper.concatStringIntString("Excepted error (code: ", errorCode, ")");
        }
    }

    /**
     * Publishes the input map layout for one road without reading or checking any argument. HDR
     * declares two texture maps, primary at index 0 and gain at index 1; SDR declares one primary
     * map. The count and index shapes match what checkInputSourceMapCntError and
     * checkInputSourceMapIndexError accept. It always ends by writing code 0.
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr) {
        LogUtil.d(TAG, "[setArgToPipelineDuringGetInputInfo] current "
            + "input source road dynamic range is HDR: " + isHdr);
        if (isHdr) {
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_count", new int[]{ROAD_MAP_COUNT_HDR});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_index", new int[][]{{0, 1}});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_package", new String[]{"texture", "texture"});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_semantic", new String[]{"primary", "gain"});
        } else {
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_count", new int[]{ROAD_MAP_COUNT_SDR});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_index", new int[][]{{0}});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_package", new String[]{"texture"});
            accessor.setTemporaryArg(
                "global_key_input_source_road_map_semantic", new String[]{"primary"});
        }
        setResultInfo(accessor, 0);
    }

    /**
     * 获取输出平面信息时从 Pipeline 获取参数，
     * 同时检查获取到的参数是否合法，并向 Pipeline 中设置一些临时参数以供后续使用。
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor accessor, boolean isHdr) {
        // The road count is written before any check, so it stays set even if a later check fails.
        accessor.setTemporaryArg(
            "global_key_output_source_road_count", ROAD_COUNT);
        // check output range
        String[] inputRoadDynamicRange = accessor.getArg(
            "global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(inputRoadDynamicRange, accessor)) {
            return false;
        }
        // Only the first element of the input dynamic range array is forwarded, as a single
        // String, to the output key. The scheme and scheme args below are handled the same way.
        accessor.setTemporaryArg(
            "global_key_output_source_road_dynamic_range",
            inputRoadDynamicRange[0]);
        // check output scheme
        String[] inputDynamicDynamicRangeScheme = accessor.getArg(
            "global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(inputDynamicDynamicRangeScheme, accessor)) {
            return false;
        }
        accessor.setTemporaryArg(
            "global_key_output_source_road_dynamic_range_scheme",
            inputDynamicDynamicRangeScheme[0]);
        // check output scheme args
        String[] inputDynamicDynamicRangeSchemeArgs = accessor.getArg(
            "global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(inputDynamicDynamicRangeSchemeArgs, accessor)) {
            return false;
        }
        accessor.setTemporaryArg(
            "global_key_output_source_road_dynamic_range_scheme_args",
            inputDynamicDynamicRangeSchemeArgs[0]);
        // check output map format
        int[] inputMapFormat = accessor.getArg(
            "global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(inputMapFormat, accessor)) {
            return false;
        }
        // The whole format array is forwarded, rather than only its first element.
        accessor.setTemporaryArg(
            "global_key_output_source_map_format", inputMapFormat);

        // The output map count is written as a single int, the form checkAndGetSourceFromPipeline
        // reads with its -1 default. The SDR branch uses ROAD_COUNT, whose value of 1 equals
        // ROAD_MAP_COUNT_SDR.
        if (isHdr) {
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_count", ROAD_MAP_COUNT_HDR);
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_index", new int[]{0, 1});
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_package", new String[]{"texture", "texture"});
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_semantic", new String[]{"primary", "gain"});
        } else {
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_count", ROAD_COUNT);
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_index", new int[]{0});
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_package", new String[]{"texture"});
            accessor.setTemporaryArg(
                "global_key_output_source_road_map_semantic", new String[]{"primary"});
        }
        // The map count check runs after the output layout is written. A failure here therefore
        // leaves those temporary output arguments in place together with code 202.
        int[] inputRoadMapCnt = accessor.getArg(
            "global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputRoadMapCnt, accessor)) {
            return false;
        }
        int inputRoadMapSum = Arrays.stream(inputRoadMapCnt).sum();
        // check width and height
        int[] inputMapWidth = accessor.getArg(
            "global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidth, accessor, inputRoadMapSum)) {
            return false;
        }

        int[] inputMapHeight = accessor.getArg(
            "global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeight, accessor, inputRoadMapSum)) {
            return false;
        }
        // The output widths and heights are set from the input arrays, so each output map reports
        // its input's size. checkSourceSizeError later requires exactly that match for the primary
        // map.
        accessor.setTemporaryArg(
            "global_key_output_source_map_width", inputMapWidth);
        accessor.setTemporaryArg(
            "global_key_output_source_map_height", inputMapHeight);
        setResultInfo(accessor, 0);
        return true;
    }

    /**
     * Writes the code and its message together. A later call overwrites an earlier one, so the
     * last check or flow to run decides the reported result.
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor args, int statusCode) {
        args.setTemporaryArg("global_key_result_code",
            statusCode);
        args.setTemporaryArg("global_key_result_msg",
            getErrorMessage(statusCode));
    }
}
