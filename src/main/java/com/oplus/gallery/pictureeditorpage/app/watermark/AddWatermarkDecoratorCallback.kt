/*
 * Turns a finished watermark texture into a bitmap through the GL loader and reports the texture
 * and bitmap to the caller's callback, passing null for whatever could not be produced. The inner
 * callback records a watermark operation before it forwards a complete result, or otherwise falls
 * back to its stored pair.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.graphics.Bitmap
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask

class AddWatermarkDecoratorCallback(
    internal val adapter: EditorPhotoDataAdapter,
    internal val watermarkProcessor: WatermarkProcessor,
    internal val callback: ((Texture?, Bitmap?) -> Unit)
) : AsyncLoader.JobCallback<Texture> {
    /**
     * This is null when the image pack is not a WatermarkImagePack, and the operation record then
     * receives null watermark info.
     */
    internal val watermarkImagePack = adapter.textureDrum.imagePack as? WatermarkImagePack

    override fun onDone(texture: Texture?) {
        if (texture == null) {
            callback.invoke(null, null)
            return
        }
        // A null return means the save task was not submitted, so the caller still gets the
        // texture, with no bitmap.
        if (adapter.loader.submitGLTask(SaveTextureTask(texture),
                JobConvertAnimCallbackAdapter(this, texture, 3) as AsyncLoader.JobCallback<Bitmap>)
            == null) {
            callback.invoke(texture, null)
        }
    }

    /**
     * Records the watermark operation and forwards the decorated result;
     * falls back to the undecorated texture and bitmap when decoration failed.
     */
    internal inner class OperationRecordCallback(
        private val bitmap: Bitmap?,
        private val texture: Texture?
    ) : Function2<Texture?, Bitmap?, Unit> {
        /**
         * The parameters shadow the stored fields, so this.bitmap is the stored bitmap that is
         * saved into the record.
         */
        override fun invoke(texture: Texture?, bitmap: Bitmap?) {
            if (texture != null && bitmap != null) {
                adapter.getWatermarkOperationRecord().pushOperation(
                    OperationType.WATERMARK_OPERATION_NONE, watermarkImagePack?.copyWatermarkInfo(), this.bitmap)
                callback.invoke(texture, bitmap)
            } else {
                callback.invoke(this.texture, this.bitmap)
            }
        }
    }

    companion object
}
