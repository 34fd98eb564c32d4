/*
 * Maps a numeric data type to the primary upload host from an IRemoteConfig, or to the backup
 * domain held by RemoteGlobalConfigManager; TrackUploadManager uses both hosts when sending a
 * single TrackBean.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

object TrackUploadHelper {

    fun getUploadHost(dataType: Int, remoteConfigManager: IRemoteConfig): String {
        // Only the BIZ and TECH values are matched; any other dataType falls to the else branch
        // and yields an empty string instead of throwing.
        return when (dataType) {
            DataType.BIZ.value() -> {
                remoteConfigManager.bziUploadHost
            }
            DataType.TECH.value() -> {
                remoteConfigManager.techUploadHost
            }
            else -> {
                ""
            }
        }
    }

    fun getBackupHost(dataType: Int): String {
        return when (dataType) {
            DataType.BIZ.value() -> {
                RemoteGlobalConfigManager.bizBackupDomain
            }
            DataType.TECH.value() -> {
                RemoteGlobalConfigManager.techBackUpDomain
            }
            else -> {
                ""
            }
        }
    }
}
