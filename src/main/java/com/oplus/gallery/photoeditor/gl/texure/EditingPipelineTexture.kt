package com.oplus.gallery.photoeditor.gl.texure

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

/**
 * [Texture] for [IAvSink]
 *
 * EditingPipelineTexture won't do close in GC, user must invoke [EditingPipelineTexture.close] after used.
 *
 * @param textureId the texture id to be pass to [IAvSink]
 * @param width the texture width
 * @param height the texture height
 * @param requestCode the frame request code
 * @param frameStatusCallback to check the texture status
 */
class EditingPipelineTexture(
    val textureId: Int,
    width: Int,
    height: Int,
    val requestCode: Int,
    private val frameStatusCallback: IAvSink.FrameStatusCallback?,
) : Texture(null, textureId, width, height), AutoCloseable {

    /**
     * The content of a pipeline texture is always treated as valid.
     */
    override fun isContentValid(): Boolean {
        // The pipeline writes the texture itself, so nothing is uploaded and it never reports
        // stale content.
        return true
    }

    override fun close() {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.d(
                tag = TAG,
                msg = "[close] success, requestCode = $requestCode, textureId = $textureId"
            )
        }
        // Reports this requestCode and textureId pair as consumed. With a null callback, close
        // only logs.
        frameStatusCallback?.consumptionCompleted(requestCode, textureId)
    }

    override fun toString(): String {
        return "${super.toString()} requestCode:$requestCode"
    }

    companion object {
        private const val TAG = "Editor#EditingPipelineTexture"
    }
}
