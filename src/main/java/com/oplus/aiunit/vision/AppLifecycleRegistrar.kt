/*
 * Registers the shared ActivityLifecycle object with the given App each time invoke runs.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.App
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle

class AppLifecycleRegistrar(private val app: App) : () -> Unit {
    override fun invoke() {
        app.registerActivityLifecycleCallbacks(ActivityLifecycle)
    }
}
