/*
 * Builds its log line only when invoked, for example "[resetLegacyOptStateTransaction]
 * success=true. state=<state>.".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

/**
 * Log message for resetting the legacy optimization state.
 */
internal class LegacyOptStateResetLog(
    private val success: Boolean,
    private val `optimizedState`: GroupPhotoOptState,
) : () -> String {
    /**
     * The state is appended through its toString.
     */
    override fun invoke() = StringBuilder()
        .append("[resetLegacyOptStateTransaction] success=")
        .append(success)
        .append(". state=")
        .append(optimizedState)
        .append('.')
        .toString()
}
