/*
 * Draws one full-screen quad that combines a source texture and an overlay texture through a
 * shader program, writing into the framebuffer chosen by the owner. initialize() compiles the
 * program and looks up two attributes and three uniforms, and it sets the initialized flag only
 * when every lookup succeeds; blendFrame() refuses to draw until then. blendFrame() draws into the
 * id last passed to setFrameBufferId(). With the initial value 0, that target is the default
 * framebuffer.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.engine;

import android.content.Context;
import android.opengl.GLES30;

import com.oplus.tbluniformeditor.common.ArrayUtil;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.plugins.textureblend.R;

import java.nio.FloatBuffer;

public class TextureBlendFilter {
    private static final String TAG = LogTags.getPluginsImplTag("TextureBlendFilter");

    //在OpenGL坐标系中的顶点位置，坐标原点在窗口中心点
    private static final float[] mVertexData = new float[]{
        -1.0f, 1.0f,    //左上角
        -1.0f, -1.0f,   //左下角
        1.0f, 1.0f,     //右上角
        1.0f, -1.0f     //右下角
    };

    // 纹理坐标坐标原点为左下角
    private static final float[] mFBOTextureData = new float[]{
        0.0f, 1.0f,     //左上角
        0.0f, 0.0f,     //左下角
        1.0f, 1.0f,     //右上角
        1.0f, 0.0f      //右下角
    };

    private final Context mContext;
    private boolean mIsInitialized = false;
    /**
     * Zero until initialize() links a program; release() deletes whatever id is stored here.
     */
    private int mFboProgramId;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mSourceTextureLoc;
    private int mOverlayTextureLoc;
    private int mIsPreMultiplyLoc;
    /**
     * The draw target, set by the owning engine each time it generates a framebuffer.
     */
    private int mFrameBufferId;

    public TextureBlendFilter(Context context) {
        mContext = context;
    }

    /**
     * Every failed step returns early and leaves mIsInitialized false, so ifNeedInit() runs the
     * whole setup again on its next call. The queried names must match those declared in the
     * shader resources.
     */
    private void initialize() {
        mFboProgramId = OpenGlUtil.loadProgram(
                mContext, R.raw.ver_shader, R.raw.fbo_frag_shader
        );
        OpenGlUtil.checkGLError();
        if (mFboProgramId == 0) {
            LogUtil.e(TAG, "[initialize] fail: program id is zero");
            return;
        }

        mPositionLoc = GLES30.glGetAttribLocation(mFboProgramId, "a_Position");
        OpenGlUtil.checkGLError();
        // -1 means the name is not an active attribute in the linked program, for example when the
        // shader compiler dropped it as unused.
        if (mPositionLoc == -1) {
            LogUtil.e(TAG, "[initialize] fail: cannot get aPositionLoc");
            return;
        }
        mTexCoordLoc = GLES30.glGetAttribLocation(mFboProgramId, "a_TexCoord");
        OpenGlUtil.checkGLError();
        if (mTexCoordLoc == -1) {
            LogUtil.e(TAG, "[initialize] fail: cannot get a_TexCoord");
            return;
        }
        mSourceTextureLoc = GLES30.glGetUniformLocation(mFboProgramId, "s_srcTexture");
        OpenGlUtil.checkGLError();
        if (mSourceTextureLoc == -1) {
            LogUtil.e(TAG, "[initialize] fail: cannot get sSourceTextureLoc");
            return;
        }
        mOverlayTextureLoc = GLES30.glGetUniformLocation(mFboProgramId, "s_ovlTexture");
        OpenGlUtil.checkGLError();
        if (mOverlayTextureLoc == -1) {
            LogUtil.e(TAG, "[initialize] fail: cannot get sOverlayTextureLoc");
            return;
        }
        mIsPreMultiplyLoc = GLES30.glGetUniformLocation(mFboProgramId, "is_preMultiply");
        OpenGlUtil.checkGLError();
        if (mIsPreMultiplyLoc == -1) {
            LogUtil.e(TAG, "[initialize] fail: cannot get isPreMultiplyLoc");
            return;
        }

        mIsInitialized = true;
        LogUtil.d(TAG, "[initialize] success");
    }

    /**
     * Returns 0 after issuing the draw, and 1 when a texture id is 0 or setup failed; nothing is
     * drawn in those failure cases.
     */
    public int blendFrame(
            int inputTextureId, int blendTextureId, int width, int height, boolean isPreMultiply) {
        if (inputTextureId == 0 || blendTextureId == 0) {
            LogUtil.e(TAG, "[blendFrame] fail: textureId is invalid");
            return 1;
        }
        if (!mIsInitialized) {
            LogUtil.e(TAG, "[blendFrame] fail: please initialize drawer firstly");
            return 1;
        }

        // With these tests and blending turned off, every fragment of the quad overwrites the
        // target, so the result is the shader output alone and not mixed with the framebuffer's
        // earlier contents.
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
        GLES30.glDisable(GLES30.GL_BLEND);

        // 顶点排布方式：GL_TRIANGLE_STRIP
        FloatBuffer vertexBuffer = ArrayUtil.getFloatBuffer(mVertexData);
        FloatBuffer textureBuffer = ArrayUtil.getFloatBuffer(mFBOTextureData);

        GLES30.glEnableVertexAttribArray(mPositionLoc);
        GLES30.glEnableVertexAttribArray(mTexCoordLoc);

        // 设置顶点属性
        GLES30.glVertexAttribPointer(
                mPositionLoc, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer
        );
        GLES30.glVertexAttribPointer(
                mTexCoordLoc, 2, GLES30.GL_FLOAT, false, 0, textureBuffer
        );

        // 使用着色器程序
        GLES30.glUseProgram(mFboProgramId);

        // 绑定帧缓冲区
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBufferId);
        // The quad covers exactly width by height pixels of the target, starting at its origin.
        GLES30.glViewport(0, 0, width, height);

        // 绑定原纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTextureId);

        // 绑定混合纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, blendTextureId);

        // 设置着色器中纹理的索引（原纹理使用layer0, 混合纹理使用layer1）
        GLES30.glUniform1i(mSourceTextureLoc, 0);
        GLES30.glUniform1i(mOverlayTextureLoc, 1);
        // The boolean is passed to the shader as int 1 or 0.
        if (isPreMultiply) {
            GLES30.glUniform1i(mIsPreMultiplyLoc, 1);
        } else {
            GLES30.glUniform1i(mIsPreMultiplyLoc, 0);
        }

        // 绘制纹理
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // 解绑纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        // Unit 1 is cleared first so that unit 0 ends up as the active unit, with nothing bound on
        // either unit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        // 解绑帧缓冲区
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Disabling the arrays again stops later draws by other code from reading these per-call
        // client buffers.
        GLES30.glDisableVertexAttribArray(mPositionLoc);
        GLES30.glDisableVertexAttribArray(mTexCoordLoc);
        return 0;
    }

    public void ifNeedInit() {
        if (!mIsInitialized) {
            initialize();
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Only the program is deleted here; the framebuffer belongs to the engine. Clearing the flag
     * makes a later ifNeedInit() build the program again.
     */
    public void release() {
        mIsInitialized = false;
        GLES30.glDeleteProgram(mFboProgramId);
    }

    public void setFrameBufferId(int frameBufferId) {
        mFrameBufferId = frameBufferId;
    }
}
