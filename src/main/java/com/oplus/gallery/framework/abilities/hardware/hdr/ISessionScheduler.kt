/*
 * Contract a brighten-session scheduler fulfils: it is told when a session opens or closes,
 * receives each session's content size, HDR metadata, mask image, EDR parameters and EDR flags
 * along with a transaction and apply mode, reports channel state and whether the HDR image effect
 * should show, and is released at the end.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceControl
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

internal interface ISessionScheduler {

    /**
     * The open callback is optional and defaults to null.
     */
    fun onSessionOpen(session: BrightenSession, callback: IBrightenSessionOpenCallback? = null)

    fun onSessionClosed(session: BrightenSession)

    fun onSetContentSize(session: BrightenSession, size: Size, transaction: SurfaceControl.Transaction, mode: EdrApplyMode): Boolean

    fun onSetMetadata(session: BrightenSession, transaction: SurfaceControl.Transaction, metadata: IHdrMetadataPack, mode: EdrApplyMode): Boolean

    fun onSetMaskImage(session: BrightenSession, transaction: SurfaceControl.Transaction, mask: Bitmap, mode: EdrApplyMode): Boolean

    fun onSetEdrParameters(session: BrightenSession, parameters: EdrParameters, transaction: SurfaceControl.Transaction, mode: EdrApplyMode): Boolean

    fun onSetEdrFlags(session: BrightenSession, flags: EdrFlags): Boolean

    /**
     * Both event overloads have empty default bodies, so an implementer overrides only the one it
     * needs; this overload takes a nullable surface control instead of a session.
     */
    fun onReceiveSessionEvent(state: SurfaceControl?, event: IBrightenSession.SessionEvent) {}

    fun onReceiveSessionEvent(session: BrightenSession, event: IBrightenSession.SessionEvent) {}

    fun onShouldDisplayHdrImageEffect(session: BrightenSession, metadata: IHdrMetadataPack): Boolean

    fun getChannelState(session: BrightenSession): IBrightenSession.ChannelState

    fun release()
}
