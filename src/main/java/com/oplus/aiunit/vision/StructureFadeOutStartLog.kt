/*
 * A fixed log message written when the structure fade-out animator starts.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object StructureFadeOutStartLog : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "[startStructureFadeOutAnimator] doOnStart"
}
