/*
 * Opens the customer feedback page through FeedbackHelper, setting the helper up before the first
 * launch. On that first call startFeedback sets the theme color, a data storage region code and a
 * device id. It also registers a listener that copies the user's network consent from the feedback
 * page into NetworkPermissionManager. Any exception during this setup is logged and swallowed. On
 * every call it then passes the stored consent back to the helper and opens the page;
 * startMyFeedback does nothing.
 */
package com.oplus.gallery.settingpage.feedback

import androidx.core.app.ComponentActivity
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.customer.feedback.sdk.FeedbackHelper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.router_lib.annotations.Component
import com.support.appcompat.R

@Component(interfaceName = "com.oplus.gallery.settingpage.feedback.IFeedBack")
class FeedBack : IFeedBack {

    companion object {
        private const val TAG = "FeedbackUtils"
    }

    /**
     * Set to true after the first startFeedback call, even if setup threw, so later calls skip
     * setup; Volatile makes the write visible to other threads.
     */
    @Volatile
    private var feedbackInitialized = false

    override fun startMyFeedback(activity: ComponentActivity) {
    }

    override fun startFeedback(activity: ComponentActivity) {
        if (!feedbackInitialized) kotlin.runCatching {
            FeedbackHelper.setThemeColor(
                COUIContextUtil.getAttrColor(
                    activity,
                    R.attr.couiColorPrimary
                )
            )
            // Region code for where the feedback data is stored
            val feedbackCountry = if (FeatureUtils.isRegionCN()) {
                0
            } else if (FeatureUtils.isRegionIN) {
                1
            } else if (FeatureUtils.isRegionVN) {
                2
            } else {
                3
            }
            FeedbackHelper.setDataSavedCountry(feedbackCountry)

            FeedbackHelper.setId(StdIdManager.INSTANCE.duId)
            // If getInstance returns null, no listener is registered and only an error is logged.
            FeedbackHelper.getInstance(activity)?.setNetworkStatusListener(object : FeedbackHelper.NetworkStatusListener {
                override fun returnNetworkStatus(value: Boolean) {
                    GLog.d(TAG, "initFeedback, in the feedback, users’ opinions on using the Internet are $value")
                    NetworkPermissionManager.setUseOpenNetwork(value)
                }
            }) ?: GLog.e(TAG, "initFeedback, in the feedback, FeedbackHelper instance is empty")
            GLog.v(TAG, "FeedbackSDK: 14.0.4  FeedbackHelper Object create success")
        }.onFailure { GLog.e(TAG, "FeedbackSDK: 14.0.4  FeedbackHelper Object create failed ", it) }
        feedbackInitialized = true

        // Runs on every launch, so the helper gets the consent saved from earlier sessions or from
        // the listener above.
        FeedbackHelper.setNetworkUserAgree(NetworkPermissionManager.isUseOpenNetwork)
        FeedbackHelper.getInstance(activity)?.run {
            setCommonOrientationType(2)
            openFeedback(activity)
        } ?: GLog.e(TAG, "startFeedback, in the feedback, FeedbackHelper instance is empty")
    }
}
