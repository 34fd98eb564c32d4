/*
 * Wraps one observer notification as a callable. It refreshes the responder's newest config, then
 * looks up this observer's config. If one exists, it refreshes it, delivers a copy to the
 * observer, logs, and records it as the last config. It returns that config, or null when the
 * observer has no entry.
 */
package com.oplus.gallery.foundation.uikit.responsiveui

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

class NotifyUiChangedAction(
    private val responder: AppUiResponder,
    private val isInFloatingWindow: Boolean?,
    private val observer: IAppUiObserver
) : () -> AppUiResponder.AppUiConfig? {
    override fun invoke(): AppUiResponder.AppUiConfig? {
        // This runs before the lookup, so the responder's own config is refreshed even when the
        // observer has no entry.
        responder.updateNewestUIConfig(isInFloatingWindow, responder.config)
        return responder.observerConfigs[observer]?.let { config ->
            responder.updateNewestUIConfig(isInFloatingWindow, config)
            GTrace.traceBegin("$observer.onAppUiStateChanged")
            observer.onAppUiStateChanged(config.copy())
            GTrace.traceEnd()
            GLog.d(
                "AppUiResponder", "notifyUiChanged:" +
                        "isFloatingWindow->${isInFloatingWindow}" +
                        "," +
                        "name->$observer" +
                        ","
            )
            responder.updateLastUIConfig(config)
            config
        }
    }
}
