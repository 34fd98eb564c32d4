/*
 * Handles clicks on the network floating tip. Type 0 is the close action, which clears the stored
 * show flag for the tip's kind. Any other type turns on network use, notifies observers of the
 * permission URI and schedules the geo cache job. Both paths invoke the callback first and then
 * send a CTA dialog tracking event.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper.ClickType
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper.TipsType
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class NetworkFloatingTipsClickListener(
    private val tipsType: TipsType,
    private val callback: ((ClickType) -> Unit)?,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // These are the defaults for the tracking call; on close, only TIME_LINE changes the code
        // string, and only TIME_LINE leaves needOpenNetwork true.
        var packageName = "5"
        var needOpenNetwork = true
        when (type) {
            0 -> {
                when (tipsType) {
                    TipsType.TIME_LINE -> {
                        packageName = "2"
                        // Stores false so the timeline tip is not asked for again, and clears the
                        // cached in-memory flag as well.
                        SPUtils.setBoolean(ContextGetter.getContext(), null, "need_show_timeline_network_tip", false)
                        NetworkFloatingViewHelper.cachedTimelineTipShown = false
                    }
                    TipsType.PERSON -> {
                        needOpenNetwork = false
                        // Each album tip kind clears only its own preference key, so closing one
                        // tip leaves the other keys untouched.
                        SPUtils.setBoolean(ContextGetter.getContext(), null, "need_show_peralbum_network_tip", false)
                    }
                    TipsType.MEMORIES -> {
                        needOpenNetwork = false
                        SPUtils.setBoolean(ContextGetter.getContext(), null, "need_show_memalbum_network_tip", false)
                    }
                    TipsType.LABEL -> {
                        needOpenNetwork = false
                        SPUtils.setBoolean(ContextGetter.getContext(), null, "need_show_labalbum_network_tip", false)
                    }
                    TipsType.LOCATION -> {
                        needOpenNetwork = false
                        SPUtils.setBoolean(ContextGetter.getContext(), null, "need_show_localbum_network_tip", false)
                    }
                    else -> {
                        // Other tip kinds touch no preference; only the callback and tracking run.
                        needOpenNetwork = false
                    }
                }
                this.callback?.invoke(ClickType.CLICKED_CLOSE_IMG)
                // The second argument is false here and true in the open branch, which separates
                // the two actions in tracking.
                LaunchExitPopupTrackHelper.trackSendCTADialogStatus(packageName, false, needOpenNetwork)
            }
            else -> {
                // The setting is written only when it is off; the notify below runs either way.
                if (!NetworkPermissionManager.isUseOpenNetwork) {
                    NetworkPermissionManager.setUseOpenNetwork(true)
                }
                // notifyChange runs whatever the previous state was, so observers of this URI are
                // told on every open click.
                ContextGetter.getContext().contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
                GeoCacheService.scheduleJob(ContextGetter.getContext())
                // Unlike the close branch, the tracking code here depends only on whether the tip
                // is TIME_LINE.
                packageName = if (tipsType == TipsType.TIME_LINE) "2" else "5"
                this.callback?.invoke(ClickType.CLICKED_OPEN_NETWORK_TEXT)
                LaunchExitPopupTrackHelper.trackSendCTADialogStatus(packageName, true, true)
            }
        }
    }
}
