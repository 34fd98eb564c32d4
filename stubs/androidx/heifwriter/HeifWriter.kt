// Stand-in for AndroidX heifwriter's HeifWriter (not served by the registry here): a HEIF encoder is
// a device codec, so this one takes the settings and the frames and reports at stop() that no HEIF
// encoder is available; the caller then logs the failure and writes no file.
package androidx.heifwriter

import android.graphics.Bitmap
import java.io.IOException

class HeifWriter private constructor(private val path: String) : AutoCloseable {

    private var frames = 0

    fun start() = Unit

    fun addBitmap(bitmap: Bitmap) {
        frames++
    }

    fun stop(timeoutMs: Long) {
        throw IOException("no HEIF encoder on this device: $frames frame(s) for $path not written")
    }

    override fun close() = Unit

    class Builder(private val path: String, width: Int, height: Int, inputMode: Int) {
        fun setQuality(quality: Int): Builder = this

        fun setRotation(rotation: Int): Builder = this

        fun build(): HeifWriter = HeifWriter(path)
    }

    companion object {
        const val INPUT_MODE_BUFFER = 0
        const val INPUT_MODE_SURFACE = 1
        const val INPUT_MODE_BITMAP = 2
    }
}
