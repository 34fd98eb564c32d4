/*
 * Application entry point that wires startup. attachBaseContext initializes the generated router
 * nodes, then hands off to AppInitHelper. onBaseContextAttached installs multidex, publishes the
 * context, registers the log-switch observer and starts plugin router registration on the IO
 * dispatcher. The other lifecycle callbacks forward to AppInitHelper. LogSwitchObserver runs its
 * register, unregister and refresh work on the SINGLE_UN_BUSY dispatcher and refreshes the
 * GProperty debug switches whenever the system log_switch_type setting changes.
 */
package com.coloros.gallery3d.app

import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import androidx.multidex.MultiDex
import com.oplus.aiunit.vision.AppLifecycleRegistrar
import com.oplus.aiunit.vision.pluginRouterRegisterCoroutine
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.ApplicationAsm
import com.oplus.gallery.router_lib.generated.RouterNodesInit
import com.oplus.gallery.router_lib.utils.AppInitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ApplicationAsm
class App : GalleryApplication() {
    override fun onBaseContextAttached() {
        super.onBaseContextAttached()
        MultiDex.install(this)
        // Must come before runTask, because the launched work reads ContextGetter.getContext() to
        // reach the content resolver.
        ContextGetter.setContext(this)
        // 1 is the observer's private REGISTER code: it registers for the setting and reads its
        // current value.
        logSwitchObserver.runTask(1)
        PluginCompatProxy.install(this)
        AppScope.launch(Dispatchers.IO) { pluginRouterRegisterCoroutine() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ContextGetter.setContext(this)
        AppInitHelper.forConfigurationChanged(this, newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        GTrace.trace("App.registerActivityLifecycleCallbacks", AppLifecycleRegistrar(this))
        AppInitHelper.forCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // 2 is UNREGISTER: removes the observer and releases GProperty.
        logSwitchObserver.runTask(2)
    }

    override fun attachBaseContext(mainApplication: Context?) {
        super.attachBaseContext(mainApplication)
        RouterNodesInit.initApp()
        RouterNodesInit.initRouter()
        RouterNodesInit.initComponent()
        // The `!!` throws if the framework passes a null context.
        AppInitHelper.forAttachBaseContext(this, mainApplication!!)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppInitHelper.forLowMemory(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppInitHelper.forTrimMemory(this, level)
    }

    companion object {
        /**
         * Resolved once, when the companion is initialized; this one setting URI is the only thing
         * observed.
         */
        private val logSwitchUri: Uri = Settings.System.getUriFor("log_switch_type")
        private val logSwitchObserver = LogSwitchObserver()
    }

    /**
     * With a null Handler, onChange is called on a binder thread; it only launches work, so that
     * thread is not blocked.
     */
    class LogSwitchObserver : ContentObserver(null) {
        companion object {
            private const val REGISTER = 1
            private const val UNREGISTER = 2
            private const val UPDATE = 3
        }

        fun runTask(type: Int) {
            // The work runs off the caller's thread; a type other than the three codes does
            // nothing.
            AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                when (type) {
                    REGISTER -> {
                        // notifyForDescendants is false, so only changes to this exact URI notify;
                        // the refresh right after picks up the value already set.
                        ContextGetter.getContext().contentResolver.registerContentObserver(logSwitchUri, false, logSwitchObserver)
                        GProperty.refreshDebugSwitch()
                    }
                    UNREGISTER -> {
                        ContextGetter.getContext().contentResolver.unregisterContentObserver(logSwitchObserver)
                        GProperty.release()
                    }
                    UPDATE -> {
                        GProperty.refreshDebugSwitch()
                    }
                }
            }
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Each change to the setting schedules a fresh read of the debug switches.
            runTask(UPDATE)
        }
    }
}
