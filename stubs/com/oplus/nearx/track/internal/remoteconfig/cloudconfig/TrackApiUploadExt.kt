// Stand-in for the tracking SDK tracker's upload manager, as the remote config interceptor reads
// it: one per app, over the tracking process's event store (created on first use).
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDaoProviderImpl
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import java.util.concurrent.ConcurrentHashMap

private val uploadManagers = ConcurrentHashMap<Long, TrackUploadManager>()

internal val TrackApi.trackUploadManager: TrackUploadManager
    get() = uploadManagers.getOrPut(appId) {
        TrackUploadManager(appId, TrackEventDaoProviderImpl(appId, GlobalConfigHelper.context), remoteConfigManager)
    }
