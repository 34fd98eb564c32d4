package com.oplus.tbluniformeditor.plugins.blur.utils;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.plugins.blur.data.Const;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

/**
 * Utils for blurring.
 */
public class BlurUtil {
    private static final String TAG = LogTags.getPluginsImplTag("BlurUtil");

    // road info
    private static final int ROAD_COUNT = 1; // only support 1 road
    /**
     * Compared against the first entry of the input road dynamic range, then copied to the output
     * road.
     */
    private static final String ROAD_DYNAMIC_RANGE_SDR = "sdr"; // only support SDR
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_SDR = "hdr_none";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS_SDR = "{}";
    /**
     * Compared with the sum of map counts across all roads, not with a per-road count.
     */
    private static final int ROAD_MAP_COUNT_SDR = 1; // only support 1 map for SDR

    // map info
    private static final int MAP_FORMAT_SDR = 5;
    /**
     * Only static helpers are offered, so the class cannot be instantiated.
     */
    private BlurUtil() {}

    /**
     * check and get source info from pipeline.
     *
     * @param pipeline command pipeline
     * @return source info, or null if a check failed
     */
    public static NveSourceInfo checkAndGetSourceFromPipeline(
            @NonNull IPluginArgumentsAccessor pipeline) {
        String curCmd = pipeline.getArg("global_key_execute_command", null);
        // The check methods return true on failure and have already set the result code, so the
        // caller only has to stop.
        if (checkCommandError(curCmd, pipeline)) {
            return null;
        }
        // A missing count yields -1, which never equals ROAD_COUNT, so absence is reported as 302.
        int roadCnt = pipeline.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(roadCnt, pipeline)) {
            return null;
        }
        int[] srcMapCntArray = pipeline.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(srcMapCntArray, pipeline)) {
            return null;
        }
        // After checkInputSourceMapCntError passes, this sum is always ROAD_MAP_COUNT_SDR, i.e. 1.
        // Every length check below compares against it.
        int srcMapCnt = Arrays.stream(srcMapCntArray).sum();
        int[][] srcMapIndicesArray =
                pipeline.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(srcMapIndicesArray, pipeline, srcMapCnt)) {
            return null;
        }
        // The index check only ensures the indices add up to one entry in total, which is then
        // taken from the first road.
        int srcMapIndex = srcMapIndicesArray[0][0];
        String[] srcMapPackages =
                pipeline.getArg("global_key_input_source_road_map_package", null);
        // The package array must hold one entry per source map, and the selected map must be a
        // "texture".
        if (checkInputSourceMapPackageError(srcMapPackages, pipeline, srcMapCnt, srcMapIndex)) {
            return null;
        }
        Object[] srcMaps = pipeline.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(srcMaps, pipeline, srcMapCnt)) {
            return null;
        }
        int[] srcMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(srcMapWidths, pipeline, srcMapCnt)) {
            return null;
        }
        int[] srcMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(srcMapHeights, pipeline, srcMapCnt)) {
            return null;
        }
        int srcWidth = srcMapWidths[srcMapIndex];
        int srcHeight = srcMapHeights[srcMapIndex];
        // The output map count is a single int here, while the input count is an int[] per road.
        // The -1 default can never equal an array length, so a missing count makes the following
        // index check fail.
        int destMapCnt = pipeline.getArg("global_key_output_source_road_map_count", -1);
        int[] destMapIndices = pipeline.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(destMapIndices, pipeline, destMapCnt)) {
            return null;
        }
        int destMapIndex = destMapIndices[0];
        Object[] destMaps = pipeline.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(destMaps, pipeline, destMapCnt)) {
            return null;
        }
        int[] destMapWidths = pipeline.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(destMapWidths, pipeline, destMapCnt)) {
            return null;
        }
        int[] destMapHeights = pipeline.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(destMapHeights, pipeline, destMapCnt)) {
            return null;
        }
        int destWidth = destMapWidths[destMapIndex];
        int destHeight = destMapHeights[destMapIndex];
        // Rejects a zero width or height and any mismatch between input and output size; the blur
        // writes into an output of exactly the input's size.
        if (checkSourceSizeError(srcWidth, srcHeight, destWidth, destHeight, pipeline)) {
            return null;
        }
        // Success is written only after every check has passed. Each failing check has already
        // written 302 to the pipeline, so callers read the outcome there and just see null
        // returned.
        setResultInfo(pipeline, 0);
        NveSourceInfo info = new NveSourceInfo();
        // Map entries are expected to be boxed Integer texture ids; the cast has no check in front
        // of it.
        info.setInTexId((Integer) srcMaps[srcMapIndex]);
        info.setOutTexId((Integer) destMaps[destMapIndex]);
        // Width is read with the source index and height with the destination index; because
        // checkSourceSizeError has already required equal source and destination sizes, both
        // describe the same size.
        info.setInSrcWidth(srcWidth);
        // Source and destination are both validated to hold a single map, so the two indices
        // normally select the same slot.
        info.setInSrcHeight(destMapHeights[destMapIndex]);
        return info;
    }

    /**
     * check command is illegal.
     *
     * @param command command
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    public static boolean checkCommandError(String command,
            @NonNull IPluginArgumentsAccessor pipeline) {
        // Both null and empty commands are rejected, as is any command not in Const.BLUR_CMD_LIST.
        if (TextUtil.isEmpty(command) || !Const.BLUR_CMD_LIST.contains(command)) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source maps count is illegal.
     *
     * @param srcMapCntArray the length of array is road count, the value of array is the source
     *                       map count of road.
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed - total input map count is not 1  true
     */
    private static boolean checkInputSourceMapCntError(int[] srcMapCntArray,
            @NonNull IPluginArgumentsAccessor pipeline) {
        // The counts of all roads are summed. For example, {1} passes, while {0}, {2} or {1, 1}
        // fail because the total must equal ROAD_MAP_COUNT_SDR.
        if (srcMapCntArray == null
                || Arrays.stream(srcMapCntArray).sum() != ROAD_MAP_COUNT_SDR) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source maps are illegal.
     *
     * @param srcMaps source maps
     * @param pipeline command pipeline
     * @param srcMapCnt source map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceMapError(Object[] srcMaps,
            @NonNull IPluginArgumentsAccessor pipeline, int srcMapCnt) {
        if (srcMaps == null || srcMaps.length != srcMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input road source map format is illegal.
     *
     * @param srcMapFormat format of source map
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed - format of mapIndex 0 is not
     * MAP_FORMAT_SDR     true
     */
    private static boolean checkInputSourceMapFormatError(int[] srcMapFormat,
            @NonNull IPluginArgumentsAccessor pipeline) {
        // Only the first map's format is compared with MAP_FORMAT_SDR; an empty or null array
        // fails before indexing.
        if (srcMapFormat == null || srcMapFormat.length == 0 || srcMapFormat[0] != MAP_FORMAT_SDR) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source maps height are illegal.
     *
     * @param srcMapHeights heights of maps
     * @param pipeline command pipeline
     * @param srcMapCnt source map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceMapHeightError(int[] srcMapHeights,
            @NonNull IPluginArgumentsAccessor pipeline, int srcMapCnt) {
        if (srcMapHeights == null || srcMapHeights.length != srcMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input source map index is illegal.
     *
     * @param srcMapIndices source map indices
     * @param pipeline command pipeline
     * @param srcMapCnt source road map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceMapIndexError(int[][] srcMapIndices,
            @NonNull IPluginArgumentsAccessor pipeline, int srcMapCnt) {
        if (srcMapIndices == null) {
            setResultInfo(pipeline, 302);
            return true;
        }
        int accMapCnt = 0;
        // Summing the inner lengths checks only the total index count against srcMapCnt, not which
        // road holds the indices.
        for (int[] srcMapIndex : srcMapIndices) {
            accMapCnt += srcMapIndex.length;
        }
        if (accMapCnt != srcMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input packages of source maps are illegal.
     *
     * @param mapPackages packages of source maps
     * @param pipeline command pipeline
     * @param srcMapCnt source road map count
     * @param srcMapIndex index of source map in pipeline
     * @return check result    true:failed, false:succeed - package name is not texture
     * true
     */
    private static boolean checkInputSourceMapPackageError(String[] mapPackages,
            @NonNull IPluginArgumentsAccessor pipeline,
            int srcMapCnt, int srcMapIndex) {
        if (mapPackages == null || mapPackages.length != srcMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        // Calling equals on the literal makes a null entry fail instead of throwing.
        if (!"texture".equals(mapPackages[srcMapIndex])) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source maps width are illegal.
     *
     * @param srcMapWidths widths of maps
     * @param pipeline command pipeline
     * @param srcMapCnt source map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceMapWidthError(int[] srcMapWidths,
            @NonNull IPluginArgumentsAccessor pipeline, int srcMapCnt) {
        if (srcMapWidths == null || srcMapWidths.length != srcMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source road count is illegal.
     *
     * @param roadCnt count of roads
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceRoadCntError(int roadCnt,
            @NonNull IPluginArgumentsAccessor pipeline) {
        if (roadCnt != ROAD_COUNT) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check edit scheme of dynamic range of source road.
     *
     * @param mapDynamicRangeEditScheme edit scheme of dynamic range
     * @param pipeline command pipeline
     * @return false:succeed, true:failed
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(
            String mapDynamicRangeEditScheme,
            @NonNull IPluginArgumentsAccessor pipeline) {
        // The edit scheme must be exactly "none"; a null value fails the check.
        if (!"none".equals(
                mapDynamicRangeEditScheme)) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input road dynamic range is illegal.
     *
     * @param roadDynamicRanges dynamic range of roads
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] roadDynamicRanges,
            @NonNull IPluginArgumentsAccessor pipeline) {
        // Only the first road is inspected, which is enough while ROAD_COUNT is 1; an empty array
        // fails before index 0 is read.
        if (roadDynamicRanges == null || roadDynamicRanges.length == 0
                || !roadDynamicRanges[0].equals(ROAD_DYNAMIC_RANGE_SDR)) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input road dynamic range scheme args is illegal.
     *
     * @param roadDynamicRangeSchemeArgs arg of dynamic range scheme of roads
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(
            String[] roadDynamicRangeSchemeArgs, @NonNull IPluginArgumentsAccessor pipeline) {
        // The scheme args must literally equal ROAD_DYNAMIC_RANGE_SCHEME_ARGS_SDR, so an
        // equivalent JSON string with whitespace fails.
        if (roadDynamicRangeSchemeArgs == null
                || roadDynamicRangeSchemeArgs.length == 0
                || !roadDynamicRangeSchemeArgs[0]
                .equals(ROAD_DYNAMIC_RANGE_SCHEME_ARGS_SDR)) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check input road dynamic range scheme is illegal.
     *
     * @param roadDynamicRangeScheme dynamic range scheme of roads
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(
            String[] roadDynamicRangeScheme, @NonNull IPluginArgumentsAccessor pipeline) {
        if (roadDynamicRangeScheme == null
                || roadDynamicRangeScheme.length == 0
                || !roadDynamicRangeScheme[0]
                .equals(ROAD_DYNAMIC_RANGE_SCHEME_SDR)) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check destination maps are illegal.
     *
     * @param destMaps destination maps
     * @param pipeline command pipeline
     * @param destMapCnt destination map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkOutputSourceMapError(Object[] destMaps,
            @NonNull IPluginArgumentsAccessor pipeline, int destMapCnt) {
        if (destMaps == null || destMaps.length != destMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check destination maps height are illegal.
     *
     * @param destMapHeights heights of maps
     * @param pipeline command pipeline
     * @param destMapCnt destination map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkOutputSourceMapHeightError(int[] destMapHeights,
            @NonNull IPluginArgumentsAccessor pipeline, int destMapCnt) {
        if (destMapHeights == null || destMapHeights.length != destMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check output source map index is illegal.
     *
     * @param destMapIndices destination map indices
     * @param pipeline command pipeline
     * @param destMapCnt destination map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkOutputSourceMapIndexError(int[] destMapIndices,
            @NonNull IPluginArgumentsAccessor pipeline, int destMapCnt) {
        if (destMapIndices == null || destMapIndices.length != destMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check destination maps width are illegal.
     *
     * @param destMapWidths widths of maps
     * @param pipeline command pipeline
     * @param destMapCnt destination map count
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkOutputSourceMapWidthError(int[] destMapWidths,
            @NonNull IPluginArgumentsAccessor pipeline, int destMapCnt) {
        if (destMapWidths == null || destMapWidths.length != destMapCnt) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * check source size is illegal.
     *
     * @param srcWidth input source width
     * @param srcHeight input source height
     * @param destWidth output source width
     * @param destHeight output source height
     * @param pipeline command pipeline
     * @return check result    true:failed, false:succeed
     */
    private static boolean checkSourceSizeError(int srcWidth, int srcHeight, int destWidth,
            int destHeight, @NonNull IPluginArgumentsAccessor pipeline) {
        // All four sizes are compared with the values taken from the selected map indices.
        if (srcWidth == 0 || srcHeight == 0 || srcWidth != destWidth || srcHeight != destHeight) {
            setResultInfo(pipeline, 302);
            return true;
        }
        return false;
    }

    /**
     * get arguments from pipeline during getInputInfo.
     *
     * @param pipeline command pipeline
     * @return check result    true:succeed, false:failed
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        String curCmd = pipeline.getArg("global_key_execute_command", null);
        if (checkCommandError(curCmd, pipeline)) {
            return false;
        }
        // Every failure reports the same code 302, so the order of checks decides only which
        // arguments get read before stopping.
        String inputSourceRoadDynamicRangeEditScheme =
                pipeline.getArg("global_key_input_source_road_dynamic_range_edit_scheme",
                        null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(
                inputSourceRoadDynamicRangeEditScheme, pipeline)) {
            return false;
        }
        int roadCnt = pipeline.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(roadCnt, pipeline)) {
            return false;
        }
        String[] roadDynamicRangeArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(roadDynamicRangeArray, pipeline)) {
            return false;
        }
        String[] roadDynamicRangeSchemeArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(roadDynamicRangeSchemeArray, pipeline)) {
            return false;
        }
        String[] roadDynamicRangeSchemeArgsArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(roadDynamicRangeSchemeArgsArray,
                pipeline)) {
            return false;
        }
        // The map format is checked here and again in setArgToPipelineDuringGetOutputInfo, because
        // it is copied into the output there.
        int[] mapFormatArray = pipeline.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(mapFormatArray, pipeline)) {
            return false;
        }
        return true;
    }

    /**
     * get arguments from pipeline during getOutputInfo.
     *
     * @param pipeline command pipeline
     * @return check result    true:succeed, false:failed
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        String curCmd = pipeline.getArg("global_key_execute_command", null);
        if (checkCommandError(curCmd, pipeline)) {
            return false;
        }
        // This validates the same input-size arguments that setArgToPipelineDuringGetOutputInfo
        // later copies to the output.
        int[] srcMapCntArray = pipeline.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(srcMapCntArray, pipeline)) {
            return false;
        }
        int srcMapCnt = Arrays.stream(srcMapCntArray).sum();
        int[] srcMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(srcMapWidths, pipeline, srcMapCnt)) {
            return false;
        }
        int[] srcMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(srcMapHeights, pipeline, srcMapCnt)) {
            return false;
        }
        return true;
    }

    /**
     * get error message.
     *
     * @param errorCode return error code
     * @return error message
     */
    public static String getErrorMessage(int errorCode) {
        String msg;
        switch (errorCode) {
            case 0:
                msg = "success";
                break;
            case 301:
                msg = "error unknown";
                break;
            case 302:
                msg = "invalid parameter";
                break;
            // Any unlisted code still gets a message that carries the numeric code, so the result
            // message is never null.
            default:
                msg = "Excepted error (code: " + errorCode + ")";
                break;
        }
        return msg;
    }

    /**
     * set arguments to pipeline during getInputInfo.
     *
     * @param pipeline command pipeline
     */
    public static void setArgToPipelineDuringGetInputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // These values declare one road holding a single texture map at index 0. They are the
        // shapes that checkAndGetSourceFromPipeline later requires: a summed map count of 1, an
        // index at [0][0] and the package "texture".
        pipeline.setTemporaryArg("global_key_input_source_road_map_count", new int[]{1});
        pipeline.setTemporaryArg("global_key_input_source_road_map_index", new int[][]{{0}});
        pipeline.setTemporaryArg("global_key_input_source_road_map_package",
                new String[]{"texture"});
        pipeline.setTemporaryArg("global_key_input_source_road_map_semantic",
                new String[]{"primary"});
        // This method always reports success, because it only writes fixed values.
        setResultInfo(pipeline, 0);
    }

    /**
     * set arguments to pipeline during getOutputInfo.
     *
     * @param pipeline command pipeline
     * @return check result    true:succeed, false:failed
     */
    public static boolean setArgToPipelineDuringGetOutputInfo(
            @NonNull IPluginArgumentsAccessor pipeline) {
        // Written before any check. If a later check fails, this and any earlier output args stay
        // set alongside the 302 result.
        pipeline.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);
        String[] roadDynamicRangeArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(roadDynamicRangeArray, pipeline)) {
            return false;
        }
        // The output inherits the input road's dynamic range, scheme and scheme args unchanged,
        // because blurring does not alter them.
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range",
                roadDynamicRangeArray[0]);
        String[] roadDynamicRangeSchemeArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(roadDynamicRangeSchemeArray, pipeline)) {
            return false;
        }
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
                roadDynamicRangeSchemeArray[0]);
        String[] roadDynamicRangeSchemeArgsArray =
                pipeline.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(roadDynamicRangeSchemeArgsArray,
                pipeline)) {
            return false;
        }
        pipeline.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args",
                roadDynamicRangeSchemeArgsArray[0]);
        int[] mapFormatArray = pipeline.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(mapFormatArray, pipeline)) {
            return false;
        }
        // The whole input format array is passed through, not only the first entry that was
        // checked.
        pipeline.setTemporaryArg("global_key_output_source_map_format", mapFormatArray);
        // Set as a single int with value 1, matching how checkAndGetSourceFromPipeline reads the
        // output map count and letting the one-element index array below pass its length check.
        pipeline.setTemporaryArg("global_key_output_source_road_map_count", ROAD_COUNT);
        pipeline.setTemporaryArg("global_key_output_source_road_map_index", new int[]{0});
        pipeline.setTemporaryArg("global_key_output_source_road_map_package",
                new String[]{"texture"});
        pipeline.setTemporaryArg("global_key_output_source_road_map_semantic",
                new String[]{"primary"});
        int[] srcMapCntArray = pipeline.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(srcMapCntArray, pipeline)) {
            return false;
        }
        int srcMapCnt = Arrays.stream(srcMapCntArray).sum();
        int[] srcMapWidths = pipeline.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(srcMapWidths, pipeline, srcMapCnt)) {
            return false;
        }
        int[] srcMapHeights = pipeline.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(srcMapHeights, pipeline, srcMapCnt)) {
            return false;
        }
        // Publishing the input sizes as output sizes is what lets checkSourceSizeError accept the
        // pair later.
        pipeline.setTemporaryArg("global_key_output_source_map_width", srcMapWidths);
        pipeline.setTemporaryArg("global_key_output_source_map_height", srcMapHeights);
        // Success is written only after all checks pass; every earlier return has already written
        // 302.
        setResultInfo(pipeline, 0);
        return true;
    }

    /**
     * set result code and message.
     *
     * @param pipeline command pipeline
     * @param errorCode error code
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor pipeline, int errorCode) {
        // The code and message are always written together, so they never disagree.
        pipeline.setTemporaryArg("global_key_result_code", errorCode);
        pipeline.setTemporaryArg("global_key_result_msg", BlurUtil.getErrorMessage(errorCode));
    }
}
