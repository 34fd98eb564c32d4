package com.oplus.gallery.foundation.archv2.viewmodel

/**
 * [ISubViewModel] 实例的集合。
 */
interface ISubViewModelSet : Iterable<ISubViewModel> {

    /**
     * 获取指定类型实例。
     */
    operator fun <T : ISubViewModel> get(type: Class<out T>): T

    /**
     * 移除并返回实例。
     */
    fun <T : ISubViewModel> remove(type: Class<out T>): T?

    /**
     * 释放。
     */
    fun release()
}
