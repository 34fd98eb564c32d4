/*
 * Runs as a suspend block with four gates: the feature flag, the OS level, NFC phone-share support
 * and the stored first-enter setting. Once past them, it records the flag through the settings
 * ability and only then switches to the UI dispatcher for the dialog.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On the first entry of the share page on a supporting device, records that entry
 * and shows the one-touch share guide on the UI dispatcher.
 */
class OneTouchShareCheck(val fragment: SendMediaFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_one_touch_share")) {
            return
        }
        // The OS check is combined below with NFC support; failing either one skips both the
        // record and the guide.
        val atLeast = OSVersionUtils.isAtLeast(34)
        val context = fragment.requireContext()
        val supportNfcPhoneShare = ShareUtils.isSupportNfcPhoneShare(context)
        val sharePageAsFirstEnter = ConfigAbilityWrapper.getBoolean("share_page_as_first_enter", false)
        // A stored true returns here, so after a successful record the guide is not shown again.
        if (!atLeast || !supportNfcPhoneShare || sharePageAsFirstEnter) {
            return
        }
        val activity = fragment.activity
        if (activity != null) {
            // If the activity is gone or the application is not a GalleryApplication, nothing is
            // recorded, but the guide step below still runs.
            val application = activity.applicationContext as? GalleryApplication
            val ability = application?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
            ability?.use { it.setSharePageAsFirstEnter(true) }
        }
        // Only the dialog needs the UI dispatcher; the checks above run on the caller's
        // dispatcher.
        withContext(Dispatchers.UI) {
            fragment.showShareGuideDialog()
        }
    }
}
