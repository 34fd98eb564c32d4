/*
 * Holds a list of observers and runs a callback on each one on the main thread, with every list
 * access synchronized on the list.
 */
package com.oplus.gallery.photopager

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhotoPagerAdapterObservable<Observer> {
    /**
     * The list is also the lock object, and it keeps duplicates, so an observer registered twice
     * is called twice for each event.
     */
    private val observers: MutableList<Observer> = ArrayList()

    fun registerObserver(observer: Observer) {
        synchronized(observers) {
            observers.add(observer)
        }
    }

    fun unregisterObserver(observer: Observer) {
        synchronized(observers) {
            observers.remove(observer)
        }
    }

    fun fireEvent(block: (Observer) -> Unit) {
        val isMainThread: Boolean =
            Looper.getMainLooper().isCurrentThread
        if (isMainThread) {
            fireEventDirectly(block)
        } else {
            // Observers are always notified on the main thread
            GlobalScope.launch(Dispatchers.Main) {
                // The call is posted through GlobalScope, so the caller returns before observers
                // run, and the dispatch is tied to no lifecycle.
                fireEventDirectly(block)
            }
        }
    }

    fun fireEventDirectly(block: (Observer) -> Unit) {
        synchronized(observers) {
            // Callbacks run while the lock is held, so a callback must not register or unregister
            // observers, because ArrayList's iterator throws ConcurrentModificationException when
            // the list changes during iteration.
            for (observer in observers) {
                block.invoke(observer)
            }
        }
    }

    fun clear() {
        synchronized(observers) {
            observers.clear()
        }
    }
}
