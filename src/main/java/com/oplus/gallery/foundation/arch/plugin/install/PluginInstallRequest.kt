/*
 * Collects plugin names through a fluent Builder and exposes them from the built request,
 * duplicates included and in the order added. The request reads the builder's list directly, so
 * names added to the builder after build() also show up in pluginNames.
 */
package com.oplus.gallery.foundation.arch.plugin.install

/**
 * 插件安装请求
 */
class PluginInstallRequest private constructor(private val builder: Builder) {
    class Builder {
        val pluginNames: MutableList<String>

        fun addPlugin(pluginName: String): Builder {
            pluginNames.add(pluginName)
            return this
        }

        fun addPlugins(pluginNameList: List<String>): Builder {
            pluginNames.addAll(pluginNameList)
            return this
        }

        fun build(): PluginInstallRequest {
            return PluginInstallRequest(this)
        }

        init {
            pluginNames = ArrayList<String>()
        }
    }

    val pluginNames: List<String> get() = builder.pluginNames
}
