/*
 * Adapts the texture blend engine to the plugin pool's delegate interface. initialize() creates
 * the engine, and onBindGL() builds its shader state on the GL side. Each execute() reads the
 * source description from the pipeline, attaches the output texture as a framebuffer, blends the
 * input texture with the overlay texture named by the key_overlay argument, and writes a result
 * code back through the helper. Input and output info exchange goes through
 * TextureBlendAlgoHelper. onUnbindGL() frees the GL objects, and release() only resets the
 * engine's flag.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;
import com.oplus.tbluniformeditor.plugins.textureblend.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.textureblend.engine.TextureBlendAlgoHelper;
import com.oplus.tbluniformeditor.plugins.textureblend.engine.TextureBlendEngine;

public class TextureBlendAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("TextureBlendAlgoImpl");

    private final PluginContext mContext;

    private TextureBlendEngine mTextureBlendEngine;
    /**
     * Volatile, so writes made in initialize() are visible to hasInitialized() callers on any
     * thread.
     */
    private volatile boolean mHasInitialized;

    private TextureBlendAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
    }

    private int blendTexture(
            int inputTextureId, int blendTextureId, int width, int height, boolean isPreMultiply) {
        return mTextureBlendEngine.doTextureBlend(
                inputTextureId, blendTextureId, width, height, isPreMultiply
        );
    }

    /**
     * Returns true only when the blend drew. The stored result code is 603 for a rejected overlay
     * id, otherwise the engine's 0 or 1.
     */
    private boolean executeTextureBlend(
            @NonNull IPluginArgumentsAccessor accessor, SourceInfo sourceInfo) {
        final int inputSource = sourceInfo.getInputSource();
        final int outSource = sourceInfo.getOutputSource();
        final int width = sourceInfo.getInputSourceWidth();
        final int height = sourceInfo.getInputSourceHeight();

        // -1 is the default when no overlay argument is present; premultiplied alpha defaults to
        // on.
        final int blendSource = accessor.getArg("key_overlay", -1);
        final boolean isPreMultiply
                = accessor.getArg("key_pre_multiply", Boolean.TRUE);

        // The overlay must be a real texture (neither -1 nor 0) and must differ from both the
        // input and the output; sampling the output while it is attached to the bound framebuffer
        // would form a feedback loop. Example: input 5, output 7, overlay 7 gives code 603 and
        // false.
        if (blendSource == -1 || blendSource == 0
                || blendSource == inputSource || blendSource == outSource) {
            LogUtil.e(TAG, "[executeTextureBlend] error, input argument is invalid");
            TextureBlendAlgoHelper.setResultInfo(accessor, 603);
            return false;
        }
        int ret = blendTexture(
                inputSource, blendSource, width, height, isPreMultiply
        );

        // The code is stored whether or not the draw happened, so the pipeline sees 0 on success
        // and 1 on failure.
        TextureBlendAlgoHelper.setResultInfo(accessor, ret);
        return ret == 0;
    }

    /**
     * Cancellation is not supported; this always reports false.
     */
    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        return false;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[execute] texture_blend_plugin");
        SourceInfo sourceInfo = TextureBlendAlgoHelper.checkAndGetSourceFromPipeline(accessor);
        if (sourceInfo == null) {
            return false;
        }
        // loadFBO runs before the blend so that the filter's target is this frame's output
        // texture. The framebuffer is set up with the output's size, while the blend viewport uses
        // the input's width and height.
        mTextureBlendEngine.loadFBO(sourceInfo.getOutputSource(),
                sourceInfo.getOutputSourceWidth(), sourceInfo.getOutputSourceHeight());
        return executeTextureBlend(accessor, sourceInfo);
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[getInputInfo] in texture_eliminate_plugin");
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] in texture_eliminate_plugin fail: accessor is null");
            return false;
        }
        // Output arguments are written only after the input arguments were read successfully. The
        // returned flag reflects only the read step.
        boolean success = TextureBlendAlgoHelper.getArgFromPipelineDuringGetInputInfo(accessor);
        if (success) {
            TextureBlendAlgoHelper.setArgToPipelineDuringGetInputInfo(accessor);
        }
        return success;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[getOutputInfo] in texture_eliminate_plugin");
        // Unlike getInputInfo, here the write step's result replaces success, so both steps must
        // succeed.
        boolean success = TextureBlendAlgoHelper.getArgFromPipelineDuringGetOutputInfo(accessor);
        if (success) {
            success = TextureBlendAlgoHelper.setArgToPipelineDuringGetOutputInfo(accessor);
        }
        return success;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // The engine is built once; if it reported not initialized, a later call would construct a
        // new engine.
        if (!mHasInitialized) {
            mTextureBlendEngine = new TextureBlendEngine(mContext.getContext());
            mTextureBlendEngine.ifNeedInit();

            mHasInitialized = mTextureBlendEngine.isInitialized();
        }
        return mHasInitialized;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "onBindGL");
        // initialize() must have run first, because this dereferences the engine.
        return mTextureBlendEngine.initializeOnGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        return mTextureBlendEngine.releaseOnGL();
    }

    @Override
    public void release() {
        mTextureBlendEngine.release();
    }
}
