/*
 * Listens for floating zoom window changes, logs each change and resets the ID photo manager's
 * render animation flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoFloatWindowManager

internal class AiIdPhotoFloatWindowStateListener(private val manager: AiIDPhotoFloatWindowManager) : ZoomWindowManager.ZoomWindowState {
    override fun onFloatingWindowStateChanged(showWindow: Boolean) {
        GLog.d("AiIDPhotoFloatWindowManager", "[onWindowStateChanged] showWindow->$showWindow")
        // The flag is cleared on every change, whether the window is being shown or hidden.
        this.manager.renderAnimFinished = false
    }
}
