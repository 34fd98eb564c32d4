// Stand-in for the tracking SDK's registry of the apps tracked in this process: the app ids of the
// TrackApi instances created so far.
package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.TrackApi

object ContextManager {
    @JvmStatic
    fun getTrackAppIdList(): Array<Long>? = TrackApi.trackAppIds().takeIf { it.isNotEmpty() }
}
