/*
 * Base class for per-module application hooks: subclasses receive the Application and override
 * only the lifecycle callbacks they need, since each callback does nothing by default.
 */
package com.oplus.gallery.router_lib.center

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.oplus.gallery.router_lib.IRouter

abstract class BaseAppInit(var app: Application) : IRouter {
    @Suppress("UNUSED_PARAMETER")
    open fun attachBaseContext(base: Context) {
    }

    open fun onCreate() {}

    open fun onConfigurationChanged(newConfig: Configuration) {}

    open fun onTrimMemory(level: Int) {}

    open fun onLowMemory() {}
}
