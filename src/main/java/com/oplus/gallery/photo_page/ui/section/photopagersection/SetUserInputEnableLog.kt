/*
 * Builds the log text for enabling or disabling user input. No comma precedes the reason, so a
 * disable reads "[setUserInputEnable] enable=false reason=" followed by the reason.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setUserInputEnable] enable=...`”。[PhotoPagerSection.setUserInputEnable]。
 */
private class SetUserInputEnableLog(
    val enable: Boolean,
    val reason: String,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setUserInputEnable] enable=")
            append(enable)
            append(" reason=")
            append(reason)
        }
    }
}
