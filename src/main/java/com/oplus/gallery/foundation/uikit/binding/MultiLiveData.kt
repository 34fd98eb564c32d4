/*
 * Collects LiveData sources with their observers, then attaches all of them to one lifecycle owner
 * through observe and detaches all of them through unObserve.
 */
package com.oplus.gallery.foundation.uikit.binding

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class MultiLiveData {
    private val sources = mutableMapOf<LiveData<*>, Observer<*>>()

    @MainThread
    fun <S> addSource(source: LiveData<S>, onChanged: Observer<S>) {
        // A source already present keeps its first observer, and the new one is ignored.
        sources.putIfAbsent(source, onChanged)
    }

    @MainThread
    fun <S> removeSource(source: LiveData<S>) {
        // Detaches every source, not only the removed one, so the rest stay detached until observe
        // is called again.
        unObserve()
        sources.remove(source)
    }

    @Suppress("UNCHECKED_CAST")
    @MainThread
    fun observe(owner: LifecycleOwner) {
        sources.forEach { (liveData, observer) ->
            (liveData as LiveData<Any>).observe(owner, observer as Observer<in Any>)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @MainThread
    fun unObserve() {
        sources.forEach { (liveData, observer) ->
            (liveData as LiveData<Any>).removeObserver(observer as Observer<in Any>)
        }
    }

    @MainThread
    fun removeAll() {
        unObserve()
        sources.clear()
    }

}
