package com.oplus.gallery.foundation.util.collections

/**
 * Values handed from one page state to the next during a transition (put by the leaving state, read by the
 * entering one), cleared when the transition is done.
 */
class TransitionStore {
    private val storage = HashMap<Any, Any?>()

    @Synchronized
    fun put(key: Any, value: Any?) {
        storage[key] = value
    }

    @Synchronized
    fun <T> get(key: Any): T? {
        @Suppress("UNCHECKED_CAST")
        return storage[key] as? T
    }

    @Synchronized
    fun <T> get(key: Any, defaultValue: T): T {
        @Suppress("UNCHECKED_CAST")
        return (storage[key] as? T) ?: defaultValue
    }

    @Synchronized
    fun clear() {
        storage.clear()
    }
}
