/*
 * Creates or reuses the presentation dialog for a cast display and turns its show and dismiss
 * events into lifecycle events on the cast. run keeps an existing cast.presentation; otherwise it
 * builds a dialog and attaches the show and dismiss listeners. onPresentationDismissed sends pause
 * and stop and clears cast.presentation, so the next run builds a new dialog. The cast's
 * isDeviceOpened flag is shared state that limits ON_CREATE to the first show and decides whether
 * dismissal sends ON_DESTROY.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import android.view.Display
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastCustomContent
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.CastPresentation
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.PresentationCast
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class CreatePresentationTask(
    val cast: PresentationCast,
    val display: Display,
    val customContent: ICastCustomContent,
    val device: ICastDevice,
) {
    fun run(): Unit {
        // Listeners are attached only to a newly created dialog; a reused one keeps the listeners
        // it already has.
        var presentation: CastPresentation? = cast.presentation
        if (presentation == null) {
            presentation = CastPresentation(ContextGetter.getContext(), display, customContent)
            presentation.setOnShowListener { v: DialogInterface? ->
                if (!cast.isDeviceOpened) {
                    cast.isDeviceOpened = true
                    cast.sendLifecycleEventAction(Lifecycle.Event.ON_CREATE)
                }
                cast.sourceAdapter?.notifySourceDataChanged(customContent)
                cast.sendLifecycleEventAction(Lifecycle.Event.ON_START)
                cast.sendLifecycleEventAction(Lifecycle.Event.ON_RESUME)
                // Reports state 2 for this device on show; the dismissal path reports 3.
                cast.onCastStateChanged(2, device, 0)
                val listener = cast.remoteControllerListener
                listener?.onPresentStart()
            }

            presentation.setOnDismissListener(DialogDismissListener(cast, device, 1))
        }
        cast.presentation = presentation
        GLog.d("PresentationCast", "createPresentation, ${cast.presentation}")
    }

    companion object {
        @JvmStatic
        fun onPresentationDismissed(cast: PresentationCast, device: ICastDevice, di: DialogInterface?) {
            cast.sendLifecycleEventAction(Lifecycle.Event.ON_PAUSE)
            cast.sendLifecycleEventAction(Lifecycle.Event.ON_STOP)
            // ON_DESTROY is sent only if isDeviceOpened is still false here.
            if (!cast.isDeviceOpened) {
                cast.sendLifecycleEventAction(Lifecycle.Event.ON_DESTROY)
            }
            val listener = cast.remoteControllerListener
            listener?.onPresentStop()
            cast.presentation = null

            cast.onCastStateChanged(3, device, 0)
        }
    }
}
