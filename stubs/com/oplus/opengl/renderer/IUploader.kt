// Stand-in for the outside GL renderer library's texture uploader interface: how an ImageData's content
// reaches a texture (the gallery's BitmapUploader and YuvUploader implement it).
package com.oplus.opengl.renderer

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture
import com.oplus.gallery.standard_lib.codec.ImageData

interface IUploader {

    /** The GL texture target the uploaded content lives on. */
    val target: Int

    fun setTextureParameters(canvas: GLCanvas, texture: IBaseTexture)

    /** Allocates the texture's storage for [imageData] on the texture [textureId]. */
    fun initializeTextureSize(canvas: GLCanvas, texture: IBaseTexture, imageData: ImageData, textureId: Int)

    fun uploadTexture(canvas: GLCanvas, texture: IBaseTexture, imageData: ImageData, listener: OnUploadedListener? = null)

    fun uploadSubTexture(
        canvas: GLCanvas,
        texture: IBaseTexture,
        xOffset: Int,
        yOffset: Int,
        imageData: ImageData,
        listener: OnUploadedListener? = null
    )

    /** Told once the content is on the texture. */
    interface OnUploadedListener {
        fun onTextureUploaded()
    }
}
