/*
 * Keeps observers in a CopyOnWriteArrayList, so fireEvent walks a snapshot. Observers added or
 * removed during a dispatch do not change the pass already under way.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import java.util.concurrent.CopyOnWriteArrayList

/**
 * [TileAdapter]的通知Adapter
 */
class TileAdapterObservable<Observer> {
    private val observers = CopyOnWriteArrayList<Observer>()

    fun clear() {
        observers.clear()
    }

    fun fireEvent(action: (observer: Observer) -> Unit) {
        for (observer in observers) {
            action(observer)
        }
    }

    fun registerObserver(observer: Observer): Boolean {
        // Duplicates are allowed, and an observer registered twice is notified twice. Each
        // unregister call removes one entry.
        return observers.add(observer)
    }

    fun unregisterObserver(observer: Observer): Boolean {
        return observers.remove(observer)
    }
}
