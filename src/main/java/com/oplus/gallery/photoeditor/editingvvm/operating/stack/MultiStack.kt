/*
 * Keeps undo and redo history as a stack of layers, where only the top layer takes pushes, undo
 * and redo, and lower layers sit untouched until the layers above them are removed. Each layer
 * holds an undo deque of applied items and a redo deque of undone ones. A new instance has no
 * layers, so push does nothing and undo returns null until addStack or clear creates one.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating.stack

import kotlin.collections.ArrayDeque

class MultiStack<T> : IMultiStack<T> {
    private var layers = ArrayDeque<StackLayer<T>>()

    override fun canUndo(): Boolean {
        return getTopStack()?.canUndo() ?: false
    }

    override fun canRedo(): Boolean {
        return getTopStack()?.canRedo() ?: false
    }

    override fun undo(): T? {
        return getTopStack()?.undo()
    }

    override fun redo(): T? {
        return getTopStack()?.redo()
    }

    override fun peek(): T? {
        return getTopStack()?.peek()
    }

    override fun push(e: T) {
        getTopStack()?.push(e)
    }

    override fun pushAll(elements: List<T>) {
        getTopStack()?.pushAll(elements)
    }

    override fun pop(): T? {
        return getTopStack()?.pop()
    }

    /**
     * Removes layers from the top down and collects each layer's items newest first, then leaves
     * one empty layer so pushes keep working. For example, bottom layer [a, b] and top layer [c]
     * give [c, b, a].
     */
    override fun clear(): List<T> {
        val result = mutableListOf<T>()
        repeat(getStackCount()) {
            result.addAll(removeStack())
        }
        addStack()
        return result
    }

    override fun addStack() {
        layers.add(StackLayer())
    }

    override fun removeStack(): List<T> {
        // The removed layer's redo items are dropped. Only its undo items come back, newest first.
        val stackLayer: StackLayer<T> = layers.removeLastOrNull() ?: return emptyList()
        return stackLayer.getActiveElements()
    }

    override fun getStackCount(): Int {
        return layers.size
    }

    /**
     * Unlike clear, this keeps the layer itself and returns its undo items oldest first: [a, b]
     * rather than [b, a].
     */
    override fun clearTopStack(): List<T> {
        return layers.lastOrNull()?.run {
            redoItems.clear()
            val result = undoItems.toList()
            undoItems.clear()
            result
        } ?: emptyList()
    }

    override fun getActiveElementsAtStack(
        stackIndex: Int
    ): List<T> {
        return layers.getOrNull(stackIndex)?.getActiveElements() ?: emptyList()
    }

    override fun getActiveElements(): List<T> {
        // Walks the layers from top to bottom, so bottom [a, b] and top [c] give [c, b, a], the
        // same order clear returns.
        return layers.indices.reversed().flatMap { getActiveElementsAtStack(it) }
    }

    private fun getTopStack() = layers.lastOrNull()

    private class StackLayer<T> : IStack<T> {
        val undoItems = ArrayDeque<T>()
        val redoItems = ArrayDeque<T>()

        override fun canUndo() = undoItems.isNotEmpty()

        override fun canRedo() = redoItems.isNotEmpty()

        // Moves the newest applied item onto the redo deque and returns it, so redo can replay it.
        // Returns null when nothing is applied.
        override fun undo(): T? {
            if (undoItems.isEmpty()) return null
            val item = undoItems.removeLastOrNull() ?: return null
            redoItems.add(item)
            return item
        }

        override fun redo(): T? {
            if (redoItems.isEmpty()) return null
            val item = redoItems.removeLastOrNull() ?: return null
            undoItems.add(item)
            return item
        }

        override fun peek(): T? {
            return undoItems.lastOrNull()
        }

        // A new item discards all redo items, so after undo followed by push, redo returns null.
        override fun push(e: T) {
            undoItems.add(e)
            redoItems.clear()
        }

        override fun pushAll(elements: List<T>) {
            undoItems.addAll(elements)
            redoItems.clear()
        }

        // Unlike undo, this does not keep the removed item for redo, and the redo items are left
        // as they are.
        override fun pop(): T? {
            if (undoItems.isEmpty()) return null
            val item = undoItems.removeLastOrNull() ?: return null
            return item
        }

        override fun clear(): List<T> {
            redoItems.clear()
            val result = undoItems.toList()
            undoItems.clear()
            return result
        }

        override fun getActiveElements(): List<T> {
            return undoItems.reversed()
        }
    }
}
