package com.oplus.aiunit.vision

import java.util.function.Function

/**
 * Adapts a Kotlin function to a [java.util.function.Function].
 *
 * @param function Function applied to each input.
 */
class ResultMapper<T : Any, R : Any>(private val function: (T) -> R?) : Function<T, R?> {
    /**
     * Returns null whenever the wrapped function does, even though R is non-null.
     */
    override fun apply(t: T): R? {
        return function(t)
    }
}
