/*
 * Copies an input texture into a taller output texture, leaving equal bands above and below the
 * picture, as a plugin driven through an argument accessor. getInputInfo accepts only the
 * cmd_getframe command with a single SDR input road and publishes the input map layout.
 * getOutputInfo then derives the output description from the input values plus key_padding_height,
 * and execute attaches both textures to framebuffers and blits one into the other. Errors are
 * reported by writing a numeric result code and its message back into the accessor. The two
 * framebuffer objects are created on the first execute and kept until onUnbindGL deletes them.
 */
package com.oplus.tbluniformeditor.plugins.photoframe.function;

import static android.opengl.GLES32.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES32.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES32.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES32.GL_FRAMEBUFFER;
import static android.opengl.GLES32.GL_TEXTURE_2D;
import static android.opengl.GLES32.glBindFramebuffer;
import static android.opengl.GLES32.glClear;
import static android.opengl.GLES32.glClearColor;
import static android.opengl.GLES32.glDeleteFramebuffers;
import static android.opengl.GLES32.glFramebufferTexture2D;
import static android.opengl.GLES32.glGenFramebuffers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

public class PhotoframeAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("PhotoframeAlgoImpl");

    private final PluginContext mContext;

    /**
     * Set only by a successful initialize and read back through hasInitialized.
     */
    private volatile boolean mHasInitialized;

    /**
     * Set to true by cancel when the accessor carries a non-empty command.
     */
    private volatile boolean mHasCanceled;


    /**
     * Framebuffer names used to read the input and draw the output; -1 means they have not been
     * generated yet or were deleted by onUnbindGL.
     */
    private int mInputFboId;
    private int mOutputFboId;
    /**
     * Both framebuffer names as filled in by glGenFramebuffers, kept so onUnbindGL can delete them
     * in one call; null while none exist.
     */
    private int[] mFboIds;

    /**
     * Both FBO ids start at -1 so that the first checkAndBindFBO call generates the framebuffers.
     */
    private PhotoframeAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
        mHasCanceled = false;
        mInputFboId = -1;
        mOutputFboId = -1;
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor initializeParams) {
        LogUtil.d(TAG, "[initialize] in photoframe plugin: init called");
        if (initializeParams == null) {
            LogUtil.e(TAG, "[initialize] in photoframe plugin fail: accessor is null");
            return false;
        }
        mHasInitialized = true;
        return true;
    }

    @Override
    public boolean hasInitialized() {
        LogUtil.d(TAG, "hasInitialized called");
        return mHasInitialized;
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor inputInfo) {
        if (null == inputInfo) {
            LogUtil.e(TAG, "[getInputInfo] in photoframe plugin fail: accessor is null");
            return false;
        }

        String command = inputInfo.getArg("global_key_execute_command", "");
        if (TextUtil.isEmpty(command)) {
            LogUtil.e(TAG, "[getInputInfo] in photoframe plugin fail: command is null");
            return false;
        }

        LogUtil.d(TAG, "getInputInfo, cmd: " + command);

        switch (command) {
            case "cmd_getframe":
                break;
            default:
                setResultInfo(inputInfo, 502);
                return false;
        }

        if (!checkInputSourceRoadDynamicRangeEditScheme(inputInfo)) {
            return false;
        }

        if (!checkInputSourceRoadCount(inputInfo)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRange(inputInfo)) {
            return false;
        }

        if (!checkInputSourceRoadDynamicRangeScheme(inputInfo)) {
            return false;
        }

        if (!checkInputSourceMapFormat(inputInfo)) {
            return false;
        }

        // Once all checks pass, this publishes the input layout: one map for the single road, at
        // index 0, delivered as a texture with primary semantic. The index is an int[][] with one
        // row per road.
        int[] inputSourceRoadMapCount = new int[] {1};
        inputInfo.setTemporaryArg("global_key_input_source_road_map_count", inputSourceRoadMapCount);

        int[][] inputSourceRoadMapIndex = new int[][] {{0}};
        inputInfo.setTemporaryArg("global_key_input_source_road_map_index", inputSourceRoadMapIndex);

        String[] inputSourceRoadMapPackage = new String[] {"texture"};
        inputInfo.setTemporaryArg("global_key_input_source_road_map_package", inputSourceRoadMapPackage);

        String[] inputSourceRoadMapSemantic = new String[] {"primary"};
        inputInfo.setTemporaryArg("global_key_input_source_road_map_semantic", inputSourceRoadMapSemantic);

        return true;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor outputInfo) {
        String command = outputInfo.getArg("global_key_execute_command", "");
        if (TextUtils.isEmpty(command)) {
            setResultInfo(outputInfo, 501);
            return false;
        }

        LogUtil.d(TAG, "getOutputInfo, cmd: " + command);

        switch (command) {
            case "cmd_getframe":
                break;
            default:
                setResultInfo(outputInfo, 502);
                return false;
        }

        // The plugin always produces exactly one output road.
        int imageSize = 1;
        outputInfo.setTemporaryArg("global_key_output_source_road_count", imageSize);

        String[] dynamicRange = outputInfo.getArg("global_key_input_source_road_dynamic_range", null);
        if (dynamicRange != null && dynamicRange.length > 0) {
            outputInfo.setTemporaryArg("global_key_output_source_road_dynamic_range", dynamicRange[0]);
        }

        String[] dynamicRangeScheme = outputInfo.getArg("global_key_input_source_road_dynamic_range_scheme", null);
        if (dynamicRangeScheme != null && dynamicRangeScheme.length > 0) {
            outputInfo.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme", dynamicRangeScheme[0]);
        }

        String[] dynamicRangeSchemeArgs = outputInfo.getArg("global_key_input_source_road_dynamic_range_scheme_args", null);
        if (dynamicRangeSchemeArgs != null && dynamicRangeSchemeArgs.length > 0) {
            outputInfo.setTemporaryArg("global_key_output_source_road_dynamic_range_scheme_args", dynamicRangeSchemeArgs[0]);
        }

        int mapCount = 1;
        outputInfo.setTemporaryArg("global_key_output_source_road_map_count", mapCount);

        int[] mapIndex = new int[] {0};
        outputInfo.setTemporaryArg("global_key_output_source_road_map_index", mapIndex);

        String[] mapPackage = new String[] {"texture"};
        outputInfo.setTemporaryArg("global_key_output_source_road_map_package", mapPackage);

        String[] mapSemantic = new String[] {"primary"};
        outputInfo.setTemporaryArg("global_key_output_source_road_map_semantic", mapSemantic);

        // The input format array is passed through unchanged, so the output keeps the pixel format
        // that checkInputSourceMapFormat accepted.
        int[] mapFormat = outputInfo.getArg("global_key_input_source_map_format", null);
        if (mapFormat != null && mapFormat.length > 0) {
            outputInfo.setTemporaryArg("global_key_output_source_map_format", mapFormat);
        }

        String[] inputSourceRoordMapSemantic = new String[] {"primary"};
        outputInfo.setTemporaryArg("global_key_output_source_road_map_semantic", inputSourceRoordMapSemantic);

        // The width array is reused as-is, because the frame adds padding only vertically.
        int[] width = outputInfo.getArg("global_key_input_source_map_width", null);

        int[] height = outputInfo.getArg("global_key_input_source_map_height", null);
        // output height adds the padding above and below the input height
        int paddingHeight = outputInfo.getArg("key_padding_height", 0);
        // Example: an input height of 800 with key_padding_height 100 gives {1000}. With no
        // padding argument the default 0 keeps the input height.
        int[] outputHeight = {paddingHeight * 2 + height[0]};
        outputInfo.setTemporaryArg("global_key_output_source_map_width", width);

        outputInfo.setTemporaryArg("global_key_output_source_map_height", outputHeight);

        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {

        final String cmd = accessor.getArg("global_key_execute_command", null);
        if (TextUtils.isEmpty(cmd)) {
            setResultInfo(accessor, 501);
            return false;
        }

        Object[] inputSourceMap = accessor.getArg("global_key_input_source_map", null);
        // The map holds Objects, so the cast unboxes the stored Integer texture name.
        final int inputTextureId = (int) inputSourceMap[0];

        Object[] outputSourceMap = accessor.getArg("global_key_output_source_map", null);
        final int outputTextureId = (int) outputSourceMap[0];

        int[] inputWidth = accessor.getArg("global_key_input_source_map_width", null);
        int[] inputHeight = accessor.getArg("global_key_input_source_map_height", null);
        int[] outputWidth = accessor.getArg("global_key_output_source_map_width", null);
        int[] outputHeight = accessor.getArg("global_key_output_source_map_height", null);
        int height = inputHeight[0];
        int width = inputWidth[0];
        int outHeight = outputHeight[0];
        int outWidth = outputWidth[0];
        int paddingHeight = accessor.getArg("key_padding_height", 0);

        switch (cmd) {
            case "cmd_getframe": {
                    // The input and output textures are attached to framebuffers on every execute,
                    // because their ids arrive through the accessor on each call.
                    if (!checkAndBindFBO(inputTextureId, outputTextureId)) {
                        LogUtil.e(TAG, "checkAndBindFBO failed");
                        return false;
                    }
                    // The arguments give a width x height region at the origin of the input and a
                    // region of the same size shifted up by paddingHeight in the output. Example:
                    // 1000x800 input with padding 100 fills output rows 100 to 900 of a 1000-row
                    // texture, leaving 100 rows above and below in the black that checkAndBindFBO
                    // cleared.
                    OpenGlUtil.blitFBOTextures(mInputFboId, mOutputFboId, 0, 0, width, height,
                            0, paddingHeight, width, height + paddingHeight);
                    // Code 0 writes the success message and, being zero, is not logged as an
                    // error.
                    setResultInfo(accessor, 0);
                }
                return true;
            default: {
                setResultInfo(accessor, 502);
                return false;
            }
        }
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        String command = accessor.getArg("global_key_execute_command", "");
        if (command.isEmpty()) {
            return false;
        }
        mHasCanceled = true;
        return true;
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        if (mFboIds != null) {
            glDeleteFramebuffers(2, mFboIds, 0);
            mInputFboId = -1;
            mOutputFboId = -1;
            mFboIds = null;
        }
        return true;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release called");
    }


    /**
     * The edit scheme must be present and equal "none", ignoring case; anything else, including a
     * missing value, sets 511.
     */
    private boolean checkInputSourceRoadDynamicRangeEditScheme(@NonNull IPluginArgumentsAccessor accessor) {
        String dynamicRangeEditScheme = accessor.getArg("global_key_input_source_road_dynamic_range_edit_scheme", null);
        if (dynamicRangeEditScheme == null || !dynamicRangeEditScheme.equalsIgnoreCase("none")) {
            setResultInfo(accessor, 511);
            return false;
        }

        return true;
    }

    /**
     * A missing road count defaults to 0 and so fails like any count other than exactly 1, with
     * code 512.
     */
    private boolean checkInputSourceRoadCount(@NonNull IPluginArgumentsAccessor accessor) {
        int inputSize = accessor.getArg("global_key_input_source_road_count", 0);

        if (inputSize != 1) {
            setResultInfo(accessor, 512);
            return false;
        }

        return true;
    }

    /**
     * Requires exactly one dynamic-range entry, "sdr" in any case; a null array, a different
     * length or another value sets 513.
     */
    private boolean checkInputSourceRoadDynamicRange(@NonNull IPluginArgumentsAccessor accessor) {
        String[] dynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null);

        if (dynamicRange == null ||
                dynamicRange.length != 1 ||
                !dynamicRange[0].equalsIgnoreCase("sdr")
        ) {
            setResultInfo(accessor, 513);
            return false;
        }

        return true;
    }

    /**
     * Requires exactly one scheme entry equal to "hdr_none", ignoring case; anything else sets
     * 514.
     */
    private boolean checkInputSourceRoadDynamicRangeScheme(@NonNull IPluginArgumentsAccessor accessor) {
        String[] dynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null);

        if (dynamicRangeScheme == null ||
                dynamicRangeScheme.length != 1 ||
                !dynamicRangeScheme[0].equalsIgnoreCase("hdr_none")
        ) {
            setResultInfo(accessor, 514);
            return false;
        }

        return true;
    }

    /**
     * Accepts only a single-element format array whose value is 5; otherwise it sets 515.
     */
    private boolean checkInputSourceMapFormat(@NonNull IPluginArgumentsAccessor accessor) {
        int[] format = accessor.getArg("global_key_input_source_map_format", null);

        if (format == null || format.length != 1 || format[0] != 5) {
            setResultInfo(accessor, 515);
            return false;

        }

        return true;
    }

    /**
     * Writes the code and its message as temporary arguments so the caller can read why the last
     * step failed. Only non-zero codes are logged as errors.
     */
    private void setResultInfo(@NonNull IPluginArgumentsAccessor accessor, int resultCode) {
        accessor.setTemporaryArg("global_key_result_code", resultCode);

        String resultMsg = getErrorMessage(resultCode);
        accessor.setTemporaryArg("global_key_result_msg", resultMsg);

        if (resultCode != 0) {
            LogUtil.e(TAG, resultCode + ":" + resultMsg);
        }
    }

    /**
     * Maps each known result code to a fixed message. Any code not listed, for example 516, falls
     * to a generic message that includes the number.
     */
    private String getErrorMessage(int code) {
        String msg;
        switch (code) {
            case 501:
                msg = "photoframe_plugin cmd null";
                break;

            case 502:
                msg = "photoframe_plugin unsupported cmd";
                break;

            case 503:
                msg = "photoframe_plugin unsupported type";
                break;

            case 504:
                msg = "photoframe_plugin draw exception";
                break;

            case 505:
                msg = "photoframe_plugin road count invalid";
                break;

            case 506:
                msg = "photoframe_plugin input map count invalid";
                break;

            case 507:
                msg = "photoframe_plugin input map index null";
                break;

            case 508:
                msg = "photoframe_plugin input map index invalid";
                break;
            case 509:
                msg = "photoframe_plugin input map package invalid";
                break;

            case 510:
                msg = "photoframe_plugin input map invalid";
                break;

            case 550:
                msg = "photoframe_plugin output map index invalid";
                break;

            case 551:
                msg = "photoframe_plugin output map invalid";
                break;

            case 511:
                msg = "photoframe_plugin input source road dynamic range edit scheme invalid";
                break;

            case 512:
                msg = "photoframe_plugin input source road count invalid";
                break;

            case 513:
                msg = "photoframe_plugin input source road dynamic range invalid";
                break;

            case 514:
                msg = "photoframe_plugin input source road dynamic range scheme invalid";
                break;

            case 515:
                msg = "photoframe_plugin input source map format invalid";
                break;

            case 0:
                msg = "photoframe_plugin success";
                break;

            default:
                msg = "Excepted error (code: " + code + ")";
                break;
        }

        return msg;
    }

    /**
     * Rejects -1 texture ids before any GL call. It generates the framebuffer pair only when
     * either id is still -1, so the pair is reused across frames until onUnbindGL resets them.
     */
    private boolean checkAndBindFBO(int inputTextureId, int outputTextureId) {
        if (inputTextureId == -1 || outputTextureId == -1) {
            LogUtil.e(TAG, "input or output texture id invalid");
            return false;
        }
        if (mInputFboId == -1 || mOutputFboId == -1) {
            mFboIds = new int[2];
            glGenFramebuffers(2, mFboIds, 0);
            mInputFboId = mFboIds[0];
            mOutputFboId = mFboIds[1];
        }
        //关联inputTextureId 到 mInputFboId的0号纹理层
        glBindFramebuffer(GL_FRAMEBUFFER, mInputFboId);
        // The framebuffer is unbound right after attaching, so the input attachment is not left as
        // the current target.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, inputTextureId, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        //关联outputTextureId 到 mOutputFboId的0号纹理层
        glBindFramebuffer(GL_FRAMEBUFFER, mOutputFboId);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, outputTextureId, 0);
        // Clears the whole output to opaque black before the blit; the padding bands that the blit
        // does not cover keep this color.
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // Binding 0 restores the default framebuffer, so GL code that runs after this is not left
        // drawing into the plugin's output texture.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        return true;
    }
}
