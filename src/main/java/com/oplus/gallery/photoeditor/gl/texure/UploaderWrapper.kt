/*
 * Picks an uploader for a texture's image data. YUV data on devices that support 10-bit gets a
 * YuvUploader cached per texture until recycle is called. All other data gets a new BitmapUploader
 * on every call.
 */
package com.oplus.gallery.photoeditor.gl.texure

import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.bitmap.BitmapUploader
import com.oplus.gallery.standard_lib.codec.yuv.render.YuvUploader
import com.oplus.opengl.renderer.IUploader

object UploaderWrapper {
    @JvmStatic
    fun getIUploader(texture: CommonTexture, imageData: ImageData): IUploader {
        return if (imageData.isYuv && FeatureUtils.isSupport10Bit()) {
            uploaderCache[texture] ?: YuvUploader().also {
                uploaderCache[texture] = it
            }
        } else {
            BitmapUploader()
        }
    }

    fun recycle(texture: CommonTexture) {
        uploaderCache.remove(texture)
    }

    /**
     * Holds only YUV uploaders; CommonTexture.reset removes its entry through recycle.
     */
    private val uploaderCache = HashMap<CommonTexture, IUploader>()
}
