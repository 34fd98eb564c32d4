/*
 * Lazily builds a log line with the effect's gesture state and the shared begin value, both read
 * from their sources at invocation time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl
import kotlin.jvm.internal.Ref

class StartLargeAnimatorLog(
    private val effect: LnSEffectImpl,
    private val beginValue: Ref.FloatRef
) : () -> String {

    override fun invoke(): String {
        return "[startLargeAnimator] gestureState=" + effect.gestureState + " beginValue=" + beginValue.element
    }
}
