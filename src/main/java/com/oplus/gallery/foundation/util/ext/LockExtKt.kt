package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock from [ReentrantLock] and wrap this function with [runCatching]
 *
 * @param block the work to run while locked, wrapped with [runCatching]
 */
inline fun ReentrantLock.lock(block: () -> Unit) {
    // Exceptions from block are logged and swallowed, never rethrown to the caller.
    runCatching {
        lock()
        block()
    }.exceptionOrNull()?.let { e ->
        GLog.e("LockExt", 5, "lock exception: $e")
    }
    unlock()
}

/**
 * TryLock from [ReentrantLock] and wrap this function with [runCatching]
 *
 * @param block the work to run if the lock was acquired, wrapped with [runCatching]
 */
inline fun ReentrantLock.tryLock(block: () -> Unit) {
    // Tracks whether tryLock succeeded, since unlocking a ReentrantLock this thread does not hold
    // throws IllegalMonitorStateException.
    var locked = false
    runCatching {
        // Does not wait: block is skipped when another thread holds the lock.
        if (tryLock()) {
            locked = true
            block()
        }
    }.exceptionOrNull()?.let { e ->
        GLog.e("LockExt", 5, "tryLock exception: $e")
    }
    if (locked) {
        unlock()
    }
}
