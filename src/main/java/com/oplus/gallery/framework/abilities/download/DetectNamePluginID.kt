/*
 * Identifies a plugin by a list of detect names. The first name serves as the detect name and the
 * request id, and no scene name is given.
 */
package com.oplus.gallery.framework.abilities.download

data class DetectNamePluginID(
    val detectNames: List<String>,
) : AIUnitPluginID {
    override fun getDetectNameGroup(): List<String>? = detectNames

    override fun getDetectName(): String? =
        if (detectNames.isNotEmpty()) detectNames[0] else null

    /**
     * An empty list makes detectName null, so the request id falls back to an empty string.
     */
    override fun getRequestID(): String = detectName ?: ""

    override fun getSceneName(): String? =
        null

    companion object {
        /**
         * Lets callers pass the names as varargs, which are copied into the list the data class
         * holds.
         */
        operator fun invoke(vararg detectNames: String) = DetectNamePluginID(detectNames.toList())
    }
}
