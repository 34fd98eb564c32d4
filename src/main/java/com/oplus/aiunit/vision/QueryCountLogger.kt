/*
 * Returns a message with the number of keys in the stored map.
 */
package com.oplus.aiunit.vision

class QueryCountLogger(private val safeDatas: Map<String, Set<Int>>) : Function0<String?> {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("query count:").append(safeDatas.size).toString()
    }
}
