/*
 * Returns a fixed log message when the lambda is invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object ActivityInfoContainLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "contain: activityInfo"
    }
}
