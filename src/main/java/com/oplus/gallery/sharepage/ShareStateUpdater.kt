/*
 * Brings the send page in line with a new share intent and selection. Each share entry (apps,
 * OShare, nearby) receives the intent and becomes touchable, or is made untouchable when there is
 * no intent. When send options are needed, privacy and format flags from the security share helper
 * go into the fragment's status objects. The security share title and tips are then hidden for an
 * empty selection or rebuilt for a non-empty one. The optional endCallback runs last on every
 * path.
 */
package com.oplus.gallery.sharepage

import android.content.Intent
import android.view.View
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "SendMediaFragment"

/**
 * 根据照片类型，更新应用分享和安全分享的tips及展示内容的文案内容等
 */
internal suspend fun SendMediaFragment.updateShareState(
    shareIntent: Intent?,
    fragment: SendMediaFragment,
    isNeedSendOption: Boolean,
    selectedItemsSet: Set<Path>,
    endCallback: (() -> Unit)? = null
) {
    if (shareIntent != null) {
        fragment.sendByAppsFragment?.apply {
            updateShareIntent(shareIntent)
            setTouchable(true)
        }
        fragment.sendByOShareFragment?.apply {
            updateShareIntent(shareIntent)
            setTouchable(true)
        }
        fragment.sendByNearbyShare?.apply {
            updateShareIntent(shareIntent)
            updateIconAndText()
            setTouchable(true)
        }
    } else {
        GLog.w(TAG, "setResolverGalleryAdapter originIntent is null!")
        fragment.sendByAppsFragment?.setTouchable(false)
        fragment.sendByOShareFragment?.setTouchable(false)
        fragment.sendByNearbyShare?.setTouchable(false)
    }

    if (isNeedSendOption) {
        // If the helper is absent or returns null, the status flags keep their previous values.
        fragment.securityShareHelper?.getSendOptionInfo(selectedItemsSet)?.let {
            fragment.locationStatus.hasPrivacyInfo = it.isHasLocation
            fragment.shotInfoStatus.hasPrivacyInfo = it.isHasShotInfo
            fragment.imageFormatStatus.hasConvertFormat =
                it.isHasImageConvertFormat
            fragment.videoFormatStatus.hasConvertFormat =
                it.isHasVideoConvertFormat
        }

        if (selectedItemsSet.isEmpty()) {
            fragment.securityShareTitleView?.visibility = View.GONE
            fragment.securityShareHelper?.dismissTipView()
        } else {
            // The helper is initialized before the config, title and tips updates that follow.
            fragment.initSecurityShareHelper()
            fragment.updateErasePrivacyConfig()
            fragment.updateShareConvertFormatStatus()
            fragment.updateSecurityShareTitleView()
            fragment.showTipsViewIfNeed()
        }
    }

    endCallback?.invoke()
}
