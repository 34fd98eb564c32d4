/*
 * Stores the Long argument in the shared post time ref and ignores the Int.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class PostTimeSetter2(
    private val postTime: Ref.LongRef,
) : Function2<Long, Int, Unit> {
    override fun invoke(p1: Long, p2: Int) {
        postTime.element = p1
    }

}
