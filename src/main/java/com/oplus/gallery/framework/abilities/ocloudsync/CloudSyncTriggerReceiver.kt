/*
 * Listens for camera, media and album-change broadcasts and turns each one into a sync mode and
 * source for the shared CloudSyncTrigger. registerReceiver installs one receiver instance under
 * two filters when album sync is on, and unregisterReceiver removes that same instance. onReceive
 * checks the switch and the recycle bin upgrade state again, and works out the mode and source
 * from the action and extras. It then queues the sync and records tracking on an IO coroutine,
 * where starts from the album are rate-limited through lastTrackTime.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * common media broadcast receiver
 *
 */
class CloudSyncTriggerReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "CloudSyncTriggerReceiver"

        /**
         * A single instance is registered for both filters, so one unregisterReceiver call covers
         * both registrations.
         */
        val receiver = CloudSyncTriggerReceiver()

        /**
         * Starts at -1 so that the first album start is always tracked.
         */
        private var lastTrackTime = -1L

        /**
         * One shared trigger, so all broadcasts go through the same background thread.
         */
        private val cloudSyncTrigger by lazy { CloudSyncTrigger() }

        @JvmStatic
        fun registerReceiver(context: Context) {
            // The switch is read once here; if sync is turned on later, nothing registers until
            // this is called again, while onReceive still checks the switch for each broadcast.
            val isSwitchOn = CloudSyncStatusManager.getInstance().isAlbumSyncEnable()
            if (!isSwitchOn) {
                GLog.e(TAG, "[registerReceiver] album sync not enable")
                return
            }
            try {
                // Because data types are added, this filter matches only intents that carry an
                // image or video MIME type.
                val mediaFilter = IntentFilter().apply {
                    addAction(AppBrandConstants.Action.ACTION_CAMERA_NEW_PICTURE)
                    addAction(AppBrandConstants.Action.ACTION_CAMERA_NEW_VIDEO)
                    addAction("android.hardware.action.NEW_PICTURE")
                    addAction("android.hardware.action.NEW_VIDEO")
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addDataType("image/*")
                    addDataType("video/*")
                }
                BroadcastDispatcher.registerExportedReceiver(context, receiver, mediaFilter)

                val albumFilter = IntentFilter().apply {
                    addAction(AppBrandConstants.Action.ACTION_ALBUM_DATA_CHANGE)
                }
                BroadcastDispatcher.registerExportedReceiver(context, receiver, albumFilter)
            } catch (exception: Throwable) {
                GLog.e(TAG, "[registerReceiver] error:", exception)
            }
        }

        @JvmStatic
        fun unregisterReceiver(context: Context) {
            try {
                BroadcastDispatcher.unregisterReceiver(context, receiver)
            } catch (exception: Throwable) {
                GLog.e(TAG, "[unregisterReceiver] error:", exception)
            }
        }

        /**
         * Tracks the sync source; starts from the album are tracked at most once an hour.
         */
        internal fun trackSync(syncFrom: String) {
            if (syncFrom == "sync_type_start_album") {
                // Example: a start tracked at time T is followed by another album start at T+30
                // min, which returns here; one at T+61 min is tracked and moves lastTrackTime
                // forward.
                if (System.currentTimeMillis() - lastTrackTime < 3600000L) {
                    return
                }
                lastTrackTime = System.currentTimeMillis()
            }
            CloudSyncTrackHelper.trackSyncType(syncFrom)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val isSwitchOn = CloudSyncStatusManager.getInstance().isAlbumSyncEnable()
        if (!isSwitchOn) {
            GLog.d(TAG, "[onReceive] album sync not enable")
            return
        }
        // Broadcasts that arrive before the recycle bin upgrade finishes are dropped, not
        // deferred.
        if (!ApiDmManager.getRecycleBinDM().isUpgradeEnd()) {
            GLog.i(TAG, "[onReceive] is recycle upgrade not end")
            return
        }
        // A null action becomes an empty string, which matches no branch and ends in the warning
        // below.
        var action = intent.action
        if (action == null) {
            action = ""
        }
        var syncMode = ""
        var syncFrom = ""
        if (action == "android.hardware.action.NEW_PICTURE" || action == "android.hardware.action.NEW_VIDEO" ||
            action == AppBrandConstants.Action.ACTION_CAMERA_NEW_PICTURE || action == AppBrandConstants.Action.ACTION_CAMERA_NEW_VIDEO
        ) { // 新拍照片或视频
            syncMode = "sync_incr"
            syncFrom = "sync_type_new_photo_and_video"
        } else if (action == AppBrandConstants.Action.ACTION_ALBUM_DATA_CHANGE) { // 相册变更广播
            // For album changes the mode and source come from the DATA and TYPE extras; missing
            // extras become empty strings and are filled in after the screenshot check.
            syncMode = IntentUtils.getStringExtra(intent, "DATA") ?: ""
            syncFrom = IntentUtils.getStringExtra(intent, "TYPE") ?: ""
            val screenShotFolders = context.resources.getStringArray(R.array.model_srceenshots_folders)
            var url = ""
            // The first configured screenshot folder found inside the DATA text wins; any match
            // replaces both values with an incremental screenshot sync, whatever the extras said.
            for (screenShotUrl in screenShotFolders) {
                val flag = syncMode.contains(screenShotUrl)
                if (flag) {
                    url = screenShotUrl
                    break
                }
            }
            if (url.isNotEmpty()) {
                syncMode = "sync_incr"
                syncFrom = "sync_type_screen_shot"
            }
            // Example: an album change with no extras ends with mode sync_incr and a source equal
            // to the album-change action string.
            if (syncMode.isEmpty()) {
                syncMode = "sync_incr"
            }
            if (syncFrom.isEmpty()) {
                syncFrom = AppBrandConstants.Action.ACTION_ALBUM_DATA_CHANGE
            }
        } else if (action == AppBrandConstants.Action.ACTION_PHONE_CLONE_RESTORE_END_INTENT) {
            syncMode = "sync_incr"
            syncFrom = "sync_type_phone_clone_restore_end"
        } else {
            GLog.w(TAG, "[onReceive] invalid parameter! action: $action")
            return
        }
        GLog.d(TAG, "[onReceive] action=$action syncMode=$syncMode, syncFrom=$syncFrom")
        // notifySync and tracking run on an IO coroutine, off the broadcast callback; tracking
        // still happens when notifySync returns early because the switch was turned off.
        AppScope.launch(Dispatchers.IO) {
            cloudSyncTrigger.notifySync(syncMode, syncFrom)
            trackSync(syncFrom)
        }
    }
}
