package com.oplus.gallery.addon.zoomwindow

import com.heytap.addon.zoomwindow.OplusZoomWindowManager

/**
 * The OS zoom (floating) window manager's values that the app hands to other apps' launches.
 */
object ZoomWindowManagerWrapper {
    /**
     * The OS windowing mode of a zoom window, as put into a launch's options.
     */
    @JvmStatic
    fun windowingModeZoom(): Int = OplusZoomWindowManager.WINDOWING_MODE_ZOOM
}
