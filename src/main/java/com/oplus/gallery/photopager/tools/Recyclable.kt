package com.oplus.gallery.photopager.tools

/**
 * 资源回收标记系统
 */
interface Recyclable {

    /**
     * 该资源是否已经被回收（true：已回收 false：未回收）
     *
     * 注：实现类的 setter 仅用于纯粹的修改状态值，不能执行 [recycle] 方法
     */
    var isRecycled: Boolean

    /**
     * 对资源对象进行回收逻辑 可能存在异步
     */
    fun recycle()
}
