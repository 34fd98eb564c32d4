/*
 * Wraps one IStorage so it can sit as a link in an interceptor chain built by StorageChain. Each
 * method forwards straight to the storage, and none consults nextHandler. A lookup that reaches
 * this link therefore ends here with whatever the storage returns, null included.
 */
package com.oplus.gallery.framework.abilities.config.interceptor

import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.storage.IStorage
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * Interceptor that delegates every operation to a disk backed [IStorage].
 */
internal class LocalDiskCacheInterceptor(private val diskStorage: IStorage) : AbsCacheInterceptor() {

    override fun read(configNode: ConfigNode, defaultValue: Int): Int? {
        return diskStorage.read(configNode, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: Long): Long? {
        return diskStorage.read(configNode, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: Float): Float? {
        return diskStorage.read(configNode, defaultValue)
    }

    @Throws(InterruptedException::class)
    override fun read(configNode: ConfigNode, defaultValue: Boolean): Boolean? {
        return diskStorage.read(configNode, defaultValue)
    }

    override fun read(configNode: ConfigNode, defaultValue: String?): String? {
        return diskStorage.read(configNode, defaultValue)
    }

    override fun readObject(configNode: ConfigNode, defaultValue: Any?): Any? {
        return diskStorage.readObject(configNode, defaultValue)
    }

    override fun contains(configNode: ConfigNode): Boolean {
        return diskStorage.contains(configNode)
    }

    /**
     * Listeners are held by the storage, not by this interceptor.
     */
    override fun register(configNode: ConfigNode, listener: IConfigListener) {
        diskStorage.register(configNode, listener)
    }

    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
        diskStorage.unregister(configNode, listener)
    }

    override fun write(configNode: ConfigNode, value: Any?) {
        diskStorage.write(configNode, value)
    }

    /**
     * Deletes only from this storage; a MemoryCacheInterceptor in front clears its own copies
     * before forwarding here.
     */
    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        diskStorage.deleteBatch(configNodeSet)
    }

    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        diskStorage.writeBatch(map)
    }

    /**
     * Returns the storage's own success flag, which a MemoryCacheInterceptor in front passes back
     * unchanged.
     */
    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean {
        return diskStorage.writeSync(configNode, value)
    }
}
