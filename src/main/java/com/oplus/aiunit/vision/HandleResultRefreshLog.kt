/*
 * A fixed log message for a result refresh that found a null intent.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object HandleResultRefreshLog : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "handleResultRefresh, intent is null"
}
