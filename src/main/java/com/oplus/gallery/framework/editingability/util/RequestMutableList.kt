/*
 * Declares a read-only Collection with mutation methods that each take a request code and a sink
 * description key, and an optional needRender flag that defaults to false.
 */
package com.oplus.gallery.framework.editingability.util

interface RequestMutableList<T: Any>: Collection<T> {
    fun clear()

    fun clear(requestCode: Int)

    fun listIterator(): MutableListIterator<T>

    fun add(element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean = false): Boolean

    fun add(index: Int, element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean = false)

    fun remove(element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean = false): Boolean
}
