package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.LazyObservable
import kotlin.reflect.KProperty

/**
 * A property delegate that defers initialization of its value/initializer pair until its get method
 * is called.
 * 处理更新逻辑的观察接口,open类处理更新相关数据
 * simple [newValue]/[oldValue]暴露更新的二元组
 */
open class ObservableValueProperty<T>(
    private val initializer: () -> T,
    private val onChanged: ((newValue: T, oldValue: T) -> Unit)?
) : LazyObservable<T> {
    /** The lazily-initialized value. The initializer is always set and value is always null initially.  */
    private var value: T? = null

    /**
     * Null means "not yet initialized", so the initializer runs again after a null result or after
     * null is assigned.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        if (value == null) {
            value = initializer()
        }
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        val oldValue = this.value
        // Equal values (by equals) trigger no callback. A property never read reports oldValue
        // null.
        if (value != oldValue) {
            this.value = value
            // Unchecked: a property never read hands on null as the old value.
            @Suppress("UNCHECKED_CAST")
            onChanged?.invoke(value as T, oldValue as T)
        }
    }
}
