/*
 * Supplies a fixed log message marking the start of a slide-down transition.
 */
package com.oplus.aiunit.vision

object SlideDownBeginLog : () -> String? {
    override fun invoke(): String? {
        return "[handleSlideDownEventForIntegrationUITransition] SlideDownBegin"
    }
}
