package com.oplus.gallery.foundation.archv2.bus

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.ext.setOrPostValue

/**
 * Implement of [PublisherChannel] which observe on a [LifecycleOwner].
 */
internal class PublisherChannelImpl<T>(
    private val owner: LifecycleOwner,
    value: T? = null
) : PublisherChannel<T> {

    /**
     * [MutableLiveData] instance.
     */
    private val liveData = if (value == null) {
        // A null initial value is treated as no value, so observers get nothing until the first
        // publish.
        MutableLiveData<T>()
    } else {
        MutableLiveData<T>(value)
    }

    /**
     * Get the current value of LiveData.
     */
    internal val value: T?
        get() = liveData.value

    /**
     * The observers who being bind to the LiveData.
     */
    private val observers: MutableMap<(T) -> Unit, Observer<T>> = mutableMapOf()

    /**
     * Unregister the previously registered observers.
     */
    @MainThread
    internal fun removeObservers() {
        // Removes every observer tied to owner, including those added through addObserver.
        liveData.removeObservers(owner)
    }

    /**
     * Add new obeserver.
     */
    @MainThread
    internal fun addObserver(observer: (T) -> Unit) {
        // The wrapper is kept under the caller's lambda so removeObserver can detach the same
        // Observer instance.
        liveData.observe(owner, Observer<T> { observer(it) }.also { observers[observer] = it })
    }

    /**
     * Remove observer.
     */
    @MainThread
    internal fun removeObserver(observer: (T) -> Unit) {
        // A lambda that was never added is ignored.
        observers.remove(observer)?.let(liveData::removeObserver)
    }

    /**
     * Send a new [value] to the [MutableLiveData].
     */
    override fun publish(value: T) {
        liveData.setOrPostValue(value)
    }
}
