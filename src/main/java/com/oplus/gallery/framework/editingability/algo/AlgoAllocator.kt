/*
 * Creates plugin instances for algorithms by name through the plugin SDK proxy, which first looks
 * up the plugin meta and then creates the plugin from it.
 */
package com.oplus.gallery.framework.editingability.algo

import android.app.Application
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.error
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate

internal class AlgoAllocator (
    val application: Application,
    private val pluginManagerProxy: PluginSDKProxy
) {

    fun allocatorAlgoInstance(algoName: String): IPluginFuncDelegate? {
        val pluginMeta = pluginManagerProxy.getPluginMetaByName(algoName)
        val pluginFuncDelegate = pluginManagerProxy.createPlugin(pluginMeta)
        // A failed creation is only logged, and the null is still returned for the caller to
        // handle.
        if (pluginFuncDelegate == null) {
            GLog.error(TAG) { "[allocatorAlgoInstance], ## createPlugin algoName = $algoName is fail ##" }
        }
        return pluginFuncDelegate
    }

    companion object {
        private const val TAG = "AlgoAllocator"
    }

}
