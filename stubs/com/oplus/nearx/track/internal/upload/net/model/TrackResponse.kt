// Stand-in for the tracking SDK's upload response: code, message, headers, body bytes and length,
// and the configs of the request it answers.
package com.oplus.nearx.track.internal.upload.net.model

class TrackResponse(
    val code: Int,
    val message: String,
    val header: MutableMap<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val configs: Map<String, String>
) {
    val isSuccess: Boolean get() = code in 200..299
}
