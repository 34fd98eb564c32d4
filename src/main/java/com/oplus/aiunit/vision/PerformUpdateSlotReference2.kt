/*
 * Adapts PhotoMenuEditActionRule.performUpdateSlot into a four-argument function object, passing
 * the intent, flag and two paths through unchanged and in order.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

class PerformUpdateSlotReference2(private val receiver: PhotoMenuEditActionRule) :
    (Intent, Boolean, Path, Path) -> Unit {
    override fun invoke(p1: Intent, p2: Boolean, p3: Path, p4: Path) = receiver.performUpdateSlot(p1, p2, p3, p4)
}
