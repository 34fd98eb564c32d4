package com.oplus.gallery.foundation.util.collections

import java.util.concurrent.CopyOnWriteArrayList

/**
 * ObservableMutableList is a class that represents a mutable list of items.
 * It provides observable functionality, allowing you to register a callback function
 * that will be called whenever the list is modified.
 *
 * This class uses a [CopyOnWriteArrayList] internally to store the items.
 * This implementation is suitable when you need a list that is safe for concurrent access.
 *
 * @param T the type of items contained in the list
 * @constructor Creates an empty ObservableMutableList.
 *
 * @property callback A function that is called whenever the list is modified.
 */
internal class ObservableMutableList<T>(private val callback: () -> Unit) : MutableList<T> {
    /**
     * Each write copies the backing array; readers and iterators keep the array they started with.
     */
    private val items = CopyOnWriteArrayList<T>()

    /**
     * The callback runs on the calling thread after the change, and only when the list reports
     * one.
     */
    override fun add(element: T): Boolean = items.add(element).also { if (it) callback() }

    /**
     * An index outside 0..size throws before the callback runs.
     */
    override fun add(index: Int, element: T) {
        items.add(index, element)
        callback()
    }

    override fun addAll(elements: Collection<T>): Boolean = items.addAll(elements).also { if (it) callback() }

    override fun addAll(index: Int, elements: Collection<T>): Boolean =
        items.addAll(index, elements).also { if (it) callback() }

    /**
     * Notifies even when the list was already empty.
     */
    override fun clear() {
        items.clear()
        callback()
    }

    override fun containsAll(elements: Collection<T>): Boolean = items.containsAll(elements)

    override fun contains(element: T): Boolean = items.contains(element)

    override fun get(index: Int): T = items[index]

    override val size: Int
        get() = items.size

    override fun indexOf(element: T): Int = items.indexOf(element)

    override fun isEmpty(): Boolean = items.isEmpty()

    /**
     * Walks a snapshot taken at this call; later changes are not seen by it.
     */
    override fun iterator(): MutableIterator<T> = items.iterator()

    override fun lastIndexOf(element: T): Int = items.lastIndexOf(element)

    override fun listIterator(): MutableListIterator<T> = items.listIterator()

    override fun removeAt(index: Int): T = items.removeAt(index).also { callback() }

    override fun listIterator(index: Int): MutableListIterator<T> = items.listIterator(index)

    override fun remove(element: T): Boolean = items.remove(element).also { if (it) callback() }

    /**
     * Copying the argument into a set makes each membership check a hash lookup; duplicates in
     * elements have no effect.
     */
    override fun removeAll(elements: Collection<T>): Boolean =
        items.removeAll(elements.toSet()).also { if (it) callback() }

    override fun retainAll(elements: Collection<T>): Boolean =
        items.retainAll(elements.toSet()).also { if (it) callback() }

    /**
     * Notifies even when the new element equals the old one.
     */
    override fun set(index: Int, element: T): T = items.set(index, element).also { callback() }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        val view = items.subList(fromIndex, toIndex)
        return object : AbstractMutableList<T>() {
            override val size: Int
                get() = view.size

            override fun get(index: Int): T = view[index]

            override fun add(index: Int, element: T) {
                view.add(index, element)
                callback()
            }

            override fun removeAt(index: Int): T = view.removeAt(index).also { callback() }

            override fun set(index: Int, element: T): T = view.set(index, element).also { callback() }

            override fun clear() {
                view.clear()
                callback()
            }
        }
    }
}
