/*
 * Builds the log text for a finished camera photo load, showing the slot and the trigger media id.
 */
package com.oplus.aiunit.vision

private class CameraLoadingCompletedMessage(
    private val slot: Int,
    private val triggerMediaId: Int
) : () -> String?{

    override fun invoke(): String {
        return "[notifyCameraPhotoLoadingCompletedIfNeed] slot = $slot, triggerMediaId = $triggerMediaId"
    }
}
