/*
 * Builds a multi-line log text that lists the queried values in brackets. For example, values 3
 * and 7 give "[3, 7]".
 */
package com.oplus.aiunit.vision

class DelayRecycleQueryMessage(
    private val queryResultList: List<Long>
) : () -> String? {
    override fun invoke(): String {
        return """
                [queryForDelayRecycleInGalleryDb]
                queryResultList: ${queryResultList.joinToString(prefix = "[", postfix = "]")}
            """.trimIndent()
    }
}
