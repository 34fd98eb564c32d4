package com.oplus.gallery.foundation.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.ObserveOnceCanceller
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * Observe LiveData until [action] returns true, then remove the observer.
 *
 * @param action the handle function.
 * @return a [Cancellable] that stops the observing.
 */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, action: (T) -> Boolean): Cancellable {
    GLog.d("LiveDataExt.kt") { "observeOnce:" }
    val observer = object : Observer<T> {
        override fun onChanged(value: T) {
            // The observer stays registered while action returns false and removes itself on the
            // first true.
            if (action(value)) {
                GLog.d("LiveDataExt.kt") { "observeOnce::handle:success" }
                removeObserver(this)
            }
        }
    }
    observe(lifecycleOwner, observer)
    return ObserveOnceCanceller(this, observer)
}

fun <T> LiveData<T>.observeUntil(lifecycleOwner: LifecycleOwner, expect: T, action: () -> Boolean): Cancellable {
    // Short-circuit: action is called only for values equal to expect; other values keep the
    // observer waiting.
    return observeOnce(lifecycleOwner) { expect == it && action() }
}

/**
 * If on Main thread, use [MutableLiveData.setValue], otherwise, use [MutableLiveData.postValue]
 */
fun <T> MutableLiveData<T>.setOrPostValue(value: T?) {
    // setValue is allowed only on the main thread; postValue delivers later, and several posts
    // before delivery keep only the last value.
    if (ThreadUtils.isMainThread()) {
        setValue(value)
    } else {
        postValue(value)
    }
}

fun <T> MutableLiveData<T>.updateValueIfChanged(newValue: T?) {
    // Compares with the current value only; a value posted but not yet delivered is not seen, so
    // it may be posted again.
    if (this.value != newValue) {
        setOrPostValue(newValue)
    }
}
