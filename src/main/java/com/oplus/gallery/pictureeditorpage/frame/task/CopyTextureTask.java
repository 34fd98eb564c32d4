/*
 * Makes a same-size duplicate of a texture inside a GLESLoader job. onPrepare rejects a null
 * source. onRun uploads the source if its content is stale, validates the id and size, allocates a
 * fresh GL texture of identical dimensions, and copies the pixels into it. It then wraps the new
 * id in a Texture bound to the same canvas. Each failure path logs and returns null rather than
 * throwing.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * This task copies the source texture into a newly generated texture of the same size.
 */
public class CopyTextureTask implements GLESLoader.GLJob<Texture> {

    public Texture texture = null;

    public CopyTextureTask(Texture texture) {
        this.texture = texture;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext jc) {
        return texture != null;
    }

    /**
     * 从texture中获取数据，复制到copyTexture中
     *
     * @param glESLoaderContext 提供OpenGL环境
     * @return copyTexture
     */
    @Override
    public Texture onRun(GLESLoader.GLJobContext glESLoaderContext) {
        if (glESLoaderContext == null || glESLoaderContext.isCancelled()) {
            GLog.d("CopyTextureTask", "onRun, cancelled!");
            return null;
        }
        GLES20Canvas canvas = glESLoaderContext.getGLCanvas();
        if (canvas == null) {
            GLog.w("CopyTextureTask", "onRun, canvas is null!");
            return null;
        }

        // Ensures the source has a GL id and pixels before they are read; the unguarded access
        // relies on onPrepare having accepted the texture.
        if (!texture.isContentValid()) {
            texture.upload(canvas);
        }

        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();
        int srcId = texture.getId();
        int genTextureId;
        // Id 0 is OpenGL's reserved default texture, and a non-positive size leaves nothing to
        // allocate or copy, so either case stops the job.
        if (srcId == 0 || textureWidth <= 0 || textureHeight <= 0) {
            GLog.w("CopyTextureTask", String.format("onRun, input param is error! srcId: %d, textureWidth: %d, textureHeight: %d"
                , srcId, textureWidth, textureHeight));
            return null;
        }
        long startTime = System.currentTimeMillis();
        genTextureId = GLES20Canvas.genTexture(textureWidth, textureHeight);
        // genTexture reports an allocation failure as 0, which is checked before any copy is
        // attempted.
        if (genTextureId == 0) {
            GLog.w("CopyTextureTask", "onRun, genTexture is invalid!");
            return null;
        }
        GLES20Canvas.copyTexture(srcId, genTextureId, textureWidth, textureHeight);
        // The wrapper reuses the source's width and height because the copy was made at exactly
        // that size.
        Texture copyTexture = new Texture(canvas, genTextureId, textureWidth, textureHeight);
        GLog.d("CopyTextureTask", String.format(
                "[CopyTextureTask] copy texture(%d) to texture(%d), time: %s", srcId, genTextureId,
                GLog.getTime(startTime)));
        return copyTexture;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
