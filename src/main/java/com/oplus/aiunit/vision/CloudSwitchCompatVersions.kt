package com.oplus.aiunit.vision

import android.content.Context
import com.heytap.cloud.sdk.base.CloudStatusHelper
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi

/**
 * The old sync switch readers that OCloudSyncApi hands to the cloud kit, by the kit version they serve.
 */
object CloudSwitchCompatVersions {
    /**
     * Reads the album's "key_sync_switch_state" from the cloud service, unchanged (as the
     * getOldSyncSwitchState of CompositeCallbackDispatcher).
     */
    @JvmField
    val CK_VERSION_10_3_0: ICloudOldSwitchCompat = object : ICloudOldSwitchCompat {
        override fun getOldSyncSwitchState(context: Context): Int {
            // OCloudSyncApi is initialized before the server query runs.
            OCloudSyncApi
            return CloudStatusHelper.queryFromServer(context, "album", "key_sync_switch_state")
        }
    }
}
