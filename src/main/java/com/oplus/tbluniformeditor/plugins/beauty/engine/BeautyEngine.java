/*
 * Applies a GPU beauty filter from the ArcSpotlight library to an OpenGL texture. The constructor
 * creates the library object, initEngine must succeed before process, and release undoes
 * initialisation. process sets each configured feature level, renders the source texture through
 * the library into a temporary framebuffer whose colour attachment is the target texture, and then
 * rebinds framebuffer 0 and restores the viewport and scissor state. Library error codes are
 * turned into text only for logging.
 */
package com.oplus.tbluniformeditor.plugins.beauty.engine;

import android.opengl.GLES30;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyGPU;
import com.arcsoft.livebroadcast.ArcSpotlightVersion;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.plugins.beauty.entry.BeautyEntry;

import java.util.Map;

public class BeautyEngine {
    private static final String TAG = LogTags.getPluginsImplTag(BeautyEngine.class.getSimpleName());
    /**
     * The library's success code; getErrorMessage describes the other codes.
     */
    private static final int ASL_NO_ERROR = 0;
    /**
     * Passed as the orientation on every render call.
     */
    private static final int ORIENTATION = 0;
    /**
     * True only after initialize returns ASL_NO_ERROR; while it is false, process refuses to run
     * and release does nothing.
     */
    private boolean mHasInitialized = false;
    private ArcSpotlightBeautyGPU mArcBeauty;

    public BeautyEngine() {
        mArcBeauty = new ArcSpotlightBeautyGPU();
        // A null version is logged as 0 instead of failing.
        ArcSpotlightVersion version = mArcBeauty.getVersion();
        LogUtil.d(TAG, LogMessageBuilder.newLogBuilder("[BeautyEngine] contract, version: ")
                .append(null != version ? version.Version : 0).toString());
    }

    /**
     * Used only for log text; an unlisted code, e.g. 9, gives the formatted unexpected-error
     * message containing 9.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 32768:
                return "Spotlight engine verify package name failed";
            case ASL_NO_ERROR:
                return "No error";
            case 1:
                return "Unknown error";
            case 2:
                return "Input invalid parameters";
            case 3:
                return "Unsupported processing";
            case 4:
                return "No enough memory";
            case 5:
                return "Bad state";
            case 6:
                return "Not found necessary file";
            case 7:
                return "Spotlight engine is time expired";
            default:
                return TextFormatter.concatStringIntString("Excepted error (code: ", errorCode, ")");
        }
    }

    /**
     * Sends each entry's current level to the library under the feature its type maps to; map keys
     * are ignored, and a null map only logs, so no level is set.
     */
    private void oneKeyBeautySetLevels(Map<String, BeautyEntry> beautyConfigMap) {
        if (beautyConfigMap == null) {
            LogUtil.e(TAG, "[oneKeyBeautySetLevels] fail: beautyConfigMap is null");
            return;
        }
        for (Map.Entry<String, BeautyEntry> entry : beautyConfigMap.entrySet()) {
            BeautyEntry beautyEntry = entry.getValue();
            int level = beautyEntry.getCurrentLevel();
            ArcSpotlightBeautyGPU.BeautyFeatureGPU featureId = beautyEntry.getType().getBeautyFeature();
            mArcBeauty.setFeatureLevel(featureId, level);
        }
    }

    public boolean hasInitialized() {
        return mHasInitialized;
    }

    public boolean initEngine() {
        try {
            // Any code other than ASL_NO_ERROR leaves the flag as it was and does not log the
            // code; an exception does the same after being logged.
            int errorCode = mArcBeauty.initialize();
            if (errorCode == ASL_NO_ERROR) {
                mHasInitialized = true;
            }
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[initEngine] fail: "), TAG);
        }
        LogUtil.d(TAG, LogMessageBuilder.newLogBuilder("[initEngine] success: ").append(mHasInitialized).toString());
        return mHasInitialized;
    }

    /**
     * textureId is the source and targetTextureId receives the result. width and height must be
     * positive because they set the viewport and are passed to the renderer. aiEngine supplies the
     * processing handle and must itself be initialised.
     */
    public boolean process(BeautyFacePreProcessEngine aiEngine, int textureId, int width,
                           int height, int targetTextureId, Map<String, BeautyEntry> beautyConfigMap) {
        // Read only when the try block finishes normally, by which point renderWithTexture has
        // overwritten it.
        int errorCode = ASL_NO_ERROR;
        if (!mHasInitialized || aiEngine == null || !aiEngine.hasInitialized()) {
            LogUtil.e(TAG, "[process] fail: input param is error");
            return false;
        }
        if (height <= 0 || width <= 0) {
            LogUtil.e(TAG, "[process] fail: width or height is error");
            return false;
        }

        // 设置美颜参数
        oneKeyBeautySetLevels(beautyConfigMap);

        // Scissor state is queried first so the finally block re-enables scissoring only if it was
        // on.
        boolean isScissor = GLES30.glIsEnabled(GLES30.GL_SCISSOR_TEST);
        // Holds the caller's viewport x, y, width and height, which the finally block restores.
        int[] mOldVP = new int[4];
        int[] mFrameBuffers = new int[1];
        try {
            if (isScissor) {
                //关闭裁剪
                GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
                OpenGlUtil.checkGLError();
            }

            //设置宽高为实际图片大小
            int index = 0;
            // Saves the current viewport before it is replaced by the image size.
            GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, mOldVP, index);
            GLES30.glViewport(0, 0, width, height);
            OpenGlUtil.checkGLError();

            // A new framebuffer is created on each call and deleted in finally, so none persists
            // between calls.
            GLES30.glGenFramebuffers(1, mFrameBuffers, 0);
            OpenGlUtil.checkGLError();
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffers[index]);
            OpenGlUtil.checkGLError();

            // With targetTextureId as colour attachment 0, what the library renders into the bound
            // framebuffer lands in that texture; the last argument selects mip level 0.
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, targetTextureId, 0);
            OpenGlUtil.checkGLError();

            // The returned code decides the result only after the finally block has restored GL
            // state.
            errorCode = mArcBeauty.renderWithTexture(aiEngine.getProcessHandle(),
                    textureId,
                    width,
                    height,
                    false,
                    ORIENTATION,
                    null);

        } catch (Exception e) {
            // The finally block still runs before this false is returned, so GL state is restored
            // on exceptions too.
            LogUtil.e(TAG, "[process] fail: " + e.getMessage());
            return false;
        } finally {
            OpenGlUtil.checkGLError();
            // Binding 0 selects the default framebuffer before the temporary one is deleted.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            OpenGlUtil.checkGLError();
            GLES30.glDeleteFramebuffers(1, mFrameBuffers, 0);
            OpenGlUtil.checkGLError();
            if (isScissor) {
                //开启裁剪
                GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
                OpenGlUtil.checkGLError();
            }
            GLES30.glViewport(mOldVP[0], mOldVP[1], mOldVP[2], mOldVP[3]);
            OpenGlUtil.checkGLError();
        }
        boolean isSuccess = false;
        if (errorCode == ASL_NO_ERROR) {
            isSuccess = true;
        } else {
            // Failures are logged by message, e.g. code 4 logs "No enough memory".
            LogUtil.d(TAG, LogMessageBuilder.newLogBuilder("[process] fail: ").append(getErrorMessage(errorCode)).toString());
        }
        return isSuccess;
    }

    /**
     * Does nothing unless initEngine succeeded; the flag is cleared even when uninitialize throws.
     */
    public void release() {
        if (!mHasInitialized) {
            return;
        }
        try {
            mArcBeauty.uninitialize();
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[release] fail: "), TAG);
        }
        mHasInitialized = false;
        LogUtil.d(TAG, "[release] success: done");
    }
}
