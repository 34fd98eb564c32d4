/*
 * A fixed log message saying HDR result handling was skipped because of a null binder.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object HdrSkipNullBinderLog : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "[handleHdrImageResult] skip , cause transBitmapBinder is null"
}
