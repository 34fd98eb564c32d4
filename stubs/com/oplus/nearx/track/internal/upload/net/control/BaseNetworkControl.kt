// Stand-in for the tracking SDK's network control base: one request of one app; the subclass adds
// the headers and sends it. buildUrl appends the request's params to its url as a query.
package com.oplus.nearx.track.internal.upload.net.control

import android.net.Uri
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

abstract class BaseNetworkControl(val appId: Long, val trackRequest: TrackRequest) {

    abstract fun addHeader()

    abstract fun sendRequest(): TrackResponse

    open fun buildUrl(): String {
        if (trackRequest.params.isEmpty()) {
            return trackRequest.url
        }
        val builder = Uri.parse(trackRequest.url).buildUpon()
        trackRequest.params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
