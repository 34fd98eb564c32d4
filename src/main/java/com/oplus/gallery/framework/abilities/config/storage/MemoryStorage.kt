/*
 * Keeps config values in a process-wide map keyed by ConfigNode, and every map access locks the
 * singleton object. Single writes, batch writes and batch deletes put or remove entries. Typed
 * reads cast the stored value and give null when the node is absent or holds another type, and
 * they ignore their default value arguments.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * Data storage in memory
 */
object MemoryStorage : IStorage {
    /**
     * Values may be null, so a stored null reads the same as an absent node.
     */
    private val store = mutableMapOf<ConfigNode, Any?>()

    private fun lookup(node: ConfigNode) = synchronized(this@MemoryStorage) { store[node] }

    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        synchronized(this@MemoryStorage) {
            configNodeSet.forEach {
                store.remove(it)
            }
        }
    }

    /**
     * Each entry takes the lock separately through write, so other threads can see a partly
     * applied batch.
     */
    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        map.forEach { (configNode, value) -> write(configNode, value) }
    }

    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean {
        synchronized(this@MemoryStorage) {
            store[configNode] = value
        }
        return true
    }

    /**
     * Returns false whatever the map holds.
     */
    override fun contains(configNode: ConfigNode): Boolean = false

    /**
     * A node written as the Long 5L reads back as null here, because the safe cast to Int fails.
     */
    override fun read(configNode: ConfigNode, defaultValue: Int): Int? = lookup(configNode) as? Int

    override fun read(configNode: ConfigNode, defaultValue: Long): Long? = lookup(configNode) as? Long

    override fun read(configNode: ConfigNode, defaultValue: Float): Float? = lookup(configNode) as? Float

    override fun read(configNode: ConfigNode, defaultValue: Boolean): Boolean? = lookup(configNode) as? Boolean

    override fun read(configNode: ConfigNode, defaultValue: String?): String? = lookup(configNode) as? String

    override fun readObject(configNode: ConfigNode, defaultValue: Any?): Any? = lookup(configNode)

    override fun write(configNode: ConfigNode, value: Any?) {
        synchronized(this@MemoryStorage) {
            store[configNode] = value
        }
    }
    override fun register(configNode: ConfigNode, listener: IConfigListener) {
        // Nothing to do
    }

    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
        // Nothing to do
    }
}
