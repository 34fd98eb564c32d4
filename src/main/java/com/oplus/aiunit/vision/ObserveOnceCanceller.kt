/*
 * Cancellable handle that detaches one observer from one LiveData when cancelled.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.ext.Cancellable

class ObserveOnceCanceller<T>(private val tailRef: LiveData<T>,private val observer: Observer<in T>) : Cancellable {
    /**
     * Calling cancel more than once just repeats the removal.
     */
    override fun cancel() {
        tailRef.removeObserver(observer)
    }
}
