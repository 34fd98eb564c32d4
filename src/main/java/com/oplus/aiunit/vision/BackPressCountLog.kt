/*
 * Log message giving the back-press count, read from the shared IntRef when invoked, so it shows
 * the value at logging time.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

/**
 * 按压回退计数
 *
 */
class BackPressCountLog(private val count: Ref.IntRef) : Function0<String> {
    override fun invoke() = LogBuilderUtils.newLogBuilder("[needBackPressed] count: ").append(count.element).toString()
}
