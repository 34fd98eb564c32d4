/*
 * Property delegate that keeps its value in an atomic reference. Reads create the value lazily
 * through the initializer. Writes that change the value report the new and old values to onChange.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.LazyObservable
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

class ObservableLazyProperty<T>(val initializer: () -> T?, val onChange: ((T, T) -> Unit)?) : LazyObservable<T> {

    val value = AtomicReference<T?>(null)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        // A null initializer result is stored as null, so the initializer runs again on the next
        // read.
        return value.get() ?: value.updateAndGet { initializer.invoke() }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T?) {
        val oldValue = value.get()
        if (newValue != oldValue) {
            value.set(newValue)
            // Unchecked: a property never read hands on null as the old value.
            @Suppress("UNCHECKED_CAST")
            onChange?.invoke(newValue as T, oldValue as T)
        }
    }
}
