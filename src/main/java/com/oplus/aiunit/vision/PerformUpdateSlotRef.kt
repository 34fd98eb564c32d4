/*
 * Adapter that exposes PhotoMenuEditActionRule.performUpdateSlot as a four-argument function,
 * passing the arguments through in order. The untyped receiver is cast on every call, so it must
 * be that rule.
 */
package com.oplus.aiunit.vision

import android.content.Intent

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

/**
 * Photo编辑执行更新插槽
 *
 */
class PerformUpdateSlotRef(private val receiver: Any?) : Function4<Intent, Boolean, Path, Path, Unit> {
    override fun invoke(p0: Intent, p1: Boolean, p2: Path, p3: Path) =
        (receiver as PhotoMenuEditActionRule).performUpdateSlot(p0, p1, p2, p3)
}
