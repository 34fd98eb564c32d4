// Stand-in for the tracking SDK's access to its shared rows (tracked apps and app settings).
package com.oplus.nearx.track.internal.storage.db.common.dao

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

interface TrackCommonDao {
    fun queryAppIds(): Array<Long>?
    fun queryAppConfig(appId: Long): AppConfig?
    fun saveAppIds(appIds: AppIds)
    fun saveAppConfig(appConfig: AppConfig)
    fun saveCustomHead(appConfig: AppConfig)
}
