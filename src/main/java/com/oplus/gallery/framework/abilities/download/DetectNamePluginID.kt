package com.oplus.gallery.framework.abilities.download

data class DetectNamePluginID(
    val detectNames: List<String>,
) : AIUnitPluginID {
    override val detectNameGroup: List<String>? = detectNames

    override val detectName: String?
        get() = if (detectNames.isNotEmpty()) detectNames[0] else null

    /**
     * Fixed at construction from the first name; an empty list gives an empty id, not null.
     */
    override val requestID: String = detectName ?: ""

    override val sceneName: String?
        get() = null

    companion object {
        operator fun invoke(vararg detectNames: String) = DetectNamePluginID(detectNames.toList())
    }
}
