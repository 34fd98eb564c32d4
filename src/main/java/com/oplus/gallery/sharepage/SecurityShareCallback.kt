/*
 * Takes the result of the security share settings dialog for the send page. Cancel only logs the
 * fragment's current location and shot-info status. Complete copies the four chosen flags into the
 * fragment's status objects, then refreshes the title text, the erase-privacy config and the
 * format conversion status. Both callbacks return early when the fragment is detached.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareSettingDialog

/**
 * 安全分享设置弹框回调
 */
class SecurityShareCallback(
    private val fragment: SendMediaFragment
) : SecurityShareSettingDialog.SecurityShareDialogSettingCallback {

    /**
     * The flags passed in are ignored, so cancelling leaves the fragment's status unchanged.
     */
    override fun onCancel(locationEnabled: Boolean, shotInfoEnabled: Boolean) {
        if (fragment.isDetached) {
            GLog.d(TAG, "onCancel detached")
            return
        }
        GLog.d(TAG, "onCancel locationStatus=${fragment.locationStatus}, shotInfoStatus=${fragment.shotInfoStatus}")
    }

    override fun onComplete(
        locationEnabled: Boolean,
        shotInfoEnabled: Boolean,
        imageConvertEnabled: Boolean,
        videoConvertEnabled: Boolean
    ) {
        if (fragment.isDetached) {
            GLog.d(TAG, "onComplete detached")
            return
        }
        // The status objects are set first, so the title and config refreshes below run after the
        // new values are in place.
        fragment.locationStatus.privacySecurityEnabled = locationEnabled
        fragment.shotInfoStatus.privacySecurityEnabled = shotInfoEnabled
        fragment.imageFormatStatus.convertFormatEnabled = imageConvertEnabled
        fragment.videoFormatStatus.convertFormatEnabled = videoConvertEnabled
        fragment.securityShareTitleView?.text = fragment.getSecurityShareTitle()
        fragment.updateErasePrivacyConfig()
        fragment.updateShareConvertFormatStatus()
        GLog.d(TAG, "onComplete locationStatus=${fragment.locationStatus}, shotInfoStatus=${fragment.shotInfoStatus}")
    }

    companion object {
        private const val TAG = "SendMediaFragment"
    }
}
