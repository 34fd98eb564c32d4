/*
 * Reports interactive segment support. It returns true when the DEBUG_INTERACTIVE_SEGMENT property
 * is set, and otherwise asks a new AiEliminateSwitcherManager. Either path logs the answer under
 * the OtherSystemStorage tag.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photoeditor.AiEliminateSwitcherManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

object InteractiveSegmentSupport : () -> Boolean {
    override fun invoke(): Boolean {
        return if (GProperty.DEBUG_INTERACTIVE_SEGMENT) {
            true.also {
                GLog.d(
                    "OtherSystemStorage",
                    "[isInteractiveSegmentSupport] isInteractiveSegmentSupport from debug value is true"
                )
            }
        } else {
            (AiEliminateSwitcherManager().isInteractiveSegmentSupport()
                .apply { GLog.d("OtherSystemStorage", "[isInteractiveSegmentSupport] isSupport = ${this@apply}") })
        }
    }
}
