/*
 * Detects whether the OS version differs from the one stored on the previous run and passes both
 * values to registered listeners. The first caller of checkVersionChange reads the stored and
 * current versions, stores the current one, and then notifies. The INITING state stops other
 * callers from repeating that work. Each listener is called once and then removed, under a
 * read-write lock.
 */
package com.oplus.gallery.foundation.util.version

import androidx.annotation.WorkerThread

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.concurrent.locks.ReentrantReadWriteLock

/*************************************************
 * Description: 用以标记系统版本是否存在更迭。如果存在，通知大家。
 **************************************************/
object OsVersionChange {
    private const val KEY_OPLUS_VERSION = "oplusVersion"

    interface OnOsVersionChange {
        fun onOsVersionChange(lastVersion: Int, currentVersion: Int)
    }

    @Volatile
    private var lastOsVersion = 0

    @Volatile
    private var currentOsVersion = 0

    @Volatile
    private var initState = InitState.NOT_INIT

    enum class InitState {
        NOT_INIT, INITING, INITED
    }

    private val listeners: MutableList<OnOsVersionChange> = mutableListOf()

    private val lock = ReentrantReadWriteLock()

    /**
     * ReentrantReadWriteLock can't upgrade a read hold to a write hold without deadlock, so this
     * thread's read holds are released first and taken again afterwards. If the thread already
     * holds the write lock, the count stays 0 and the lock simply re-enters, as in the nested call
     * at the end of checkVersionChange.
     */
    private inline fun ReentrantReadWriteLock.forWrite(block: () -> Unit) {
        val readLock = readLock()
        var count = 0
        if (writeHoldCount == 0) {
            count = readHoldCount
        }
        // release all read lock
        repeat(count) {
            readLock.unlock()
        }
        val writeLock = writeLock()
        writeLock.lock()
        try {
            block()
        } finally {
            // give back all read lock
            repeat(count) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }

    private fun notifyAndRemoveListeners() {
        lock.forWrite {
            // The predicate always returns true, so each listener is called once and the list is
            // emptied, with the write lock held during the callbacks.
            listeners.removeAll {
                it.onOsVersionChange(lastOsVersion, currentOsVersion)
                true
            }
        }
    }

    @WorkerThread
    fun checkVersionChange(listener: OnOsVersionChange) {
        lock.forWrite {
            listeners.add(listener)
        }
        if (initState != InitState.INITED) {
            var doWork = false
            lock.forWrite {
                if (initState == InitState.NOT_INIT) {
                    doWork = true
                    initState = InitState.INITING
                }
            }
            if (doWork) {
                val context = ContextGetter.context
                // Runs outside the lock. 0 is read when nothing is stored yet, so a first run
                // reports 0 as the last version.
                lastOsVersion = SPUtils.getInt(context, null, "$KEY_OPLUS_VERSION.key", 0)
                currentOsVersion = OSVersionUtils.getValbeRenVersion()
                SPUtils.setInt(context, null, "$KEY_OPLUS_VERSION.key", currentOsVersion)
                lock.forWrite {
                    initState = InitState.INITED
                    notifyAndRemoveListeners()
                }
            }
        } else {
            // The versions are already known, so the listener just added is notified at once.
            notifyAndRemoveListeners()
        }
    }
}
