/*
 * Bounded FIFO shared between producer and consumer threads, with pause and exit controls. put
 * waits while cacheMax items are held and get waits while the queue is empty, and each wakes one
 * waiter on queueLock after a transfer. Pausing parks callers at their next pause check until
 * resume or exit. After exit, get returns null and put drops its item; init clears the queue and
 * both flags.
 */
package com.ai.slp.library.utils

import com.sybetro.library.common.log.Logs
import java.util.LinkedList

open class Queue<T>(
    //当前队列的最大数
    val cacheMax: Int
) {
    /**
     * Changed only while holding queueLock; size() reads it without the lock.
     */
    private val items: LinkedList<T> = LinkedList()

    //队列锁
    private val queueLock = Object()

    //队列退出
    var isExit: Boolean = false
        private set

    //队列暂停
    var isPause: Boolean = false
        private set
    private val pauseLock = Object()

    //初始化次数
    var initCount = 0
        private set

    /**
     * Called with queueLock held, so while one caller is parked here, other get and put callers
     * wait for that lock.
     */
    @Throws(InterruptedException::class)
    private fun waitIfPaused() {

        if (isPause && !isExit) {
            synchronized(this.pauseLock) {

                if (isPause && !isExit) {
                    this.pauseLock.wait()
                }
            }
        }
    }

    public open fun clear() {
        clear(false)
    }

    fun clear(isNotify: Boolean) {
        synchronized(this.queueLock) {

            this.items.clear()

            if (isNotify) {
                this.queueLock.notifyAll()
            }

        }
    }

    //退出实例队列中所有阻塞队列
    fun exit() {
        this.isExit = true
        synchronized(this.pauseLock) {

            this.pauseLock.notifyAll()
        }
        synchronized(this.queueLock) {

            this.queueLock.notifyAll()
        }
    }

    fun get() = get(true)

    /**
     * isRemote true removes the head, and false returns the head and leaves it queued. There is a
     * single wait, followed by a recursive retry if the wakeup still finds the queue empty.
     */
    operator fun get(isRemote: Boolean): T? {
        if (this.isExit) {
            return null
        }
        synchronized(this.queueLock) {
            this.waitIfPaused()
            if (size() <= 0 && !this.isExit) {
                this.queueLock.wait()
            }
            if (this.isExit) {
                return null
            }
            if (size() <= 0) {
                Logs.WARNS.log("queue get is null !! exit=" + this.isExit + ",size=" + items.size + ",maxSize=" + this.cacheMax + " ?")
                return this.get(isRemote)
            }

            val s: T = if (isRemote) items.removeFirst() else items[0]

            this.queueLock.notify()
            this.waitIfPaused()
            return s

        }

    }

    /**
     * Calls the overridable clear(), so on a ByteQueue it also resets the partial buffer.
     */
    fun init() {
        this.initCount++
        this.clear()
        this.isPause = false
        this.isExit = false
    }

    /**
     * Removes the oldest items until at most i remain and reports whether any were removed. For
     * example, with 5 items keepSize(3) drops the first 2 and returns true.
     */
    fun keepSize(i: Int): Boolean {
        return if (this.size() - i > 0) {
            synchronized(this.queueLock) {

                val k = this.size() - i
                if (k > 0) {
                    var j = 0
                    while (j < k) {
                        this.items.removeFirst()
                        j++
                    }
                    true
                } else {
                    false
                }
            }
        } else {
            false
        }
    }

    //队列无数据时等待
    fun lockWait() {
        synchronized(this.queueLock) {

            try {
                this.queueLock.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
            }
        }
    }

    /**
     * Only sets the flag; callers stop at their next pause check, and current waiters are not
     * woken.
     */
    fun pause() {
        if (!this.isPause) {
            synchronized(this.pauseLock) {
                this.isPause = true
            }
        }
    }

    open fun put(b: T) {

        synchronized(this.queueLock) {
            this.waitIfPaused()
            // Waits while full. After an exit the item is discarded.
            while (items.size >= cacheMax && !this.isExit) {
                Logs.WARNS.log("put queue full[" + this.cacheMax + "] waiting...")
                this.queueLock.wait()
            }
            if (this.isExit) {
                return
            }
            this.items.add(b)
            this.queueLock.notify()
            this.waitIfPaused()

        }
    }

    /**
     * Adds without the capacity limit, pause check or notify, so a get that is already waiting is
     * not woken.
     */
    fun putFinal(b: T) {
        synchronized(this.queueLock) {
            this.items.add(b)
        }
    }

    fun remove(index: Int): T? {
        if (index <= -1 || this.items.size <= index) {
            return null
        }

        // The index is checked again under the lock because the size may have changed since the
        // first check.
        synchronized(this.queueLock) {

            return if (index <= -1 || this.items.size <= index) {
                null
            } else {
                this.items.removeAt(index)
            }
        }
    }

    fun remove(t: T?): Boolean {
        if (t == null) {
            return false
        }
        synchronized(this.queueLock) {

            return this.items.remove(t)
        }
    }

    fun resume() {
        if (this.isPause) {
            synchronized(this.pauseLock) {
                this.isPause = false
                this.pauseLock.notifyAll()
            }
        }
    }

    fun size(): Int {
        return items.size
    }
}
