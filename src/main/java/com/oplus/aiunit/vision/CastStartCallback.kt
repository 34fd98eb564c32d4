/*
 * Callback that ignores both of its arguments, opens the casting device picker for the rule's
 * activity, and then calls onDone.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuProjectionActionRule

class CastStartCallback(val rule: PhotoMenuProjectionActionRule, val onDone: () -> Unit) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(p1: String, p2: Map<String, Any?>?) {
        val galleryApplication: GalleryApplication? = rule.activity.applicationContext as? GalleryApplication
        // If the application context is not a GalleryApplication, the ability is null and no cast
        // page opens.
        val castAbility: ICastAbility? = (if (galleryApplication != null) galleryApplication.getAppAbility(ICastAbility::class.java) else null) as ICastAbility?
        // The ability is closed once the cast page has been started.
        castAbility?.use { ability ->
            ability.castChannel?.let { castChannel ->
                rule.activity.intent.putExtra("intent_key_request_code", rule.actionId)
                // On Android T and above the device list dialog is shown instead of the channel's
                // own device page.
                if (ApiLevelUtil.isAtLeastAndroidT()) {
                    PhotoCastingDeviceListDialog(rule.activity).show()
                } else {
                    castChannel.startCastDevicePage(rule.activity)
                }
            }
        }
        // onDone runs even when no ability or channel was found, and only after the use block has
        // finished.
        onDone()
    }
}
