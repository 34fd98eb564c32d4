/*
 * Declares typed read, write and change-listener operations over config storage keyed by
 * ConfigNode. The read overloads differ only by the type of their default, so callers choose one
 * by passing a typed default, and the Boolean read may throw InterruptedException. Writes come in
 * a plain form, a synchronous form that returns a Boolean result, and batch forms.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

interface IStorage {
    fun read(node: ConfigNode, defaultValue: Int = 0): Int?
    fun read(node: ConfigNode, defaultValue: Long = 0L): Long?
    @Throws(InterruptedException::class)
    fun read(node: ConfigNode, defaultValue: Boolean = false): Boolean?
    fun read(node: ConfigNode, defaultValue: String? = null): String?
    fun read(node: ConfigNode, defaultValue: Float = 0f): Float?

    fun readObject(node: ConfigNode, defaultValue: Any? = null): Any?

    fun write(node: ConfigNode, value: Any?)

    fun writeSync(node: ConfigNode, value: Any?): Boolean

    fun writeBatch(values: Map<ConfigNode, Any?>)

    fun deleteBatch(nodes: Set<ConfigNode>)

    fun register(node: ConfigNode, listener: IConfigListener)

    fun unregister(node: ConfigNode, listener: IConfigListener)

    operator fun contains(node: ConfigNode): Boolean
}
