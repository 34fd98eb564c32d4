/*
 * Wraps the plugin SDK for the editor. Each call fetches the PluginMetaManager singleton for the
 * application. The class covers registering a plugin, loading and reading its metadata, and
 * building a plugin instance from that metadata through PluginInstanceManager. Registration by
 * name can fall back to a provider class that is located by reflection.
 */
package com.oplus.gallery.framework.editingability.algo

import android.app.Application

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.error
import com.oplus.gallery.framework.editingability.util.warn
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginInstanceManager
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.meta.PluginMetaManager
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo

/**
 * 插件SDK的代理：插件注册、元数据加载与插件实例创建
 */
class PluginSDKProxy(private val application: Application) {

    fun createPlugin(meta: IPluginMetaDelegate): IPluginFuncDelegate? {
        // Wraps the application and the given metadata in a PluginContext, then hands that context
        // to the SDK's creator.
        return PluginContext.Builder()
            .setApplicationContext(application)
            .setPluginMetaDelegate(meta)
            .build().let { PluginInstanceManager.CREATOR.createPlugin(it) }
    }

    fun forceLoadPluginMetaByName(algoName: String): Boolean {
        // Calls the load unconditionally, unlike loadPluginMetaByName, which skips metadata that
        // is already loaded.
        return PluginMetaManager.getInstance(application).forceLoadPluginMetaByName(algoName)
    }

    fun getPluginMetaByName(algoName: String): IPluginMetaDelegate {
        return PluginMetaManager.getInstance(application).getPluginMetaByName(algoName)
    }

    fun loadPluginMetaByName(algoName: String): Boolean {
        // Metadata that is already loaded counts as success without another load; otherwise the
        // loader's own result is returned.
        return if (!PluginMetaManager.getInstance(application).hasPluginMetaLoaded(algoName)) {
            val metaLoaded = PluginMetaManager.getInstance(application).loadPluginMetaByName(algoName)
            metaLoaded
        } else {
            true
        }
    }

    fun registerPlugin(algoName: String): Boolean {
        return PluginMetaManager.getInstance(application).registerPlugin(algoName)
    }

    fun registerPlugin(algoName: String, metaProviderPath: String): Boolean {
        var registerSuccess = registerPlugin(algoName)
        // Only a failed name-only registration leads to the reflective path, so a plugin that
        // registers by name never touches metaProviderPath.
        if (!registerSuccess) {
            // 按名称注册失败时，通过反射 metaProviderPath 获取插件信息再注册
            runCatching {
                // Needs a class with an accessible no-arg constructor and a getPluginInfo method.
                // The as? cast turns a result of another type into null, and registerSuccess then
                // stays false. Any exception thrown here is logged and swallowed.
                val clazz = Class.forName(metaProviderPath)
                clazz.getDeclaredMethod("getPluginInfo").apply {
                    isAccessible = true
                }.invoke(clazz.newInstance()) as? IPluginInfo
            }.onFailure { throwable ->
                GLog.error(TAG) {
                    "[registerPlugin metaProviderPath] error, metaProviderPath = $metaProviderPath, throwable = $throwable"
                }
            }.getOrNull()?.let { pluginInfo ->
                registerSuccess = PluginMetaManager.getInstance(application).registerPlugin(pluginInfo)
            }

            // Logged whenever the name-only attempt failed, including when the fallback then
            // succeeded; registerSuccess in the message shows the final outcome.
            GLog.warn(TAG) {
                StringBuilder()
                    .append("[registerPlugin algoName] error")
                    .append(", algoName = ").append(algoName)
                    .append(", try registerPlugin with metaProviderPath = ").append(metaProviderPath)
                    .append(", registerSuccess = ").append(registerSuccess)
                    .toString()
            }
        }
        return registerSuccess
    }

    companion object {
        private const val TAG = "PluginSDKProxy"
    }
}
