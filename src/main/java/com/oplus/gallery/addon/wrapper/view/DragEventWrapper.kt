/*
 * Gets a DragEvent's drag surface through the O-SDK wrapper when VersionHelper allows that API.
 * Otherwise it logs an error and returns null.
 */
package com.oplus.gallery.addon.wrapper.view

import android.view.DragEvent
import android.view.SurfaceControl
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object DragEventWrapper {

    @JvmStatic
    fun getDragSurface(event: DragEvent): SurfaceControl? {
        return try {
            return if (VersionHelper.isShouldUseOSDKApi(27, 20)) {
                com.oplus.wrapper.view.DragEvent(event).getDragSurface()
            } else {
                SLog.e(
                    TAG,
                    "<getDragSurface>, this api version can not use O-SDK, return null!"
                )
                null
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "<getDragSurface>, e:", e)
            null
        }
    }

    private const val TAG = "DragEventWrapper"

}
