/*
 * Runs as a GL job that merges the mosaic paint bitmap into the image texture. It first makes sure
 * the source texture is uploaded and set as the render engine's input. It then uploads or
 * refreshes the brush paint texture from the bitmap and creates, once, an output texture at the
 * engine's size. The engine combines the brush into that output, and the texture is pointed at the
 * output id and returned. Scissor test and viewport are put back in a finally block, and the blend
 * function is reset, so later drawing on the shared canvas is not affected.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * Update texture bitmap for mosaic page
 */
public class UpdateBitmapForMosaicJob implements GLESLoader.GLJob {

    private static final String TAG = "MosaicReUndoJob";

    public final Texture texture;

    public final RenderEngine renderEngine;

    public final Bitmap paintBitmap;

    public UpdateBitmapForMosaicJob(Texture texture, RenderEngine renderEngine, Bitmap paintBitmap) {
        this.texture = texture;
        this.renderEngine = renderEngine;
        this.paintBitmap = paintBitmap;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext gLJobContext) {
        return renderEngine != null && renderEngine.isInitialized() && texture != null
                && paintBitmap != null && !paintBitmap.isRecycled();
    }

    @Override
    public boolean onRelease() {
        return false;
    }

    @Override
    public Object onRun(GLESLoader.GLJobContext jobContext) {
        // A missing or cancelled context gives a null result instead of the texture.
        if (jobContext == null || jobContext.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }

        GLES20Canvas gLES20Canvas = jobContext.getGLCanvas();
        if (gLES20Canvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }
        // Uploading through the canvas when the content is not valid gives the texture a usable GL
        // id before that id is read below.
        if (!texture.isContentValid()) {
            texture.upload(gLES20Canvas);
        }

        int inputTexture = texture.getBackupId();
        // Id 0 is GL's reserved "no texture" name, so there is nothing to render from.
        if (inputTexture == 0) {
            GLog.w(TAG, "onRun, Texture Id is invalid!");
            return null;
        }
        // The engine's input, size and input texture are reset only when the id changes, so
        // repeated strokes on the same image skip that work.
        if (inputTexture != renderEngine.getTextureId()) {
            renderEngine.setInputTexture(inputTexture);
            renderEngine.updateSize(texture.getWidth(), texture.getHeight());
            renderEngine.updateInputTexture();
        }
        // The paint texture is uploaded once and later only updated in place. It is stored on the
        // engine only after a successful combine.
        int paintTexture = renderEngine.getBrushPaintTexture();
        if (paintTexture == 0) {
            paintTexture = RenderEngine.uploadPaintTexture(paintBitmap);
            if (paintTexture == 0) {
                GLog.w(TAG, "onRun, Invalid paintTexture.");
                return null;
            }
        } else {
            RenderEngine.updatePaintTexture(paintTexture, paintBitmap);
        }
        // The output texture is allocated at the engine's width and height on first use and kept
        // as the engine's backup id, so later runs draw into the same texture.
        int outputId = renderEngine.getBackupId();
        if (outputId == 0) {
            outputId = GLES20Canvas.genTexture(renderEngine.getWidth(), renderEngine.getHeight());
            if (outputId == 0) {
                GLog.w(TAG, "onRun, Invalid outputId.");
                return null;
            }
            renderEngine.setBackupId(outputId);
        }
        // The entry state is recorded so that finally re-enables scissor only if it was on when
        // the method was entered.
        boolean isScissorTested = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        final int[] originalViewport = new int[4];
        try {
            if (isScissorTested) {
                // Disable scissor test while combining the brush.
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            // Get original viewport.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, originalViewport, 0);
            renderEngine.combineBrush(paintTexture, outputId);
            // Storing the paint texture after combining makes the next run take the update path
            // instead of uploading again.
            renderEngine.setBrushPaintTexture(paintTexture);
            // From here the texture refers to the combined result, not the original upload.
            texture.updateId(outputId);
        } finally {
            // Restore viewport
            GLES20.glViewport(
                    originalViewport[0],
                    originalViewport[1],
                    originalViewport[2],
                    originalViewport[3]);
            GLES20Canvas.checkError();
            if (isScissorTested) {
                // Enable scissor test, the status when entering this method.
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            // Restore blend function.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20Canvas.checkError();
        }
        GLog.d(TAG, "onRun, set brush paint texture: " + paintTexture);
        // The same texture object is returned, now carrying the output id.
        return texture;
    }
}
