/*
 * Sends a video size change to the engine's watermark editor first, and then to the wrapped
 * listener.
 */
package com.oplus.aiunit.vision

import android.util.Size
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine

internal class OliveVideoSizeListener(
    private val engine: IOliveVideoEngine,
    private val oliveVideoSizeChangeListener: (Int, Int) -> Unit
) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        // If there is no watermark editor, this update is skipped, but the wrapped listener still
        // runs.
        engine.watermarkEditor?.updateWithoutWatermarkVideoSize(Size(width, height))
        oliveVideoSizeChangeListener(width, height)
    }
}
