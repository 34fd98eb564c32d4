/*
 * Pools reusable Recyclable objects: obtain takes a pooled instance or allocates a new one, and
 * recycle returns an item while fewer than capability are held. Every queue access is synchronized
 * on the queue itself, and isRecycled marks items handed back.
 */
package com.oplus.gallery.photopager.tools

import java.util.ArrayDeque
import java.util.Queue

/**
 * 资源池
 *
 * @param preAllocCount 预创建实例数
 * @param capability 池容量
 * @param onAlloc 分配回调
 */
class RecyclePool<T : Recyclable>(
    preAllocCount: Int = 0,
    val capability: Int,
    val onAlloc: () -> T
) {

    /**
     * Filled eagerly with preAllocCount items at construction; capability only limits what recycle
     * accepts.
     */
    private val pool: Queue<T> = ArrayDeque<T>().apply {
        repeat(preAllocCount) { offer(onAlloc()) }
    }

    fun clearResource() {
        synchronized(pool) {
            pool.clear()
        }
    }

    fun obtain(): T {
        return synchronized(pool) {
            pool.poll()?.also { it.isRecycled = false }
                ?: onAlloc().also { it.isRecycled = false }
        }
    }

    fun recycle(item: T): Boolean {
        // The flag is set even when the pool is full, the item is dropped and false is returned.
        item.isRecycled = true
        return synchronized(pool) {
            if (pool.size < capability) {
                pool.offer(item)
                true
            } else {
                false
            }
        }
    }
}
