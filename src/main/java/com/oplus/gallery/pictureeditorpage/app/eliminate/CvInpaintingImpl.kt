/*
 * Shared wrapper that forwards inpainting calls to one lazily created CvInpainting instance; init,
 * inpainting, release and model-version calls lock the object's monitor, while getVersion and
 * setDebug do not.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.graphics.Bitmap
import android.graphics.PointF
import com.taldara.cvinpainting.CvInpainting
import com.taldara.cvinpainting.CvInpaintingJNILib
import kotlin.LazyThreadSafetyMode

object CvInpaintingImpl : ICvInpainting {
    /**
     * SYNCHRONIZED mode builds only one instance even on concurrent first access; any forwarding
     * method creates it if it does not yet exist.
     */
    private val inpaintingLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CvInpainting()
    }

    private fun getInpainting() = inpaintingLazy.value

    @Synchronized
    override fun doInpainting(image: Bitmap, points: List<PointF>, strength: Float): Int {
        return getInpainting().doInpainting(image, points, strength)
    }

    @Synchronized
    override fun getModelVersion(): String {
        // Reads the version from the JNI library directly, without creating the instance.
        return CvInpaintingJNILib.getSDKVersion()
    }

    override fun getVersion(): String {
        return getInpainting().version
    }

    @Synchronized
    override fun init(): Int {
        return getInpainting().initInpainting()
    }

    @Synchronized
    override fun release() {
        getInpainting().release()
    }

    override fun setDebug() {
        getInpainting().setDebug()
    }
}
