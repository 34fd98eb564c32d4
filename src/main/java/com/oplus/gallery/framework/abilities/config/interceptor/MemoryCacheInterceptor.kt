/*
 * Read-through, write-through cache in front of the rest of an interceptor chain. Reads try
 * MemoryStorage first; on a null result they ask nextHandler and copy any non-null answer into
 * memory, so later reads stop there. Writes and deletes go to memory first and then down the
 * chain. MemoryStorage is reached as a shared object, so every instance of this class sees the
 * same cached values.
 */
package com.oplus.gallery.framework.abilities.config.interceptor

import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.storage.IStorage
import com.oplus.gallery.framework.abilities.config.storage.MemoryStorage
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * Interceptor that caches values in [MemoryStorage] and falls back to the next handler on a miss.
 */
internal class MemoryCacheInterceptor : AbsCacheInterceptor() {

    /**
     * Example: the first read of a node misses memory, gets 7 from the disk link, stores 7 and
     * returns it. The second read returns 7 from memory without touching the chain.
     */
    override fun read(configNode: ConfigNode, defaultValue: Int): Int? {
        var result = MemoryStorage.read(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.read(configNode, defaultValue)

        // A null from the chain is not cached, so a missing value is looked up downstream again on
        // every read; with no nextHandler the result is null.
        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    override fun read(configNode: ConfigNode, defaultValue: Long): Long? {
        var result = MemoryStorage.read(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.read(configNode, defaultValue)

        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    override fun read(configNode: ConfigNode, defaultValue: Float): Float? {
        var result = MemoryStorage.read(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.read(configNode, defaultValue)

        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    @Throws(InterruptedException::class)
    override fun read(configNode: ConfigNode, defaultValue: Boolean): Boolean? {
        var result = MemoryStorage.read(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.read(configNode, defaultValue)

        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    override fun read(configNode: ConfigNode, defaultValue: String?): String? {
        var result = MemoryStorage.read(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.read(configNode, defaultValue)

        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    override fun readObject(configNode: ConfigNode, defaultValue: Any?): Any? {
        var result: Any? = MemoryStorage.readObject(configNode, defaultValue)

        if (null != result) {
            return result
        }
        result = nextHandler?.readObject(configNode, defaultValue)

        if (null != result) {
            MemoryStorage.write(configNode, result)
            return result
        }
        return null
    }

    /**
     * Membership is answered only by the chain; memory is never checked, and without a next
     * handler the node counts as absent.
     */
    override fun contains(configNode: ConfigNode): Boolean {
        return nextHandler?.contains(configNode) ?: false
    }

    override fun register(configNode: ConfigNode, listener: IConfigListener) {
        nextHandler?.register(configNode, listener)
    }

    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
        nextHandler?.unregister(configNode, listener)
    }

    override fun write(configNode: ConfigNode, value: Any?) {
        // Memory is updated first, so later reads are served the new value from memory.
        MemoryStorage.write(configNode, value)
        nextHandler?.write(configNode, value)
    }

    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        // Clearing memory too keeps reads from returning values deleted downstream.
        MemoryStorage.deleteBatch(configNodeSet)
        nextHandler?.deleteBatch(configNodeSet)
    }

    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        MemoryStorage.writeBatch(map)
        nextHandler?.writeBatch(map)
    }

    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean {
        // The memory write's result is ignored; success comes from the chain, and true is returned
        // when there is no next link.
        MemoryStorage.writeSync(configNode, value)
        return nextHandler?.writeSync(configNode, value) ?: true
    }
}
