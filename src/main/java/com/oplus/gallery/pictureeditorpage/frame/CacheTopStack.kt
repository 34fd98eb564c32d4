/*
 * Wraps another cache stack and keeps its top value, so repeated peek calls avoid reading the
 * wrapped stack again. Every call is delegated; push, redo, undo and fix at the current index
 * store their result as the top. pop and clear drop it, and peek refills it when it is empty.
 */
package com.oplus.gallery.pictureeditorpage.frame

class CacheTopStack<T, R>(private val stack: IPhotoEditCacheStack<T, R>) : IPhotoEditCacheStack<T, R> {

    private var topValue: R? = null
    override fun getCurrentIndex(): Int = stack.currentIndex

    override fun canRedo() = stack.canRedo()

    override fun canUndo() = stack.canUndo()

    override fun clear() {
        stack.clear()
        topValue = null
    }

    /**
     * The stored top changes only when the fixed index is the current one.
     */
    override fun fix(entry: T?, index: Int): R? {
        return stack.fix(entry, index)?.apply {
            if (index == stack.currentIndex) {
                topValue = this
            }
        }
    }

    fun invalidCache() {
        topValue = null
    }

    override fun peek(): R? {
        return topValue ?: stack.peek()?.apply {
            topValue = this
        }
    }

    override fun peek(index: Int): R? {
        return if (index == stack.currentIndex) {
            peek()
        } else {
            stack.peek(index)
        }
    }

    /**
     * The stored top is dropped, not replaced, so the next peek reads the wrapped stack again.
     */
    override fun pop(): R? {
        topValue = null
        return stack.pop()
    }

    override fun push(entry: T?): R? {
        // A null result is stored too, which makes the next peek fall back to the wrapped stack.
        return stack.push(entry).apply {
            topValue = this
        }
    }

    override fun redo(): R? {
        return stack.redo().apply {
            topValue = this
        }
    }

    override fun undo(): R? {
        return stack.undo().apply {
            topValue = this
        }
    }
}

fun <T, R> IPhotoEditCacheStack<T, R>.cacheTop(): CacheTopStack<T, R> {
    return CacheTopStack(this)
}
