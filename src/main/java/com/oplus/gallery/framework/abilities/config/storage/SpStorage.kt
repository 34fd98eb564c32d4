/*
 * Stores config values in one SharedPreferences file per spName and notifies IConfigListeners when
 * keys change. The companion caches one instance per name. Reads go straight to the preferences,
 * while writes and deletes pass editor actions to applyPref or commitPref. The listeners map is
 * guarded by the instance monitor, which register, unregister and PrefChangeListener all share.
 * The change listener is attached to the file only while at least one node has a listener.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import android.content.SharedPreferences
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.storage.applyPref
import com.oplus.gallery.foundation.util.storage.commitPref
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于 SharedPreferences 的配置存储，按 spName 缓存实例
 */
class SpStorage private constructor(context: Context, spName: String) : IStorage {
    // 维护config change 的 list
    internal var listeners: MutableMap<ConfigNode, MutableList<IConfigListener>> = mutableMapOf()

    private val prefs: SharedPreferences = SPUtils.getSp(context, spName)

    // 监听当前storage内部preference文件的变化
    private val prefListener: SharedPreferences.OnSharedPreferenceChangeListener = PrefChangeListener(this)

    @Synchronized
    override fun register(configNode: ConfigNode, listener: IConfigListener) {
        // The first listener attaches prefListener, and later registrations reuse it.
        if (listeners.isEmpty()) {
            prefs.registerOnSharedPreferenceChangeListener(prefListener)
        }
        // Adding the same listener to a node twice is ignored.
        listeners[configNode]?.let {
            if (!it.contains(listener)) {
                it.add(listener)
            }
        } ?: run {
            val list = mutableListOf<IConfigListener>()
            list.add(listener)
            listeners[configNode] = list
        }
        GLog.d("SpStorage", "register: map: $listeners")
    }

    @Synchronized
    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
        GLog.d("SpStorage", "unregister: $listeners")
        val list = listeners[configNode]
        if (list == null) {
            GLog.w("SpStorage", "unregister,The key have not registered any listeners")
        } else if (list.contains(listener)) {
            list.remove(listener)
            // 如果当前key已经没有监听器了，则将其从map中移除
            if (list.size == 0) {
                listeners.remove(configNode)
            }
        }
        // This runs even when the node was unknown, so an empty map always leaves prefListener
        // detached.
        if (listeners.isEmpty()) {
            // 如果当前全部的key都没有监听器了，则移除掉对应写入的监听
            prefs.unregisterOnSharedPreferenceChangeListener(prefListener)
        }
    }

    /**
     * SharedPreferences throws ClassCastException when the value stored under this key has another
     * type.
     */
    override fun read(configNode: ConfigNode, defaultValue: Int): Int? {
        return prefs.getInt(configNode.qualifiedKey, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: Long): Long? {
        return prefs.getLong(configNode.qualifiedKey, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: Float): Float? {
        return prefs.getFloat(configNode.qualifiedKey, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: Boolean): Boolean? {
        return prefs.getBoolean(configNode.qualifiedKey, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: String?): String? {
        return prefs.getString(configNode.qualifiedKey, defaultValue)
    }

    /**
     * Always throws, whatever the default.
     */
    override fun readObject(configNode: ConfigNode, default: Any?): Any? {
        throw IllegalArgumentException("Sp don't support object reading, set right disk storage for this config")
    }

    /**
     * Values that WriteValueAction does not handle, including null, write nothing rather than
     * removing the key.
     */
    override fun write(configNode: ConfigNode, value: Any?) {
        prefs.applyPref(WriteValueAction(value, configNode))
    }

    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        prefs.applyPref(WriteBatchAction(map))
    }

    /**
     * Unlike write, this returns a result. An unsupported value puts nothing before the commit.
     */
    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean {
        // 使用 commit 同步提交，并返回提交结果
        return prefs.commitPref(CommitValueAction(value, configNode))
    }

    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        // 批量移除对应的 key
        prefs.applyPref(RemoveKeysAction(configNodeSet))
    }

    /**
     * Reports whether the key exists in the file, whatever its stored type.
     */
    override fun contains(configNode: ConfigNode): Boolean {
        return prefs.contains(configNode.qualifiedKey)
    }

    companion object {
        @Volatile
        var instanceMap: MutableMap<String, SpStorage> = ConcurrentHashMap()
        fun get(context: Context, spName: String): SpStorage {
            // Reading the ConcurrentHashMap avoids locking when the name is cached. The second
            // check inside the companion lock stops two threads from creating two instances for
            // one name. Only the context from the first call for a name is kept.
            return instanceMap[spName] ?: synchronized(this) {
                instanceMap[spName] ?: SpStorage(context, spName).apply {
                    instanceMap[spName] = this
                }
            }
        }
    }
}
