/*
 * Adapts the cloud-config library's ICloudHttpClient to the tracking SDK's own network stack. Each
 * IRequest is rebuilt as a GET TrackRequest for this appId and sent through NetworkManager. The
 * returned response is then wrapped back into an IResponse.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.logger

internal class CloudHttpClient(private val appId: Long) : ICloudHttpClient {

    override fun sendRequest(request: IRequest): IResponse {
        val responseNears = NetworkManager
            .buildUploadNetwork(
                appId,
                TrackRequest.Builder().setRequestMethod("GET").apply {
                    // Config values are converted to strings, headers are copied as they are, and
                    // params are passed as a whole. The request method is set to GET no matter
                    // what came in.
                    for (mutableEntry in request.configs) {
                        this.addConfig(mutableEntry.key, mutableEntry.value.toString())
                    }
                    for (mutableEntry in request.header) {
                        this.addHeader(mutableEntry.key, mutableEntry.value)
                    }
                    this.addParams(request.params)
                }.build(request.url)
            ).sendRequest()
        logger.d("CloudHttpClient", "body=[${responseNears.body}]")
        // Body and content length are given as lambdas that read the response already received.
        // The extra map starts empty.
        return IResponse(
            code = responseNears.code,
            message = responseNears.message,
            header = responseNears.header, body = { responseNears.body }, contentLength = { responseNears.contentLength },
            extra = LinkedHashMap()
        )
    }


}
