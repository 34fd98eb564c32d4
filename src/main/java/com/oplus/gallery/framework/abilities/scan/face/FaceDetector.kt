package com.oplus.gallery.framework.abilities.scan.face

import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.face.FaceDetect

/**
 * [IFaceDetect] on the face engine that [FaceDetect] wraps: init creates the engine, detect gives
 * the non-empty face rects found in the bitmap, release frees the engine.
 */
class FaceDetector : IFaceDetect {
    private var faceDetect: FaceDetect? = null

    override fun init(): Boolean {
        faceDetect = runCatching { FaceDetect() }.getOrNull()
        return faceDetect != null
    }

    override fun release() {
        faceDetect?.destroy()
        faceDetect = null
    }

    /**
     * Null when the engine is missing or the detection failed.
     */
    override fun detect(input: Bitmap): List<Rect>? {
        return faceDetect?.detect(input)?.mapNotNull { faceInfo -> faceInfo?.faceRect?.takeUnless { it.isEmpty } }
    }
}
