/*
 * Makes an observable property delegate thread-safe by locking on the delegate itself around each
 * inherited get and set, so reads and writes through it do not interleave.
 */
package com.oplus.aiunit.vision

import kotlin.reflect.KProperty

internal class SynchronizedObservableProperty<T>(initializer: () -> T, onChange: ((newValue: T, oldValue: T) -> Unit)?) : ObservableValueProperty<T>(initializer, onChange) {
     override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
         synchronized(this) {
             return super.getValue(thisRef, property);
        }
     }
     override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
         synchronized(this) {
             super.setValue(thisRef, property, value);
        }
     }
}
