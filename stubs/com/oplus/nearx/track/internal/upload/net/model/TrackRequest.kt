// Stand-in for the tracking SDK's upload request: url, method, headers, query params, per-request
// configs, body and signature, made with TrackRequest.Builder.
package com.oplus.nearx.track.internal.upload.net.model

class TrackRequest private constructor(builder: Builder, val url: String) {
    val requestMethod: String = builder.requestMethod
    val header: Map<String, String> = LinkedHashMap(builder.header)
    val params: Map<String, String> = LinkedHashMap(builder.params)
    val configs: Map<String, String> = LinkedHashMap(builder.configs)
    val body: ByteArray? = builder.body
    val sign: String? = builder.sign

    class Builder {
        internal var requestMethod: String = "GET"
        internal val header = LinkedHashMap<String, String>()
        internal val params = LinkedHashMap<String, String>()
        internal val configs = LinkedHashMap<String, String>()
        internal var body: ByteArray? = null
        internal var sign: String? = null

        fun setRequestMethod(method: String) = apply { requestMethod = method }

        fun addConfig(key: String, value: String) = apply { configs[key] = value }

        fun addHeader(key: String, value: String) = apply { header[key] = value }

        fun addParams(map: Map<String, String>?) = apply { map?.let { params.putAll(it) } }

        fun setBody(data: ByteArray?) = apply { body = data }

        fun setSign(value: String?) = apply { sign = value }

        fun build(url: String): TrackRequest = TrackRequest(this, url)
    }
}
