package com.oplus.gallery.addon.zoomwindow

/**
 * Watches the system's zoom (floating) windows: an implementation registers with the OS zoom window manager and
 * forwards its callbacks to the [ZoomWindowObserver] registered here. [windowingModeZoom] is the OS windowing mode
 * value of a zoom window (0 until an implementation sets it).
 */
internal abstract class IOplusZoomWindowObserverWrapper {

    @JvmField
    var windowingModeZoom: Int = 0

    /**
     * The observer the OS callbacks go to.
     */
    protected var extZoomWindowObserver: ZoomWindowObserver? = null

    abstract fun registerZoomWindowObserver(incomingZoomWindowObserver: ZoomWindowObserver)

    abstract fun unregisterZoomWindowObserver(incomingZoomWindowObserver: ZoomWindowObserver)

    /**
     * Callbacks of the zoom windows.
     */
    interface ZoomWindowObserver {
        fun onZoomWindowShow(windowInfo: OplusZoomWindowInfoWrapper)

        fun onZoomWindowHide(windowInfo: OplusZoomWindowInfoWrapper)

        fun onZoomWindowDied(pkgName: String?)

        fun onInputMethodChanged(isShowing: Boolean)
    }
}
