/*
 * Routes the lifecycle and events of brighten sessions to one state machine per surface key, and
 * forwards EDR content size, flags, parameters, mask images and metadata to the surface through
 * EdrEffectUtils. When a session opens, an index is first assigned according to its scene and then
 * an open message goes to that surface's state machine. The per-session setters refuse work while
 * the index is still invalid, and some scenes also need their state machine's approval. Closing a
 * preview-exit session, or a surface RELEASE event, tears down that surface's machine and clears
 * its indexes. The map of machines, the shared index factory and the lazily built LocalHdrDecision
 * are the state shared across all of these paths.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.media.ExifInterface
import android.util.Size
import android.view.SurfaceControl
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.IScreen.BrightenScene
import com.oplus.gallery.framework.abilities.hardware.hdr.MultiBrightenAreaStateMachine.BrightenMessage
import com.oplus.gallery.framework.abilities.hardware.localhdr.LocalHdrDecision
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.SessionEvent
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts both as the session scheduler and as the channel-state notifier handed to every state
 * machine it creates, so state changes from the machines pass through onChannelStateChange to
 * channelStateChangeNotifier. configSetterAbility is used only to build LocalHdrDecision.
 */
class MultiBrightenAreaScheduler(
    /**
     * 用于获取 [BrightenSession] 列表的回调
     * 接受参数(BrightenScene? 和 surfaceKey), 并返回对应的 BrightenSession 列表
     */
    private val sessionGetter: (scene: IScreen.BrightenScene?, surfaceKey: Int) -> List<BrightenSession>,
    private val channelStateChangeNotifier: IChannelStateChangeNotifier,
    private val configSetterAbility: IConfigSetterAbility?,
) : ISessionScheduler, IChannelStateChangeNotifier {

    companion object {
        private const val TAG = "MultiBrightenAreaScheduler"
        /**
         * Marks a session that has no usable index yet. onSetContentSize, onSetEdrFlags,
         * onSetMaskImage and onSetMetadata return false while the index equals this value.
         * onSetEdrParameters does the same unless the parameters are invisible.
         */
        private const val INVALID_INDEX = -1

        @JvmStatic
        fun convertToExifOrientationValue(orientation: Int): Int = when (orientation) {
            0 -> ExifInterface.ORIENTATION_NORMAL
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> {
                GLog.e(TAG, "Invalid orientation value $orientation")
                ExifInterface.ORIENTATION_NORMAL
            }
        }
    }

    /**
     * 缓存所有 LHDR 状态机实例
     */
    internal val stateMachineMap = ConcurrentHashMap<Int, MultiBrightenAreaStateMachine>()

    /**
     * Shared by the scheduler and every state machine it creates. It hands out per-surface
     * indexes, takes recycled ones back, is cleared per key on preview exit and RELEASE, and is
     * released as a whole in release().
     */
    internal val indexFactory = BrightenSessionIndexFactory()

    /**
     * 用于判断是否显示 LHDR 高亮效果
     */
    internal val localHdrDecision by lazy { LocalHdrDecision(configSetterAbility) }

    /**
     * 没有任何状态机实例时，才需要初始化或销毁 Decision
     */
    internal fun isInitOrDestroyDecision(): Boolean {
        // The map size is read when the coroutine runs, not when the CREATE or RELEASE event
        // arrived. A machine created in between therefore suppresses the create or destroy step.
        GLog.d(TAG) { "isInitOrDestroyDecision, stateMachine size is ${stateMachineMap.size}" }
        return stateMachineMap.size == 0
    }

    /**
     * A surface key of 0 is treated as invalid and returns a snapshot of every machine. For
     * example, with three surfaces this gives a list of three, which callers that need exactly one
     * machine reject. Otherwise the method returns the single stored machine, creates and stores
     * one only when autoCreate is true, or returns an empty list.
     */
    fun getStateMachines(surfaceKey: Int, autoCreate: Boolean): List<MultiBrightenAreaStateMachine> {
        if (surfaceKey == 0) {
            GLog.e(TAG, "Surface key is invalid when getStateMachine, return all state machines")
            return stateMachineMap.values.toList()
        }
        val stateMachine = stateMachineMap[surfaceKey]
        if (stateMachine != null) {
            return arrayListOf(stateMachine)
        }
        return if (autoCreate) {
            GLog.i(TAG, "Auto create StateMachine by key $surfaceKey")
            val newMachine = MultiBrightenAreaStateMachine(
                surfaceKey, sessionGetter, indexFactory, this
            )
            stateMachineMap[surfaceKey] = newMachine
            arrayListOf(newMachine)
        } else {
            emptyList()
        }
    }

    /**
     * Only the preview enter, preview exit, HDR thumbnail and HDR photo page scenes are backed by
     * a state machine. The editor and Dolby scenes always get an empty list, so callers see a size
     * of 0 for them.
     */
    fun getStateMachinesForSession(
        session: BrightenSession, autoCreate: Boolean = false
    ): List<MultiBrightenAreaStateMachine> {
        return when (session.scene) {
            BrightenScene.PREVIEW_ENTER,
            BrightenScene.PREVIEW_EXIT,
            BrightenScene.HDR_THUMBNAIL,
            BrightenScene.HDR_PHOTO_PAGE,
            -> getStateMachines(session.surfaceKey, autoCreate)

            else -> emptyList()
        }
    }

    /**
     * Builds a throwaway Transaction, passes it with the raw flag bits to
     * EdrEffectUtils.setEdrFlags, logs the result, and closes the transaction through use.
     */
    fun applyEdrFlags(control: SurfaceControl, flags: EdrFlags) {
        SurfaceControl.Transaction().use { transaction ->
            GLog.i(
                TAG,
                "setEdrFlags, Disable local HDR effect success? = " + EdrEffectUtils.setEdrFlags(
                    control, transaction, flags.flags
                )
            )
        }
    }

    override fun onReceiveSessionEvent(session: BrightenSession, event: SessionEvent) {
        // Only START_PRESENTED and STOP_PRESENTED are forwarded, with the session as payload. This
        // never creates a machine, and a count other than one is logged and dropped.
        when (event) {
            SessionEvent.START_PRESENTED -> {
                val stateMachineList = getStateMachinesForSession(session, false)
                if (stateMachineList.size != 1) {
                    GLog.e(
                        TAG,
                        "Current StateMachine list size ${stateMachineList.size} is invalid when session " +
                            "$session receive event $event"
                    )
                    return
                }
                stateMachineList.first().sendMessage(
                    BrightenMessage.PHOTO_START_PRESENT.what, session
                )
            }

            SessionEvent.STOP_PRESENTED -> {
                val stateMachineList = getStateMachinesForSession(session, false)
                if (stateMachineList.size != 1) {
                    GLog.e(
                        TAG,
                        "Current StateMachine list size ${stateMachineList.size} is invalid when session " +
                            "$session receive event $event"
                    )
                    return
                }
                stateMachineList.first().sendMessage(
                    BrightenMessage.PHOTO_STOP_PRESENT.what, session
                )
            }

            else -> {/* Nothing to do */
            }
        }
    }

    override fun onSessionClosed(session: BrightenSession) {
        when (session.scene) {
            // The machine receives the close message, but it stays alive and keeps its indexes for
            // the preview exit session that follows.
            BrightenScene.PREVIEW_ENTER -> {
                getStateMachinesForSession(session, false).firstOrNull()?.sendMessage(
                    BrightenMessage.PREVIEW_ENTER_SESSION_CLOSE.what, session
                ) ?: GLog.e(TAG, "No state machine when session $session close.")
            }

            // Preview exit ends the surface's machine. The close message is sent first, then the
            // machine is quit, removed from the map, and its indexes cleared, and finally
            // channelStateChangeNotifier receives RESET for the surface key.
            BrightenScene.PREVIEW_EXIT -> {
                val stateMachine = getStateMachinesForSession(session, false).firstOrNull()
                if (stateMachine != null) {
                    stateMachine.sendMessage(
                        BrightenMessage.PREVIEW_EXIT_SESSION_CLOSE.what, session
                    )
                    stateMachine.quit()
                    stateMachineMap.remove(stateMachine.surfaceKey)
                    indexFactory.clearIndex(stateMachine.surfaceKey)
                    channelStateChangeNotifier.onChannelStateChange(
                        stateMachine.surfaceKey, IBrightenSession.ChannelState.RESET
                    )
                    GLog.i(TAG, "Session $session closed, need quit and remove the StateMachine")
                } else {
                    GLog.e(TAG, "Can't find StateMachine instance when session $session closed.")
                }
            }

            BrightenScene.HDR_THUMBNAIL, BrightenScene.HDR_PHOTO_PAGE -> {
                // session.recycleIndex() supplies the index that goes back to the factory under
                // the same surface key. This work runs in a coroutine on the CPU dispatcher, so it
                // finishes after this method has returned.
                if (session.canRecycleIndex()) {//  如果允许回收SessionIndex才回收，不对同一个的SessionIndex重复回收
                    AppScope.launch(Dispatchers.CPU) {
                        GTrace.traceBegin("MultiBrightenAreaScheduler.onSessionClosed.recycleIndex")
                        val index = session.recycleIndex()
                        indexFactory.recycleIndex(session.surfaceKey, index)
                        GTrace.traceEnd()
                    }
                } else {
                    GLog.i(TAG, "Ignore recycle the session index " + session)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Works in two phases: the index is assigned according to the scene, then onIndexAssignedBlock
     * sends the open message. A machine is created only for PREVIEW_ENTER and HDR_PHOTO_PAGE; the
     * preview exit and thumbnail scenes need one to exist already.
     */
    override fun onSessionOpen(
        session: BrightenSession, callback: IBrightenSessionOpenCallback?
    ) {
        // Runs after the index is settled, on whichever thread assigned it. callback receives true
        // even when no machine was found, because that case is only logged; only the PREVIEW_EXIT
        // failure path reports false.
        val onIndexAssignedBlock: () -> Unit = {
            when (session.scene) {
                BrightenScene.PREVIEW_ENTER -> {
                    // Preview enter is where a surface's machine is normally created, so
                    // autoCreate is true here.
                    getStateMachinesForSession(session, true).firstOrNull()?.sendMessage(
                        BrightenMessage.PREVIEW_ENTER_SESSION_OPEN.what, session
                    ) ?: GLog.e(TAG, "No StateMachine instance when session $session opened.")
                    GLog.d(TAG, "Session opened $session")
                }

                BrightenScene.PREVIEW_EXIT -> {
                    // Uses the default autoCreate of false; preview exit shares the machine that
                    // preview enter created.
                    getStateMachinesForSession(session).firstOrNull()?.sendMessage(
                        BrightenMessage.PREVIEW_EXIT_SESSION_OPEN.what, session
                    ) ?: GLog.e(TAG, "No StateMachine instance when session $session opened.")
                }

                BrightenScene.HDR_PHOTO_PAGE -> {
                    getStateMachinesForSession(session, true).firstOrNull()?.sendMessage(
                        BrightenMessage.PHOTO_SESSION_OPEN.what, session
                    ) ?: GLog.e(TAG, "No StateMachine instance when session $session opened.")
                }

                BrightenScene.HDR_THUMBNAIL -> {
                    // A thumbnail never creates a machine, so it needs an earlier preview or photo
                    // page session on the same surface key.
                    getStateMachinesForSession(session).firstOrNull()?.sendMessage(
                        BrightenMessage.PHOTO_THUMBNAIL_SESSION_OPEN.what, session
                    ) ?: GLog.e(TAG, "No StateMachine instance when session $session opened.")
                }

                else -> {
                    /* Nothing to do */
                }
            }
            GLog.d(TAG) {
                "Session $session opened."
            }
            callback?.onSessionOpened(true)
        }

        when (session.scene) {
            // The index is taken from the factory on the CPU dispatcher, so both the open message
            // and the callback arrive asynchronously, after the index is set.
            BrightenScene.PREVIEW_ENTER -> {
                // 预览页进入时，为Session分配Index
                AppScope.launch(Dispatchers.CPU) {
                    session.index = indexFactory.getIndex(session.surfaceKey)
                    onIndexAssignedBlock()
                }
            }

            // When zero or more than one machine is found, callback gets false and
            // onIndexAssignedBlock is skipped. Otherwise the shared machine carries the current
            // photo session's index over to this session synchronously before the open message is
            // sent.
            BrightenScene.PREVIEW_EXIT -> {
                val stateMachines = getStateMachines(session.surfaceKey, false)
                if (stateMachines.isEmpty() || stateMachines.size > 1) {
                    // 预览页和预览退场是共用一个状态机实例的，所以如果预览页已经触发了autoCreate，这里一定不为空
                    // 且只可能有一个状态机实例
                    GLog.e(
                        TAG,
                        "Current StateMachine for session $session size is ${stateMachines.size} when open"
                    )
                    callback?.onSessionOpened(false)
                } else {
                    // 预览退场Session的SurfaceKey和预览页一致的，所以这里直接通过SurfaceKey获取到对应的状态机实例，并预先执行SessionIndex的继承逻辑
                    stateMachines.first().inheritCurrentPhotoSession(session)
                    onIndexAssignedBlock()
                }
            }

            // An index is taken only when the channel is ACTIVE. getChannelState does not create a
            // machine, so on a surface with no machine yet it returns INITIAL, no index is
            // assigned, and onIndexAssignedBlock then creates the machine.
            BrightenScene.HDR_PHOTO_PAGE -> {
                /*
                * 图片页打开时的时机
                * */
                AppScope.launch(Dispatchers.CPU) {
                    GTrace.traceBegin("MultiBrightenAreaScheduler.assignSessionIndexWhenSessionOpen.LHDR_PHOTO_PAGE")
                    when (val currentState = getChannelState(session)) {
                        ChannelState.ACTIVE -> {
                            GLog.d(
                                TAG,
                                "Session $session current channel state is $currentState when assign index."
                            )
                            session.index = indexFactory.getIndex(session.surfaceKey)
                        }
                        else -> GLog.i(
                            TAG,
                            "Current state is $currentState, will assign index when session presented."
                        )
                    }

                    onIndexAssignedBlock()
                    GTrace.traceEnd()
                }
            }

            // Editor scenes involve no state machine; onIndexAssignedBlock only logs and calls the
            // callback for them.
            BrightenScene.HDR_EDITOR_TRANSITION, BrightenScene.HDR_EDITOR_PHOTO -> {
                // 图片编辑页面和转场动画固定使用 Index 0
                session.index = 0
                onIndexAssignedBlock()
            }

            else -> {
                // Covers the Dolby scenes, which keep whatever index they already hold and just
                // complete the callback.
                onIndexAssignedBlock()
            }
        }
    }

    /**
     * The session's index is passed so the size applies to that session's slot. A null
     * surfaceControl is only logged.
     */
    override fun onSetContentSize(
        session: BrightenSession,
        contentSize: Size,
        transaction: SurfaceControl.Transaction,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        if (session.index == INVALID_INDEX) {
            GLog.e(TAG, "Session $session index is invalid, ignore set content size.")
            return false
        }
        session.surfaceControl?.let { control ->
            EdrEffectUtils.setContentSize(
                surfaceControl = control,
                attachedSurfaceControl = session.attachedSurfaceControl,
                transaction = transaction,
                contentSize = contentSize,
                index = session.index,
                edrApplyMode = edrApplyMode
            )
            GLog.d(
                TAG,
                "set content size $contentSize with scene ${session.scene}, index ${session.index}"
            )
        } ?: GLog.e(
            TAG,
            "SurfaceControl is null when set image size with scene ${session.scene} and index ${session.index}"
        )

        return false
    }

    /**
     * Unlike the other setters, this one uses the session's own transaction and passes no index.
     * The return inside let leaves the method with the result from EdrEffectUtils.
     */
    override fun onSetEdrFlags(session: BrightenSession, edrFlags: EdrFlags): Boolean {
        if (session.index == INVALID_INDEX) {
            GLog.e(TAG, "Session $session index is invalid, ignore set edr flags.")
            return false
        } else {
            session.surfaceControl?.let { control ->
                val result = EdrEffectUtils.setEdrFlags(
                    control, session.transaction, edrFlags.flags
                )
                GLog.i(TAG, "Set edrFlags ${edrFlags.flags} result $result, for session $session")
                return result
            } ?: GLog.e(
                TAG,
                "surfaceControl instance is null when set onSetEdrFlags with session $session "
            )

            return false
        }
    }

    /**
     * Visible parameters must pass the gates below. Invisible ones go straight to EdrEffectUtils,
     * even with an invalid index, so hiding the effect is never blocked by the state machine.
     */
    override fun onSetEdrParameters(
        session: BrightenSession,
        edrParams: EdrParameters,
        transaction: SurfaceControl.Transaction,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        if (edrParams.isInVisible()) {
            // 允许渲染为不可见
        } else {
            // Gating: the index must be valid. Machine-backed scenes need exactly one machine that
            // answers canNotifyEdrParametersToSF with true, editor scenes always pass, and Dolby
            // scenes are refused. The scene when has no else branch, so a new BrightenScene value
            // will not compile until it is given a branch here.
            val isStateConditionOk = when {
                session.index == INVALID_INDEX -> {
                    GLog.e(TAG, "Session $session index is invalid, ignore set edr params.")
                    false
                }

                else -> {
                    when (session.scene) {
                        BrightenScene.PREVIEW_ENTER,
                        BrightenScene.PREVIEW_EXIT,
                        BrightenScene.HDR_THUMBNAIL,
                        BrightenScene.HDR_PHOTO_PAGE,
                        -> {
                            val stateMachineList =
                                getStateMachinesForSession(session, false)
                            when {
                                stateMachineList.isEmpty() -> {
                                    GLog.e(
                                        TAG,
                                        "No StateMachine instance when session $session request notify drawable posture"
                                    )
                                    false
                                }

                                stateMachineList.size != 1 -> {
                                    GLog.w(
                                        TAG,
                                        "There are ${stateMachineList.size} StateMachines when session " +
                                            "$session request notify drawable posture"
                                    )
                                    false
                                }

                                else -> stateMachineList.first()
                                    .canNotifyEdrParametersToSF(session)
                            }
                        }

                        BrightenScene.HDR_EDITOR_TRANSITION, BrightenScene.HDR_EDITOR_PHOTO -> true
                        BrightenScene.DOLBY_PHOTO_PAGE, BrightenScene.DOLBY_EDITOR_ENTER, BrightenScene.DOLBY_EDITOR_EXIT -> {
                            // Dolby 场景不走此渠道，直接拦截
                            GLog.d(TAG) { "Ignore set edr params with scene ${session.scene}, session $session" }
                            false
                        }
                    }
                }
            }

            if (!isStateConditionOk) return false
        }

        // Gives back the result from EdrEffectUtils.setEdrParameters. A null surfaceControl is
        // logged and falls through to false.
        session.surfaceControl?.let {
            return EdrEffectUtils.setEdrParameters(
                surfaceControl = it,
                attachedSurfaceControl = session.attachedSurfaceControl,
                transaction = transaction,
                parameters = edrParams,
                index = session.index,
                edrApplyMode = edrApplyMode
            )
        } ?: GLog.e(
            TAG,
            "surfaceControl instance is null when set edrParameters with session $session "
        )

        return false
    }

    override fun onSetMaskImage(
        session: BrightenSession,
        transaction: SurfaceControl.Transaction,
        bitmap: Bitmap,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        // An index is required because the mask is bound to the session's slot through
        // session.index.
        if (session.index == INVALID_INDEX) {
            GLog.e(TAG, "Session $session index is invalid, ignore set mask image.")
            return false
        } else {
            session.surfaceControl?.let { control ->
                val result = EdrEffectUtils.setMaskImage(
                    control, transaction, bitmap, session.index, edrApplyMode
                )
                GLog.i(TAG, "setMaskImage result $result by session $session")
                return result
            } ?: GLog.e(
                TAG,
                "SurfaceControl is null when set mask image with scene ${session.scene} and index ${session.index}"
            )

            return false
        }
    }

    override fun onSetMetadata(
        session: BrightenSession,
        transaction: SurfaceControl.Transaction,
        metadataPack: IHdrMetadataPack,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        if (session.index == INVALID_INDEX) {
            GLog.e(TAG, "onSetMetadata, Session $session index is invalid, ignore set metadata.")
            return false
        } else {
            // LHDR packs go to setMetaData and UHDR packs to setUHdrInfo. Any other pack type
            // gives null, which, like a null surfaceControl, reaches the error log and returns
            // false.
            session.surfaceControl?.let { control ->
                val result = when (metadataPack) {
                    is LHdrMetadataPack -> {
                        val isSuccess = EdrEffectUtils.setMetaData(
                            control, transaction,
                            metadataPack.metadata, session.index, edrApplyMode
                        )
                        GLog.i(TAG, "onSetMetadata, result $isSuccess by session $session")
                        isSuccess
                    }

                    is UHdrMetadataPack -> {
                        val isSuccess =
                            EdrEffectUtils.setUHdrInfo(
                                control, transaction,
                                metadataPack.metadata, session.index, edrApplyMode
                            )
                        GLog.i(TAG, "setUHdrInfo, result $isSuccess by session $session")
                        isSuccess
                    }

                    else -> null
                }
                if (result != null) {
                    return result
                }
            }
            GLog.e(
                TAG,
                "SurfaceControl is null when set meta data with scene ${session.scene} and index ${session.index}"
            )

            return false
        }

    }

    /**
     * Only LHDR metadata is checked against LocalHdrDecision. UHDR and every other pack type
     * always allow the effect.
     */
    override fun onShouldDisplayHdrImageEffect(
        session: BrightenSession, metadataPack: IHdrMetadataPack
    ): Boolean {
        return if (metadataPack is LHdrMetadataPack) {
            localHdrDecision.isDisplayLocalHdrCheckByDecision(metadataPack.metadata)
        } else {
            // 非 LHDR，不处理
            true
        }
    }

    /**
     * Zero or several matching machines both give INITIAL. With a single machine, that machine's
     * answer for the session is returned.
     */
    override fun getChannelState(session: BrightenSession): ChannelState {
        val stateMachineList = getStateMachinesForSession(session, false)
        when (stateMachineList.size) {
            0 -> {
                GLog.e(TAG, "No StateMachine instance when session $session request channel state.")
                return ChannelState.INITIAL
            }

            1 -> {
                return stateMachineList.first()
                    .getChannelState(session)
            }

            else -> {
                GLog.e(TAG, "More than one instance when session $session request channel state")
                return ChannelState.INITIAL
            }
        }
    }

    /**
     * Releases the index factory first, then quits each machine from a copied list and empties the
     * map. It sends no RESET notification and does not destroy the decision config.
     */
    override fun release() {
        indexFactory.release()
        // 释放所有状态机资源
        stateMachineMap.values.toList().forEach {
            it.quit()
        }
        stateMachineMap.clear()
    }

    /**
     * These events are addressed by surface rather than by session, so they are looked up by the
     * control's surface key and never create a machine. Messages sent from here carry no session
     * payload.
     */
    override fun onReceiveSessionEvent(control: SurfaceControl?, event: SessionEvent) {
        when (event) {
            SessionEvent.START_PRESENTED -> {
                val stateMachineList = getStateMachines(control.getSurfaceKey(), false)
                if (stateMachineList.size != 1) {
                    GLog.e(
                        TAG,
                        "Current StateMachine list size ${stateMachineList.size} is invalidwhen surface " +
                            "${control.getSurfaceKey()} receive event $event"
                    )
                    return
                }
                stateMachineList.first().sendMessage(
                    BrightenMessage.PHOTO_START_PRESENT.what
                )
            }

            // Broadcast to every machine found for the key; the count is not checked, unlike
            // START_PRESENTED.
            SessionEvent.PHOTO_INVALIDATE -> {
                getStateMachines(control.getSurfaceKey(), false).forEach { machine ->
                    machine.sendMessage(
                        BrightenMessage.PHOTO_START_INVALIDATE.what
                    )
                }
            }

            SessionEvent.PHOTO_RECYCLING -> {
                getStateMachines(control.getSurfaceKey(), false).forEach { machine ->
                    machine.sendMessage(
                        BrightenMessage.PHOTO_START_RECYCLE.what
                    )
                }
            }

            // After the disable flag is applied, every index the factory supports receives
            // invisible parameters. Each uses a new transaction applied IMMEDIATELY with no
            // attached surface, which clears stale effects on every slot.
            SessionEvent.DISABLE_HDR_IMAGE -> {
                if (control != null) {
                    applyEdrFlags(control, EdrFlags.DISABLE_HDR_IMAGE)
                    val edrParams = EdrParameters().apply { setInvisible() }
                    indexFactory.getSupportedIndexList().forEach { index ->
                        EdrEffectUtils.setEdrParameters(
                            surfaceControl = control,
                            attachedSurfaceControl = null,
                            transaction = SurfaceControl.Transaction(),
                            parameters = edrParams,
                            index = index,
                            edrApplyMode = EdrApplyMode.IMMEDIATELY
                        )
                    }
                    GLog.d(TAG) { "Clear edr parameters of all supported indexes" }
                }
            }

            SessionEvent.DISABLE_DOLBY_VISION -> {
                if (control != null) {
                    applyEdrFlags(control, EdrFlags.DISABLE_DOLBY_EDR)
                }
            }

            // Needs exactly one machine; any other count is logged and the event is dropped.
            SessionEvent.PHOTO_FOCUS_CHANGED -> {
                val stateMachineList = getStateMachines(control.getSurfaceKey(), false)
                if (stateMachineList.size == 1) {
                    stateMachineList.first().sendMessage(
                        BrightenMessage.PHOTO_FOCUS_CHANGED.what
                    )
                } else {
                    GLog.e(
                        TAG,
                        "Error, StateMachine size is ${stateMachineList.size}, with surface $control " +
                            "when receive event $event"
                    )
                }
            }

            // Order on release: RESET is sent first, then sessions still returned for the key with
            // a null scene are closed. After that the animated disable flag is applied, the
            // machines are stopped with quitNow, the key is removed from the map, and its indexes
            // are cleared. The decision config is destroyed last, in a coroutine, and only if no
            // machine remains.
            SessionEvent.RELEASE -> {
                if (control != null) {
                    val surfaceKey = control.getSurfaceKey()

                    // 通知通道状态重置
                    channelStateChangeNotifier.onChannelStateChange(surfaceKey, ChannelState.RESET)

                    // 优先关闭还没来得及执行closeSession的 Session
                    sessionGetter.invoke(null, surfaceKey).forEach {
                        it.close()
                    }

                    applyEdrFlags(control, EdrFlags.DISABLE_HDR_IMAGE_ANIMATED)

                    val stateMachineList = getStateMachines(surfaceKey, false)
                    if (stateMachineList.size > 1) {
                        GLog.e(TAG, "release，Error StateMachine size is more than 1")
                    }
                    stateMachineList.forEach {
                        it.quitNow()
                        stateMachineMap.remove(surfaceKey)
                    }
                    indexFactory.clearIndex(surfaceKey)
                    GLog.i(TAG, "release the resources of key $surfaceKey")

                    // 没有状态机实例时释放 LocalHdrDecision
                    AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                        if (isInitOrDestroyDecision()) {
                            localHdrDecision.destroyDecisionConfig()
                        }
                    }
                } else {
                    GLog.e(TAG, "onReceiveSessionEvent SurfaceControl is invalid when receive Rest event")
                }
            }

            // Creates the decision config only if no machine exists at the moment the coroutine
            // runs.
            SessionEvent.CREATE -> {
                // 没有状态机实例时初始化 LocalHdrDecision
                AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                    if (isInitOrDestroyDecision()) {
                        localHdrDecision.createDecisionConfig()
                    }
                }
            }

            // Resets the surface to DEFAULT_EDR_VALUE flags, as opposed to the DISABLE_HDR_IMAGE
            // flag used above.
            SessionEvent.DISABLE_HDR_IMAGE_SURFACE -> {
                if (control != null) {
                    applyEdrFlags(control, EdrFlags.DEFAULT_EDR_VALUE)
                }
            }

            // Entering and leaving the edit page is broadcast to every machine found for the key.
            SessionEvent.ENTER_EDIT_PAGE -> {
                getStateMachines(control.getSurfaceKey(), false).forEach { machine ->
                    machine.sendMessage(
                        BrightenMessage.ENTER_EDIT_PAGE.what
                    )
                }
            }

            SessionEvent.EXIT_EDIT_PAGE -> {
                getStateMachines(control.getSurfaceKey(), false).forEach { machine ->
                    machine.sendMessage(
                        BrightenMessage.EXIT_EDIT_PAGE.what
                    )
                }
            }

            // The GPU rendering override and its restore below only apply flags. No state machine
            // is told about them.
            SessionEvent.FORCE_RENDERING_BY_GPU -> {
                if (control != null) {
                    applyEdrFlags(control, EdrFlags.FORCE_RENDERING_BY_GPU)
                }
            }

            SessionEvent.RESTORE_DEFAULT_RENDERING_TYPE -> {
                if (control != null) {
                    applyEdrFlags(control, EdrFlags.DEFAULT_RENDERING_TYPE)
                }
            }

            else -> {/* Nothing to do */
            }
        }
    }

    /**
     * Machines report through the scheduler, and each state passes unchanged to the outer
     * notifier.
     */
    override fun onChannelStateChange(surfaceKey: Int, state: ChannelState) {
        channelStateChangeNotifier.onChannelStateChange(surfaceKey, state)
    }
}
