// Stand-in for the tracking SDK's network factory: every request goes through the OkHttp control.
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.control.BaseNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

object NetworkManager {
    @JvmStatic
    fun buildUploadNetwork(appId: Long, request: TrackRequest): BaseNetworkControl =
        OkHttpClientNetworkControl(appId, request)
}
