/*
 * Adapts the rule's performUpdateSlot into a four-argument function, forwarding the intent, the
 * flag and both paths unchanged and in the same order.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGifActionRule

class PerformUpdateSlotReference(
    private val receiver: PhotoMenuGifActionRule
) : Function4<Intent, Boolean, Path, Path, Unit> {

    override fun invoke(
        intent: Intent,
        flag: Boolean,
        path: Path,
        otherPath: Path
    ) {
        receiver.performUpdateSlot(
            intent,
            flag,
            path,
            otherPath
        )
    }
}
