/*
 * Wraps a Number-returning function as a ToLongFunction, and toLong truncates fractions, e.g. 2.9
 * gives 2.
 */
package com.oplus.aiunit.vision

import java.util.function.ToLongFunction

class LongFunctionAdapter(
    private val transform: Function1<Any?, Number>,
) : ToLongFunction<Any?> {

    override fun applyAsLong(o: Any?): Long = transform.invoke(o).toLong()
}
