/*
 * Builds, on demand, a putDiskContent log line from the key and the content's string form; for
 * example, key k gives "putDiskContent, content(k):" followed by the content.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.editingability.cache.ICacheable

class PutDiskContentLogLambda(private val key: String, private val content: ICacheable) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("putDiskContent, content(")
            .append(key).append("):").append(content).toString()
    }
}
