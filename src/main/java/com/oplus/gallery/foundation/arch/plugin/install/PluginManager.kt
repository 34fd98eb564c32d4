/*
 * An app-wide facade that creates a GooglePluginInstallManager from the global context on first
 * use and forwards each operation to it. Only install adds logic: it drops names that are already
 * installed before it starts a session.
 */
package com.oplus.gallery.foundation.arch.plugin.install

import android.app.Activity
import android.content.IntentSender
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 插件管理类,对外提供统一的安装、卸载入口
 */
object PluginManager {
    private val installManager: IPluginInstallManager

    init {
        installManager = GooglePluginInstallManager(ContextGetter.context)
    }

    fun cancelInstall(sessionId: Int) {
        installManager.cancelInstall(sessionId)
    }

    fun getInstalledPlugins(): Set<String> {
        return installManager.getInstalledPlugins()
    }

    /**
     * For [a, b] with a installed, a new request holding only [b] is sent and its session id is
     * returned. When nothing is left, -1 comes back, the same value the manager uses for an
     * unknown session. A missing name listed twice is passed on twice.
     */
    fun install(request: PluginInstallRequest): Int {
        val pluginNameList: MutableList<String> = ArrayList()
        request.pluginNames.forEach {
            if (!installManager.isInstalled(it)) {
                pluginNameList.add(it)
            }
        }
        if (pluginNameList.isNotEmpty()) {
            val moduleInstallRequest = PluginInstallRequest.Builder()
                .addPlugins(pluginNameList)
                .build()
            return installManager.install(moduleInstallRequest)
        }
        // 所有插件均已安装，无需发起安装
        return -1
    }

    fun isInstalled(pluginName: String): Boolean {
        return installManager.isInstalled(pluginName)
    }

    fun registerListener(listener: IPluginInstallListener) {
        installManager.registerListener(listener)
    }

    @Throws(IntentSender.SendIntentException::class)
    fun startConfirmationDialogForResult(activity: Activity, requestCode: Int) {
        installManager.startConfirmationDialogForResult(activity, requestCode)
    }

    fun uninstall(pluginNames: List<String>) {
        installManager.uninstall(pluginNames)
    }

    fun unregisterListener(listener: IPluginInstallListener) {
        installManager.unregisterListener(listener)
    }
}
