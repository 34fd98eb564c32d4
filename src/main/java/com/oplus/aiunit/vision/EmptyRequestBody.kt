package com.oplus.aiunit.vision

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A request body with no content and no type, for POST requests that send nothing.
 */
class EmptyRequestBody : RequestBody() {
    override fun contentType(): MediaType? = null

    override fun contentLength(): Long = 0L

    override fun writeTo(sink: BufferedSink) {
        // Nothing to write.
    }
}
