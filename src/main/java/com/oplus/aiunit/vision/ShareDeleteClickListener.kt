/*
 * Handles three click actions on the share page. Action 0 toggles the delete checkbox, saves the
 * result to settings and reports it; action 1 and all others hand the click to the cancel and
 * security share handlers.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.business_lib.securityshare.track.ShareTrackHelper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.ViewInitializer

class ShareDeleteClickListener(private val fragment: SendMediaFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.action) {
            0 -> {
                val checkBox = this.fragment.deleteCheckBox
                if (checkBox != null) {
                    // State 2 becomes 0 and any other state becomes 2.
                    checkBox.state = if (checkBox.state == 2) 0 else 2
                }
                val checkBox2 = this.fragment.deleteCheckBox
                // A missing checkbox counts as not selected, so the setting is turned off and "0"
                // is reported.
                if (checkBox2 == null || checkBox2.state != 2) {
                    val activity = this.fragment.activity
                    (activity?.applicationContext as? GalleryApplication)?.getAppAbility(
                        ISettingsAbility::class.java
                    )?.use { it.setShareDeleteSelectedEnable(false) }
                    ShareTrackHelper.trackAndSendShareDeleteStatus("0")
                    return
                }
                val activity2 = this.fragment.activity
                (activity2?.applicationContext as? GalleryApplication)?.getAppAbility(
                    ISettingsAbility::class.java
                )?.use { it.setShareDeleteSelectedEnable(true) }
                ShareTrackHelper.trackAndSendShareDeleteStatus("1")
            }
            1 -> ViewInitializer.onCancelClick(this.fragment, v)
            else -> ViewInitializer.onSecurityShareClick(this.fragment, v)
        }
    }
}
