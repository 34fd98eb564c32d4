/*
 * Forwards HDR and EDR display requests for one scene and surface to an ISessionExecutor, logging
 * and returning false or a default value whenever no executor is set. The opened flag makes open
 * reach the executor only on the first call, and makes close act only after an open; close then
 * drops the surface, callback and executor references. A session may hold an index guarded by
 * indexLock, and a derived session can take over that index once through inheritFrom, after which
 * the source can no longer recycle it. Setting surfaceControl refreshes surfaceKey, which toString
 * reports alongside the scene and index.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.graphics.Rect
import android.provider.Settings
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl
import android.view.SurfaceControl.Transaction

import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.Matrix
import com.oplus.gallery.framework.abilities.hardware.IScreen.BrightenScene
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.BacklightMode
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.SessionEvent
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.util.os.ContextGetter

open class BrightenSession(override val scene: BrightenScene, var sessionExecutor: ISessionExecutor?) :
    IBrightenSession {
    override val transaction: SurfaceControl.Transaction by lazy { SurfaceControl.Transaction() }
    override var sessionCallback: IBrightenSessionCallback? = null
    override var surfaceControl: SurfaceControl? = null
        set(value) {
            field = value
            // Assigning null leaves surfaceKey at its last value, so after close toString still
            // shows the old key.
            value?.let { surfaceKey = getSurfaceKey(value) }
        }

    override var attachedSurfaceControl: AttachedSurfaceControl? = null
    /**
     * Falls back to INITIAL when no executor is set, so callers always get a state.
     */
    override val channelState: ChannelState
        get() {
            return sessionExecutor?.getChannelState(this) ?: run {
                GLog.e("BrightenSession", "Session executor is null when get channel state")
                return ChannelState.INITIAL
            }
        }
    open var isActive: Boolean = true

    /**
     * Set on the source session when another session takes its index; it blocks a second
     * inheritance and makes canRecycleIndex return false.
     */
    private var indexInherited = false
    var surfaceKey = INVALID_SURFACE_KEY
        private set
    private var opened = false
    /**
     * Guards index and indexInherited; inheritFrom locks the source session's lock, not the
     * caller's.
     */
    var indexLock: Any = Any()
    /**
     * A value of -1 means the session holds no index.
     */
    var index: Int = -1

    /**
     * The surface is replaced on every call, but opened is set before the executor is contacted,
     * so a second open answers true at once without calling onSessionOpen again.
     */
    override fun open(surfaceControl: SurfaceControl, callback: IBrightenSessionOpenCallback?) {
        this.surfaceControl = surfaceControl
        if (!opened) {
            opened = true
            sessionExecutor?.onSessionOpen(this, callback)
                ?: run {
                    GLog.e(
                        "BrightenSession",
                        "sessionExecutor instance is null when session $this opened."
                    )
                    callback?.onSessionOpened(false)
                }
        } else {
            callback?.onSessionOpened(true)
        }
    }

    override fun reset() = Unit

    override fun notifySessionEvent(event: SessionEvent) {
        sessionExecutor?.onReceiveSessionEvent(this, event)
            ?: GLog.e(
                "BrightenSession",
                "Session executor is null when notify session event $event."
            )
    }

    override fun setMaskImage(transaction: Transaction, bitmap: Bitmap, edrApplyMode: EdrApplyMode): Boolean = sessionExecutor?.setMaskImageToSystem(
        this@BrightenSession,
        transaction,
        bitmap,
        edrApplyMode
    ) ?: run {
        GLog.e("BrightenSession", "Executor is null when setMaskImage by session $this")
        false
    }

    override fun shouldDisplayHdr(metaDataPack: IHdrMetadataPack): Boolean {
        return sessionExecutor?.shouldDisplayHdrImageEffect(this, metaDataPack) ?: run {
            GLog.e("BrightenSession", "Session executor is null when check rus info.")
            false
        }
    }

    override fun setMetaData(
        transaction: Transaction,
        metaDataPack: IHdrMetadataPack,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        return sessionExecutor?.setMetaDataToSystem(
            this@BrightenSession,
            transaction,
            metaDataPack,
            edrApplyMode
        ) ?: run {
            GLog.e("BrightenSession", "Session executor is null when set meta data.")
            false
        }
    }

    /**
     * Returns true whether or not an executor received the flags.
     */
    override fun setEdrFlag(edrFlags: EdrFlags): Boolean {
        GLog.d("BrightenSession", "setEdrFlag scene -> $scene, flag -> $edrFlags")
        sessionExecutor?.setEdrFlagsToSystem(this, edrFlags)
            ?: GLog.e("BrightenSession", "Can't set edr flags for executor is null with session $this")
        return true
    }

    override fun setEdrParameters(
        parameters: EdrParameters,
        transaction: Transaction?,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        // A non-finite container matrix is replaced in place with an empty visible rect and a
        // fresh matrix before forwarding, so the caller's parameters object is changed too.
        if (!parameters.containerMatrix.isFinite()) {
            parameters.containerVisibleRect = Rect()
            parameters.containerMatrix = Matrix.obtain()
            GLog.e(
                "BrightenSession",
                "setEdrParameters， containerMatrix is NAN, session:$this"
            )
        }
        // A null transaction is replaced with a new Transaction, so the executor always receives
        // one.
        return sessionExecutor?.setEdrParametersToSystem(
            this,
            parameters,
            transaction ?: Transaction(),
            edrApplyMode
        ) ?: run {
            GLog.e("BrightenSession", "Session executor is null when set posture.")
            false
        }
    }

    override fun setBacklightMode(mode: BacklightMode): Boolean {
        GLog.w("BrightenSession", "setBacklightMode. $mode")
        // Only CLOSE_CAMERA_DOLBY writes the secure setting, with the value 0; any other mode
        // returns true without side effects.
        when (mode) {
            BacklightMode.CLOSE_CAMERA_DOLBY -> {
                try {
                    Settings.Secure.putInt(
                        ContextGetter.context.contentResolver,
                        "oplus_camera_record_dolby",
                        0
                    )
                } catch (error: Throwable) {
                    GLog.e(
                        "BrightenSession",
                        "setBacklightMode. call Settings.Secure.putInt failed! oplus_camera_record_dolby, ${error.message}"
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * The executor is notified before the references are cleared, so it still sees this session's
     * surface. The index is left as it is.
     */
    override fun close() {
        if (opened) {
            sessionExecutor?.onSessionClosed(this)
            surfaceControl = null
            attachedSurfaceControl = null
            sessionCallback = null
            sessionExecutor = null
            opened = false
        }
    }

    fun setInvisible() : Boolean {
        // Only the parameters are passed, so in setEdrParameters a null transaction is turned into
        // a new one.
        return this.setEdrParameters(EdrParameters().also { it.setInvisible() })
    }

    /**
     * True only when an index is held and no derived session took it: index 5 with no inheritance
     * gives true, index 5 after inheritance gives false, and index -1 gives false.
     */
    fun canRecycleIndex(): Boolean {
        synchronized(indexLock) {
            if (index == -1) return false
            return !indexInherited
        }
    }

    /**
     * With doSurfaceBind the new session shares the surface, which also recomputes its surfaceKey,
     * and copies opened, so a later open on it skips onSessionOpen.
     */
    fun derivedNewSession(doSurfaceBind: Boolean = false): BrightenSession {
        val session = derivedNewSessionInternal()
        if (doSurfaceBind) {
            session.surfaceControl = surfaceControl
            session.opened = opened
        }
        return session
    }

    /**
     * Clears the index to -1 and returns the old value, or -1 if none was held. It does not check
     * indexInherited; canRecycleIndex covers that.
     */
    open fun recycleIndex(): Int {
        synchronized(indexLock) {
            val oldIndex = index
            index = -1
            return oldIndex
        }
    }

    /**
     * The result of inheritFrom is not checked here, so the new session ends with index -1 if the
     * source's index was already taken or unset.
     */
    open fun derivedNewSessionInternal(): BrightenSession {
        return BrightenSession(scene, sessionExecutor).also {
            it.inheritFrom(this)
        }
    }

    /**
     * Takes over the index of [session]; an index can be inherited only once.
     */
    open fun inheritFrom(session: BrightenSession): Boolean {
        // Example: a source with index 3 that has not been inherited gives this session index 3
        // and is marked inherited. A second derivation then logs, returns false, and leaves that
        // session's index at -1.
        synchronized(session.indexLock) {
            if (!session.indexInherited && session.index != -1) {
                index = session.index
                session.indexInherited = true
            } else {
                GLog.i(
                    "BrightenSession",
                    "Error, the session can't be inherited. Inherit state ${session.indexInherited}, index ${session.index}."
                )
                return false
            }
        }
        return true
    }

    /**
     * Does nothing once close has cleared the callback.
     */
    fun notifyChannelStateChange(state: ChannelState) {
        sessionCallback?.onChannelStateChanged(state)
    }

    override fun toString(): String {
        return StringBuilder().append("instance ").append(hashCode()).append(" ").append(
            "scene ",
        ).append(scene).append(", surfaceKey ").append(surfaceKey).append(", index ").append(index)
            .append(", active:").append(isActive)
            .toString()
    }

    companion object {
        /**
         * This is the key reported before any surface has been assigned.
         */
        const val INVALID_SURFACE_KEY = 0
    }
}
