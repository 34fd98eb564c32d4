/*
 * Validates and fills the shared argument store that an image-editing pipeline passes to the
 * adjustment plugin for the commands cmd_normal, cmd_vignette and cmd_auto. The work runs in three
 * phases. During input-info, setArgToPipelineDuringGetInputInfo declares how many maps the single
 * input road carries and what each one is. During output-info, setArgToPipelineDuringGetOutputInfo
 * copies the input road's range, scheme, color space and sizes into the output keys. At execution,
 * checkAndGetSourceFromPipeline re-checks everything and builds an NveSourceInfo. Each check*Error
 * helper returns true on error and first writes result code 102 with its message through
 * setResultInfo, so the last code written is what the pipeline sees.
 */
package com.oplus.tbluniformeditor.plugins.adjustment.utils;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveSourceInfo;
import com.oplus.tbluniformeditor.plugins.adjustment.data.Const;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static helpers and constants; the private constructor below keeps it from being
 * instantiated.
 */
public class AdjustmentUtil {
  private static final String TAG = LogTags.getPluginsImplTag("AdjustmentUtil");
  /**
   * Long-side limit in pixels handed to BitmapUtil.resizeByLongSide for the bitmap that cmd_auto
   * reads.
   */
  private static final int MAX_BITMAP_LENGTH = 960;
  /**
   * Expected total map counts. SDR normal has one primary texture and HDR adds a gain texture.
   * Auto adds a bitmap of the primary, giving 2 for SDR and 3 for HDR, matching the layouts
   * declared by the set*ArgToPipelineDuringGetInputInfo helpers.
   */
  private static final int ROAD_MAP_COUNT_NORMAL_SDR = 1;
  private static final int ROAD_MAP_COUNT_NORMAL_HDR = 2;
  private static final int ROAD_MAP_COUNT_AUTO_SDR = 2;
  private static final int ROAD_MAP_COUNT_AUTO_HDR = 3;
  /**
   * Exactly one input road is accepted; the output road count is also written as 1.
   */
  private static final int ROAD_COUNT = 1;
  /**
   * Allowed totals used only as a first filter, so the repeated 2 is harmless for contains; the
   * exact count per command and range is checked later in checkAndGetSourceFromPipeline.
   */
  private static final ArrayList<Integer> ROAD_MAP_COUNT_LIST =
      new ArrayList<>(
          Arrays.asList(
              ROAD_MAP_COUNT_NORMAL_SDR,
              ROAD_MAP_COUNT_NORMAL_HDR,
              ROAD_MAP_COUNT_AUTO_SDR,
              ROAD_MAP_COUNT_AUTO_HDR));

  private AdjustmentUtil() {}

  /**
   * Reads each key and checks it in a fixed order, returning null at the first failure with code
   * 102 already written. Later checks depend on earlier values: sum sets the expected array
   * lengths, and inTexIndex picks the package and size entries. Returns a filled NveSourceInfo and
   * writes code 0 only when every check passes.
   */
  public static NveSourceInfo checkAndGetSourceFromPipeline(
      @NonNull IPluginArgumentsAccessor pluginAgr, boolean isInputHDR) {
    String cmd = pluginAgr.getArg("global_key_execute_command", null);
    if (checkCommandError(cmd, pluginAgr)) {
      return null;
    }
    // The default of -1 fails the check when the key is absent, because the count must equal
    // ROAD_COUNT.
    int inputRoadCount = pluginAgr.getArg("global_key_input_source_road_count", -1);
    if (checkInputSourceRoadCntError(inputRoadCount, pluginAgr)) {
      return null;
    }
    int[] inMapCntList = pluginAgr.getArg("global_key_input_source_road_map_count", null);
    if (checkInputSourceMapCntError(inMapCntList, pluginAgr)) {
      return null;
    }
    // Total maps across all roads, e.g. {3} for auto HDR gives 3; every per-map input array
    // checked below must have this length.
    int sum = Arrays.stream(inMapCntList).sum();
    final int[][] inIndexList = pluginAgr.getArg("global_key_input_source_road_map_index", null);
    // Counts entries over all rows of the nested index array, so {{0,1,2}} gives 3 and must equal
    // sum.
    if (checkInputSourceMapIndexError(inIndexList, pluginAgr, sum)) {
      return null;
    }
    // The first index of the first road is the main (primary) texture, used for the package check
    // and the input size.
    int inTexIndex = inIndexList[0][0];
    final String[] inPakList =
        pluginAgr.getArg("global_key_input_source_road_map_package", null);
    // The package check also requires the main map's package to be "texture", so a layout that
    // puts the bitmap first is rejected.
    if (checkInputSourceMapPackageError(inPakList, pluginAgr, sum, inTexIndex)) {
      return null;
    }
    final Object[] inMapList = pluginAgr.getArg("global_key_input_source_map", null);
    if (checkInputSourceMapError(inMapList, pluginAgr, sum)) {
      return null;
    }
    final int[] inMapWidthList = pluginAgr.getArg("global_key_input_source_map_width", null);
    if (checkInputSourceMapWidthError(inMapWidthList, pluginAgr, sum)) {
      return null;
    }
    final int[] inMapHeightList = pluginAgr.getArg("global_key_input_source_map_height", null);
    if (checkInputSourceMapHeightError(inMapHeightList, pluginAgr, sum)) {
      return null;
    }
    // The input size is taken from the main texture's entry in the width and height lists.
    int inWidth = inMapWidthList[inTexIndex];
    int inHeight = inMapHeightList[inTexIndex];
    // Not checked by itself; with the -1 default every output length check below fails when the
    // key is missing, since no array length equals -1.
    int outputRoadMapCount =
        pluginAgr.getArg("global_key_output_source_road_map_count", -1);
    final int[] outMapIndexList = pluginAgr.getArg("global_key_output_source_road_map_index", null);
    if (checkOutputSourceMapIndexError(outMapIndexList, pluginAgr, outputRoadMapCount)) {
      return null;
    }
    // The first output index selects the output main texture, whose size must match the input's.
    int outTexIndex = outMapIndexList[0];
    Object[] outMapList = pluginAgr.getArg("global_key_output_source_map", null);
    if (checkOutputSourceMapError(outMapList, pluginAgr, outputRoadMapCount)) {
      return null;
    }
    int[] outMapWidthList = pluginAgr.getArg("global_key_output_source_map_width", null);
    if (checkOutputSourceMapWidthError(outMapWidthList, pluginAgr, outputRoadMapCount)) {
      return null;
    }
    int[] outMapHeightList = pluginAgr.getArg("global_key_output_source_map_height", null);
    if (checkOutputSourceMapHeightError(outMapHeightList, pluginAgr, outputRoadMapCount)) {
      return null;
    }
    final int outWidth = outMapWidthList[outTexIndex];
    final int outHeight = outMapHeightList[outTexIndex];
    // Rejects a zero width or height and any size change between main input and main output, e.g.
    // 4000x3000 in with 4000x3000 out passes, 4000x2999 out fails.
    if (checkSourceSizeError(inWidth, inHeight, outWidth, outHeight, pluginAgr)) {
      return null;
    }
    NveSourceInfo nveSourceInfo = new NveSourceInfo();
    // Each branch compares sum with the exact count for its command and range. ROAD_MAP_COUNT_LIST
    // only ensured sum is one of 1, 2 or 3, so cmd_normal with HDR and sum 3 gets this far and
    // fails here.
    switch (cmd) {
      case "cmd_vignette":
      case "cmd_normal":
        if (isInputHDR) {
          if (sum != ROAD_MAP_COUNT_NORMAL_HDR) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          // In the HDR layout the second input index is the gain texture and the second output
          // index is the output gain texture, matching the {0, 1} layouts this class declares.
          int inGainTexIndex = inIndexList[0][1];
          int outGainTextIndex = outMapIndexList[1];
          // Texture maps are read as boxed Integer ids; an entry of another type throws
          // ClassCastException at these casts.
          nveSourceInfo.setInGainTexId((Integer) inMapList[inGainTexIndex]);
          nveSourceInfo.setOutGainTexId((Integer) outMapList[outGainTextIndex]);
          nveSourceInfo.setInGainWidth(outMapWidthList[inGainTexIndex]);
          nveSourceInfo.setInGainHeight(outMapHeightList[outGainTextIndex]);
        } else {
          if (sum != ROAD_MAP_COUNT_NORMAL_SDR) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
        }
        // Both SDR and HDR paths end by setting the main texture ids and sizes.
        nveSourceInfo.setInTexId((Integer) inMapList[inTexIndex]);
        nveSourceInfo.setOutTexId((Integer) outMapList[outTexIndex]);
        nveSourceInfo.setInSrcWidth(outMapWidthList[inTexIndex]);
        nveSourceInfo.setInSrcHeight(outMapHeightList[outTexIndex]);
        break;
      // The bitmap is the last map of the auto layout, at index 2 for HDR and index 1 for SDR,
      // after the primary and optional gain textures.
      case "cmd_auto":
        if (isInputHDR) {
          if (sum != ROAD_MAP_COUNT_AUTO_HDR) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          final int inGainTexIndex = inIndexList[0][1];
          final int bitmapIndex = inIndexList[0][2];
          final int outGainTextIndex = outMapIndexList[1];
          // instanceof is false for null as well, so a missing bitmap entry also returns null with
          // code 102.
          if (!(inMapList[bitmapIndex] instanceof Bitmap)) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          // The scaled copy replaces the pipeline bitmap for all later use; a null result is
          // treated as failure below.
          Bitmap inBitmap =
              BitmapUtil.resizeByLongSide(
                  (Bitmap) inMapList[bitmapIndex], MAX_BITMAP_LENGTH, false, false);
          nveSourceInfo.setInGainTexId((Integer) inMapList[inGainTexIndex]);
          nveSourceInfo.setOutGainTexId((Integer) outMapList[outGainTextIndex]);
          nveSourceInfo.setInGainWidth(outMapWidthList[inGainTexIndex]);
          nveSourceInfo.setInGainHeight(outMapHeightList[outGainTextIndex]);
          // Gain fields are already set on the new object at this point, but returning null
          // discards it.
          if (inBitmap == null) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          nveSourceInfo.setBitmap(inBitmap);
          // The BGRA byte buffer is built from the resized bitmap, so the width and height stored
          // next describe that buffer rather than the texture size.
          nveSourceInfo.setInByteArray(BitmapUtil.bitmap2BGRAData(inBitmap));
          nveSourceInfo.setInRsWidth(inBitmap.getWidth());
          nveSourceInfo.setInRsHeight(inBitmap.getHeight());
        } else {
          // Auto SDR expects exactly a primary texture plus its bitmap.
          if (sum != ROAD_MAP_COUNT_AUTO_SDR) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          final int bitmapIndex = inIndexList[0][1];
          if (!(inMapList[bitmapIndex] instanceof Bitmap)) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          Bitmap inBitmap =
              BitmapUtil.resizeByLongSide(
                  (Bitmap) inMapList[bitmapIndex], MAX_BITMAP_LENGTH, false, false);
          if (inBitmap == null) {
            setResultInfo(pluginAgr, 102);
            return null;
          }
          nveSourceInfo.setBitmap(inBitmap);
          nveSourceInfo.setInByteArray(BitmapUtil.bitmap2BGRAData(inBitmap));
          nveSourceInfo.setInRsWidth(inBitmap.getWidth());
          nveSourceInfo.setInRsHeight(inBitmap.getHeight());
        }
        // Face and landmark lists are stored as read, possibly null; checkSourceInfoError later
        // treats a null face list as an error.
        final List faceRects =
            pluginAgr.getArg("key_faces_list", null);
        final List landmarks =
            pluginAgr.getArg("key_landmarks_list", null);
        nveSourceInfo.setInTexId((Integer) inMapList[inTexIndex]);
        nveSourceInfo.setOutTexId((Integer) outMapList[outTexIndex]);
        nveSourceInfo.setInSrcWidth(outMapWidthList[inTexIndex]);
        nveSourceInfo.setInSrcHeight(outMapHeightList[outTexIndex]);
        nveSourceInfo.setFaceRectList(faceRects);
        nveSourceInfo.setLandmarkList(landmarks);
        break;
      // Reached by any command that passed checkCommandError but has no branch in this switch.
      default:
        LogUtil.e(TAG, "[checkAndGetSourceFromPipeline] fail: invalid command");
        setResultInfo(pluginAgr, 102);
        return null;
    }
    // Code 0 is written only after every field is set, so an earlier 102 is overwritten only on
    // full success.
    setResultInfo(pluginAgr, 0);
    return nveSourceInfo;
  }

  /**
   * Returns true on error, like every check in this class. The command must be non-empty and
   * listed in Const.ADJUSTMENT_CMD_LIST; otherwise code 102 is written.
   */
  public static boolean checkCommandError(
      String cmd, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (!TextUtil.isEmpty(cmd) && Const.ADJUSTMENT_CMD_LIST.contains(cmd)) {
      return false;
    }
    setResultInfo(pluginAgr, 102);
    return true;
  }

  /**
   * Null fails, and so does any total outside the allowed set: {1,1} sums to 2 and passes, {4}
   * fails.
   */
  private static boolean checkInputSourceMapCntError(
      int[] inMapCntList, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (inMapCntList == null
        || !ROAD_MAP_COUNT_LIST.contains(Arrays.stream(inMapCntList).sum())) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * The map list must hold exactly one entry per declared map.
   */
  private static boolean checkInputSourceMapError(
      Object[] inSrcList, @NonNull IPluginArgumentsAccessor pluginAgr, int inputRoadMapCount) {
    if (inSrcList == null || inSrcList.length != inputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Only presence and non-emptiness are checked here; the length is not compared with the map
   * count.
   */
  private static boolean checkInputSourceMapFormatError(
      int[] inputMapFormatList, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (inputMapFormatList == null || inputMapFormatList.length == 0) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceMapHeightError(
      int[] inMapHeightList, @NonNull IPluginArgumentsAccessor pluginAgr, int inputRoadMapCount) {
    if (inMapHeightList == null || inMapHeightList.length != inputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Lengths are summed across all rows, so the number of roads does not matter, only the total
   * entry count.
   */
  private static boolean checkInputSourceMapIndexError(
      int[][] inIndex, @NonNull IPluginArgumentsAccessor pluginAgr, int inputRoadMapCount) {
    if (inIndex == null) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    int cnt = 0;
    for (int[] ints : inIndex) {
      cnt += ints.length;
    }
    if (cnt != inputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * The length is checked before indexing, so mainTexIndex is read only from a list of the
   * expected size.
   */
  private static boolean checkInputSourceMapPackageError(
      String[] sourceMapPackageList,
      @NonNull IPluginArgumentsAccessor pluginAgr,
      int inputRoadMapCount,
      int mainTexIndex) {
    // A null list or one whose length differs from the map count fails before any entry is read.
    if (sourceMapPackageList == null || sourceMapPackageList.length != inputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    if (!"texture".equals(sourceMapPackageList[mainTexIndex])) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceMapWidthError(
      int[] inputMapWidthList, @NonNull IPluginArgumentsAccessor pluginAgr, int inputRoadMapCount) {
    if (inputMapWidthList == null || inputMapWidthList.length != inputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceRoadCntError(
      int inputSourceRoadCnt, @NonNull IPluginArgumentsAccessor pluginAgr) {
    // Any count other than 1 fails, including the -1 default callers pass for a missing key.
    if (inputSourceRoadCnt != ROAD_COUNT) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceRoadColorSpaceError(
      ColorSpace[] colorSpaces, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (colorSpaces == null || colorSpaces.length == 0) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Only the exact value "combine" is rejected; null or any other scheme passes.
   */
  private static boolean checkInputSourceRoadDynamicRangeEditSchemeError(
      String dynamicRangeEditScheme, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if ("combine".equals(dynamicRangeEditScheme)) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Null or empty fails; the entries' contents are not inspected here.
   */
  private static boolean checkInputSourceRoadDynamicRangeError(
      String[] dynamicList, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (dynamicList == null || dynamicList.length == 0) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceRoadDynamicRangeSchemeArgsError(
      String[] sourceRoadDynamicRangeArgs, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (sourceRoadDynamicRangeArgs == null || sourceRoadDynamicRangeArgs.length == 0) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkInputSourceRoadDynamicRangeSchemeError(
      String[] sourceRoadDynamicRangeSchemes, @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (sourceRoadDynamicRangeSchemes == null || sourceRoadDynamicRangeSchemes.length == 0) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * True only when the first dynamic-range entry equals "hdr", case-sensitive. A missing or empty
   * list returns false and also writes code 102, so a false result can be either SDR input or a
   * failed check.
   */
  public static boolean checkIsInputHDR(@NonNull IPluginArgumentsAccessor pluginAgr) {
    String[] dynamicList = pluginAgr.getArg("global_key_input_source_road_dynamic_range", null);
    if (checkInputSourceRoadDynamicRangeError(dynamicList, pluginAgr)) {
      return false;
    }
    return dynamicList[0].equals("hdr");
  }

  /**
   * Output map, width, height and index lists must each have exactly outputRoadMapCount entries.
   */
  private static boolean checkOutputSourceMapError(
      Object[] outSrcList, @NonNull IPluginArgumentsAccessor pluginAgr, int outputRoadMapCount) {
    if (outSrcList == null || outSrcList.length != outputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkOutputSourceMapHeightError(
      int[] outMapHeightList, @NonNull IPluginArgumentsAccessor pluginAgr, int outputRoadMapCount) {
    if (outMapHeightList == null || outMapHeightList.length != outputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkOutputSourceMapIndexError(
      int[] outMapIndexList, @NonNull IPluginArgumentsAccessor pluginAgr, int outputRoadMapCount) {
    if (outMapIndexList == null || outMapIndexList.length != outputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  private static boolean checkOutputSourceMapWidthError(
      int[] outMapWidthList, @NonNull IPluginArgumentsAccessor pluginAgr, int outputRoadMapCount) {
    if (outMapWidthList == null || outMapWidthList.length != outputRoadMapCount) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Only the face list is checked; landmarks may still be null.
   */
  public static boolean checkSourceInfoError(
      @NonNull IPluginArgumentsAccessor pluginAgr, @NonNull NveSourceInfo sourceInfo) {
    if (sourceInfo.getFaceRectList() == null) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * All four sizes are compared in one condition, and any failing part writes code 102.
   */
  private static boolean checkSourceSizeError(
      int inWidth,
      int inHeight,
      int outWidth,
      int outHeight,
      @NonNull IPluginArgumentsAccessor pluginAgr) {
    if (inWidth == 0 || inHeight == 0 || inWidth != outWidth || inHeight != outHeight) {
      setResultInfo(pluginAgr, 102);
      return true;
    }
    return false;
  }

  /**
   * Checks the keys in order and stops at the first failure. The edit-scheme check runs before the
   * road count, so "combine" is reported even for a valid count. On success it returns true
   * without writing a result code.
   */
  public static boolean getArgFromPipelineDuringGetInputInfo(
      @NonNull IPluginArgumentsAccessor pluginArgs) {
    String cmd = pluginArgs.getArg("global_key_execute_command", null);
    if (checkCommandError(cmd, pluginArgs)) {
      return false;
    }
    String dynamicRangeEditScheme =
        pluginArgs.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
    if (checkInputSourceRoadDynamicRangeEditSchemeError(dynamicRangeEditScheme, pluginArgs)) {
      return false;
    }
    int inputSourceRoadCnt = pluginArgs.getArg("global_key_input_source_road_count", -1);
    if (checkInputSourceRoadCntError(inputSourceRoadCnt, pluginArgs)) {
      return false;
    }
    String[] sourceRoadDynamicRanges =
        pluginArgs.getArg("global_key_input_source_road_dynamic_range", null);
    if (checkInputSourceRoadDynamicRangeError(sourceRoadDynamicRanges, pluginArgs)) {
      return false;
    }
    String[] sourceRoadDynamicRangeSchemes =
        pluginArgs.getArg("global_key_input_source_road_dynamic_range_scheme", null);
    if (checkInputSourceRoadDynamicRangeSchemeError(sourceRoadDynamicRangeSchemes, pluginArgs)) {
      return false;
    }
    String[] sourceRoadDynamicRangeSchemeArgs =
        pluginArgs.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
    if (checkInputSourceRoadDynamicRangeSchemeArgsError(
        sourceRoadDynamicRangeSchemeArgs, pluginArgs)) {
      return false;
    }
    int[] inputMapFormats = pluginArgs.getArg("global_key_input_source_map_format", null);
    if (checkInputSourceMapFormatError(inputMapFormats, pluginArgs)) {
      return false;
    }
    // The last check decides the result directly: true when the color space array is present and
    // non-empty.
    ColorSpace[] colorSpaces = pluginArgs.getArg("global_key_input_source_road_color_space", null);
    return !checkInputSourceRoadColorSpaceError(colorSpaces, pluginArgs);
  }

  /**
   * Checks only what output sizing needs: the command, the map count total, and width and height
   * lists of that length. Success writes no result code.
   */
  public static boolean getArgFromPipelineDuringGetOutputInfo(
      @NonNull IPluginArgumentsAccessor pluginArgs) {
    String cmd = pluginArgs.getArg("global_key_execute_command", null);
    if (checkCommandError(cmd, pluginArgs)) {
      return false;
    }
    int[] inMapCntList = pluginArgs.getArg("global_key_input_source_road_map_count", null);
    if (checkInputSourceMapCntError(inMapCntList, pluginArgs)) {
      return false;
    }
    int sum = Arrays.stream(inMapCntList).sum();
    final int[] inMapWidthList = pluginArgs.getArg("global_key_input_source_map_width", null);
    if (checkInputSourceMapWidthError(inMapWidthList, pluginArgs, sum)) {
      return false;
    }
    final int[] inMapHeightList = pluginArgs.getArg("global_key_input_source_map_height", null);
    return !checkInputSourceMapHeightError(inMapHeightList, pluginArgs, sum);
  }

  /**
   * A reference comparison with the instance from ColorSpace.get for DISPLAY_P3; any other first
   * entry, including an equivalent separate instance, yields "sRGB".
   */
  public static String getColorSpace(@NonNull IPluginArgumentsAccessor pluginAgr) {
    final ColorSpace[] colorSpaces = pluginAgr.getArg("global_key_input_source_road_color_space", null);
    if (colorSpaces[0] == ColorSpace.get(ColorSpace.Named.DISPLAY_P3)) {
      return "Display P3";
    }
    return "sRGB";
  }

  /**
   * Maps result codes to messages; unknown codes keep their number, e.g. 7 gives "Excepted error
   * (code: 7)".
   */
  public static String getErrorMessage(int errorCode) {
    switch (errorCode) {
      case 0:
        return "success";
      case 101:
        return "error unknown";
      case 102:
        return "invalid param";
      default:
        return "Excepted error (code: " + errorCode + ")";
    }
  }

  /**
   * Set and update the temporary parameters to the pipeline so that the pipeline can know how
   * to map
   *
   * @param pluginAgr pluginAgr
   * @param isInputHDR input is hdr or not
   */
  public static void setArgToPipelineDuringGetInputInfo(
      @NonNull IPluginArgumentsAccessor pluginAgr, boolean isInputHDR) {
    LogUtil.d(TAG, "[setArgToPipelineDuringGetInputInfo] current input source road dynamic range is HDR: "
            + isInputHDR);
    // An invalid command returns here with code 102 already written, and no layout is declared.
    String command = pluginAgr.getArg("global_key_execute_command", null);
    if (checkCommandError(command, pluginAgr)) {
      return;
    }
    // Dispatches to the layout for the command; vignette shares the normal layout because it uses
    // the same maps.
    switch (command) {
      case "cmd_normal":
      case "cmd_vignette":
        setNormalArgToPipelineDuringGetInputInfo(pluginAgr, isInputHDR);
        break;
      case "cmd_auto":
        setAutoArgToPipelineDuringGetInputInfo(pluginAgr, isInputHDR);
        break;
      default:
        LogUtil.e(TAG, "[setArgToPipelineDuringGetInputInfo] fail: invalid command");
        setResultInfo(pluginAgr, 102);
        return;
    }
    // Written only after a layout was declared; the default branch returns before reaching here.
    setResultInfo(pluginAgr, 0);
  }

  /**
   * Set and update the temporary parameters to the pipeline so that the pipeline can know how
   * to map
   *
   * @param pluginAgr pluginAgr
   */
  public static boolean setArgToPipelineDuringGetOutputInfo(
      @NonNull IPluginArgumentsAccessor pluginAgr, boolean isInputHDR) {
    // Returns false at the first failing check; output keys written before that point stay set.
    String cmd = pluginAgr.getArg("global_key_execute_command", null);
    if (checkCommandError(cmd, pluginAgr)) {
      return false;
    }
    // The output is one road, matching the single input road accepted by
    // checkInputSourceRoadCntError.
    pluginAgr.setTemporaryArg("global_key_output_source_road_count", 1);
    String[] dynamicRange =
        pluginAgr.getArg("global_key_input_source_road_dynamic_range", null);
    if (checkInputSourceRoadDynamicRangeError(dynamicRange, pluginAgr)) {
      return false;
    }
    // Only the first entry of the dynamic range, scheme and scheme args is forwarded, because
    // there is one road.
    pluginAgr.setTemporaryArg("global_key_output_source_road_dynamic_range", dynamicRange[0]);
    String[] dynamicRangeSchemes =
        pluginAgr.getArg("global_key_input_source_road_dynamic_range_scheme", null);
    if (checkInputSourceRoadDynamicRangeSchemeError(dynamicRangeSchemes, pluginAgr)) {
      return false;
    }
    pluginAgr.setTemporaryArg(
        "global_key_output_source_road_dynamic_range_scheme", dynamicRangeSchemes[0]);
    String[] dynamicRangeSchemeArgs =
        pluginAgr.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
    if (checkInputSourceRoadDynamicRangeSchemeArgsError(dynamicRangeSchemeArgs, pluginAgr)) {
      return false;
    }
    pluginAgr.setTemporaryArg(
        "global_key_output_source_road_dynamic_range_scheme_args", dynamicRangeSchemeArgs[0]);
    // the format of input maps and output maps must be the same
    final int[] inputMapFormats =
        pluginAgr.getArg("global_key_input_source_map_format", null);
    if (checkInputSourceMapFormatError(inputMapFormats, pluginAgr)) {
      return false;
    }
    final ColorSpace[] colorSpaces = pluginAgr.getArg("global_key_input_source_road_color_space", null);
    if (checkInputSourceRoadColorSpaceError(colorSpaces, pluginAgr)) {
      return false;
    }
    // Unlike the range and scheme values, the whole color space array is forwarded.
    pluginAgr.setTemporaryArg("global_key_output_source_road_color_space", colorSpaces);
    // The output holds the primary texture, plus the gain texture for HDR. The auto bitmap is
    // input-only, so auto HDR goes from 3 input maps to 2 output maps.
    if (isInputHDR) {
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_count", 2);
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_index", new int[] {0, 1});
      pluginAgr.setTemporaryArg(
          "global_key_output_source_road_map_package", new String[] {"texture", "texture"});
      pluginAgr.setTemporaryArg(
          "global_key_output_source_road_map_semantic", new String[] {"primary", "gain"});
    } else {
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_count", 1);
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_index", new int[] {0});
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_package", new String[] {"texture"});
      pluginAgr.setTemporaryArg("global_key_output_source_road_map_semantic", new String[] {"primary"});
    }
    // These checks run after the output layout keys are written, so a failure here leaves those
    // keys set next to code 102.
    final int[] inMapCntList = pluginAgr.getArg("global_key_input_source_road_map_count", null);
    if (checkInputSourceMapCntError(inMapCntList, pluginAgr)) {
      return false;
    }
    int sum = Arrays.stream(inMapCntList).sum();
    final int[] inMapWidthList = pluginAgr.getArg("global_key_input_source_map_width", null);
    if (checkInputSourceMapWidthError(inMapWidthList, pluginAgr, sum)) {
      return false;
    }
    final int[] inMapHeightList = pluginAgr.getArg("global_key_input_source_map_height", null);
    if (checkInputSourceMapHeightError(inMapHeightList, pluginAgr, sum)) {
      return false;
    }
    // Normal and vignette inputs have no bitmap, so the input size and format arrays already line
    // up with the output maps and are forwarded whole. Auto copies only the leading primary and
    // optional gain entries, dropping the trailing bitmap: HDR widths {w, w, bw} become {w, w}.
    switch (cmd) {
      case "cmd_vignette":
      case "cmd_normal":
        pluginAgr.setTemporaryArg("global_key_output_source_map_width", inMapWidthList);
        pluginAgr.setTemporaryArg("global_key_output_source_map_height", inMapHeightList);
        pluginAgr.setTemporaryArg("global_key_output_source_map_format", inputMapFormats);
        break;
      case "cmd_auto":
        if (isInputHDR) {
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_width",
              new int[] {inMapWidthList[0], inMapWidthList[1]});
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_height",
              new int[] {inMapHeightList[0], inMapHeightList[1]});
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_format",
              new int[] {inputMapFormats[0], inputMapFormats[1]});
        } else {
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_width", new int[] {inMapWidthList[0]});
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_height", new int[] {inMapHeightList[0]});
          pluginAgr.setTemporaryArg(
              "global_key_output_source_map_format", new int[] {inputMapFormats[0]});
        }
        break;
      default:
        LogUtil.e(TAG, "[setArgToPipelineDuringGetOutputInfo] fail: invalid command");
        setResultInfo(pluginAgr, 102);
        return false;
    }
    // Code 0 is written only when every check passed and every output key was set.
    setResultInfo(pluginAgr, 0);
    return true;
  }

  /**
   * Declares the auto layout as one road row: HDR holds primary texture, gain texture and a bitmap
   * of the primary, while SDR holds primary texture and bitmap. The totals, 3 and 2, are the ones
   * checkAndGetSourceFromPipeline later requires.
   */
  private static void setAutoArgToPipelineDuringGetInputInfo(
      @NonNull IPluginArgumentsAccessor pluginArgs, boolean isInputHDR) {
    if (isInputHDR) {
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_count", new int[] {3});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_index", new int[][] {{0, 1, 2}});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_package",
          new String[] {"texture", "texture", "bitmap"});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_semantic",
          new String[] {"primary", "gain", "primary"});
    } else {
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_count", new int[] {2});
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_index", new int[][] {{0, 1}});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_package", new String[] {"texture", "bitmap"});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_semantic", new String[] {"primary", "primary"});
    }
  }

  /**
   * Declares the normal layout as one road row: HDR holds primary and gain textures, SDR only the
   * primary texture. The totals, 2 and 1, are the ones checkAndGetSourceFromPipeline later
   * requires for cmd_normal and cmd_vignette.
   */
  private static void setNormalArgToPipelineDuringGetInputInfo(
      @NonNull IPluginArgumentsAccessor pluginArgs, boolean isInputHDR) {
    if (isInputHDR) {
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_count", new int[] {2});
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_index", new int[][] {{0, 1}});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_package", new String[] {"texture", "texture"});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_semantic", new String[] {"primary", "gain"});
    } else {
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_count", new int[] {1});
      pluginArgs.setTemporaryArg("global_key_input_source_road_map_index", new int[][] {{0}});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_package", new String[] {"texture"});
      pluginArgs.setTemporaryArg(
          "global_key_input_source_road_map_semantic", new String[] {"primary"});
    }
  }

  /**
   * Code and message are always written together so they stay consistent. Each call overwrites the
   * previous pair, so only the last check or success that ran is visible.
   */
  public static void setResultInfo(@NonNull IPluginArgumentsAccessor pluginAgr, int code) {
    pluginAgr.setTemporaryArg("global_key_result_code", code);
    pluginAgr.setTemporaryArg(
        "global_key_result_msg", getErrorMessage(code));
  }
}
