// Stand-in for the cloud config SDK's small observable: a subscriber gets the current value (when
// there is one) and every later one, on the scheduler chosen with observeOn.
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

interface Disposable {
    fun dispose()
    fun isDisposed(): Boolean
}

class Observable<T> internal constructor(
    private val subject: Subject<T>,
    private val scheduler: Scheduler?
) {
    fun observeOn(scheduler: Scheduler): Observable<T> = Observable(subject, scheduler)

    fun subscribe(action: (T) -> Unit): Disposable = subject.add(Subscriber(action, scheduler, subject))

    internal class Subscriber<T>(
        private val action: (T) -> Unit,
        private val scheduler: Scheduler?,
        private val subject: Subject<T>
    ) : Disposable {
        @Volatile
        private var disposed = false

        fun onNext(value: T) {
            if (disposed) return
            if (scheduler == null) action(value) else scheduler.execute { if (!disposed) action(value) }
        }

        override fun dispose() {
            disposed = true
            subject.remove(this)
        }

        override fun isDisposed(): Boolean = disposed
    }

    /** Holds the latest value and the subscribers; [emit] hands a new value to all of them. */
    internal class Subject<T> {
        private val subscribers = CopyOnWriteArrayList<Subscriber<T>>()

        @Volatile
        private var latest: Any? = NONE

        fun add(subscriber: Subscriber<T>): Subscriber<T> {
            subscribers.add(subscriber)
            val value = latest
            @Suppress("UNCHECKED_CAST")
            if (value !== NONE) subscriber.onNext(value as T)
            return subscriber
        }

        fun remove(subscriber: Subscriber<T>) {
            subscribers.remove(subscriber)
        }

        fun emit(value: T) {
            latest = value
            subscribers.forEach { it.onNext(value) }
        }

        fun observable(): Observable<T> = Observable(this, null)
    }

    private object NONE
}
