/*
 * Turns each editing-pipeline sink frame into an EditingPipelineTexture for a publisher channel.
 * The texture takes the frame's texture id, size, request code and status callback. The frame's
 * color space is set as the texture's upload color space, and then adjustColorSpace is called on
 * the texture before it is returned.
 */
package com.oplus.gallery.photoeditor.dataprocess

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture

class MainTextureDataProcess(
    private val publisherChannel: PublisherChannel<Texture>?
) : PublisherDataProcess<IAvSink.Frame, Texture>() {

    override fun getPublisher(): PublisherChannel<Texture>? {
        return publisherChannel
    }

    override fun convertData(frame: IAvSink.Frame): Texture {
        val texture: Texture = EditingPipelineTexture(
            frame.textureId,
            frame.textureWidth,
            frame.textureHeight,
            frame.requestCode,
            frame.frameStatusCallback
        )
        texture.uploadColorSpace = frame.colorSpace
        texture.adjustColorSpace()
        return texture
    }
}
