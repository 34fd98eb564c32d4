package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

/**
 * Fixed message with no parameters, so a single object instance suffices.
 */
internal object ScreenStateMissingLog : () -> Any? {
    /**
     * Log message for missing hardware ability on screen state change
     */
    override fun invoke(): String? {
        return "[notifyScreenStateChanged] hardwareAbility not found!"
    }
}
