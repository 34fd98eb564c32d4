/*
 * Lazy log message for when top-menu icon suppression is not needed.
 */
package com.oplus.aiunit.vision

/**
 * The four values are captured when it is built. The string is built only if a logger invokes it.
 */
class SuppressTopMenuIconLog (
    private val isFromEditPhoto: Boolean,
    private val isThumbLineEnabled: Boolean,
    private val hintPath: String,
    private val focusPath: String
) : Function0<String> {
    override fun invoke(): String {
        return "[suppressTopMenuIconShowIfNeed] no need to suppress top menu display, return. isFromEditPhoto = " +
            "$isFromEditPhoto, isThumbLineEnabled = $isThumbLineEnabled, hintPath = $hintPath, focusPath = $focusPath"
    }
}
