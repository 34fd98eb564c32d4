/*
 * Validates and exchanges texture blend pipeline arguments through an IPluginArgumentsAccessor,
 * reading with getArg and publishing with setTemporaryArg. The input-info pair checks the command
 * and the input road description, then publishes a one-road, one-texture input layout. The
 * output-info pair checks map counts and sizes, then copies the input road's range, format and
 * sizes to the output keys. checkAndGetSourceFromPipeline resolves both texture ids and sizes into
 * a SourceInfo. Each private check returns true on error after recording a code and message
 * through setResultInfo, so callers stop at the first failure.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.engine;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.textureblend.constvalue.Const;
import com.oplus.tbluniformeditor.plugins.textureblend.data.SourceInfo;

import java.util.Arrays;

public class TextureBlendAlgoHelper {
    private static final String TAG = LogTags.getPluginsImplTag("TextureBlendAlgoHelper");
    /**
     * Exactly one input road and one map in total are accepted; ROAD_COUNT is also written out as
     * the output road count and the output map count.
     */
    private static final int ROAD_COUNT = 1;
    private static final int ROAD_MAP_COUNT = 1;
    /**
     * The only value accepted in the first entry of the input map format array.
     */
    private static final int MAP_FORMAT = 5;
    /**
     * These are the required first entries for the input road's range, range scheme and scheme
     * args, plus the fixed edit scheme. The checks compare with equals, so case and spacing must
     * match exactly.
     */
    private static final String ROAD_DYNAMIC_RANGE = "sdr";
    private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "none";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME = "hdr_none";
    private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "{}";

    /**
     * Returns null with an error code recorded on the first failed check, or a SourceInfo after
     * writing CODE_SUCCESS. Each step depends on the one before: the map count bounds the index,
     * and the index selects the package, texture and size entries.
     */
    public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", null);
        if (checkCommandError(command, accessor)) {
            return null;
        }

        // A missing key yields the default -1, which fails the count check with an error code
        // instead of throwing.
        int inputRoadCount = accessor.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(inputRoadCount, accessor)) {
            return null;
        }

        int[] inputRoadMapCount = accessor.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputRoadMapCount, accessor)) {
            return null;
        }

        // After the count check the sum is exactly 1, so every per-map array read below must have
        // length 1.
        int inputMapCount = Arrays.stream(inputRoadMapCount).sum();
        int[][] inputRoadMapIndex = accessor.getArg("global_key_input_source_road_map_index", null);
        if (checkInputSourceMapIndexError(inputRoadMapIndex, accessor, inputMapCount)) {
            return null;
        }

        // The index check has confirmed that mapIndexes[0][0] lies in [0, inputMapCount), so this
        // read and the lookups that use it stay in bounds.
        int inputMapIndex = inputRoadMapIndex[0][0];
        String[] inputRoadMapPackage = accessor.getArg("global_key_input_source_road_map_package", null);
        if (checkInputSourceMapPackageError(inputRoadMapPackage, accessor, inputMapCount, inputMapIndex)) {
            return null;
        }

        Object[] inputMaps = accessor.getArg("global_key_input_source_map", null);
        if (checkInputSourceMapError(inputMaps, accessor, inputMapCount)) {
            return null;
        }

        // The element is cast to int, which unboxes it. Any element that is not an Integer throws
        // ClassCastException rather than producing an error code.
        int inputMap = (int) inputMaps[inputMapIndex];
        int[] inputMapWidths = accessor.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, accessor, inputMapCount)) {
            return null;
        }

        int[] inputMapHeights = accessor.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, accessor, inputMapCount)) {
            return null;
        }

        int inputSourceWidth = inputMapWidths[inputMapIndex];
        int inputSourceHeight = inputMapHeights[inputMapIndex];

        // Read from the output road map count key with a default of -1. When the key is absent, no
        // array length can equal -1, so the index check below fails with
        // CODE_INVALID_OUTPUT_MAP_INDEX. setArgToPipelineDuringGetOutputInfo writes 1 under this
        // key.
        int outputRoadCount = accessor.getArg("global_key_output_source_road_map_count", -1);
        int[] outputRoadMapIndex = accessor.getArg("global_key_output_source_road_map_index", null);
        if (checkOutputSourceMapIndexError(outputRoadMapIndex, accessor, outputRoadCount)) {
            return null;
        }

        // The first entry picks which output map, width and height entries are used;
        // setArgToPipelineDuringGetOutputInfo publishes {0} for it.
        int outputMapIndex = outputRoadMapIndex[0];
        Object[] outputMaps = accessor.getArg("global_key_output_source_map", null);
        if (checkOutputSourceMapError(outputMaps, accessor, outputRoadCount)) {
            return null;
        }

        int outputMap = (int) outputMaps[outputMapIndex];
        // Compares the resolved texture ids, not indexes, so input and output must be distinct ids
        // other than -1 and 0.
        if (checkSourceError(inputMap, outputMap, accessor)) {
            return null;
        }

        int[] outputMapWidths = accessor.getArg("global_key_output_source_map_width", null);
        if (checkOutputSourceMapWidthError(outputMapWidths, accessor, outputRoadCount)) {
            return null;
        }

        int[] outputMapHeights = accessor.getArg("global_key_output_source_map_height", null);
        if (checkOutputSourceMapHeightError(outputMapHeights, accessor, outputRoadCount)) {
            return null;
        }

        int outputSourceWidth = outputMapWidths[outputMapIndex];
        int outputSourceHeight = outputMapHeights[outputMapIndex];

        // Sizes must be non-zero and identical on both sides. For example, 1920x1080 in and
        // 1920x1080 out passes, while 1920x1080 in and 1280x720 out fails with
        // CODE_INVALID_SRC_SIZE.
        if (checkSourceSizeError(inputSourceWidth, inputSourceHeight, outputSourceWidth, outputSourceHeight,
            accessor)) {
            return null;
        }

        // Reached only after every check passes; a failed check has already stored its own code.
        setResultInfo(accessor, Const.CODE_SUCCESS);

        return new SourceInfo(inputMap, inputSourceWidth, inputSourceHeight, outputMap, outputSourceWidth,
            outputSourceHeight);
    }

    /**
     * Returns true (error) and records CODE_INVALID_CMD for a null or empty command or any value
     * other than "cmd_texture_blend". The empty test runs first, so equals is never called on
     * null.
     */
    private static boolean checkCommandError(String command, @NonNull IPluginArgumentsAccessor commonParam) {
        if (!TextUtil.isEmpty(command) && command.equals(Const.CMD_TEXTURE_BLEND)) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_CMD);
            return true;
        }
    }

    /**
     * Sums the per-road map counts and requires a total of 1. {1} and {0, 1} pass, while {1, 1} or
     * a null array fail with CODE_INVALID_INPUT_MAP_COUNT.
     */
    private static boolean checkInputSourceMapCntError(int[] roadMapCounts, @NonNull IPluginArgumentsAccessor commonParam) {
        if (roadMapCounts != null && Arrays.stream(roadMapCounts).sum() == ROAD_MAP_COUNT) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_COUNT);
            return true;
        }
    }

    /**
     * Accepts the map array only when its length equals the summed map count.
     */
    private static boolean checkInputSourceMapError(Object[] maps, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (maps != null && maps.length == mapCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP);
            return true;
        }
    }

    /**
     * Looks only at the first format entry; a null or empty array fails before any indexing.
     */
    private static boolean checkInputSourceMapFormatError(int[] mapFormats, @NonNull IPluginArgumentsAccessor commonParam) {
        if (mapFormats != null && mapFormats.length != 0 && mapFormats[0] == MAP_FORMAT) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_FORMAT);
            return true;
        }
    }

    /**
     * Requires one height per map, where the map count comes from the summed road map counts.
     */
    private static boolean checkInputSourceMapHeightError(int[] mapHeights, @NonNull IPluginArgumentsAccessor commonParam,
        int mapHeightCount) {
        if (mapHeights != null && mapHeights.length == mapHeightCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_HEIGHT);
            return true;
        }
    }

    /**
     * Records CODE_INPUT_MAP_INDEX_NULL for a missing index array and CODE_INVALID_INPUT_MAP_INDEX
     * for a malformed one.
     */
    private static boolean checkInputSourceMapIndexError(int[][] mapIndexes, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (mapIndexes == null) {
            setResultInfo(commonParam, Const.CODE_INPUT_MAP_INDEX_NULL);
            return true;
        } else {
            // Counts index entries across all roads. With mapCount 1, {{0}} and {{0}, {}} both
            // give 1, while {{0, 0}} gives 2 and fails.
            int totalCount = 0;
            for (int[] ints : mapIndexes) {
                totalCount += ints.length;
            }

            // The || chain short-circuits, so mapIndexes[0] is read only after the length tests.
            // For example, {{1}} with mapCount 1 fails because 1 >= 1.
            if (totalCount != mapCount || mapIndexes.length == 0 || mapIndexes[0].length == 0
                || mapIndexes[0][0] < 0 || mapIndexes[0][0] >= mapCount) {
                setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_INDEX);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The array length must match the map count, else CODE_INVALID_INPUT_MAP_PACKAGE is recorded.
     * The entry at mapIndex must be "texture", else CODE_INVALID_SRC_TYPE is recorded. The literal
     * is the equals receiver, so a null entry fails instead of throwing.
     */
    private static boolean checkInputSourceMapPackageError(String[] roadMapPackages,
        @NonNull IPluginArgumentsAccessor commonParam, int mapCount, int mapIndex) {
        if (roadMapPackages != null && roadMapPackages.length == mapCount) {
            if (!"texture".equals(roadMapPackages[mapIndex])) {
                setResultInfo(commonParam, Const.CODE_INVALID_SRC_TYPE);
                return true;
            } else {
                return false;
            }
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_PACKAGE);
            return true;
        }
    }

    private static boolean checkInputSourceMapWidthError(int[] mapWidths, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (mapWidths != null && mapWidths.length == mapCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_MAP_WIDTH);
            return true;
        }
    }

    /**
     * The caller's default of -1 for a missing key fails here like any count other than 1.
     */
    private static boolean checkInputSourceRoadCntError(int roadCount, @NonNull IPluginArgumentsAccessor commonParam) {
        if (roadCount != ROAD_COUNT) {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_ROAD_COUNT);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls equals on the constant, so a null scheme fails with an error code instead of throwing.
     */
    private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(String dynamicRangeEditScheme,
        @NonNull IPluginArgumentsAccessor commonParam) {
        if (!ROAD_DYNAMIC_RANGE_EDIT_SCHEME.equals(dynamicRangeEditScheme)) {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first entry is compared with "sdr"; null or empty arrays fail before any indexing.
     */
    private static boolean checkInputSourceRoadDynamicRangeError(String[] dynamicRanges,
        @NonNull IPluginArgumentsAccessor commonParam) {
        if (dynamicRanges != null && dynamicRanges.length != 0 && dynamicRanges[0].equals(ROAD_DYNAMIC_RANGE)) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE);
            return true;
        }
    }

    /**
     * Requires the first scheme args entry to be exactly the string "{}".
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(String[] dynamicRangeSchemeArgs,
        @NonNull IPluginArgumentsAccessor commonParam) {
        if (dynamicRangeSchemeArgs != null && dynamicRangeSchemeArgs.length != 0
            && dynamicRangeSchemeArgs[0].equals(ROAD_DYNAMIC_RANGE_SCHEME_ARGS)) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS);
            return true;
        }
    }

    /**
     * Requires the first scheme entry to be exactly "hdr_none".
     */
    private static boolean checkInputSourceRoadDynamicRangeSchemeError(String[] dynamicRangeSchemes,
        @NonNull IPluginArgumentsAccessor commonParam) {
        if (dynamicRangeSchemes != null && dynamicRangeSchemes.length != 0
            && dynamicRangeSchemes[0].equals(ROAD_DYNAMIC_RANGE_SCHEME)) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME);
            return true;
        }
    }

    /**
     * The output maps must number exactly mapCount, which is the output road map count read by the
     * caller.
     */
    private static boolean checkOutputSourceMapError(Object[] maps, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (maps != null && maps.length == mapCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_OUTPUT_MAP);
            return true;
        }
    }

    private static boolean checkOutputSourceMapHeightError(int[] mapHeights, @NonNull IPluginArgumentsAccessor commonParam,
        int mapHeightCount) {
        if (mapHeights != null && mapHeights.length == mapHeightCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_OUTPUT_MAP_HEIGHT);
            return true;
        }
    }

    /**
     * Only the array length is compared with mapCount; the entry values are not examined here.
     */
    private static boolean checkOutputSourceMapIndexError(int[] mapIndex, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (mapIndex != null && mapIndex.length == mapCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_OUTPUT_MAP_INDEX);
            return true;
        }
    }

    private static boolean checkOutputSourceMapWidthError(int[] mapWidths, @NonNull IPluginArgumentsAccessor commonParam,
        int mapCount) {
        if (mapWidths != null && mapWidths.length == mapCount) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_OUTPUT_MAP_WIDTH);
            return true;
        }
    }

    /**
     * Despite the parameter names, the caller passes texture ids. Both must be neither -1 nor 0,
     * and they must differ. For example, 3 and 5 pass, while 3 and 3 fail, as does 0 paired with
     * any id; failures record CODE_INVALID_SRC.
     */
    private static boolean checkSourceError(int intputMapIndex, int outputMapIndex,
        @NonNull IPluginArgumentsAccessor commonParam) {
        if (intputMapIndex != -1 && intputMapIndex != 0
            && (outputMapIndex != -1 && outputMapIndex != 0)
            && intputMapIndex != outputMapIndex) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_SRC);
            return true;
        }
    }

    /**
     * Only the input side is tested for zero; the equality tests then make the output non-zero as
     * well.
     */
    private static boolean checkSourceSizeError(int inputSourceWidth, int inputSourceHeight, int outputSourceWidth,
        int outputSourceHeight, @NonNull IPluginArgumentsAccessor commonParam) {
        if (inputSourceWidth != 0 && inputSourceHeight != 0 && inputSourceWidth == outputSourceWidth
            && inputSourceHeight == outputSourceHeight) {
            return false;
        } else {
            setResultInfo(commonParam, Const.CODE_INVALID_SRC_SIZE);
            return true;
        }
    }

    /**
     * Checks the command and the input road description in a fixed order and returns true when all
     * pass. On success it writes no result code itself, unlike checkAndGetSourceFromPipeline.
     */
    public static boolean getArgFromPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor commonParam) {
        String command = commonParam.getArg("global_key_execute_command", null);
        if (checkCommandError(command, commonParam)) {
            return false;
        }

        // The edit scheme is read as a single String, while the range, scheme and args keys below
        // hold arrays whose first entry is checked.
        String dynamicRangeEditScheme = commonParam.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (checkInputSourceRoadDynamicRangeEditSchemeError(dynamicRangeEditScheme, commonParam)) {
            return false;
        }

        int roadCount = commonParam.getArg("global_key_input_source_road_count", -1);
        if (checkInputSourceRoadCntError(roadCount, commonParam)) {
            return false;
        }

        String[] dynamicRanges = commonParam.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(dynamicRanges, commonParam)) {
            return false;
        }

        String[] dynamicRangeSchemes = commonParam.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(dynamicRangeSchemes, commonParam)) {
            return false;
        }

        String[] dynamicRangeSchemeArgs = commonParam.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(dynamicRangeSchemeArgs, commonParam)) {
            return false;
        }

        int[] mapFormats = commonParam.getArg("global_key_input_source_map_format", null);
        // Negated because the check returns true on error.
        return !checkInputSourceMapFormatError(mapFormats, commonParam);
    }

    /**
     * Confirms the command, a total of one input map, and width and height arrays of matching
     * length. It returns true without writing a result code when all pass.
     */
    public static boolean getArgFromPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor commonParam) {
        String command = commonParam.getArg("global_key_execute_command", null);
        if (checkCommandError(command, commonParam)) {
            return false;
        }

        int[] inputRoadMapCounts = commonParam.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputRoadMapCounts, commonParam)) {
            return false;
        }

        // The count check above guarantees a non-null array whose sum is 1.
        int mapCount = Arrays.stream(inputRoadMapCounts).sum();
        int[] mapWidths = commonParam.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(mapWidths, commonParam, mapCount)) {
            return false;
        }

        int[] mapHeights = commonParam.getArg("global_key_input_source_map_height", null);
        return !checkInputSourceMapHeightError(mapHeights, commonParam, mapCount);
    }

    /**
     * Maps a result code to its message through a switch on compile-time constants. Any code
     * without a case, such as CODE_DEFAULT, falls to the default branch, which builds a text
     * containing the numeric code.
     */
    private static String getMessage(int code) {
        String msg;
        switch (code) {
            case Const.CODE_SUCCESS:
                msg = Const.MSG_SUCCESS;
                break;
            case Const.CODE_FAIL:
                msg = Const.MSG_FAIL;
                break;
            case Const.CODE_INVALID_CMD:
                msg = Const.MSG_INVALID_CMD;
                break;
            case Const.CODE_INVALID_SRC:
                msg = Const.MSG_INVALID_SRC;
                break;
            case Const.CODE_INVALID_SRC_SIZE:
                msg = Const.MSG_INVALID_SRC_SIZE;
                break;
            case Const.CODE_INVALID_SRC_TYPE:
                msg = Const.MSG_INVALID_SRC_TYPE;
                break;
            case Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME:
                msg = Const.MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME;
                break;
            case Const.CODE_INVALID_INPUT_ROAD_COUNT:
                msg = Const.MSG_INVALID_INPUT_ROAD_COUNT;
                break;
            case Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE:
                msg = Const.MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE;
                break;
            case Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME:
                msg = Const.MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME;
                break;
            case Const.CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS:
                msg = Const.MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS;
                break;
            case Const.CODE_INVALID_INPUT_MAP_COUNT:
                msg = Const.MSG_INVALID_INPUT_MAP_COUNT;
                break;
            case Const.CODE_INPUT_MAP_INDEX_NULL:
                msg = Const.MSG_INPUT_MAP_INDEX_NULL;
                break;
            case Const.CODE_INVALID_INPUT_MAP_INDEX:
                msg = Const.MSG_INVALID_INPUT_MAP_INDEX;
                break;
            case Const.CODE_INVALID_INPUT_MAP_PACKAGE:
                msg = Const.MSG_INVALID_INPUT_MAP_PACKAGE;
                break;
            case Const.CODE_INVALID_INPUT_MAP_FORMAT:
                msg = Const.MSG_INVALID_INPUT_MAP_FORMAT;
                break;
            case Const.CODE_INVALID_INPUT_MAP_WIDTH:
                msg = Const.MSG_INVALID_INPUT_MAP_WIDTH;
                break;
            case Const.CODE_INVALID_INPUT_MAP_HEIGHT:
                msg = Const.MSG_INVALID_INPUT_MAP_HEIGHT;
                break;
            case Const.CODE_INVALID_INPUT_MAP:
                msg = Const.MSG_INVALID_INPUT_MAP;
                break;
            case Const.CODE_INVALID_OUTPUT_MAP:
                msg = Const.MSG_INVALID_OUTPUT_MAP;
                break;
            case Const.CODE_INVALID_OUTPUT_MAP_INDEX:
                msg = Const.MSG_INVALID_OUTPUT_MAP_INDEX;
                break;
            case Const.CODE_INVALID_OUTPUT_MAP_WIDTH:
                msg = Const.MSG_INVALID_OUTPUT_MAP_WIDTH;
                break;
            case Const.CODE_INVALID_OUTPUT_MAP_HEIGHT:
                msg = Const.MSG_INVALID_OUTPUT_MAP_HEIGHT;
                break;
            case Const.CODE_INVALID_ARG:
                msg = Const.MSG_INVALID_ARG;
                break;
            default:
                msg = LogAndStringHelper.concatStringIntString(Const.MSG_DEFAULT + "Excepted error (code: ",
                    code, ")");
                break;
        }

        return msg;
    }

    /**
     * Publishes a one-road, one-map input layout: count {1}, index {{0}}, package "texture" and
     * semantic "primary". With a map count of 1, this is the shape that
     * checkInputSourceMapIndexError and checkInputSourceMapPackageError accept. CODE_SUCCESS is
     * recorded unconditionally.
     */
    public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor commonParam) {
        commonParam.setTemporaryArg("global_key_input_source_road_map_count", new int[]{ROAD_MAP_COUNT});
        commonParam.setTemporaryArg("global_key_input_source_road_map_index", new int[][]{{0}});
        commonParam.setTemporaryArg("global_key_input_source_road_map_package", new String[]{"texture"});
        commonParam.setTemporaryArg("global_key_input_source_road_map_semantic", new String[]{"primary"});
        setResultInfo(commonParam, Const.CODE_SUCCESS);
    }

    public static boolean setArgToPipelineDuringGetOutputInfo(@NonNull IPluginArgumentsAccessor commonParam) {
        // Written before any check, so it stays set even when a later check returns false.
        commonParam.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);

        // Each input road value is validated and then its first entry is written to the matching
        // output key, so the output road keeps the input's range, scheme and scheme args.
        String[] dynamicRanges = commonParam.getArg("global_key_input_source_road_dynamic_range", null);
        if (checkInputSourceRoadDynamicRangeError(dynamicRanges, commonParam)) {
            return false;
        }

        commonParam.setTemporaryArg("global_key_output_source_road_dynamic_range", dynamicRanges[0]);

        String[] dynamicRangeSchemes = commonParam.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (checkInputSourceRoadDynamicRangeSchemeError(dynamicRangeSchemes, commonParam)) {
            return false;
        }

        commonParam.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
            dynamicRangeSchemes[0]);

        String[] dynamicRangeSchemeArgs = commonParam.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (checkInputSourceRoadDynamicRangeSchemeArgsError(dynamicRangeSchemeArgs, commonParam)) {
            return false;
        }

        commonParam.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args",
            dynamicRangeSchemeArgs[0]);

        int[] mapFormats = commonParam.getArg("global_key_input_source_map_format", null);
        if (checkInputSourceMapFormatError(mapFormats, commonParam)) {
            return false;
        }

        // The whole format array is passed on, not just the first entry that was checked.
        commonParam.setTemporaryArg("global_key_output_source_map_format", mapFormats);
        // Publishes one output map at index 0 as a texture. checkAndGetSourceFromPipeline later
        // reads this count and requires the index array length to equal it, which {0} satisfies.
        commonParam.setTemporaryArg("global_key_output_source_road_map_count", ROAD_COUNT);
        commonParam.setTemporaryArg("global_key_output_source_road_map_index", new int[]{0});
        commonParam.setTemporaryArg("global_key_output_source_road_map_package", new String[]{"texture"});
        commonParam.setTemporaryArg("global_key_output_source_road_map_semantic", new String[]{"primary"});

        // Keys set above stay written if this or a later check fails, because nothing undoes them.
        int[] inputRoadMapCounts = commonParam.getArg("global_key_input_source_road_map_count", null);
        if (checkInputSourceMapCntError(inputRoadMapCounts, commonParam)) {
            return false;
        }

        int inputMapCount = Arrays.stream(inputRoadMapCounts).sum();
        int[] inputMapWidths = commonParam.getArg("global_key_input_source_map_width", null);
        if (checkInputSourceMapWidthError(inputMapWidths, commonParam, inputMapCount)) {
            return false;
        }

        int[] inputMapHeights = commonParam.getArg("global_key_input_source_map_height", null);
        if (checkInputSourceMapHeightError(inputMapHeights, commonParam, inputMapCount)) {
            return false;
        }

        // The input sizes become the output sizes, so values left unchanged pass the equality test
        // in checkSourceSizeError.
        commonParam.setTemporaryArg("global_key_output_source_map_width", inputMapWidths);
        commonParam.setTemporaryArg("global_key_output_source_map_height", inputMapHeights);
        setResultInfo(commonParam, Const.CODE_SUCCESS);
        return true;
    }

    /**
     * Stores the code and its message under the result keys on every call, overwriting any earlier
     * result. Only non-success codes are logged, as errors in the form code:message.
     */
    public static void setResultInfo(@NonNull IPluginArgumentsAccessor commonParam, int retCode) {
        commonParam.setTemporaryArg("global_key_result_code", retCode);
        String msg = getMessage(retCode);
        commonParam.setTemporaryArg("global_key_result_msg", msg);
        if (retCode != Const.CODE_SUCCESS) {
            LogUtil.e(TAG, retCode + ":" + msg);
        }
    }
}
