/*
 * Shows the cast presentation held by PresentationCast for the given device and logs the attempt
 * first. If show() throws, the error is logged and a cast state change is reported. If there is no
 * presentation at all, the same state change with the same fixed codes is reported without showing
 * anything.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.PresentationCast

private const val TAG = "PresentationCast"

internal suspend fun PresentationCast.showPresentationCoroutine(
    castDevice: ICastDevice
) {
    GLog.d(TAG,
        LogMessageBuilder.newLogBuilder("showPresentation, ")
            .append(presentation)
            .toString()
    )

    presentation?.apply {
        runCatching {
            show()
        }.onFailure { tr ->
            GLog.e(TAG,
                ErrorMessageFormatter.concatThrowable(
                    "showPresentation, error: ", tr
                )
            )
            onCastStateChanged(
                4,
                castDevice,
                3
            )

        }
    } ?: run {
        onCastStateChanged(
            4,
            castDevice,
            3
        )
    }
}
