/*
 * Drives a lazily built ArcEngine for rear-camera portrait blur, with init, process and release
 * forwarding to it. init picks the engine overload by whether a spotlight buffer is given, and
 * release also clears the package-level previewBuffer and saveBuffer that keep copied native input
 * reachable.
 */
package com.oplus.gallery.portraitblur.processor

import com.mivavik.app.focusshot.ArcBuff
import com.mivavik.app.focusshot.ArcCameraParam
import com.mivavik.app.focusshot.ArcEngine
import com.mivavik.app.focusshot.ArcParam

class RearPortraitBlurEngine {
    private val engine = lazy { ArcEngine() }

    val arcEngine by engine

    companion object {
        const val PROCESS_MODE_SAVE = 0
        const val PROCESS_MODE_PREVIEW = 1

        //YUV 数据占用的内存为宽*高的1.5倍
        const val FACTOR_YUV_MEMORY_ALLOCATION = 1.5f

        const val ARC_BUFF_TYPE_DEPTH = 1
        const val ARC_BUFF_TYPE_SPOTLIGHT = 2
    }

    fun init(
        inputImage: ArcBuff,
        depthImage: ArcBuff,
        spotlightImage: ArcBuff?,
        cameraParam: ArcCameraParam?
    ): Int {
        return if (spotlightImage == null) {
            arcEngine.init(inputImage, depthImage, cameraParam)
        } else {
            arcEngine.init(inputImage, depthImage, spotlightImage, cameraParam)
        }
    }

    fun process(param: ArcParam, outImage: ArcBuff): Int {
        return arcEngine.process(param, outImage)
    }

    /**
     * Calling release before any other member still constructs the ArcEngine, because reading
     * arcEngine runs the lazy initialiser.
     */
    fun release() {
        arcEngine.release()
        previewBuffer?.clear()
        previewBuffer = null
        saveBuffer?.clear()
        saveBuffer = null
    }
}
