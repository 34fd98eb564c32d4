/*
 * Adapts PhotoMenuEditActionRule.performUpdateSlot to a four-argument function so it can be passed
 * as a callback, and forwards the intent, the result flag and both paths unchanged and in order.
 */
package com.oplus.aiunit.vision

import android.content.Intent

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

internal class EditRuleUpdateSlotRef(private val actionRule: PhotoMenuEditActionRule) :  (
    Intent, Boolean, Path, Path,
) -> Unit {
    override fun invoke(data: Intent, result: Boolean, mediaPathList: Path, targetPath: Path) {
        actionRule.performUpdateSlot(data, result, mediaPathList, targetPath)
    }
}
