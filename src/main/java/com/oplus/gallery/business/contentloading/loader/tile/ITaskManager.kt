/*
 * Hands out tasks one by one through findNextTask, which may return null.
 */
package com.oplus.gallery.business.contentloading.loader.tile

interface ITaskManager<T> {
    fun findNextTask(): T?

    fun isEmpty(): Boolean

    val onTaskChanged: () -> Unit
}
