/*
 * Runnable that passes its stored arguments to one of two receivers, choosing the target by mode.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.soldalix.classifier.decoder.Decoder
import com.soldalix.classifier.decoder.VideoDecoder
import org.opencv.core.Mat

class AiIDPhotoTask(
    private val receiver: Any,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val intArg: Int,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // Mode 0 needs an AiIDPhotoSheet receiver and a non-null CropRect. Any other mode needs a
        // VideoDecoder receiver. If an argument has the wrong type, the casts throw when run.
        if (mode == 0) {
            (receiver as AiIDPhotoSheet).dealFinish(
                firstArg as Bitmap?, secondArg as CropRect, intArg
            )
        } else {
            (receiver as VideoDecoder).deliverFrame(
                firstArg as Decoder.ImageListener?,
                secondArg as Mat?,
                intArg
            )
        }
    }
}
