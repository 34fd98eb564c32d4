package com.oplus.gallery.standard_lib.codec.yuv.render

import android.opengl.GLES11Ext
import com.oplus.aiunit.vision.FrameAvailableListener
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.opengl.renderer.IUploader

/**
 * Uploads YUV data to an external OES texture: the data's NativeRenderer draws the frame into the
 * texture's Surface, and [listener] is told when the SurfaceTexture has the frame.
 * Data without a renderer (a plain bitmap) cannot go onto an OES texture and uploads nothing.
 */
class YuvUploader : IUploader {

    /** The listener of the last upload; FrameAvailableListener tells it when the frame arrives. */
    var listener: IUploader.OnUploadedListener? = null

    private val frameAvailableListener = FrameAvailableListener(this, REASON_NOTIFY_UPLOADED)

    override val target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    override fun setTextureParameters(canvas: GLCanvas, texture: IBaseTexture) {
        canvas.setTextureParameters(texture)
    }

    override fun initializeTextureSize(canvas: GLCanvas, texture: IBaseTexture, imageData: ImageData, textureId: Int) {
        if (texture.oesSurfaceTexture == null) {
            texture.generateOesSurface(canvas)
        }
        texture.oesSurfaceTexture?.setDefaultBufferSize(imageData.frameWidth, imageData.frameHeight)
    }

    override fun uploadTexture(
        canvas: GLCanvas,
        texture: IBaseTexture,
        imageData: ImageData,
        listener: IUploader.OnUploadedListener?
    ) {
        uploadSubTexture(canvas, texture, 0, 0, imageData, listener)
    }

    override fun uploadSubTexture(
        canvas: GLCanvas,
        texture: IBaseTexture,
        xOffset: Int,
        yOffset: Int,
        imageData: ImageData,
        listener: IUploader.OnUploadedListener?
    ) {
        val renderer = imageData.renderer ?: return
        if (texture.oesSurface == null) {
            initializeTextureSize(canvas, texture, imageData, texture.id)
        }
        val surface = texture.oesSurface ?: return
        this.listener = listener
        texture.oesSurfaceTexture?.setOnFrameAvailableListener(frameAvailableListener)
        renderer.render(surface)
    }

    private companion object {
        /** Any reason but FrameAvailableListener.NOTIFY_VM routes the frame to this uploader. */
        const val REASON_NOTIFY_UPLOADED = 1
    }
}
