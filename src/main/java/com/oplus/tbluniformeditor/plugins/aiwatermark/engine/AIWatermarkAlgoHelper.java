/*
 * Validates and fills the shared argument store of a one-road watermark-generation step, reading
 * and writing global_key_* values through IPluginArgumentsAccessor. Every check helper writes a
 * non-zero result code and its message into that store on failure and then reports true. The
 * public methods that run checks therefore stop at the first failure and leave that failure's code
 * in place. The setArg methods write the fixed one-road, one-bitmap layout that
 * checkAndGetSourceFromPipeline later demands before it returns the input and output bitmaps as a
 * SourceInfo.
 */
package com.oplus.tbluniformeditor.plugins.aiwatermark.engine;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.aiwatermark.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.Arrays;

/**
 * All members are static and the class keeps no state of its own, so every result travels through
 * the accessor passed in.
 */
public class AIWatermarkAlgoHelper {

  private static final String TAG = LogTags.getPluginsImplTag("AIWatermarkAlgoHelper");

  /**
   * The four constants below are the values that the first input dynamic-range entry, the scheme
   * entry, the scheme-args entry and the edit scheme must equal. The checks compare them exactly,
   * case included.
   */
  private static final String ROAD_DYNAMIC_RANGE = "sdr";
  private static final String ROAD_DYNAMIC_RANGE_SCHEME = "hdr_none";
  private static final String ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "{}";
  private static final String ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "none";
  /**
   * The one road required for input. It is also the sum that the per-road map counts must reach,
   * and the output road count that is written out.
   */
  private static final int ROAD_COUNT = 1;
  /**
   * The map count written into both the input layout and the output layout.
   */
  private static final int ROAD_MAP_COUNT = 1;
  /**
   * The first entry of the input map-format array must equal this value. The value is then passed
   * on unchanged as the output format.
   */
  private static final int MAP_FORMAT = 5;

  /**
   * Walks the input and output layout arguments in a fixed order, each step depending on the one
   * before. The summed map count sets the length that the width, height, map and package arrays
   * must have, and the first map index picks which bitmap and sizes are used. Returns null at the
   * first failed check, with that check's code already stored. Example: count {1}, index {{0}},
   * package {"bitmap"}, and widths {4000} and heights {3000} on both sides select both bitmaps at
   * index 0 and pass the size match.
   */
  @Nullable
  public static SourceInfo checkAndGetSourceFromPipeline(@NonNull IPluginArgumentsAccessor pipelineContext) {
    // check and get command
    String command = pipelineContext.getArg("global_key_execute_command", null);
    if (checkCommandError(command, pipelineContext)) {
      return null;
    }

    // check and get input source road count
    int inputSourceRoadCnt = pipelineContext.getArg("global_key_input_source_road_count", -1).intValue();
    // A missing road count takes the -1 default and fails with 906, because only 1 passes.
    if (checkInputSourceRoadCntError(inputSourceRoadCnt, pipelineContext)) {
      return null;
    }

    // check and get input source road map count
    int[] inputSourceRoadMapCnt = pipelineContext.getArg(
        "global_key_input_source_road_map_count", null);
    if (checkInputSourceMapCntError(inputSourceRoadMapCnt, pipelineContext)) {
      return null;
    }
    // The sum was already checked to equal ROAD_COUNT, so it is 1 whenever control reaches this
    // point. It sets the length that the later per-map arrays must have.
    int inputSourceMapCnt = Arrays.stream(inputSourceRoadMapCnt).sum();

    // check and get input source road map index
    int[][] inputSourceRoadMapIndex = pipelineContext.getArg(
        "global_key_input_source_road_map_index", null);
    // Only the total length of the inner arrays is compared with the map count. For example, {{0}}
    // gives 1 and passes, while null or {{0, 1}} fails with 912.
    if (checkInputSourceMapIndexError(inputSourceRoadMapIndex, pipelineContext, inputSourceMapCnt)) {
      return null;
    }
    // The first map of the first road is the one used. This index selects the package, the bitmap,
    // the width and the height below.
    int inputSourceMapIndex = inputSourceRoadMapIndex[0][0];

    // check and get input source map package
    String[] inputSourceMapPackage = pipelineContext.getArg(
        "global_key_input_source_road_map_package", null);
    // The package array must have one entry per map, else 913. The entry at the chosen index must
    // be the string bitmap, else 904.
    if (checkInputSourceMapPackageError(inputSourceMapPackage, pipelineContext, inputSourceMapCnt, inputSourceMapIndex)) {
      return null;
    }

    // check and get input source map
    Object[] inputSourceMap = pipelineContext.getArg("global_key_input_source_map", null);
    // The map array's length must match the map count, else 914. Its elements are not inspected
    // here, so a null entry only shows up in the source check further down.
    if (checkInputSourceMapError(inputSourceMap, pipelineContext, inputSourceMapCnt)) {
      return null;
    }
    Bitmap inputBitmap = (Bitmap) inputSourceMap[inputSourceMapIndex];

    // check and get input source map width
    int[] inputSourceMapWidth = pipelineContext.getArg(
        "global_key_input_source_map_width", null);
    // The width and height arrays are only length-checked here, giving 915 or 916 on failure.
    // Their values are compared against the output sizes later.
    if (checkInputSourceMapWidthError(inputSourceMapWidth, pipelineContext, inputSourceMapCnt)) {
      return null;
    }

    // check and get input source map height
    int[] inputSourceMapHeight = pipelineContext.getArg(
        "global_key_input_source_map_height", null);
    if (checkInputSourceMapHeightError(inputSourceMapHeight, pipelineContext, inputSourceMapCnt)) {
      return null;
    }
    // Both sizes are read at the same map index as the bitmap, so each size stays paired with its
    // image.
    int inputSourceWidth = inputSourceMapWidth[inputSourceMapIndex];
    int inputSourceHeight = inputSourceMapHeight[inputSourceMapIndex];

    // get output source road map count
    int outputMapRoadCount = pipelineContext.getArg("global_key_output_source_road_map_count", -1).intValue();

    // check and get output source road map index
    int[] outputSourceRoadMapIndex = pipelineContext.getArg(
        "global_key_output_source_road_map_index", null);
    // The output road map count was read with a default of -1. If it is absent, no index array can
    // match that length, so the check fails with 917, as a null array does.
    if (checkOutputSourceMapIndexError(outputSourceRoadMapIndex, pipelineContext, outputMapRoadCount)) {
      return null;
    }
    // The single output index picks the output bitmap, width and height, mirroring the input side.
    int outputSourceMapIndex = outputSourceRoadMapIndex[0];

    // check and get output source map
    Object[] outputSourceMaps = pipelineContext.getArg("global_key_output_source_map", null);
    // The output map array's length must equal the output map count, else 918.
    if (checkOutputSourceMapError(outputSourceMaps, pipelineContext, outputMapRoadCount)) {
      return null;
    }
    // A null entry casts without error and is then caught by the source check, which gives 901 if
    // either bitmap is null.
    Bitmap outputBitmap = (Bitmap) outputSourceMaps[outputSourceMapIndex];

    // check source
    if (checkSourceError(inputBitmap, outputBitmap, pipelineContext)) {
      return null;
    }

    // check and get output source map width
    int[] outputMapWidth = pipelineContext.getArg(
        "global_key_output_source_map_width", null);
    // The output width and height arrays must each have one entry per output map, else 919 or 920.
    if (checkOutputSourceMapWidthError(outputMapWidth, pipelineContext, outputMapRoadCount)) {
      return null;
    }

    // check and get output source map height
    int[] outputMapHeight = pipelineContext.getArg(
        "global_key_output_source_map_height", null);
    if (checkOutputSourceMapHeightError(outputMapHeight, pipelineContext, outputMapRoadCount)) {
      return null;
    }
    // Output sizes are taken at the output index for the size comparison that follows.
    int outputSourceWidth = outputMapWidth[outputSourceMapIndex];
    int outputSourceHeight = outputMapHeight[outputSourceMapIndex];

    // check source size
    if (checkSourceSizeError(inputSourceWidth, inputSourceHeight, outputSourceWidth, outputSourceHeight, pipelineContext)) {
      // Reached when the sizes differ or the input has a zero side. For example, a 4000x3000 input
      // against a 4000x2999 output gives 902.
      return null;
    }

    // Code 0, with the message generate watermark success, is stored only once every check above
    // has passed.
    setResultInfo(pipelineContext, 0);

    return new SourceInfo(inputBitmap, outputBitmap);
  }

  /**
   * Accepts only the exact command string cmd_watermark_generate. An empty command or any other
   * command stores 900 and reports failure.
   */
  private static boolean checkCommandError(
      String command, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if (TextUtil.isEmpty(command) ||
        !command.equals("cmd_watermark_generate")) {
      setResultInfo(pipelineContext, 900);
      return true;
    }

    return false;
  }

  /**
   * Rejects null, or a per-road count array whose sum is not ROAD_COUNT. For example, {1} passes,
   * while {1, 1} or {0} fails with 911.
   */
  private static boolean checkInputSourceMapCntError(
      int[] inputSourceMapCnt, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputSourceMapCnt == null) || (Arrays.stream(inputSourceMapCnt).sum() != ROAD_COUNT)) {
      setResultInfo(pipelineContext, 911);
      return true;
    }

    return false;
  }

  /**
   * Requires one map object per counted map, else 914. The elements themselves are not examined.
   */
  private static boolean checkInputSourceMapError(
      Object[] inputSourceMap, @NonNull IPluginArgumentsAccessor pipelineContext,
      int inputSourceMapCnt) {
    if ((inputSourceMap == null) ||
        (inputSourceMap.length != inputSourceMapCnt)) {
      setResultInfo(pipelineContext, 914);
      return true;
    }

    return false;
  }

  /**
   * Only the first entry is checked, and it must equal MAP_FORMAT. A null or empty array also
   * yields 910.
   */
  private static boolean checkInputSourceMapFormatError(
      int[] inputSourceMapFormat, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputSourceMapFormat == null) || (inputSourceMapFormat.length == 0)
        || (inputSourceMapFormat[0] != MAP_FORMAT)) {
      setResultInfo(pipelineContext, 910);
      return true;
    }

    return false;
  }

  private static boolean checkInputSourceMapHeightError(
      int[] inputSourceMapHeight, @NonNull IPluginArgumentsAccessor pipelineContext,
      int inputSourceMapCnt) {
    if ((inputSourceMapHeight == null) ||
        (inputSourceMapHeight.length != inputSourceMapCnt)) {
      setResultInfo(pipelineContext, 916);
      return true;
    }

    return false;
  }

  /**
   * A null array fails at once. Otherwise the lengths of the inner arrays are summed, not their
   * values, so {{0}} sums to 1 and {{}, {}} sums to 0.
   */
  private static boolean checkInputSourceMapIndexError(
      int[][] inputSourceRoadMapIndex, @NonNull IPluginArgumentsAccessor pipelineContext,
      int inputSourceMapCnt) {
    if (inputSourceRoadMapIndex == null) {
      setResultInfo(pipelineContext, 912);
      return true;
    }

    int sum = 0;
    for (int[] array : inputSourceRoadMapIndex) {
      sum += array.length;
    }

    if (sum != inputSourceMapCnt) {
      setResultInfo(pipelineContext, 912);
      return true;
    }

    return false;
  }

  /**
   * The length is checked before indexing, so the lookup at roadMapIndex only happens on an array
   * sized to the map count. Putting the constant first in equals makes a null entry fail with 904
   * instead of throwing.
   */
  private static boolean checkInputSourceMapPackageError(
      String[] inputSourceMapPackage, @NonNull IPluginArgumentsAccessor pipelineContext,
      int inputSourceRoadMapCnt, int roadMapIndex) {
    if ((inputSourceMapPackage == null) ||
        (inputSourceMapPackage.length != inputSourceRoadMapCnt)) {
      setResultInfo(pipelineContext, 913);
      return true;
    }

    if (!"bitmap".equals(inputSourceMapPackage[roadMapIndex])) {
      setResultInfo(pipelineContext, 904);
      return true;
    }

    return false;
  }

  private static boolean checkInputSourceMapWidthError(
      int[] inputSourceMapWidth, @NonNull IPluginArgumentsAccessor pipelineContext,
      int inputSourceMapCnt) {
    if ((inputSourceMapWidth == null) ||
        (inputSourceMapWidth.length != inputSourceMapCnt)) {
      setResultInfo(pipelineContext, 915);
      return true;
    }

    return false;
  }

  /**
   * Any road count other than 1 gives 906, including the -1 default used when the argument is
   * absent.
   */
  private static boolean checkInputSourceRoadCntError(
      int inputSourceRoadCnt, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if (inputSourceRoadCnt != ROAD_COUNT) {
      setResultInfo(pipelineContext, 906);
      return true;
    }

    return false;
  }

  /**
   * A null array, an empty array, or a first entry other than sdr gives 907. Only the first entry
   * is looked at.
   */
  private static boolean checkInputSourceRoadDynamicRangeError(
      String[] inputSourceRoadDynamicRange, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputSourceRoadDynamicRange == null) || (inputSourceRoadDynamicRange.length == 0)
        || !inputSourceRoadDynamicRange[0].equals(ROAD_DYNAMIC_RANGE)) {
      setResultInfo(pipelineContext, 907);
      return true;
    }

    return false;
  }

  /**
   * Putting the constant first in the comparison makes a missing (null) edit scheme fail with 905
   * instead of throwing.
   */
  private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(
      String inputSourceRoadDynamicRangeEditScheme,
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    if (!ROAD_DYNAMIC_RANGE_EDIT_SCHEME.equals(inputSourceRoadDynamicRangeEditScheme)) {
      setResultInfo(pipelineContext, 905);
      return true;
    }

    return false;
  }

  /**
   * Same shape as the dynamic-range check: the first entry must be the string {}, else 909.
   */
  private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(
      String[] inputSourceRoadDynamicRangeSchemeArgs,
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    if (inputSourceRoadDynamicRangeSchemeArgs == null || inputSourceRoadDynamicRangeSchemeArgs.length == 0
        || !inputSourceRoadDynamicRangeSchemeArgs[0].equals(
        ROAD_DYNAMIC_RANGE_SCHEME_ARGS)) {
      setResultInfo(pipelineContext, 909);
      return true;
    }

    return false;
  }

  /**
   * The first entry must be hdr_none, else 908. A null or empty array fails the same way.
   */
  private static boolean checkInputSourceRoadDynamicRangeSchemeError(
      String[] inputSourceRoadDynamicRangeScheme,
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputSourceRoadDynamicRangeScheme == null) ||
        (inputSourceRoadDynamicRangeScheme.length == 0) ||
        !inputSourceRoadDynamicRangeScheme[0].equals(ROAD_DYNAMIC_RANGE_SCHEME)) {
      setResultInfo(pipelineContext, 908);
      return true;
    }

    return false;
  }

  /**
   * The output map array must have exactly one element per output map, else 918.
   */
  private static boolean checkOutputSourceMapError(
      Object[] outputSourceMap, @NonNull IPluginArgumentsAccessor pipelineContext,
      int outputMapRoadCount) {
    if ((outputSourceMap == null) ||
        (outputSourceMap.length != outputMapRoadCount)) {
      setResultInfo(pipelineContext, 918);
      return true;
    }

    return false;
  }

  /**
   * The output height array must have one entry per output map, else 920.
   */
  private static boolean checkOutputSourceMapHeightError(
      int[] outputSourceMapHeight, @NonNull IPluginArgumentsAccessor pipelineContext,
      int outputMapRoadCount) {
    if ((outputSourceMapHeight == null) ||
        (outputSourceMapHeight.length != outputMapRoadCount)) {
      setResultInfo(pipelineContext, 920);
      return true;
    }

    return false;
  }

  /**
   * A null array and a length mismatch are tested separately but both store 917, so the stored
   * result does not tell them apart.
   */
  private static boolean checkOutputSourceMapIndexError(
      int[] outputSourceRoadMapIndex, @NonNull IPluginArgumentsAccessor pipelineContext,
      int outputMapRoadCount) {
    if (outputSourceRoadMapIndex == null) {
      setResultInfo(pipelineContext, 917);
      return true;
    }

    if (outputSourceRoadMapIndex.length != outputMapRoadCount) {
      setResultInfo(pipelineContext, 917);
      return true;
    }

    return false;
  }

  /**
   * The output width array must have one entry per output map, else 919.
   */
  private static boolean checkOutputSourceMapWidthError(
      int[] outputSourceMapWidth, @NonNull IPluginArgumentsAccessor pipelineContext,
      int outputMapRoadCount) {
    if ((outputSourceMapWidth == null) ||
        (outputSourceMapWidth.length != outputMapRoadCount)) {
      setResultInfo(pipelineContext, 919);
      return true;
    }

    return false;
  }

  /**
   * 901 if either bitmap is null.
   */
  private static boolean checkSourceError(
      Bitmap inputBitmap, Bitmap outputBitmap, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputBitmap == null) || (outputBitmap == null)) {
      setResultInfo(pipelineContext, 901);
      return true;
    }

    return false;
  }

  /**
   * Only the input sides are tested for zero. The output must match the input exactly, so a zero
   * output side also fails with 902.
   */
  private static boolean checkSourceSizeError(
      int inputSourceWidth, int inputSourceHeight, int outputSourceWidth,
      int outputSourceHeight, @NonNull IPluginArgumentsAccessor pipelineContext) {
    if ((inputSourceWidth == 0) || (inputSourceHeight == 0) || (inputSourceWidth != outputSourceWidth)
        || (inputSourceHeight != outputSourceHeight)) {
      setResultInfo(pipelineContext, 902);
      return true;
    }

    return false;
  }

  /**
   * Get essential arguments from pipeline data context during getting input info for image source.
   *
   * @param pipelineContext operation perform on pipelineData
   * @return whether data context argument is valid
   */
  public static boolean getArgFromPipelineDuringGetInputInfo(
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    // check and get command
    String command = pipelineContext.getArg("global_key_execute_command", null);
    // Checks run in a fixed order and return false at the first failure. On full success nothing
    // is written, so any result code stored earlier stays in place.
    if (checkCommandError(command, pipelineContext)) {
      return false;
    }

    // check and get input source road dynamic range edit scheme
    String inputSourceRoadDynamicRangeEditScheme = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range_edit_scheme", null);
    if (checkInputSourceRoadDynamicRangeEditSchemeError(
        inputSourceRoadDynamicRangeEditScheme, pipelineContext)) {
      return false;
    }

    // check and get input source road count
    int inputSourceRoadCnt = pipelineContext.getArg("global_key_input_source_road_count", -1).intValue();
    if (checkInputSourceRoadCntError(inputSourceRoadCnt, pipelineContext)) {
      return false;
    }

    // check and get input source road dynamic range
    String[] inputSourceRoadDynamicRange = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range", null);
    if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRange, pipelineContext)) {
      return false;
    }

    // check and get input source road dynamic range scheme
    String[] inputSourceRoadDynamicRangeScheme = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range_scheme", null);
    if (checkInputSourceRoadDynamicRangeSchemeError(inputSourceRoadDynamicRangeScheme, pipelineContext)) {
      return false;
    }

    // check and get input source road dynamic range scheme args
    String[] inputSourceRoadDynamicRangeSchemeArgs = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range_scheme_args", null);
    if (checkInputSourceRoadDynamicRangeSchemeArgsError(
        inputSourceRoadDynamicRangeSchemeArgs, pipelineContext)) {
      return false;
    }

    // check and get input source map format
    int[] inputSourceMapFormat = pipelineContext.getArg(
        "global_key_input_source_map_format", null);
    if (checkInputSourceMapFormatError(inputSourceMapFormat, pipelineContext)) {
      return false;
    }

    return true;
  }

    /** Get essential arguments from pipeline data context during getting output info for image source.
     *
     * @param pipelineContext operation perform on pipelineData
     * @return whether data context argument is valid
     */
  public static boolean getArgFromPipelineDuringGetOutputInfo(
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    // check and get command
    String command = pipelineContext.getArg("global_key_execute_command", null);
    // Validates only the command and the input map count, width and height, returning false at the
    // first failure. Success returns true without writing a result code.
    if (checkCommandError(command, pipelineContext)) {
      return false;
    }

    // check and get input source road map count
    int[] inputSourceRoadMapCnt = pipelineContext.getArg(
        "global_key_input_source_road_map_count", null);
    if (checkInputSourceMapCntError(inputSourceRoadMapCnt, pipelineContext)) {
      return false;
    }
      int inputSourceMapCnt = Arrays.stream(inputSourceRoadMapCnt).sum();

    // check and get input source map width
    int[] inputSourceMapWidth = pipelineContext.getArg(
        "global_key_input_source_map_width", null);
    if (checkInputSourceMapWidthError(inputSourceMapWidth, pipelineContext, inputSourceMapCnt)) {
      return false;
    }

    // check and get input source map height
    int[] inputSourceMapHeight = pipelineContext.getArg(
        "global_key_input_source_map_height", null);
    if (checkInputSourceMapHeightError(inputSourceMapHeight, pipelineContext, inputSourceMapCnt)) {
      return false;
    }

    return true;
  }

  /**
   * Maps each result code to its fixed message, and -1 gives an empty string. A code with no case
   * of its own, such as 903, gets a default text built around the number.
   */
  private static String getMessage(int code) {
    String msg;
    switch (code) {
      case -1:
        msg = "";
        break;
      case 0:
        msg = "generate watermark success";
        break;
      case 1:
        msg = "generate watermark fail";
        break;
      case 900:
        msg = "invalid command";
        break;
      case 901:
        msg = "invalid source";
        break;
      case 902:
        msg = "invalid source size";
        break;
      case 904:
        msg = "invalid source data type";
        break;
      case 905:
        msg = "invalid input road dynamic range edit scheme";
        break;
      case 906:
        msg = "invalid input road count";
        break;
      case 907:
        msg = "invalid input road dynamic range";
        break;
      case 908:
        msg = "invalid input road dynamic range scheme";
        break;
      case 909:
        msg = "invalid input road dynamic range scheme args";
        break;
      case 910:
        msg = "invalid input map format";
        break;
      case 911:
        msg = "invalid input map count";
        break;
      case 912:
        msg = "invalid input map index";
        break;
      case 913:
        msg = "invalid input map package";
        break;
      case 914:
        msg = "invalid input map";
        break;
      case 915:
        msg = "invalid input map width";
        break;
      case 916:
        msg = "invalid input map height";
        break;
      case 917:
        msg = "invalid output map index";
        break;
      case 918:
        msg = "invalid output map";
        break;
      case 919:
        msg = "invalid output map width";
        break;
      case 920:
        msg = "invalid output map height";
        break;
      default:
        msg = LogAndStringHelper.concatStringIntString("Excepted error (code: ", code, ")");
    }

    return msg;
  }

  /**
   * Set essential arguments to pipeline data context during getting input info for image source.
   *
   * @param pipelineContext operation perform on pipelineData
   */
  public static void setArgToPipelineDuringGetInputInfo(@NonNull IPluginArgumentsAccessor pipelineContext) {
    // Writes the fixed input layout: one map in one road at index 0, carried as a bitmap with the
    // primary semantic. These values satisfy the count, index and package checks in
    // checkAndGetSourceFromPipeline. The method checks nothing, so it always ends by storing code
    // 0.
    pipelineContext.setTemporaryArg("global_key_input_source_road_map_count",
        new int[]{ROAD_MAP_COUNT});
    pipelineContext.setTemporaryArg("global_key_input_source_road_map_index",
        new int[][]{new int[]{0}});
    pipelineContext.setTemporaryArg("global_key_input_source_road_map_package",
        new String[]{"bitmap"});
    pipelineContext.setTemporaryArg(
        "global_key_input_source_road_map_semantic",
        new String[]{"primary"});

    setResultInfo(pipelineContext, 0);
  }

  /**
   * Set essential arguments to pipeline data context during getting output info for image source.
   *
   * @param pipelineContext operation perform on pipelineData
   * @return whether data context argument is valid
   */
  public static boolean setArgToPipelineDuringGetOutputInfo(
      @NonNull IPluginArgumentsAccessor pipelineContext) {
    // set output source road count
    pipelineContext.setTemporaryArg("global_key_output_source_road_count", ROAD_COUNT);
    // check and get input source road dynamic range
    String[] inputSourceRoadDynamicRange = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range", null);
    // The output road count has already been written above, and each later output key is written
    // right after its input check passes. Nothing undoes those writes when a later check returns
    // false.
    if (checkInputSourceRoadDynamicRangeError(inputSourceRoadDynamicRange, pipelineContext)) {
      return false;
    }

    // set output source road dynamic range
    pipelineContext.setTemporaryArg("global_key_output_source_road_dynamic_range",
        inputSourceRoadDynamicRange[0]);
    // check and get input source road dynamic range scheme
    String[] inputSourceRoadDynamicRangeScheme = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range_scheme", null);
    // The dynamic range, scheme and scheme args are passed on as single strings taken from the
    // first input entry, not as arrays.
    if (checkInputSourceRoadDynamicRangeSchemeError(inputSourceRoadDynamicRangeScheme, pipelineContext)) {
      return false;
    }

    // set output source road dynamic range scheme
    pipelineContext.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme",
        inputSourceRoadDynamicRangeScheme[0]);
    // check and get input source road dynamic range scheme args
    String[] inputSourceRoadDynamicRangeSchemeArgs = pipelineContext.getArg(
        "global_key_input_source_road_dynamic_range_scheme_args", null);
    if (checkInputSourceRoadDynamicRangeSchemeArgsError(
        inputSourceRoadDynamicRangeSchemeArgs, pipelineContext)) {
      return false;
    }

    // set output source road dynamic range scheme args
    pipelineContext.setTemporaryArg(
        "global_key_output_source_road_dynamic_range_scheme_args",
        inputSourceRoadDynamicRangeSchemeArgs[0]);
    // check and get input source map format
    int[] inputSourceMapFormat = pipelineContext.getArg(
        "global_key_input_source_map_format", null);
    // The whole format array is stored as the output format, not just its first entry.
    if (checkInputSourceMapFormatError(inputSourceMapFormat, pipelineContext)) {
      return false;
    }

    // set output source map format
    pipelineContext.setTemporaryArg("global_key_output_source_map_format", inputSourceMapFormat);
    // set output source road map count
    pipelineContext.setTemporaryArg("global_key_output_source_road_map_count",
        ROAD_MAP_COUNT);
    // set output source road map index
    pipelineContext.setTemporaryArg("global_key_output_source_road_map_index",
        new int[]{0});
    // set output source map package
    pipelineContext.setTemporaryArg("global_key_output_source_road_map_package",
        new String[]{"bitmap"});
    // set output source road map semantic
    pipelineContext.setTemporaryArg("global_key_output_source_road_map_semantic",
        new String[]{"primary"});

    // check and get input source road map count
    int[] inputSourceRoadMapCnt = pipelineContext.getArg(
        "global_key_input_source_road_map_count", null);
    // The input map count is checked only after the output layout keys have been written. The
    // output width and height then take the input arrays, so output sizes equal input sizes, which
    // is what the size check in checkAndGetSourceFromPipeline requires.
    if (checkInputSourceMapCntError(inputSourceRoadMapCnt, pipelineContext)) {
      return false;
    }
      int inputSourceMapCnt = Arrays.stream(inputSourceRoadMapCnt).sum();

    // check and get input source map width
    int[] inputSourceMapWidth = pipelineContext.getArg(
        "global_key_input_source_map_width", null);
    if (checkInputSourceMapWidthError(inputSourceMapWidth, pipelineContext, inputSourceMapCnt)) {
      return false;
    }

    // check and get input source map height
    int[] inputSourceMapHeight = pipelineContext.getArg(
        "global_key_input_source_map_height", null);
    if (checkInputSourceMapHeightError(inputSourceMapHeight, pipelineContext, inputSourceMapCnt)) {
      return false;
    }

    // set output source map width
    pipelineContext.setTemporaryArg("global_key_output_source_map_width",
        inputSourceMapWidth);
    // set output source map height
    pipelineContext.setTemporaryArg("global_key_output_source_map_height",
        inputSourceMapHeight);
    // Code 0 is stored only when all of the checks above have passed.
    setResultInfo(pipelineContext, 0);

    return true;
  }

  /**
   * Stores the code and its message under the shared result keys, overwriting any previous result,
   * and logs non-zero codes as errors. For example, 911 logs 911:invalid input map count.
   */
  private static void setResultInfo(@NonNull IPluginArgumentsAccessor pipelineContext, int code) {
    pipelineContext.setTemporaryArg("global_key_result_code", code);
    String msg = getMessage(code);
    pipelineContext.setTemporaryArg("global_key_result_msg", msg);
    if (code != 0) {
      LogUtil.e(TAG, code + ":" + msg);
    }
  }
}
