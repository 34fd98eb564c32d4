package com.oplus.aiunit.vision

/**
 * Lazy log message for the style ID selected on the master-style menu.
 *
 * - styleId ([String]): the selected style's ID, embedded as-is (may be null).
 */
class StyleSelectedLogMessage(
    private val styleId: String?,
) : () -> String? {
    /**
     * A null styleId is rendered as the text "null".
     */
    override fun invoke(): String? =
        "MasterStyleDebug:[onStyleSelected], styleId:$styleId"
}
