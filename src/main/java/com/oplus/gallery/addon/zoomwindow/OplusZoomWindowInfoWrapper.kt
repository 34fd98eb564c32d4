/*
 * Holds an OplusZoomWindowInfo and copies its windowShown flag into a plain field when built.
 */
package com.oplus.gallery.addon.zoomwindow

import com.heytap.addon.zoomwindow.OplusZoomWindowInfo

internal data class OplusZoomWindowInfoWrapper(
    val zoomWindowInfo: OplusZoomWindowInfo
) {
    @JvmField
    val windowShown: Boolean = zoomWindowInfo.windowShown
}
