/*
 * Holds raw bytes as cacheable content with zero width, height and size; file save and load are
 * the base no-ops, so the bytes live only in memory until recycle drops them.
 */
package com.oplus.gallery.framework.editingability.cache

internal class ByteArrayContent(
    key: String,
    supportCache: Int,
    byteArray: ByteArray
) : BaseContent(key, supportCache, 0, 0, 0) {
    override val tag = "Cache#ByteArrayContent"

    override var byteArray: ByteArray? = byteArray
        private set

    override fun getContentSize(): Int = byteArray?.size ?: 0

    /**
     * Only a dropped array counts as recycled; an empty array is still live.
     */
    override fun isRecycle(): Boolean = byteArray == null

    override fun recycle() {
        byteArray = null
    }

    override fun toString(): String = with(StringBuilder()) {
        append("ByteArrayContent(hashCode=${this@ByteArrayContent.hashCode()}")
        append(", key=$key, supportCache=$supportCache")
        append(", byteArray=$byteArray")
        append(")")
        toString()
    }
}
