/*
 * Writes each reported post time into a shared LongRef, so the caller sees the latest value; the
 * index is ignored.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PostTimeSetter(private val postTime: Ref.LongRef) : Lambda<Unit>(2), Function2<Long, Int, Unit> {
    public override fun invoke(postTime: Long, index: Int) {
        this.postTime.element = postTime
    }
}
