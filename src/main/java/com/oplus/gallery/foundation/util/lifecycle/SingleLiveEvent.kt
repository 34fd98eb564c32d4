package com.oplus.gallery.foundation.util.lifecycle

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData class that can be used for things like navigation events.
 *
 * Each value that is set or posted is delivered only once: the first observer notified
 * after a change consumes it, later notifications without a new value are skipped.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Each observer is wrapped, so with several observers only the first one notified after a
        // change receives it.
        val onChanged: (T) -> Unit = {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
        super.observe(owner, onChanged)
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before super.setValue, which dispatches synchronously, so observers see the flag.
        pending.set(true)
        super.setValue(t)
    }

    @WorkerThread
    override fun postValue(value: T?) {
        // Posts made before dispatch collapse into one delivery of the latest value.
        pending.set(true)
        super.postValue(value)
    }
}
