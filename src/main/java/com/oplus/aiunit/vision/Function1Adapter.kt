/*
 * Adapts a Kotlin one-argument function to java.util.function.Function and casts each result to
 * the type chosen by kind.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.entry.LocationEntry
import com.oplus.gallery.framework.taskmanage.executor.PauseableThreadPoolExecutor

import java.lang.ref.WeakReference
import java.util.function.Function

class Function1Adapter(
    private val function: Function1<Any?, Any?>,
    private val kind: Int
) : Function<Any?, Any?> {

    /**
     * Each cast is nullable, so a null result passes through, while a non-null result of another
     * type throws ClassCastException. Generic targets check only the raw class, so List<*> accepts
     * any list. Kind 14 and every value outside 0..13 expect a WeakReference.
     */
    override fun apply(value: Any?): Any? = when (kind) {
        0 -> function.invoke(value) as Set<*>?
        1 -> function.invoke(value) as LocationEntry?
        2 -> function.invoke(value) as String?
        3 -> function.invoke(value) as String?
        4 -> function.invoke(value) as List<*>?
        5 -> function.invoke(value) as List<*>?
        6 -> function.invoke(value) as List<*>?
        7 -> function.invoke(value) as PauseableThreadPoolExecutor?
        8 -> function.invoke(value) as PauseableThreadPoolExecutor?
        9 -> function.invoke(value) as List<*>?
        10 -> function.invoke(value) as List<*>?
        11 -> function.invoke(value) as List<*>?
        12 -> function.invoke(value) as List<*>?
        13 -> function.invoke(value) as List<*>?
        else -> function.invoke(value) as WeakReference<*>?
    }
}
