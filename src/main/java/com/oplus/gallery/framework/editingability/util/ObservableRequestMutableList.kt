package com.oplus.gallery.framework.editingability.util

/**
 * A [RequestMutableList] that reports every change with the request code and tag (sink
 * description key) of the caller, so the owner can notify the matching sink. A plain [clear]
 * reports [ObservableRequestMutableListKt.INVALID_REQUEST_CODE]. The change is reported whether
 * needRender is set or not.
 */
class ObservableRequestMutableList<T : Any>(
    private val onChanged: (requestCode: Int, sinkDescriptionKey: String) -> Unit
) : RequestMutableList<T> {

    private val elements = ArrayList<T>()

    override val size: Int
        get() = synchronized(elements) { elements.size }

    override fun contains(element: T): Boolean = synchronized(elements) { elements.contains(element) }

    override fun containsAll(elements: Collection<T>): Boolean =
        synchronized(this.elements) { this.elements.containsAll(elements) }

    override fun isEmpty(): Boolean = synchronized(elements) { elements.isEmpty() }

    /** Iterates over a copy, so the list may change meanwhile. */
    override fun iterator(): Iterator<T> = synchronized(elements) { ArrayList(elements) }.iterator()

    /** Iterates over a copy, so the list may change meanwhile; edits through it touch only the copy. */
    override fun listIterator(): MutableListIterator<T> = synchronized(elements) { ArrayList(elements) }.listIterator()

    override fun clear() {
        clear(ObservableRequestMutableListKt.INVALID_REQUEST_CODE)
    }

    override fun clear(requestCode: Int) {
        val changed = synchronized(elements) {
            elements.isNotEmpty().also { elements.clear() }
        }
        if (changed) {
            onChanged(requestCode, "")
        }
    }

    override fun add(element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean): Boolean {
        val added = synchronized(elements) { elements.add(element) }
        if (added) {
            onChanged(requestCode, sinkDescriptionKey)
        }
        return added
    }

    override fun add(index: Int, element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean) {
        synchronized(elements) { elements.add(index, element) }
        onChanged(requestCode, sinkDescriptionKey)
    }

    override fun remove(element: T, requestCode: Int, sinkDescriptionKey: String, needRender: Boolean): Boolean {
        val removed = synchronized(elements) { elements.remove(element) }
        if (removed) {
            onChanged(requestCode, sinkDescriptionKey)
        }
        return removed
    }

    override fun toString(): String = synchronized(elements) { elements.toString() }
}
