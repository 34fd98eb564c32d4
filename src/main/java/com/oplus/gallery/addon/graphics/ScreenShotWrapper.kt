/*
 * Captures the pixels of one surface layer, cropped to a rectangle, through the vendor window
 * manager, and wraps the buffer and its color space in a ScreenShotResult. Callers get null below
 * Android T, and also when any step of the capture throws, in which case the failure is logged.
 */
package com.oplus.gallery.addon.graphics

import android.graphics.ColorSpace
import android.graphics.Rect
import android.view.OplusWindowManager
import android.view.SurfaceControl
import com.oplus.app.OplusScreenShotOptions
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object ScreenShotWrapper {

    private const val TAG = "ScreenShotWrapper"

    fun getScreenShot(surfaceControl: SurfaceControl, cropRect: Rect): ScreenShotResult? {
        if (!VersionHelper.isAtLeastAndroidT()) {
            SLog.d(TAG, "[getScreenShot] this api is only supported from Android T, so return null")
            return null
        }

        return runCatching {
            val oplusWindowManager = OplusWindowManager()
            val screenShotOptions = OplusScreenShotOptions().apply {
                this.mLayer = surfaceControl
                this.mFullDisplay = false
                this.mSourceCrop = cropRect
            }
            val oplusScreenshot = oplusWindowManager.getScreenshot(screenShotOptions)
            val hardwareBuffer = oplusScreenshot.mHardwareBuffer
            // The data space reported by the capture is mapped to a ColorSpace, which is null when
            // no known space matches.
            val sdrColorSpace = ColorSpace.getFromDataSpace(oplusScreenshot.mColorSpaceNamed)
            ScreenShotResult(hardwareBuffer, sdrColorSpace)
        }.onFailure {
            SLog.e(TAG, "[getScreenShot] error", it)
        }.getOrNull()
    }
}
