/*
 * Declares the sending side of the events in ISystemUIEventObserver, with one notify method for
 * each callback. Every default does nothing, so an implementer overrides only the events it
 * forwards.
 */
package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

interface ISystemUIEventNotifier {
    /**
     * @see ISystemUIEventObserver.onWindowFocusChanged
     */
    fun notifyWindowFocusChanged(hasFocus: Boolean) {}

    /**
     * @see ISystemUIEventObserver.onWindowInsetsChanged
     */
    fun notifyWindowInsetsChanged(windowInsets: WindowInsetsCompat) {}

    /**
     * @see ISystemUIEventObserver.onAppUiStateChanged
     */
    fun notifyAppUiStateChanged(config: AppUiResponder.AppUiConfig): Unit? {
        return Unit
    }

    /**
     * @see ISystemUIEventObserver.onBackPressed
     */
    fun notifyBackPressed(isBackHandled: Boolean): Boolean {
        // The Boolean defaults return false and so report the event as unhandled, which leaves the
        // caller to handle it itself.
        return false
    }

    /**
     * @see ISystemUIEventObserver.onKeyDown
     */
    fun notifyKeyDown(keyCode: Int): Boolean {
        return false
    }

    /**
     * @see ISystemUIEventObserver.onKeyLongPress
     */
    fun notifyKeyLongPress(keyCode: Int): Boolean {
        return false
    }

    /**
     * @see ISystemUIEventObserver.onKeyMultiple
     */
    fun notifyKeyMultiple(keyCode: Int, count: Int): Boolean {
        return false
    }

    /**
     * @see ISystemUIEventObserver.onKeyUp
     */
    fun notifyKeyUp(keyCode: Int): Boolean {
        return false
    }
}
