/*
 * Suspending block that picks a cover time and a size, grabs that frame from the olive video
 * engine and hands the result to the callback. The size is the longest side of the engine's video
 * size without watermark.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OLivePhotoDataSource
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import kotlinx.coroutines.CoroutineScope

/**
 * Grabs the olive video frame at the cover time and hands it (or null) to [callback].
 */
class VideoFrameCoverImageCoroutine(
    val vm: OliveVideoEditVM,
    val oliveVideoEngine: IOliveVideoEngine?,
    val callback: (Pair<Long, Bitmap>?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The recorded cover time is in milliseconds; without a valid one the photo's own cover time is used.
        val timeInUs = vm.vmBus?.let { bus ->
            val record: OperatingRecord? = bus.notifyOnce(
                "OperatingVM/FindRecordUntilNonParametric",
                AvEffect.OliveEffect.name
            )
            (record?.arguments?.get("coverTime") as? Long)?.let { it * 1000 }?.takeIf { it >= 0 }
        } ?: vm.vmBus?.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")?.oLivePhoto?.coverTimeInUs
        // maxLen is null when there is no engine or the engine has no such video size.
        val maxLen = oliveVideoEngine?.withoutWatermarkVideoSize?.maxLen()
        GLog.d("OliveVideoEditVM", 3, "[getVideoFrameCoverImage] timeInUs: $timeInUs, maxLen: $maxLen")
        // Example: a recorded coverTime of 1500L gives 1500000 us, while a value that is not a
        // Long or is negative falls back to the photo's time. If either value is null, no grab is
        // made and the callback gets null.
        val frame = if (timeInUs != null && maxLen != null) {
            oliveVideoEngine?.grabThumbnailAsync(timeInUs, maxLen)
        } else {
            null
        }
        // The unchecked cast only checks for a Pair or null, not the types of its elements.
        @Suppress("UNCHECKED_CAST")
        callback(frame as Pair<Long, Bitmap>?)
    }
}
