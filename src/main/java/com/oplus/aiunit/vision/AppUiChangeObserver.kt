/*
 * Adapts a Boolean Observer to an AppUiResponder and IAppUiObserver pair in one of two modes,
 * picked only by which public constructor is called. In config-changed mode each change is logged
 * with the activity's current configuration, and then the responder notifies the observer. In the
 * other mode the value, responder and observer are wrapped in a NotifyUiChangedAction and handed
 * to GTrace.trace.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.uikit.responsiveui.NotifyUiChangedAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

class AppUiChangeObserver private constructor(
    private val mode: Int,
    private val responder: AppUiResponder,
    private val observer: IAppUiObserver,
) : Observer<Boolean> {
    /**
     * Responder first selects MODE_NOTIFY_UI_CHANGED, so swapping the two arguments silently
     * switches behaviour.
     */
    constructor(
        responder: AppUiResponder,
        observer: IAppUiObserver,
    ) : this(MODE_NOTIFY_UI_CHANGED, responder, observer)

    /**
     * Observer first selects MODE_CONFIG_CHANGED.
     */
    constructor(
        observer: IAppUiObserver,
        responder: AppUiResponder,
    ) : this(MODE_CONFIG_CHANGED, responder, observer)

    override fun onChanged(value: Boolean) {
        // Any mode other than MODE_CONFIG_CHANGED takes the traced branch.
        when (mode) {
            MODE_CONFIG_CHANGED -> {
                val isChanged: Boolean = value
                GLog.d(
                    "AppUiResponder",
                    "registerUiConfigChangeObserver:onChanged: $observer,$isChanged,\n " +
                        "${responder.activity.resources.configuration}",
                )
                // In this mode the Boolean is only logged, because notifyUiChanged receives just
                // the observer.
                responder.notifyUiChanged(observer)
            }
            else -> GTrace.trace(
                "AppUiResponder.notifyUiChanged",
                NotifyUiChangedAction(responder, value, observer),
            )
        }
    }

    private companion object {
        // Logs the configuration change, then notifies the observer
        const val MODE_CONFIG_CHANGED = 0

        // Notifies the observer inside a trace section
        const val MODE_NOTIFY_UI_CHANGED = 1
    }
}
