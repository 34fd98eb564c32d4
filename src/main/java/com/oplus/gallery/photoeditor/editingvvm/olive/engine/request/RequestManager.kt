/*
 * Keeps pending requests in a bounded list guarded by its own lock object and tells the listener
 * after each addition. With the default capacity of 1, only the newest waiting request survives.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request

/**
 * 用来管理所有的请求
 */
class RequestManager(
    var requestChangeListener: RequestChangeListener? = null
) {

    private val queueHolder = lazy { RequestQueue<Request>() }

    private val queue: RequestQueue<Request> by queueHolder

    /**
     * 定义请求改变的监听
     */
    interface RequestChangeListener {
        fun onRequestChanged()
    }

    fun addRequest(request: Request) {
        synchronized(queue.lock) {
            // The oldest entry is evicted first, so with capacity 1 a new request replaces the one
            // still waiting.
            if (queue.items.size >= queue.capacity) queue.items.removeAt(0)
            queue.items.add(request)
        }
        // The listener is called after the lock is released, so its work never runs while
        // queue.lock is held.
        requestChangeListener?.onRequestChanged()
    }

    /**
     * Unlike addRequest, this does not notify the listener.
     */
    fun clearRequest() {
        synchronized(queue.lock) {
            queue.items.clear()
        }
    }

    fun isEmpty() = queue.items.size == 0

    fun popNextRequest(): Request? {
        return synchronized(queue.lock) {
            // Taking from index 0 gives first-in, first-out order, and the result is null when the
            // list is empty.
            return@synchronized if (queue.items.size > 0) queue.items.removeAt(0)
            else null
        }
    }

    fun removeRequest(request: Request) {
        synchronized(queue.lock) {
            queue.items.remove(request)
        }
    }

    /**
     * 将队列的定义包括锁单独定义
     */
    class RequestQueue<Element>(val capacity: Int = 1) {
        val items = arrayListOf<Element>()
        val lock = Any()
    }
}
