/*
 * Implements a pass-through plugin that copies one supplied bitmap into one output bitmap.
 * getInputInfo, getOutputInfo and execute each read the command stored under
 * "global_key_execute_command" and act only on "cmd_pass_through". getInputInfo declares one input
 * road holding one bitmap. getOutputInfo declares the same one-road, one-bitmap layout for the
 * output and copies the input's dynamic range, format and size onto the output keys. execute then
 * draws "key_new_bitmap" into the output map chosen by the output index. Failures are reported
 * through setResultInfo, which leaves a result code and message in the accessor's temporary
 * arguments.
 */
package com.oplus.tbluniformeditor.plugins.empty.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.StringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.security.InvalidParameterException;

/**
 * [empty plugin, which is only used for do nothing]
 * refer to {@code IPluginFuncDelegate}
 */
public class EmptyAlgoImpl implements IPluginFuncDelegate {

    private static final String TAG = LogTags.getPluginsImplTag("EmptyAlgoImpl");
    
    /**
     * One input road with one map is the only layout this plugin accepts or declares. ROAD_COUNT
     * is compared with the input road count, and ROAD_MAP_COUNT sets the required length of the
     * width, height and output index arrays.
     */
    private final static int ROAD_COUNT = 1;
    private final static int ROAD_MAP_COUNT = 1;

    private final PluginContext mContext;

    /**
     * Set by initialize and read by hasInitialized; volatile so a write on one thread is visible
     * to a read on another.
     */
    private volatile boolean mHasInitialized;

    private EmptyAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
    }
    
    /**
     * Both arrays must be non-null with exactly size entries. Width is checked first, so a bad
     * width reports 1104 even when height is also bad; with size 1, a width of {1920, 1920} fails
     * with 1104 before height is read.
     */
    private boolean checkInputSourceMapSize(@Nullable int[] mapWidth, @Nullable int[] mapHeight,
            @NonNull IPluginArgumentsAccessor accessor, final int size) {
        // check input map width
        if (mapWidth == null || mapWidth.length != size) {
            setResultInfo(accessor, 1104);
            return false;
        }

        // check input map height
        if (mapHeight == null || mapHeight.length != size) {
            setResultInfo(accessor, 1105);
            return false;
        }
        
        return true;
    }

    /**
     * Fails with 1107 when the output map array is null or its length differs from size.
     */
    private boolean checkOutputSourceMap(@Nullable Object[] outputSourceMap,
            @NonNull IPluginArgumentsAccessor accessor, final int size) {
        if (outputSourceMap == null || outputSourceMap.length != size) {
            setResultInfo(accessor, 1107);
            return false;
        }

        return true;
    }

    /**
     * Fails with 1106 when the index array is null or its length differs from size.
     */
    private boolean checkOutputSourceMapIndex(@Nullable int[] indexes,
            @NonNull IPluginArgumentsAccessor accessor, final int size) {
        if (indexes == null || indexes.length != size) {
            setResultInfo(accessor, 1106);
            return false;
        }

        return true;
    }

    /**
     * Gives the message that setResultInfo stores beside each code: 0 means success, 1101 to 1108
     * cover the checks in this class, and any other code gets a generic text built from the
     * number.
     */
    private String getErrorMessage(final int code) {
        switch (code) {
            case 0: return "success";
            case 1101: return "command null";
            case 1102: return "unsupported command";
            case 1103: return "road count invalid";
            case 1104: return "input map width invalid";
            case 1105: return "input map height invalid";
            case 1106: return "output map index invalid";
            case 1107: return "output map invalid";
            case 1108: return "new bitmap null";
            default: return StringHelper.concatStringIntString("Excepted error (code: ", code, ")");
        }
    }

    /**
     * Reads the map count under the same key that setOutputArguments writes, and checks that the
     * index array and the map array both have that many entries. It then returns the map entry at
     * the first index, cast to Bitmap. When a check fails it sets a code and returns null; a null
     * entry is also returned as null.
     */
    @Nullable
    private Bitmap getOutputBitmap(@NonNull IPluginArgumentsAccessor accessor) {
        final int mapCount = accessor.getArg("global_key_output_source_road_map_count", null);

        final int[] mapIndexes = accessor.getArg("global_key_output_source_road_map_index", null);
        if (!checkOutputSourceMapIndex(mapIndexes, accessor, mapCount)) {
            return null;
        }
        // Only the first index is used because a single output map is declared.
        final int mapIndex = mapIndexes[0];

        final Object[] outputSourceMap = accessor.getArg("global_key_output_source_map", null);
        if (!checkOutputSourceMap(outputSourceMap, accessor, mapCount)) {
            return null;
        }

        return (Bitmap) outputSourceMap[mapIndex];
    }
    
    /**
     * The input arrays are indexed by road, so a map count of {1} and a map index of {{0}} say
     * that road 0 holds one map at index 0, packaged as a bitmap with the primary semantic.
     */
    private boolean setInputArguments(@NonNull IPluginArgumentsAccessor accessor) {
        // A missing road count defaults to 0 and is rejected with 1103, as is any value other than
        // 1.
        final int globalKeyCount = accessor.getArg("global_key_input_source_road_count", 0);
        if (globalKeyCount != ROAD_COUNT) {
            setResultInfo(accessor, 1103);
            return false;
        }
        
        accessor.setStoreAbleArg("global_key_input_source_road_map_count", new int[]{ROAD_MAP_COUNT});
        accessor.setStoreAbleArg("global_key_input_source_road_map_index", new int[][]{{0}});
        accessor.setStoreAbleArg("global_key_input_source_road_map_package", new String[]{"bitmap"});
        accessor.setStoreAbleArg("global_key_input_source_road_map_semantic", new String[]{"primary"});
        
        return true;
    }

    /**
     * Unlike the input keys, the output keys hold flat values: the map count is a plain int and
     * the map index a one-level array, because only one road is declared.
     */
    private boolean setOutputArguments(@NonNull IPluginArgumentsAccessor accessor) {
        accessor.setStoreAbleArg("global_key_output_source_road_count", ROAD_COUNT);
        
        // Only road 0's string is copied, as a single string rather than an array; a null or empty
        // input array leaves the output key unset.
        final String[] dynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);
        if (dynamicRange != null && dynamicRange.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range", dynamicRange[0]);
        }
        
        final String[] dynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (dynamicRangeScheme != null && dynamicRangeScheme.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme", dynamicRangeScheme[0]);
        }
        
        final String[] dynamicRangeSchemeArgs = accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (dynamicRangeSchemeArgs != null && dynamicRangeSchemeArgs.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme_args", dynamicRangeSchemeArgs[0]);
        }

        accessor.setStoreAbleArg("global_key_output_source_road_map_count", ROAD_MAP_COUNT);
        accessor.setStoreAbleArg("global_key_output_source_road_map_index", new int[]{0});
        accessor.setStoreAbleArg("global_key_output_source_road_map_package", new String[]{"bitmap"});
        accessor.setStoreAbleArg("global_key_output_source_road_map_semantic", new String[]{"primary"});

        // The format array is copied as a whole, not just its first entry.
        final int[] mapFormat = accessor.getArg("global_key_input_source_map_format", null);
        if (mapFormat != null && mapFormat.length > 0) {
            accessor.setStoreAbleArg("global_key_output_source_map_format", mapFormat);
        }

        // Width and height are checked only after the other output keys are stored, so on a 1104
        // or 1105 failure those earlier keys stay set.
        final int[] globalKeyMapWidth = accessor.getArg("global_key_input_source_map_width", null);
        final int[] globalKeyMapHeight = accessor.getArg("global_key_input_source_map_height", null);
        if (!checkInputSourceMapSize(globalKeyMapWidth, globalKeyMapHeight, accessor, ROAD_MAP_COUNT)) {
            return false;
        }
        accessor.setStoreAbleArg("global_key_output_source_map_width", globalKeyMapWidth);
        accessor.setStoreAbleArg("global_key_output_source_map_height", globalKeyMapHeight);

        return true;
    }
    
    /**
     * The code and message go into temporary arguments, separate from the storable ones that hold
     * the road layout; only non-zero codes are logged as errors.
     */
    private void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, final int code) {
        accessor.setTemporaryArg("global_key_result_code", code);

        final String msg = getErrorMessage(code);
        accessor.setTemporaryArg("global_key_result_msg", msg);
        if (code != 0) {
            LogUtil.e(TAG, code + ":" + msg);
        }
    }

    /**
     * The name comes from the plugin context's metadata.
     */
    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    /**
     * Ignores the accessor, which may be null, and always reports success.
     */
    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "initialize");
        mHasInitialized = true;
        return true;
    }

    @Override
    public boolean hasInitialized() {
        LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("hasInitialized: ").append(mHasInitialized).toString());
        return mHasInitialized;
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        // With no accessor there is nowhere to store a result code, so this failure is only
        // logged.
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }

        // A missing command defaults to "", which the empty check below turns into 1101.
        final String command = accessor.getArg("global_key_execute_command", "");
        LogUtil.d(TAG, "[getInputInfo] command: " + command);

        if (TextUtil.isEmpty(command)) {
            setResultInfo(accessor, 1101);
            return false;
        }

        // Any command other than pass-through gives 1102 and false.
        switch (command) {
            case "cmd_pass_through": {
                if (!setInputArguments(accessor)) {
                    return false;
                }

                setResultInfo(accessor, 0);
                return true;
            }
            default:
                setResultInfo(accessor, 1102);
                break;
        }

        return false;
    }

    /**
     * Uses the same command check as getInputInfo. When setOutputArguments fails, it has already
     * set its own result code, so false is returned without overwriting it.
     */
    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        final String command = accessor.getArg("global_key_execute_command", "");
        LogUtil.d(TAG, "[getOutputInfo] command: " + command);
        
        if (TextUtil.isEmpty(command)) {
            setResultInfo(accessor, 1101);
            return false;
        }

        switch (command) {
            case "cmd_pass_through": {
                if (!setOutputArguments(accessor)) {
                    return false;
                }

                setResultInfo(accessor, 0);
                return true;
            }
            default:
                setResultInfo(accessor, 1102);
                break;
        }

        return false;
    }

    /**
     * Reports success without doing anything, since execute finishes all its work within one call.
     */
    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        return true;
    }

    /**
     * Gets the output bitmap first, then the source bitmap, and draws only when both exist. Each
     * missing piece stops the method with false.
     */
    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) throws InvalidParameterException {
        final String command = accessor.getArg("global_key_execute_command", "");
        LogUtil.d(TAG, "[execute] command: " + command);

        if (TextUtils.isEmpty(command)) {
            setResultInfo(accessor, 1101);
            return false;
        }

        switch (command) {
            case "cmd_pass_through": {
                final Bitmap outputBitmap = getOutputBitmap(accessor);
                if (outputBitmap == null) {
                    return false;
                }
                
                // The source image is read from "key_new_bitmap", separate from the global road
                // arguments; if it is absent, the call fails with 1108.
                final Bitmap newBitmap = accessor.getArg("key_new_bitmap", null);
                if (newBitmap == null) {
                    setResultInfo(accessor, 1108);
                    return false;
                }
                
                // The output bitmap must be mutable for a Canvas to wrap it. The source is drawn
                // at the top-left corner with no Paint, so a smaller source leaves the rest of the
                // output unchanged, and a larger one is clipped to the output's bounds.
                final Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(newBitmap, 0, 0, null);

                LogUtil.d(TAG, "[execute] success!");
                setResultInfo(accessor, 0);
                return true;
            }
            default:
                setResultInfo(accessor, 1102);
                break;
        }

        return false;
    }

    /**
     * Holds no bitmaps or other resources to free, and leaves mHasInitialized as it is.
     */
    @Override
    public void release() {

    }
}
