/*
 * Supplies a constant, tag-only log message for multi-display normal section creation.
 */
package com.oplus.aiunit.vision

object MultiDisplayNormalSectionsLogLambda : Function0<String> {
    override fun invoke(): String = "[createNormalSectionsForMultiDisplay]"
}
