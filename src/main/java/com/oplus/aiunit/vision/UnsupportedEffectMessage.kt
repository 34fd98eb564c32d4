/*
 * Builds, on demand as a () -> String, a log line naming an AvEffect that registerEffects reports
 * as unsupported.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

internal class UnsupportedEffectMessage(private val effect: AvEffect) : () -> String {

    override fun invoke(): String {
        return "[registerEffects] effect unsupported " + " effect name = " + effect.name
    }
}
