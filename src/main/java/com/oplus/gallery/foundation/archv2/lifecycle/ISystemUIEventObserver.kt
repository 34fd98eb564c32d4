/*
 * Declares callbacks for window focus, insets, app UI configuration, back press and key events.
 * All of them have empty defaults, so an observer overrides only the ones it needs.
 */
package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

interface ISystemUIEventObserver {
    fun onWindowFocusChanged(hasFocus: Boolean) {}

    fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {}

    fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {}

    /**
     * Returning true marks the event as consumed. The default returns false.
     */
    fun onBackPressed(isBackHandled: Boolean): Boolean {
        return false
    }

    fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    fun onKeyLongPress(keyCode: Int): Boolean {
        return false
    }

    fun onKeyMultiple(keyCode: Int, count: Int): Boolean {
        return false
    }

    fun onKeyUp(keyCode: Int): Boolean {
        return false
    }
}
