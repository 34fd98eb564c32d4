/*
 * Relays zoom-window callbacks from OplusZoomWindowManager to an external ZoomWindowObserver. A
 * single stub is registered with the manager, and each stub callback forwards to the observer most
 * recently passed in. Show and hide events wrap OplusZoomWindowInfo in OplusZoomWindowInfoWrapper
 * first. The manager is fetched lazily on the first register or unregister call.
 */
package com.oplus.gallery.addon.zoomwindow

import com.heytap.addon.zoomwindow.IOplusZoomWindowObserver
import com.heytap.addon.zoomwindow.OplusZoomWindowInfo
import com.heytap.addon.zoomwindow.OplusZoomWindowManager

internal class OplusZoomWindowObserverAImp : IOplusZoomWindowObserverWrapper() {

    /**
     * Sets the inherited windowingModeZoom at construction, before any observer is registered.
     */
    init {
        windowingModeZoom =
            OplusZoomWindowManager.WINDOWING_MODE_ZOOM
    }

    internal inner class ZoomWindowObserverStub : IOplusZoomWindowObserver.Stub() {
        override fun onInputMethodChanged(isShown: Boolean) {
            // Until an observer is set, the safe call drops each callback.
            extZoomWindowObserver?.onInputMethodChanged(isShown)
        }

        override fun onZoomWindowDied(name: String?) {
            extZoomWindowObserver?.onZoomWindowDied(name)
        }

        override fun onZoomWindowHide(zoomWindowInfo: OplusZoomWindowInfo) {
            extZoomWindowObserver?.onZoomWindowHide(OplusZoomWindowInfoWrapper(zoomWindowInfo))
        }

        override fun onZoomWindowShow(zoomWindowInfo: OplusZoomWindowInfo) {
            extZoomWindowObserver?.onZoomWindowShow(OplusZoomWindowInfoWrapper(zoomWindowInfo))
        }
    }

    /**
     * Register and unregister pass this same stub, so the manager sees one identity for this
     * object.
     */
    private val zoomWindowObserverStub = ZoomWindowObserverStub()

    private val zoomWindowManagerLazy =
        lazy { OplusZoomWindowManager.getInstance() }

    override fun registerZoomWindowObserver(incomingZoomWindowObserver: IOplusZoomWindowObserverWrapper.ZoomWindowObserver) {
        extZoomWindowObserver = incomingZoomWindowObserver
        zoomWindowManagerLazy.value.registerZoomWindowObserver(zoomWindowObserverStub)
    }

    override fun unregisterZoomWindowObserver(incomingZoomWindowObserver: IOplusZoomWindowObserverWrapper.ZoomWindowObserver) {
        extZoomWindowObserver = incomingZoomWindowObserver
        zoomWindowManagerLazy.value.unregisterZoomWindowObserver(zoomWindowObserverStub)
    }
}
