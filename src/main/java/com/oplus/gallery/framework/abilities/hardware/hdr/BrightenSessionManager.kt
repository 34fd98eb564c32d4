/*
 * Manages screen-brightening sessions and the Dolby dynamic EDR enter and exit rates. Sessions are
 * created per brighten scene, stored in sessionMap by surface key when opened, and dropped when
 * closed. Every property change or event a session sends is forwarded to a
 * MultiBrightenAreaScheduler. The scheduler looks sessions up through getBrightenSessionList and
 * reports channel states back through onChannelStateChange, which fans them out to that surface's
 * registered callbacks and sessions. Separately, temporary rates are written to Settings.Secure,
 * and a delayed coroutine later restores the system-property default.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.content.Context
import android.graphics.Bitmap
import android.provider.Settings
import android.util.Size
import android.view.SurfaceControl

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.dolby.DolbyBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The manager acts as the executor and channel-state notifier its sessions call back into;
 * configSetter is used only to build the scheduler.
 */
class BrightenSessionManager(
    private val configSetter: IConfigSetterAbility?
) : ISessionExecutor, IChannelStateChangeNotifier {

    /**
     * Callbacks are grouped by the same surface key as sessionMap. The copy-on-write lists let
     * onChannelStateChange iterate while callbacks are registered or removed concurrently.
     */
    private val callbackMap: ConcurrentHashMap<Int, CopyOnWriteArrayList<IBrightenSessionCallback>> by lazy { ConcurrentHashMap() }
    /**
     * Holds the pending restore coroutine for the enter scene, so a newer temporary rate can
     * cancel an older timer.
     */
    private var enterRateJob: Job? = null
    private var exitRateJob: Job? = null

    /**
     * Read once from a system property on first use, falling back to 8160 for enter and 1500 for
     * exit when the property is unset.
     */
    private val defaultEnterRate by lazy {
        GallerySystemProperties.getInt("ro.display.brightness.dobly.enter.rate", 8160)
    }
    private val defaultExitRate by lazy {
        GallerySystemProperties.getInt("ro.display.brightness.dobly.exit.rate", 1500)
    }

    /**
     * Set the rate of [scene] temporarily, it will be restored to the default value after [duration].
     * @param context current context.
     * @param scene the edr scene whose rate is adjusted.
     * @param rate rate value.
     * @param duration rate showing duration.
     * @return false if the arguments are invalid or the rate could not be applied.
     */
    fun adjustEdrEnterRateTemporary(
        context: Context,
        scene: IScreen.EdrScene,
        rate: Int,
        duration: Long
    ): Boolean {
        // Non-positive input is rejected before any setting is written; for example, duration 0
        // returns false and leaves the current rate untouched.
        if (rate <= 0 || duration <= 0L) {
            GLog.e(TAG, 3) {
                "$ADJUST_EDR_ENTER_RATE_TEMPORARY_TAG failed, for rate:$rate, duration:$duration"
            }
            return false
        }
        return try {
            when (scene) {
                // Cancelling the previous restore matters when calls overlap. If call A sets 2000
                // ms and call B comes 1000 ms later with 5000 ms, A's job would otherwise reset
                // the default at 2000 ms, in the middle of B's window.
                IScreen.EdrScene.IMAGE_EDR_ENTER -> enterRateJob?.cancel()
                IScreen.EdrScene.IMAGE_EDR_EXIT -> exitRateJob?.cancel()
            }
            updateEdrRate(
                context = context,
                scene = scene,
                rate = rate
            )
            // The rate is restored on the SINGLE_UN_BUSY dispatcher after the delay. The returned
            // Job is kept per scene so the next call can cancel it.
            AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                delay(duration)
                updateEdrRate(
                    context = context,
                    scene = scene,
                    rate = getDefaultEdrRate(scene)
                )
            }.let {
                when (scene) {
                    IScreen.EdrScene.IMAGE_EDR_ENTER -> enterRateJob = it
                    IScreen.EdrScene.IMAGE_EDR_EXIT -> exitRateJob = it
                }
            }
            true
        } catch (t: Throwable) {
            GLog.w(TAG, 3) {
                "$ADJUST_EDR_ENTER_RATE_TEMPORARY_TAG meet exception:${t.message}, will restore the default value."
            }
            runCatching {
                updateEdrRate(
                    context = context,
                    scene = scene,
                    rate = getDefaultEdrRate(scene)
                )
            }
            false
        }
    }

    /**
     * Writes the rate straight to the Secure setting for the scene. Exceptions from putInt
     * propagate to the caller; adjustEdrEnterRateTemporary catches them.
     */
    fun updateEdrRate(
        context: Context,
        scene: IScreen.EdrScene,
        rate: Int
    ) {
        when (scene) {
            IScreen.EdrScene.IMAGE_EDR_ENTER -> {
                GLog.w(TAG, 3) {
                    "$UPDATE_EDR_RATE_TAG key:dolby_dynamic_enter_rate, rate:$rate"
                }
                Settings.Secure.putInt(context.contentResolver, "dolby_dynamic_enter_rate", rate)
            }
            IScreen.EdrScene.IMAGE_EDR_EXIT -> {
                GLog.w(TAG, 3) {
                    "$UPDATE_EDR_RATE_TAG key:dolby_dynamic_exit_rate, rate:$rate"
                }
                Settings.Secure.putInt(context.contentResolver, "dolby_dynamic_exit_rate", rate)
            }
        }
    }


    fun close() {
        GLog.i(TAG, "Close session manager now, release resources.")
        // The scheduler is released before the session lists are cleared.
        brightenAreaScheduler.release()
        sessionMap.clear()
    }

    /**
     * Create a brighten session, it may be a hdr session or a dolby session.
     * @param inScene the brighten scene, it should be specify when the session is creating.
     * @return the new created session.
     */
    fun createBrightenSession(inScene: IScreen.BrightenScene): BrightenSession {
        // Preview, photo-page and thumbnail scenes get HdrImageDrawableSession, editor HDR scenes
        // get BaseHdrImageDrawableSession, and Dolby scenes get DolbyBrightenSession. The session
        // is not stored here; it enters sessionMap only via onSessionOpen.
        return when (inScene) {
            IScreen.BrightenScene.PREVIEW_ENTER,
            IScreen.BrightenScene.HDR_PHOTO_PAGE,
            IScreen.BrightenScene.HDR_THUMBNAIL,
            IScreen.BrightenScene.PREVIEW_EXIT -> HdrImageDrawableSession(inScene, this)

            IScreen.BrightenScene.HDR_EDITOR_TRANSITION,
            IScreen.BrightenScene.HDR_EDITOR_PHOTO -> BaseHdrImageDrawableSession(inScene, this)

            IScreen.BrightenScene.DOLBY_PHOTO_PAGE,
            IScreen.BrightenScene.DOLBY_EDITOR_ENTER,
            IScreen.BrightenScene.DOLBY_EDITOR_EXIT -> DolbyBrightenSession(inScene, this)
        }
    }

    /**
     * A [key] of 0 means any surface, a null [scene] means any scene.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getBrightenSessionList(
        scene: IScreen.BrightenScene?,
        key: Int
    ): List<BrightenSession> {
        // Four query cases. For example, with sessions A (scene X) and B (scene Y) on key 5:
        // (null, 0) gives A and B, (X, 5) gives A, (null, 5) gives A and B, and (X, 0) gives A. An
        // unknown key yields an empty list.
        return if (scene == null && key == 0) {
            ArrayList<BrightenSession>().apply {
                sessionMap.forEach {
                    addAll(it.value)
                }
            }
        } else if (scene != null && key != 0) {
            sessionMap[key]?.filter { it.scene == scene } ?: emptyList()
        } else if (scene == null && key != 0) {
            // toList returns a snapshot, so callers iterating it are not affected by later adds or
            // removes.
            sessionMap[key]?.toList() ?: emptyList()
        } else if (scene != null && key == 0) {
            ArrayList<BrightenSession>().apply {
                sessionMap.forEach { iterator ->
                    addAll(iterator.value.filter { it.scene == scene })
                }
            }
        } else {
            emptyList()
        }
    }

    override fun getChannelState(session: BrightenSession): IBrightenSession.ChannelState {
        return brightenAreaScheduler.getChannelState(session)
    }

    fun getDefaultEdrRate(scene: IScreen.EdrScene): Int {
        return when (scene) {
            IScreen.EdrScene.IMAGE_EDR_ENTER -> defaultEnterRate
            IScreen.EdrScene.IMAGE_EDR_EXIT -> defaultExitRate
        }
    }

    fun notifyBrightenSessionEvent(
        control: SurfaceControl?,
        event: IBrightenSession.SessionEvent
    ) {
        brightenAreaScheduler.onReceiveSessionEvent(
            control,
            event
        )
    }

    /**
     * Registered callbacks for the surface are told first, then every open session on it. An
     * unknown key reaches neither.
     */
    override fun onChannelStateChange(surfaceKey: Int, state: IBrightenSession.ChannelState) {
        callbackMap[surfaceKey]?.forEach {
            it.onChannelStateChanged(state)
        }
        getBrightenSessionList(scene = null, key = surfaceKey).forEach {
            it.notifyChannelStateChange(state)
        }
    }

    override fun onReceiveSessionEvent(
        session: BrightenSession,
        event: IBrightenSession.SessionEvent
    ) {
        brightenAreaScheduler.onReceiveSessionEvent(
            session,
            event
        )
    }

    override fun onSessionClosed(session: BrightenSession) {
        // The session is removed from its surface list; a session whose key has no entry is
        // skipped here but still reported to the scheduler.
        sessionMap[session.surfaceKey]?.also { list ->
            if (list.remove(session)) {
                GLog.i(TAG, "Remove the session $session result $this")
            }
            if (list.isEmpty()) {
                // computeIfPresent drops the key only if the list is still empty inside the atomic
                // step. Returning null removes the mapping, while a list that addSession refilled
                // in between is kept.
                sessionMap.computeIfPresent(session.surfaceKey) { _, current -> current.takeIf { it.isNotEmpty() } }
                GLog.i(TAG, "No session in surface ${session.surfaceKey}, remove from the map.")
            }
        }
        brightenAreaScheduler.onSessionClosed(session)
    }

    override fun onSessionOpen(
        session: BrightenSession,
        callback: IBrightenSessionOpenCallback?
    ) {
        // The session is added before the scheduler hears of it, so the scheduler's lookups
        // through getBrightenSessionList already include the new session.
        addSession(session)
        brightenAreaScheduler.onSessionOpen(session, callback)
    }

    fun registerBrightenSessionCallback(
        surfaceControl: SurfaceControl,
        callback: IBrightenSessionCallback
    ) {
        val key = surfaceControl.getSurfaceKey()
        // addIfAbsent keeps a callback from being stored twice for the same surface, so it is not
        // notified twice per state change.
        callbackMap.getOrPut(key) {
            CopyOnWriteArrayList()
        }.addIfAbsent(callback)
    }

    /**
     * This and the other set methods below pass through to the scheduler and return its result
     * unchanged.
     */
    override fun setContentSizeToSystem(
        session: BrightenSession,
        contentSize: Size,
        transaction: SurfaceControl.Transaction,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        return brightenAreaScheduler.onSetContentSize(
            session,
            contentSize,
            transaction,
            edrApplyMode
        )
    }

    override fun setEdrFlagsToSystem(
        session: BrightenSession,
        edrFlag: EdrFlags
    ): Boolean {
        return brightenAreaScheduler.onSetEdrFlags(
            session,
            edrFlag
        )
    }

    override fun setEdrParametersToSystem(
        session: BrightenSession,
        edrParams: EdrParameters,
        transaction: SurfaceControl.Transaction,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        return brightenAreaScheduler.onSetEdrParameters(
            session,
            edrParams,
            transaction,
            edrApplyMode
        )
    }

    override fun setMaskImageToSystem(
        session: BrightenSession,
        transaction: SurfaceControl.Transaction,
        bitmap: Bitmap,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        return brightenAreaScheduler.onSetMaskImage(
            session,
            transaction,
            bitmap,
            edrApplyMode
        )
    }

    override fun setMetaDataToSystem(
        session: BrightenSession,
        transaction: SurfaceControl.Transaction,
        metaDataPack: IHdrMetadataPack,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        return brightenAreaScheduler.onSetMetadata(
            session,
            transaction,
            metaDataPack,
            edrApplyMode
        )
    }

    override fun shouldDisplayHdrImageEffect(
        session: BrightenSession,
        metadataPack: IHdrMetadataPack
    ): Boolean {
        return brightenAreaScheduler.onShouldDisplayHdrImageEffect(
            session,
            metadataPack
        )
    }

    fun unRegisterBrightenSessionCallback(
        surfaceControl: SurfaceControl,
        callback: IBrightenSessionCallback
    ) {
        val key = surfaceControl.getSurfaceKey()
        callbackMap[key]?.apply {
            // The empty list is removed only after an actual removal, so unknown callbacks leave
            // the map as it was.
            if (!remove(callback)) return@apply
            callbackMap[key]?.also { if (it.isEmpty()) callbackMap.remove(key) }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun addSession(session: BrightenSession) {
        // Key 0 is the wildcard meaning any surface in getBrightenSessionList, so a session with
        // that key is never stored.
        if (session.surfaceKey == 0) {
            GLog.i(TAG, "Surface key is invalid when session $session opened, will not add.")
            return
        }
        // compute creates the list on first use and appends atomically for that key, so concurrent
        // opens on one surface do not lose entries.
        sessionMap.compute(session.surfaceKey) { _, list ->
            (list ?: CopyOnWriteArrayList()).apply { add(session) }
        }
    }

    /**
     * Opened sessions grouped by their surface key.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val sessionMap: ConcurrentHashMap<Int, CopyOnWriteArrayList<BrightenSession>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * The scheduler is built eagerly during construction, receiving the lookup function and this
     * manager as its notifier; sessionMap is lazy, so it exists by the time any lookup runs.
     */
    private val brightenAreaScheduler = MultiBrightenAreaScheduler(
        this::getBrightenSessionList,
        this,
        configSetter
    )

    companion object {
        private const val TAG = "BrightenSessionManager"
        private const val ADJUST_EDR_ENTER_RATE_TEMPORARY_TAG = "[adjustEdrEnterRateTemporary]"
        private const val UPDATE_EDR_RATE_TAG = "[updateEdrRate]"
    }
}
