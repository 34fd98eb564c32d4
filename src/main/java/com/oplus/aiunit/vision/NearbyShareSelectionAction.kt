/*
 * Handles a nearby-share selection. It first records share scores for the chosen paths, then picks
 * one of three routes. If privacy info is to be erased, it goes through the secure-share flow. If
 * any format needs converting, it goes through conversion. Otherwise it goes straight to the share
 * action.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.sharepage.sendbynearby.SendByNearbyShare

class NearbyShareSelectionAction(private val share: SendByNearbyShare) : (Set<Path>?) -> Unit {

    override fun invoke(pathList: Set<Path>?) {
        ShareUtils.updateShareAddScore(pathList)
        val pkg = share.resolveInfo?.activityInfo?.packageName
        share.securityShareHelper?.run {
            dismissTipView()
            if (isEraseAnyPrivacyInfo) {
                handleShareAction = { _ -> share.shareConvertHelper?.handleShareAction?.invoke(0, null) }
                startSecurityShare(share.shareIntent, 0, pkg)
                // Returning here skips the conversion branch below. The secure flow's handler
                // later calls the share action with index 0 and no extra data.
                return
            }
        }
        // This is also reached when the security helper is null, which leads to the plain share
        // action.
        if (share.securityShareHelper?.isConvertAnyFormat == true) {
            share.shareConvertHelper?.checkConvertAndShare(
                0,
                share.securityShareHelper?.isNeedConvertImage,
                share.securityShareHelper?.isNeedConvertVideo,
                pkg
            )
        } else {
            share.shareConvertHelper?.handleShareAction?.invoke(0, null)
        }
    }
}
