/*
 * Decides, when an activity opens, whether to show the dialog warning that cloud space is low. It
 * returns early for launches whose intent marks them as coming from the camera, or when album sync
 * is off. Otherwise it combines the two parameters from CloudSpaceParamManager with stored values
 * for the last hint time, the available amount and the region flag, and shows the dialog only when
 * all checks pass.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloudspace

import androidx.appcompat.app.AppCompatActivity
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper

object CloudSpaceUtils {
    private const val TAG = "CloudSpaceUtils"
    private const val KEY_MEDIA_FROM = "media-from"
    private const val MEDIA_FROM_CAMERA = "from_camera"
    private const val LAST_SHOW_CLOUD_SPACE_NOT_ENOUGH_TIPS_TIME = "last_show_cloud_space_not_enough_tips_time"
    private const val AVAILABLE_AMOUNT = "available_Amount"
    private const val IS_REGION_CN = "is_region_cn"
    private const val ONE_DAY = 86400000L

    @JvmStatic
    fun gotoCloudSpaceNotEnoughRemind(activity: AppCompatActivity) {
        val sourceFrom = IntentUtils.getStringExtra(activity.intent, KEY_MEDIA_FROM)
        if (MEDIA_FROM_CAMERA.equals(sourceFrom, ignoreCase = true)) {
            GLog.d(TAG, "no need show cloud space not enough tips from camera.")
            return
        }

        if (!ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()) {
            GLog.d(TAG, "album sync switch not open.")
            return
        }

        val cloudSpaceParamManager = CloudSpaceParamManager()
        val hintInterval = cloudSpaceParamManager.getHintInterval()
        val spaceThreshold = cloudSpaceParamManager.getSpaceThreshold()
        val needShowTips: Boolean
        // If either parameter is missing, the hint is off entirely, so nothing is shown until
        // cloud config supplies both.
        if (hintInterval == null || spaceThreshold == null) {
            GLog.d(TAG, "request cloud space param is null.")
            needShowTips = false
        } else {
            // Time since the last hint, in whole days through integer division: 36 hours gives 1.
            val timeDistance = (System.currentTimeMillis() - ConfigAbilityWrapper.getLong(LAST_SHOW_CLOUD_SPACE_NOT_ENOUGH_TIPS_TIME)) /
                    ONE_DAY
            val availableAmount = ConfigAbilityWrapper.getInt(AVAILABLE_AMOUNT, Int.MIN_VALUE)
            // Int.MIN_VALUE marks a missing stored amount, so an unknown amount never counts as
            // low space.
            val isCloudSpaceSizeNotEnough = availableAmount != Int.MIN_VALUE && availableAmount < spaceThreshold

            GLog.d(
                TAG, "needShowCloudSpaceNotEnoughTips: timeDistance=" + timeDistance + " hintInterval=" + hintInterval +
                        " isCloudSpaceSizeNotEnough=" + isCloudSpaceSizeNotEnough +
                        " availableAmount=" + availableAmount + " spaceThreshold=" + spaceThreshold
            )

            // All three conditions must hold, and the day test is strict. With hintInterval 3, a
            // hint last shown 3 days ago is still suppressed, and one shown 4 days ago passes.
            needShowTips = ConfigAbilityWrapper.getBoolean(IS_REGION_CN, false) && timeDistance > hintInterval && isCloudSpaceSizeNotEnough
        }

        if (needShowTips) {
            CloudPageHelper.showCloudSpaceNotEnoughDialog(activity)
        }
    }
}
