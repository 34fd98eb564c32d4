/*
 * Implements the image replace step of a plugin pipeline: it reads overlay texture ids from the
 * pipeline arguments and copies them over the pipeline's output textures. execute asks the helper
 * for the source and output texture info, then executeImageReplace copies the overlay primary
 * texture and, only for HDR input kept as HDR output, the overlay gain texture as well.
 * getInputInfo and getOutputInfo pass negotiation through the helper, and initialize,
 * hasInitialized and release share one volatile flag. Each outcome of execute is reported as a
 * result code set on the accessor.
 */
package com.oplus.tbluniformeditor.plugins.imagereplace.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.plugins.imagereplace.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.imagereplace.engine.ImageReplaceAlgoHelper;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

/**
 * Image replace algorithm implementation class
 *
 */
public class ImageReplaceAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("ImageReplaceAlgoImpl");

    @NonNull
    private final PluginContext mContext;

    /**
     * Set by the first initialize call with a non-null accessor and cleared by release; volatile
     * so a change made on one thread is seen by hasInitialized on another.
     */
    private volatile boolean mHasInitialized;

    /**
     * Image replace algorithm constructor
     *
     * @param context the context {@link PluginContext}
     */
    private ImageReplaceAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
    }

    /**
     * Returns true, after recording result code 1203 on the accessor, when the overlay id is
     * unusable: the -1 default of a missing argument, 0, or the same id as the pipeline's input or
     * output texture. For example, with input 5 and output 7, an overlay id of 7 is rejected,
     * while 9 passes and returns false without touching the result.
     */
    private boolean checkArgSrcError(int pluginInputId, int pluginOutputId, int arg,
                                     @NonNull IPluginArgumentsAccessor argsAccess) {
        if (!(arg == -1 || arg == 0 || arg == pluginInputId || arg == pluginOutputId)) {
            return false;
        }
        ImageReplaceAlgoHelper.setResultInfo(argsAccess, 1203);
        return true;
    }

    /**
     * Returns false on the first rejected overlay id; if the gain id is the one rejected, the
     * primary copy has already been written to the output texture. Records result code 0 on
     * success.
     */
    private boolean executeImageReplace(@NonNull IPluginArgumentsAccessor argsAccess,
                                        SourceInfo sourceInfo, boolean isOutputSdr) {
        int inputSourceId = sourceInfo.getInputSource();
        int outputSourceId = sourceInfo.getOutputSource();
        int overlayPrimaryTextureId = argsAccess.getArg("key_overlay_primary", -1);
        if (checkArgSrcError(inputSourceId, outputSourceId, overlayPrimaryTextureId, argsAccess)) {
            LogUtil.e(TAG, "[executeImageReplace] error, overlay primary texture id is invalid");
            return false;
        }
        int outputSourceWidth = sourceInfo.getOutputSourceWidth();
        int outputSourceHeight = sourceInfo.getOutputSourceHeight();
        // The overlay is copied at the output texture's size, so it overwrites the whole output
        // primary texture.
        OpenGlUtil.copyTexture(overlayPrimaryTextureId, outputSourceId, outputSourceWidth, outputSourceHeight);

        // Gain maps are handled only when the input is HDR and the output is not being converted
        // to SDR; otherwise the output gain texture is left as it is.
        if (ImageReplaceAlgoHelper.checkIsInputHDR(argsAccess) && !isOutputSdr) {
            int inputSourceGain = sourceInfo.getInputGainId();
            int outputSourceGain = sourceInfo.getOutputGainId();
            int overlayGainTextureId = argsAccess.getArg("key_overlay_gain", -1);
            if (checkArgSrcError(inputSourceGain, outputSourceGain, overlayGainTextureId, argsAccess)) {
                LogUtil.e(TAG, "[executeImageReplace] error, overlay gain texture id is invalid");
                return false;
            }
            int outputGainWidth = sourceInfo.getOutputGainWidth();
            int outputGainHeight = sourceInfo.getOutputGainHeight();
            OpenGlUtil.copyTexture(overlayGainTextureId, outputSourceGain, outputGainWidth, outputGainHeight);
        }
        ImageReplaceAlgoHelper.setResultInfo(argsAccess, 0);
        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor argsAccess) {
        LogUtil.d(TAG, "[execute] image_replace_plugin");
        // Defaults to false, so the HDR path stays open unless the pipeline asks for SDR output;
        // the same flag goes to the helper so the source info matches the chosen output.
        boolean isOutputSdr = argsAccess.getArg("key_is_transform_out_to_sdr", false);
        SourceInfo sourceInfo = ImageReplaceAlgoHelper.checkAndGetSourceFromPipeline(argsAccess, isOutputSdr);
        // A null source info means the helper rejected the pipeline textures; nothing is copied
        // and false is returned without a result code being set here.
        if (sourceInfo == null) {
            return false;
        }
        return executeImageReplace(argsAccess, sourceInfo, isOutputSdr);
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor argsAccess) {
        LogUtil.d(TAG, "[getInputInfo] in image_replace_plugin");
        if (argsAccess == null) {
            LogUtil.e(TAG, "[getInputInfo] in image_replace_plugin fail: accessor is null");
            return false;
        }
        // When the helper reports true, the plugin writes its arguments back to the pipeline, and
        // that same flag is the return value.
        boolean hasArgsErrorParam = ImageReplaceAlgoHelper.getArgFromPipelineDuringGetInputInfo(argsAccess);
        if (hasArgsErrorParam) {
            ImageReplaceAlgoHelper.setArgToPipelineDuringGetInputInfo(argsAccess);
        }
        return hasArgsErrorParam;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor argsAccess) {
        LogUtil.d(TAG, "[getOutputInfo] in image_replace_plugin");
        boolean hasArgsErrorParam = ImageReplaceAlgoHelper.getArgFromPipelineDuringGetOutputInfo(argsAccess);
        if (hasArgsErrorParam) {
            // The SDR flag is read again so the output info written for the pipeline matches what
            // execute will later copy into; the helper's write result replaces the returned flag.
            boolean isOutputSdr = argsAccess.getArg("key_is_transform_out_to_sdr", false);
            hasArgsErrorParam = ImageReplaceAlgoHelper.setArgToPipelineDuringGetOutputInfo(argsAccess, isOutputSdr);
        }
        return hasArgsErrorParam;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // Only the first successful call needs a non-null accessor; once initialized, any later
        // call, even with null, returns true.
        if (!mHasInitialized) {
            if (accessor == null) {
                LogUtil.e(TAG, "[initialize] fail: accessor is null");
                return false;
            }
            mHasInitialized = true;
        }
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // No GL resources are held here, so binding and unbinding just defer to the interface
        // defaults.
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }

    @Override
    public void release() {
        mHasInitialized = false;
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        // Always returns false and leaves the result code untouched.
        return false;
    }
}
