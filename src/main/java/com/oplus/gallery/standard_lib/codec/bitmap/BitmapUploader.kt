/*
 * Implements IUploader for bitmap-backed ImageData on a GL_TEXTURE_2D target and hands all GL work
 * to GLCanvas. A full upload lets the canvas allocate and fill the texture from the bitmap. A sub
 * upload writes the bitmap at an offset into texture storage that already exists, taking its
 * format and type from the bitmap. The listener is told only after an upload has happened.
 */
package com.oplus.gallery.standard_lib.codec.bitmap

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.opengl.renderer.IUploader

/**
 * Uploads the bitmap of an ImageData to a GL_TEXTURE_2D texture through the canvas.
 * Data without a bitmap uploads nothing.
 */
class BitmapUploader : IUploader {

    override val target: Int = GLES20.GL_TEXTURE_2D

    override fun setTextureParameters(canvas: GLCanvas, texture: IBaseTexture) {
        canvas.setTextureParameters(texture)
    }

    override fun initializeTextureSize(canvas: GLCanvas, texture: IBaseTexture, imageData: ImageData, textureId: Int) {
        // Storage is sized from the texture's own width and height; imageData and textureId are
        // not read.
        canvas.initializeTextureSize(texture, texture.textureWidth, texture.textureHeight)
    }

    override fun uploadTexture(
        canvas: GLCanvas,
        texture: IBaseTexture,
        imageData: ImageData,
        listener: IUploader.OnUploadedListener?
    ) {
        // A missing or recycled bitmap returns here without calling the listener.
        val bitmap = imageData.bitmap?.takeUnless { it.isRecycled } ?: return
        canvas.initializeTexture(texture, bitmap)
        listener?.onTextureUploaded()
    }

    override fun uploadSubTexture(
        canvas: GLCanvas,
        texture: IBaseTexture,
        xOffset: Int,
        yOffset: Int,
        imageData: ImageData,
        listener: IUploader.OnUploadedListener?
    ) {
        val bitmap = imageData.bitmap?.takeUnless { it.isRecycled } ?: return
        canvas.texSubImage2D(texture, xOffset, yOffset, bitmap, pixelFormat(bitmap), GLUtils.getType(bitmap))
        listener?.onTextureUploaded()
    }

    /**
     * glTexSubImage2D takes the pixel format, not the sized internal format of wide bitmaps (F16, 1010102).
     */
    private fun pixelFormat(bitmap: Bitmap): Int = when (val format = GLUtils.getInternalFormat(bitmap)) {
        // Unsized formats pass through as they are. Any other format, such as the sized one of an
        // RGBA_F16 bitmap, is sent as GL_RGBA, while GLUtils.getType still gives the matching data
        // type.
        GLES20.GL_RGB, GLES20.GL_ALPHA, GLES20.GL_LUMINANCE, GLES20.GL_LUMINANCE_ALPHA -> format
        else -> GLES20.GL_RGBA
    }
}
