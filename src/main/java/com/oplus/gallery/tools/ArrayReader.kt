package com.oplus.gallery.tools

/**
 * 轻量级只读读取代理
 * 仅暴露 get 操作符，通过回调统一实现读取逻辑。
 * @param onRead 读取操作回调（用于 array[i] 语法）
 */
class ArrayReader<T>(private val onRead: (Int) -> T) {
    /**
     * The index is passed to the callback unchanged; any bounds check belongs to the callback.
     */
    operator fun get(index: Int): T = onRead(index)
}
