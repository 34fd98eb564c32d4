/*
 * A GL job that applies effect states to a Texture through a shared RenderEngine. onPrepare lets a
 * run go ahead only when the engine, the texture and its initialization are all present and the
 * subclass's checkParam passes. onRun uploads the texture if needed and feeds it to the engine as
 * input. It then makes a fresh output texture when the texture is unchanged, applies
 * mLocalStateMap while saving and restoring GL state, draws, and swaps the output id into the
 * texture under the texture's monitor.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.effect;

import android.opengl.GLES20;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class RenderJob implements GLESLoader.GLJob<Texture> {
    public RenderEngine mRender;
    public Texture mTexture;
    public Map<String, Object> mLocalStateMap;
    /**
     * When true, drawFrame runs even if no new output texture was made.
     */
    public boolean mIsSave;

    public RenderJob(Texture texture, RenderEngine render) {
        mLocalStateMap = new HashMap<>();
        mIsSave = false;
        mTexture = texture;
        mRender = render;
    }

    public RenderJob(Texture texture, RenderEngine render, boolean isSave) {
        this(texture, render);
        mIsSave = isSave;
    }

    public abstract boolean checkParam();

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext context) {
        if (mRender == null) {
            GLog.w(RenderJob.class.getSimpleName(),
                    "onPrepare, Render is null!");
            return false;
        }
        // The checks run in order, so checkParam runs only when the texture exists and the engine
        // is initialized.
        return mTexture != null && mRender.isInitialized() && checkParam();
    }

    public void setStates() {
        // The base version only empties the map, so states added through updateLocalStateMap
        // before onRun are dropped unless a subclass overrides this.
        mLocalStateMap.clear();
    }

    public void updateLocalStateMap(Map<String, Object> stateMap) {
        if (stateMap != null) {
            // Later values replace earlier ones under the same key; a null map changes nothing.
            mLocalStateMap.putAll(stateMap);
        }
    }

    public void updateStates() {
        // An empty map makes no engine call and only logs a warning.
        if (!mLocalStateMap.isEmpty()) {
            mRender.updateStates(mLocalStateMap);
        } else {
            GLog.w(RenderJob.class.getSimpleName(), "updateStates, State Map is empty!");
        }
    }

    @Override
    public boolean onRelease() {
        return false;
    }

    @Override
    public Texture onRun(GLESLoader.GLJobContext context) {
        if (context == null || context.isCancelled()) {
            GLog.d(RenderJob.class.getSimpleName(), "onRun, cancelled!");
            return null;
        }

        GLES20Canvas canvas = context.getGLCanvas();
        if (canvas == null) {
            GLog.w(RenderJob.class.getSimpleName(), "onRun, canvas is null!");
            return null;
        }

        long time = System.currentTimeMillis();

        if (!mTexture.isContentValid()) {
            GTrace.traceBegin("RenderJob.upload");
            mTexture.upload(canvas);
            GTrace.traceEnd();
        }

        //对该纹理进行渲染
        int id = mTexture.getBackupId();

        // Id 0 means the texture has no GL texture behind it, so nothing can be rendered.
        if (id == 0) {
            GLog.w(RenderJob.class.getSimpleName(), "onRun, Texture Id is invalid!");
            return null;
        }

        GTrace.traceBegin("RenderJob.effect");

        RenderEngine render = mRender;
        int oldInputId = render.getTextureId();

        //判断输入的材质跟之前的不同时，则需要先更新.
        if (id != oldInputId) {
            render.setInputTexture(id);
            render.updateSize(mTexture.getWidth(), mTexture.getHeight());
            render.updateInputTexture();
        }

        boolean isOutputRenew = false;

        //判断该纹理是否被修改过
        if (!mTexture.isTextureChanged()) {
            int outputWidth = render.getWidth();
            int outputHeight = render.getHeight();

            //为该纹理生成一个材质Id，使得渲染结果作用在该材质上
            int outId = GLES20Canvas.genTexture(outputWidth, outputHeight);

            if (outId == 0) {
                GLog.w(RenderJob.class.getSimpleName(), "onRun, genTexture id is invalid!");
                // Ends the effect trace begun above, so the early return leaves the trace
                // balanced.
                GTrace.traceEnd();
                return null;
            }
            render.setOutputTexture(outId);

            GLog.d(RenderJob.class.getSimpleName(), String.format(
                    "onRun, create outputId: %d, width: %d, height: %d",
                    outId, outputWidth, outputHeight));

            //标记输出材质已更新
            isOutputRenew = true;
        }

        // The scissor state is recorded so it is turned back on only if it was on before.
        boolean scissorTestEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        int[] viewportCoordinate = new int[4];
        try {
            if (scissorTestEnabled) {
                // disable scissor test while the states are applied, restored below
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportCoordinate, 0);

            setStates();
            updateStates();
        } catch (Exception e) {
            GLog.w(RenderJob.class.getSimpleName(), "onRun, set state failed: ", e);
        } finally {
            // The viewport, scissor test and blend function are restored here, even if setting the
            // states throws.
            GLES20.glViewport(viewportCoordinate[0], viewportCoordinate[1], viewportCoordinate[2], viewportCoordinate[3]);
            GLES20Canvas.checkError();

            if (scissorTestEnabled) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20Canvas.checkError();
        }

        //当保存或者是材质更新时，会执行绘画操作
        if (mIsSave || isOutputRenew) {
            mRender.drawFrame();
        }

        //获得输出的材质id
        int outputId = render.getOutputId();
        boolean isSucceed = false;

        //未取消时才更新纹理的id
        synchronized (mTexture) {
            if (!context.isCancelled()) {
                isSucceed = mTexture.updateId(outputId);
            }
        }
        // When the swap did not happen and the texture still reports unchanged, the output texture
        // is unloaded so it does not stay allocated.
        if (!isSucceed && !mTexture.isTextureChanged()) {
            //如果更新失败，则释放生成的材质.
            canvas.unloadTexture(outputId);
        }

        GTrace.traceEnd();
        GLog.d(RenderJob.class.getSimpleName(), String.format("onRun, id: %d, oldInputId: %d, outputId: %d, job: %s, time: %s",
                id, oldInputId, outputId, this, GLog.getTime(time)));
        return mTexture;
    }
}
