package com.oplus.gallery.framework.abilities.hardware.screen.hdr

import android.graphics.Bitmap
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

import java.io.Closeable

/**
 * HDR session salesman interface
 */
interface IBrightenSession : Closeable {
    /**
     * Get the salesman scene information
     *
     * @return The brightened scene of this salesman
     */
    val scene: IScreen.BrightenScene

    /**
     * Get the channel state of the the salesman
     *
     * @return The current state
     */
    val channelState: ChannelState

    /**
     * Get the [SurfaceControl] of the salesman, may be null.
     */
    val surfaceControl: SurfaceControl?

    /**
     * The [AttachedSurfaceControl] of the salesman, may be null.
     */
    var attachedSurfaceControl: AttachedSurfaceControl?

    /**
     * The default [SurfaceControl.Transaction] for this session.
     */
    val transaction: SurfaceControl.Transaction

    /**
     * Get the session callback.
     */
    var sessionCallback: IBrightenSessionCallback?

    /**
     * Open this salesman with the responsible window [SurfaceControl]
     *
     * @param surfaceControl The window surfaceControl
     */
    fun open(surfaceControl: SurfaceControl, callback: IBrightenSessionOpenCallback? = null)

    /**
     * Reset the salesman.
     */
    fun reset()

    /**
     * Set backlight mode on this salesman
     *
     * @return If backlight mode changed
     */
    fun setBacklightMode(backlightMode: BacklightMode): Boolean

    /**
     * Set [EdrFlags] on this salesman.
     */
    @MainThread
    fun setEdrFlag(flags: EdrFlags): Boolean

    /**
     * Set [EdrParameters]
     * @param edrParameters   [EdrParameters]
     * @param transaction     [SurfaceControl.Transaction]
     * @param applyMode       [EdrApplyMode]，apply change immediately if [EdrApplyMode.IMMEDIATELY]
     * @return                success
     */
    @MainThread
    fun setEdrParameters(
        edrParameters: EdrParameters,
        transaction: SurfaceControl.Transaction? = null,
        applyMode: EdrApplyMode = EdrApplyMode.ON_DRAW,
    ): Boolean

    /**
     * improve display of edge
     *
     * @param transaction Used to set the [SurfaceControl.Transaction] parameters
     * @param bitmap can not be null.
     */
    @MainThread
    fun setMaskImage(
        transaction: SurfaceControl.Transaction = this.transaction,
        bitmap: Bitmap,
        applyMode: EdrApplyMode = EdrApplyMode.IMMEDIATELY,
    ): Boolean

    /**
     * Set [IHdrMetadataPack]
     *
     * @param transaction transaction to separate setting
     * @param metadataPack Hdr metadata pack should not be null.
     * @param applyMode [EdrApplyMode].
     */
    @MainThread
    fun setMetaData(
        transaction: SurfaceControl.Transaction = this.transaction,
        metadataPack: IHdrMetadataPack,
        applyMode: EdrApplyMode = EdrApplyMode.IMMEDIATELY,
    ): Boolean

    /**
     * will this hdr image be displayed.
     *
     * @param metadataPack hdr metadata
     */
    @WorkerThread
    fun shouldDisplayHdr(metadataPack: IHdrMetadataPack): Boolean

    /**
     * Give this salesman an order.
     */
    fun notifySessionEvent(sessionEvent: SessionEvent)

    /**
     * Session events
     */
    enum class SessionEvent {

        // Passed to the session through notifySessionEvent. These are requests for the session to
        // act on, not states. The session's resulting state is read through channelState.
        START_PRESENTED,
        STOP_PRESENTED,
        PHOTO_RECYCLING,

        // Photo render exception
        PHOTO_INVALIDATE,

        // Picture focus state changed
        PHOTO_FOCUS_CHANGED,

        // Disable HDR image
        DISABLE_HDR_IMAGE,

        // Disable Dolby HDR
        DISABLE_DOLBY_VISION,
        RELEASE,
        CREATE,
        DISABLE_HDR_IMAGE_SURFACE,

        // Enter edit page
        ENTER_EDIT_PAGE,

        // Exit edit page
        EXIT_EDIT_PAGE,
        /**
         * Force rendering by GPU
         */
        FORCE_RENDERING_BY_GPU,
        /**
         * Restore the default rendering type.
         */
        RESTORE_DEFAULT_RENDERING_TYPE,
    }

    /**
     * Passed to setBacklightMode, whose result tells whether the mode changed. CLOSE_CAMERA_DOLBY
     * is currently the only mode.
     */
    enum class BacklightMode {
        CLOSE_CAMERA_DOLBY
    }

    /**
     * Current session state
     */
    enum class ChannelState {
        /**
         * Reported through channelState. Entries keep this declared order, and ordinal() and
         * compareTo follow it. Add new states without reordering the existing ones.
         */
        INITIAL,
        PRE_ACTIVE,
        THUMBNAIL,
        ACTIVE,
        RECYCLING,
        INVALIDATING,
        CLOSING,
        RESET
    }
}
