/*
 * Lazily builds a single instance using double-checked locking on a volatile field; only the
 * argument of the call that creates it reaches the creator, and later arguments are ignored.
 */
package com.oplus.gallery.framework.abilities.scan.utils

open class SingletonHolder<T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    fun getInstance(arg: A): T {
        val instance = value
        if (instance != null) {
            return instance
        } else {
            return synchronized(this) {
                // Re-read inside the lock in case another thread created the instance meanwhile.
                val checkInstance = value
                if (checkInstance != null) {
                    checkInstance
                } else {
                    val created = creator!!(arg)
                    value = created
                    created
                }
            }
        }
    }
}
