/*
 * A singleton entry point for plugin compatibility that fixes its delegate to GoogleSplitCompat on
 * first use and forwards both calls to it unchanged.
 */
package com.oplus.gallery.foundation.arch.plugin.compat

import android.app.Activity
import android.content.Context

/**
 * 插件化代理，提供统一调用入口
 */
object PluginCompatProxy : IPluginCompat {
    private val delegate: IPluginCompat

    init {
        delegate = GoogleSplitCompat()
    }

    override fun install(appContext: Context) {
        delegate.install(appContext)
    }

    override fun installActivity(activity: Activity) {
        delegate.installActivity(activity)
    }
}
