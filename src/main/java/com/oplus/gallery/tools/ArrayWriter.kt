package com.oplus.gallery.tools

/**
 * 轻量级只写写入代理
 * 仅暴露 set 操作符，通过回调统一实现写入逻辑。
 * @param onWrite 写入操作回调（用于 array[i] = value 语法）
 */
internal class ArrayWriter<T>(private val onWrite: (Int, T) -> Unit) {
    /**
     * The index is passed to the callback unchanged; any bounds check belongs to the callback.
     */
    operator fun set(index: Int, value: T) = onWrite(index, value)
}
