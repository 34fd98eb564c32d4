/*
 * Reapplies the latest mosaic layer from the TextureStack onto the texture on the GL thread. onRun
 * takes the top bitmap, scales it to the texture size and uploads it as a paint texture. It then
 * copies the texture's backup into a target texture, merges the paint layer on top and points the
 * Texture at that target. The temporary paint texture is unloaded on every path after it is
 * created.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * 马赛克-保存, 需要和GL操作在同一个线程中操作Texture.
 **/
public class MosaicSaveJob implements GLESLoader.GLJob<Texture> {
    private static final String TAG = "MosaicSaveJob";

    public final TextureStack textureStack;

    public final RenderEngine renderEngine;

    public final Texture texture;

    public MosaicSaveJob(Texture texture, RenderEngine renderEngine, TextureStack textureStack) {
        this.renderEngine = renderEngine;
        this.texture = texture;
        this.textureStack = textureStack;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext glJobContext) {
        // The stack must hold at least one state, since onRun merges its top entry.
        return texture != null
                && renderEngine != null
                && renderEngine.isInitialized()
                && textureStack != null
                && !textureStack.isEmpty();
    }

    @Override
    public boolean onRelease() {
        return false;
    }

    @Override
    public Texture onRun(GLESLoader.GLJobContext glJobContext) {
        if (glJobContext == null || glJobContext.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }

        GLES20Canvas gLCanvas = glJobContext.getGLCanvas();
        if (gLCanvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }

        // peek leaves the state on the stack; only its bitmap is used.
        ResultState resultState = textureStack.peek();

        if (resultState == null) {
            GLog.w(TAG, "onRun, state is null!");
            return null;
        }


        Bitmap bitmap = resultState.getBitmap();
        if (bitmap == null) {
            GLog.w(TAG, "onRun, bitmap is null!");
            return null;
        }

        if (!this.texture.isContentValid()) {
            // Upload the bitmap to the texture
            this.texture.upload(gLCanvas);
        }

        int id = this.texture.getBackupId();
        if (id == 0) {
            GLog.w(TAG, "onRun, Texture Id is invalid!");
            return null;
        }
        int width = this.texture.getWidth();
        int height = this.texture.getHeight();
        // Scaled without filtering to exactly the texture size, so the paint layer lines up pixel
        // for pixel with the backup texture it is merged over.
        Bitmap giveUpBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int paintTexture = RenderEngine.uploadPaintTexture(giveUpBitmap);
        if (paintTexture == 0) {
            GLog.w(TAG, "onRun, Invalid paintTexture.");
            return null;
        }

        // Rebinds the engine input only when it is not already this texture's backup id.
        if (id != renderEngine.getTextureId()) {
            renderEngine.setInputTexture(id);
            renderEngine.updateSize(width, height);
            renderEngine.updateInputTexture();
        }

        // If the texture was already changed, its current id is reused as the target. Otherwise a
        // new texture of the same size is generated; if that fails, the paint texture is released
        // before returning.
        int backupId = this.texture.getId();
        if (!this.texture.isTextureChanged()) {
            backupId = GLES20Canvas.genTexture(width, height);
            if (backupId == 0) {
                gLCanvas.unloadTexture(paintTexture);
                GLog.w(TAG, "onRun, genTexture id is invalid!");
                return null;
            }
        }
        boolean scissorEnable = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        int[] originViewport = new int[4];
        try {
            if (scissorEnable) {
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, originViewport, 0);
            // The backup content is copied into the target first, so the merge draws the stack's
            // layer over the backup image rather than over whatever the target held.
            GLES20Canvas.copyTexture(id, backupId, width, height);
            renderEngine.combineBrush(paintTexture, backupId);
            this.texture.updateId(backupId);
        } catch (Exception e) {
            GLog.w(TAG, "onRun, set state failed: ", e);
        } finally {
            // Released here so the paint texture never outlives the run, whether the merge
            // finished or threw.
            gLCanvas.unloadTexture(paintTexture);
            GLES20.glViewport(originViewport[0], originViewport[1], originViewport[2],
                    originViewport[3]);
            GLES20Canvas.checkError();
            if (scissorEnable) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20Canvas.checkError();
        }

        // Returned even after an exception in the merge; in that case the texture's id may not
        // have been updated.
        return this.texture;
    }
}
