package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.codec.CaptureOptions
import com.oplus.gallery.framework.abilities.codec.ICodecAbility

/**
 * Codec ability: captures a video frame from a content uri with the platform's retriever.
 * The frame closest to [CaptureOptions.frameAtTimeUs] is taken; the callback gets null when the
 * video can't be opened or has no frame there. With a callback handler the result is posted to
 * it, else the callback runs on the calling thread.
 */
class CodecAbilityImpl(private val context: Context) : AbsAppAbility(), ICodecAbility {

    override val domainInstance: AutoCloseable = this

    override fun captureVideoFrame(captureOptions: CaptureOptions, callback: (Bitmap?) -> Unit) {
        val bitmap = captureFrame(captureOptions)
        val handler = captureOptions.callbackHandler
        if (handler == null) {
            callback.invoke(bitmap)
        } else {
            handler.post { callback.invoke(bitmap) }
        }
    }

    private fun captureFrame(captureOptions: CaptureOptions): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, captureOptions.contentUri)
            retriever.getFrameAtTime(captureOptions.frameAtTimeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: Exception) {
            GLog.e(TAG, "[captureFrame] failed, codecType=${captureOptions.codecType}", e)
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    override fun close() = Unit

    private companion object {
        const val TAG = "CodecAbilityImpl"
    }
}
