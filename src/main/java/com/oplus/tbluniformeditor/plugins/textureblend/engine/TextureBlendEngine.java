/*
 * Wraps a TextureBlendFilter and owns the framebuffer it draws into. ifNeedInit() creates the
 * filter, and initializeOnGL() then builds the filter's shader state, so it must run where a GL
 * context is current. Before each blend, loadFBO() makes a new framebuffer for the output texture
 * and hands its id to the filter, and doTextureBlend() then draws. releaseOnGL() deletes the
 * filter's program and the framebuffer, while release() only clears the initialized flag.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.engine;

import android.content.Context;
import android.opengl.GLES30;

import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;

public class TextureBlendEngine {
    private static final String TAG = LogTags.getPluginsImplTag("TextureBlendEngine");
    /**
     * One-element array because the GLES30 gen and delete calls fill and read int arrays; 0 means
     * no framebuffer is held.
     */
    private final int[] mFrameBufferId = new int[1];
    private final Context mContext;
    private TextureBlendFilter mTextureBlendFilter;
    private boolean mIsInitialized;

    public TextureBlendEngine(Context context) {
        mContext = context;
    }

    private void init() {
        mTextureBlendFilter = new TextureBlendFilter(mContext);
        mIsInitialized = true;
    }

    /**
     * Passes on the filter's status: 0 after drawing, or 1 if a texture id is 0 or the filter's
     * shader setup has not succeeded.
     */
    public int doTextureBlend(int inputTextureId, int blendTextureId, int width, int height,
            boolean isPreMultiply) {
        return mTextureBlendFilter.blendFrame(
                inputTextureId, blendTextureId, width, height, isPreMultiply
        );
    }

    public void ifNeedInit() {
        if (!mIsInitialized) {
            init();
        }
    }

    /**
     * The accessor is only null-checked, not read; the filter's program is compiled here, on the
     * first call that reaches it.
     */
    public boolean initializeOnGL(@Nullable IPluginArgumentsAccessor accessor) {
        if (accessor == null) {
            LogUtil.e(TAG, "[initializeOnGL] fail, accessor is null");
            return false;
        }

        mTextureBlendFilter.ifNeedInit();
        if (!mTextureBlendFilter.isInitialized()) {
            LogUtil.e(TAG, "[initializeOnGL] fail, TextureBlendFilter isn't initialized");
            return false;
        }
        return true;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Each call deletes the previous framebuffer and generates a new one, so the filter targets
     * the texture passed in most recently.
     */
    public void loadFBO(int texture, int width, int height) {
        if (mFrameBufferId[0] != 0) {
            GLES30.glDeleteFramebuffers(1, mFrameBufferId, 0);
        }
        GLES30.glGenFramebuffers(1, mFrameBufferId, 0);
        OpenGlUtil.loadFBOTexture(texture, mFrameBufferId[0], width, height);
        mTextureBlendFilter.setFrameBufferId(mFrameBufferId[0]);
    }

    public void release() {
        mIsInitialized = false;
    }

    public boolean releaseOnGL() {
        if (mTextureBlendFilter != null) {
            mTextureBlendFilter.release();
            mTextureBlendFilter = null;
        }
        // Resetting the id to 0 makes a later loadFBO skip its delete step.
        GLES30.glDeleteFramebuffers(1, mFrameBufferId, 0);
        mFrameBufferId[0] = 0;
        return true;
    }
}
