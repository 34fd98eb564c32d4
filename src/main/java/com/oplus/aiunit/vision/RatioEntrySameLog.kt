/*
 * A fixed log message for a ratio entry notice that repeats the same entry.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object RatioEntrySameLog : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "[notifyRatioEntry] ratioEntry is same"
}
