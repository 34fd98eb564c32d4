/*
 * Factory function object that returns a new LiftAndShiftEffect on every call.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object LiftAndShiftEffectFactory : () -> LiftAndShiftEffect?{
    override fun invoke(): LiftAndShiftEffect {
        return LiftAndShiftEffect()
    }
}
