/*
 * Shares one monitor among allocating threads. allocateWait blocks a caller for up to the given
 * time, and allocateNotifyAll wakes every blocked caller, so subclasses can wait for room and
 * signal when a codec comes back.
 */
package com.oplus.gallery.framework.editingability.codec.allocator

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

/**
 * 编解码器分配器基类
 */
abstract class BaseAllocator<T>: IAllocator<T> {
    open val tag: String = "BaseAllocator"
    private val lock = Object()

    /**
     * 通知所有等待的锁；表示有部分资源释放，使分配器重新产生；
     */
    fun allocateNotifyAll() = synchronized(lock) {
        GLog.debug(tag) { "allocateNotifyAll" }
        lock.notifyAll()
    }

    /**
     * lock [timeOutMs] milliseconds when codec is used up
     */
    fun allocateWait(timeOutMs: Long) {
        synchronized(lock) {
            GLog.debug(tag) { "allocateWait, lock $timeOutMs ms by decoder is used up" }
            // wait returns quietly on a notify or a timeout, so only a thrown exception such as an
            // interruption is logged. Callers must recheck their own condition afterwards.
            runCatching {
                lock.wait(timeOutMs)
            }.onFailure {
                GLog.error(tag) { "allocateWait, time out. error: $it" }
            }
        }
    }
}
