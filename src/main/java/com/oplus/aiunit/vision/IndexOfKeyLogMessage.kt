/*
 * Builds a log line, only when invoked, that shows the index of key of the wrapped load request.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest

class IndexOfKeyLogMessage(private val loadRequest: LoadRequest<*, *>) : Function0<String> {
    override fun invoke(): String {
        return "[updateIndexOfKey] index of key : ${loadRequest.indexOfKey}"
    }
}
