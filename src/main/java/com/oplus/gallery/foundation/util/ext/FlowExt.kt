/*
 * Gates and unwraps coroutine flows. Each activeWhen overload combines the source with timing
 * flows, passes the latest source value on only while the predicate over the timing values returns
 * true, and drops consecutive duplicates. The collect helpers skip nulls, either in the calling
 * coroutine or in a lifecycle-bound job.
 */
package com.oplus.gallery.foundation.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collect

/**
 * Nothing is emitted until all three flows have produced a value; reopening the gate while the
 * source still holds 5 emits nothing, since distinctUntilChanged drops the repeated 5.
 */
@ExperimentalCoroutinesApi
fun <T1, T2, R> Flow<R>.activeWhen(timing1: Flow<T1>, timing2: Flow<T2>, timingTransformer: (T1, T2) -> Boolean): Flow<R> =
    combineTransform(this, timing1, timing2) { value, timingValue1, timingValue2 ->
        if (timingTransformer(timingValue1, timingValue2)) {
            emit(value)
        }
    }.distinctUntilChanged()

@ExperimentalCoroutinesApi
suspend fun <T : Any> Flow<T?>.collectNotNull(collector: FlowCollector<T>) {
    // Suspends until the upstream flow completes.
    collect {
        if (it != null) {
            collector.emit(it)
        }
    }
}

@ExperimentalCoroutinesApi
fun <T : Any> Flow<T?>.collect(lifecycleOwner: LifecycleOwner, collector: FlowCollector<T>): Job {
    // Collection pauses while the lifecycle is below STARTED, and the job is cancelled along with
    // the lifecycle scope. Null values are skipped.
    return lifecycleOwner.lifecycleScope.launchWhenStarted {
        collect { if (it != null) collector.emit(it) }
    }
}

@ExperimentalCoroutinesApi
fun <R> Flow<R>.activeWhen(vararg timingFlows: Flow<*>, timingTransformer: (Array<out Any?>) -> Boolean): Flow<R> = combineTransform(this, *timingFlows) { values ->
    // values[0] is the latest value of this flow, the rest are the timing values
    if (timingTransformer(values)) {
        emit((values[0] as R))
    }
}.distinctUntilChanged()

/**
 * The single-gate form; timing values are never emitted themselves.
 */
@ExperimentalCoroutinesApi
fun <T, R> Flow<R>.activeWhen(timing: Flow<T>, timingTransformer: (T) -> Boolean): Flow<R> =
        combineTransform(this, timing) { value, timingValue ->
            if (timingTransformer(timingValue)) {
                emit(value)
            }
        }.distinctUntilChanged()
