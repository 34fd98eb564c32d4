/*
 * Reads, writes, deletes and watches typed config values. Each call first resolves its config id
 * to a ConfigNode in a lazily built ConfigTree, then checks the node's dataType against the typed
 * method that was called, and then hands the work to the first handler of the StorageChain built
 * for that node. ConfigInitializer fills the same tree. It is started both from a background IO
 * coroutine at construction and from onLoad, and a synchronized flag lets only one of these runs
 * finish the work. Batch calls require every id to share one top function category, and they group
 * nodes by configType. Failed reads return null, while unknown ids and type mismatches throw.
 */
package com.oplus.gallery.framework.abilities.config

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.config.initial.ConfigInitializer
import com.oplus.gallery.framework.abilities.config.interceptor.StorageChain
import com.oplus.gallery.framework.abilities.config.nodes.ConfigTree
import com.oplus.gallery.framework.abilities.config.parser.XmlFileParser
import com.oplus.gallery.framework.abilities.config.remote.RemoteSessionFactory
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConfigAbilityImpl(private val context: Context) : AbsAppAbility(), IConfigSetterAbility {

    /**
     * Belongs to this instance, as does the tree it guards: each instance inits its own tree once.
     */
    private var initialized: Boolean = false

    override val domainInstance: IConfigSetterAbility = this

    /**
     * The same tree instance is handed to ConfigInitializer, so the nodes that init loads are the
     * ones findConfigNode searches.
     */
    private val configTree: Lazy<ConfigTree> = lazy {
        ConfigTree()
    }

    /**
     * Reading this value also forces configTree into being, because the tree is passed to the
     * constructor.
     */
    private val configInitializer: Lazy<ConfigInitializer> = lazy {
        ConfigInitializer(context, XmlFileParser(context), configTree.value)
    }

    /**
     * This races with onLoad. Whichever caller takes the lock first runs the init. The other waits
     * on the lock, then sees initialized set to true and skips the work.
     */
    init {
        AppScope.launch(Dispatchers.IO) {
            configInitializerInit()
        }
    }

    /**
     * An unknown id throws IllegalArgumentException from findConfigNode; it does not return false.
     */
    override fun contains(configId: String): Boolean {
        val node = findConfigNode(configId)
        return StorageChain.getChain(context, this, node)
            .firstHandler().contains(node)
    }

    override fun deleteConfigBatch(configIds: Set<String>) {
        validateSingleCategory(configIds)
        // Keyed by configType in the order each type first appears, so handlers are called group
        // by group in input order.
        val configTypeNodeMap = linkedMapOf<Int, LinkedHashSet<ConfigNode>>()
        configIds.forEach { configId ->
            val node = findConfigNode(configId)
            val configType = node.nodeData?.configType ?: throw IllegalArgumentException(
                "Not yet supported config group request"
            )
            // add returns a Boolean and never null, so put runs only when no set exists yet for
            // this configType.
            configTypeNodeMap[configType]?.add(node) ?: configTypeNodeMap.put(
                configType,
                linkedSetOf(node)
            )
        }
        configTypeNodeMap.forEach { (_, nodes) ->
            nodes.forEach {
                StorageChain.getChain(context, this, it).firstHandler().deleteBatch(nodes)
            }
        }
    }

    /**
     * The dataType codes, as the getters and setters match them, are: 0 boolean, 1 int, 2 long, 3
     * float, 4 string and 5 object.
     */
    override fun getBooleanConfig(configId: String, defaultValue: Boolean): Boolean? {
        val node = findConfigNode(configId)
        // A null nodeData gives null != 0, so it throws just like a wrong type. For example,
        // calling this on an int node (code 1) throws before storage is touched.
        if (node.nodeData?.dataType != 0) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        // Every Throwable from storage is logged and turned into null, so callers cannot tell a
        // failed read from a stored null.
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().read(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getBooleanConfig failed:", e)
            null
        }
    }

    @Throws(IllegalAccessException::class)
    override fun getFloatConfig(configId: String, defaultValue: Float): Float? {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 3) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().read(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getFloatConfig failed:", e)
            null
        }
    }

    override fun getIntConfig(configId: String, defaultValue: Int): Int? {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 1) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().read(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getIntConfig failed:", e)
            null
        }
    }

    override fun getLongConfig(configId: String, defaultValue: Long): Long? {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 2) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().read(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getLongConfig failed:", e)
            null
        }
    }

    /**
     * Object values go through readObject instead of the generic read used by the other getters.
     */
    override fun getObjectConfig(configId: String, defaultValue: Any?): Any? {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 5) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().readObject(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getObjectConfig failed:", e)
            null
        }
    }

    override fun getStringConfig(configId: String, defaultValue: String?): String? {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 4) throw IllegalAccessException(
            "You called wrong api to read this config, data type not match"
        )
        return try {
            StorageChain.getChain(context, this, node)
                .firstHandler().read(node, defaultValue)
        } catch (e: Throwable) {
            GLog.e("ConfigAbilityImpl", "getStringConfig failed:", e)
            null
        }
    }

    /**
     * This runs init on the loading thread after super.onLoad. It returns at once if the IO
     * coroutine has already finished, and it blocks if that coroutine holds the lock.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        configInitializerInit()
    }

    /**
     * The listener is bound through the handler chosen for this node's chain, so
     * unregisterListener must pass the same id to reach the same handler.
     */
    override fun registerListener(configId: String, listener: IConfigListener) {
        val node = findConfigNode(configId)
        StorageChain.getChain(context, this, node)
            .firstHandler().register(node, listener)
    }

    /**
     * Refresh skips StorageChain and goes to a remote session picked by configType. If create
     * returns null, nothing happens.
     */
    override fun requestRefresh(configId: String) {
        val node = findConfigNode(configId)
        RemoteSessionFactory.INSTANCE.create(
            node.nodeData?.configType ?: throw IllegalArgumentException(
                "Not yet supported config group request"
            )
        )?.requestRefresh(node)
    }

    /**
     * Unlike the getters, setters do not catch storage failures; they reach the caller.
     */
    override fun setBooleanConfig(configId: String, newValue: Boolean) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 0) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    override fun setConfigBatch(map: Map<String, Any?>) {
        validateSingleCategory(map.keys)
        // Values are grouped per configType, keeping the first-seen order of types and of ids
        // within each type.
        val configTypeNodeMap = linkedMapOf<Int, LinkedHashMap<ConfigNode, Any?>>()
        map.forEach { (configId, configData) ->
            val node = findConfigNode(configId)
            val configType = node.nodeData?.configType ?: throw IllegalArgumentException(
                "Not yet supported config group request"
            )
            val dataMap = configTypeNodeMap[configType]
            if (dataMap != null) {
                dataMap[node] = configData
            } else {
                configTypeNodeMap[configType] = linkedMapOf(node to configData)
            }
        }
        // One writeBatch is made per group, through the chain built for that group's first node.
        // For example, ids a and b of type 1 and c of type 2 give two calls: {a, b} via a's chain
        // and {c} via c's chain.
        configTypeNodeMap.forEach { (_, dataMap) ->
            dataMap.entries.firstOrNull()?.key?.let {
                StorageChain.getChain(context, this@ConfigAbilityImpl, it)
                    .firstHandler().writeBatch(dataMap)
            }
        }
    }

    @Throws(IllegalAccessException::class)
    override fun setFloatConfig(configId: String, newValue: Float) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 3) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    override fun setIntConfig(configId: String, newValue: Int) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 1) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    override fun setLongConfig(configId: String, newValue: Long) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 2) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    @Throws(IllegalAccessException::class)
    override fun setObjectConfig(configId: String, newValue: Any?) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 5) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    override fun setStringConfig(configId: String, newValue: String?) {
        val node = findConfigNode(configId)
        if (node.nodeData?.dataType != 4) throw IllegalAccessException(
            "You called wrong api to write this config, data type not match"
        )
        StorageChain.getChain(context, this, node)
            .firstHandler().write(node, newValue)
    }

    override fun unregisterListener(configId: String, listener: IConfigListener) {
        val node = findConfigNode(configId)
        StorageChain.getChain(context, this, node)
            .firstHandler().unregister(node, listener)
    }

    /**
     * This collects the distinct topFunctionCategory of each node and skips nodes whose category
     * is null. It throws unless exactly one category remains. Categories X and X pass; X and Y
     * give 2 and throw; an empty set, or nodes with only null categories, give 0 and throw, so an
     * empty batch fails here.
     */
    private fun validateSingleCategory(configIds: Set<String>) {
        val topTags = LinkedHashSet<String>()
        for (configId in configIds) {
            // Any unknown id already throws here, before grouping starts.
            val node = findConfigNode(configId)
            node.topFunctionCategory?.let(topTags::add)
        }
        if (topTags.size != 1) {
            throw IllegalArgumentException("Can't set configs which come from difference top function category")
        }
    }

    /**
     * Every public entry point passes through here. The first call forces the lazy tree to be
     * created.
     */
    private fun findConfigNode(id: String): ConfigNode {
        return configTree.value.findNode(id) ?: throw IllegalArgumentException("Your configId is invalid")
    }

    override fun close() {
        // super<IConfigSetterAbility> names the interface's close explicitly as the one to run.
        super<IConfigSetterAbility>.close()
    }

    @VisibleForTesting
    @Synchronized
    fun configInitializerInit() {
        // initialized is set only after init returns. If init throws, the flag stays false and the
        // next call tries again.
        if (!initialized) {
            GTrace.trace("ConfigAbilityImpl.configInitializerInit") {
                // The first access here builds the XmlFileParser and ConfigInitializer around the
                // shared tree.
                configInitializer.value.init()
                initialized = true
            }
        }
    }
}
