/*
 * Suspending entry that runs the plugin router registration inside a named GTrace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace

internal suspend fun pluginRouterRegisterCoroutine() {
    GTrace.trace("App.registerPluginRouter", RouterRegisterAction)
}
