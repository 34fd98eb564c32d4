package com.oplus.gallery.tools

/**
 * 轻量级读写代理
 * 将读取和写入操作统一抽象为回调，通过 get/set 操作符重载暴露。
 *
 * @param onRead  读取操作回调（用于 array[i] 语法）
 * @param onWrite 写入操作回调（用于 array[i] = value 语法）
 */
internal class ArrayAccessor<T>(private val onRead: (Int) -> T, private val onWrite: (Int, T) -> Unit) {
    /**
     * The index is passed to the callback unchanged; any bounds check belongs to the callback.
     */
    operator fun get(index: Int): T = onRead(index)

    operator fun set(index: Int, value: T) = onWrite(index, value)
}
