/*
 * Chooses a lazily initialized, change-observing property delegate by the requested Type,
 * defaulting to GENERAL; the initializer and optional onChanged callback go unchanged to the
 * chosen delegate.
 */
package com.oplus.gallery.foundation.util.ext

import com.oplus.aiunit.vision.ObservableLazyProperty
import com.oplus.aiunit.vision.ObservableValueProperty
import com.oplus.aiunit.vision.SynchronizedObservableProperty
import kotlin.properties.Delegates

/**
 * 懒监听属性委托，在需要监听的属性声明处使用
 * @see LazyObservable
 */
fun <T> Delegates.lazyObservable(
    initializer: () -> T,
    type: LazyObservable.Type = LazyObservable.Type.GENERAL,
    onChanged: ((oldValue: T, newValue: T) -> Unit)? = null
): LazyObservable<T> = when (type) {
    // There is no else branch, so this when must stay exhaustive over every Type value.
    LazyObservable.Type.GENERAL -> ObservableValueProperty(initializer, onChanged)
    LazyObservable.Type.ATOMIC -> ObservableLazyProperty(initializer, onChanged)
    LazyObservable.Type.SYNCHRONIZED -> SynchronizedObservableProperty(initializer, onChanged)
}
