/*
 * A zero-argument callback whose invocation does nothing and returns Unit.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object NoOpAction4 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {}
}
