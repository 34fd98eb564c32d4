package com.oplus.aiunit.vision

/**
 * Builds the redundant-style deletion message with the style id appended.
 */
class RedundantStyleLog(val styleId: String) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder("[deleteRedundantStyle] styleId: ")
            .append(styleId)
            .toString()
    }
}
