/*
 * Tracks which HDR brighten sessions of one surface are live as the UI moves between preview,
 * thumbnail, photo and edit pages, and passes brightness state from one session to the next.
 * Messages are handled on the main looper by a tree of states rooted at IdleState, with
 * PhotoInvalidateState and PhotoRecycleState nested under PhotoState. Each state keeps the session
 * it may hand on, and states pass sessions to each other by setting fields such as
 * photoState.inheritedSession before transitionTo. The shared channelState field records the
 * channel phase and is reported through channelStateChangeNotifier. Present work runs on a CPU
 * coroutine under a mutex and writes its result back on the main thread only if PhotoState is
 * still current.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.oplus.gallery.foundation.taskscheduling.statemachine.IState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Model the state when the brighten area of surface view is moved, or switched to become multiple different brighten areas.
 */
class MultiBrightenAreaStateMachine(
    val surfaceKey: Int,
    private val sessionGetter: (IScreen.BrightenScene, Int) -> List<BrightenSession>,
    private val indexFactory: BrightenSessionIndexFactory,
    internal val channelStateChangeNotifier: IChannelStateChangeNotifier
) : AbsBrightenStateMachine(
    surfaceKey,
    "MultiBrightenAreaStateMachine",
    Looper.getMainLooper()
) {
    /**
     * Codes are grouped by flow: 1xxx for preview enter, 2xxx for preview exit and 3xxx for the
     * photo page. COMMON_DEFAULT is the fallback when a code is unknown.
     */
    enum class BrightenMessage(val what: Int) {
        COMMON_DEFAULT(0),
        PREVIEW_ENTER_SESSION_OPEN(1001),
        PREVIEW_ENTER_SESSION_CLOSE(1002),
        PREVIEW_EXIT_SESSION_OPEN(2001),
        PREVIEW_EXIT_SESSION_CLOSE(2002),
        PHOTO_SESSION_OPEN(3001),
        PHOTO_SESSION_CLOSE(3002),
        PHOTO_START_PRESENT(3003),
        PHOTO_STOP_PRESENT(3004),
        PHOTO_START_RECYCLE(3005),
        PHOTO_STOP_RECYCLE(3006),
        PHOTO_START_INVALIDATE(3007),
        PHOTO_STOP_INVALIDATE(3008),
        PHOTO_SHOW_THUMBNAIL(3009),
        PHOTO_FOCUS_CHANGED(3010),
        PHOTO_THUMBNAIL_SESSION_OPEN(3011),
        ENTER_EDIT_PAGE(3012),
        EXIT_EDIT_PAGE(3013);

        companion object {
            /**
             * Built once from values(), mapping each code to its constant, so a lookup does not
             * scan the enum.
             */
            private val messageArray = SparseArray<BrightenMessage>().apply {
                BrightenMessage.values().forEach {
                    this.put(it.what, it)
                }
            }

            @JvmStatic
            internal fun getBrightenMessage(what: Int): BrightenMessage {
                // An unknown code such as 42 gives COMMON_DEFAULT, so logging a foreign message
                // still prints a name and does not throw.
                return messageArray.get(what, COMMON_DEFAULT)
            }
        }
    }

    /**
     * Shared by all states. Most enter() methods overwrite it, and it is read by PhotoState to
     * choose how a present request is handled.
     */
    internal var channelState: IBrightenSession.ChannelState = IBrightenSession.ChannelState.INITIAL

    private val idleState = IdleState()
    private val previewEnterState = PreviewEnterState()
    private val previewExitState = PreviewExitState()
    private val thumbnailState = ThumbnailState()
    private val photoState = PhotoState()
    private val photoInvalidateState = PhotoInvalidateState()
    private val photoRecycleState = PhotoRecycleState()

    /**
     * States must be added before setInitialState and start(). Every state hangs under idleState,
     * and the invalidate and recycle states hang under photoState, so messages they leave
     * unhandled can reach the parent handlers shown below.
     */
    init {
        addState(idleState)
        addState(previewEnterState, idleState)
        addState(previewExitState, idleState)
        addState(thumbnailState, idleState)
        addState(photoState, idleState)
        addState(photoInvalidateState, photoState)
        addState(photoRecycleState, photoState)
        setInitialState(idleState)
        start()
    }

    /**
     * Only HDR_PHOTO_PAGE requests are gated. They pass in photoState, photoRecycleState or
     * thumbnailState and are refused, with an error log, in any other state. Every other scene is
     * allowed.
     */
    fun canNotifyEdrParametersToSF(requestSession: BrightenSession): Boolean {
        return when (requestSession.scene) {
            IScreen.BrightenScene.HDR_PHOTO_PAGE -> {
                when (currentState) {
                    photoState, photoRecycleState, thumbnailState -> {
                        // Possible receive photo session' posture notification, pass.
                        true
                    }
                    else -> {
                        // Current state shouldn't notify the posture.
                        GLog.e(TAG, "Current state is $currentState, should not notify LHDR_PHOTO_PAGE session's posture")
                        false
                    }
                }
            }
            else -> {
                true
            }
        }
    }

    /**
     * With a session the stored channelState is returned. Without one, the value is derived from
     * the current state: RECYCLING or INVALIDATING for those two photo sub-states, and INITIAL
     * otherwise, even while photoState itself is active.
     */
    fun getChannelState(session: BrightenSession? = null): IBrightenSession.ChannelState {
        if (session != null) {
            return channelState
        }
        return when (currentState) {
            photoRecycleState -> {
                IBrightenSession.ChannelState.RECYCLING
            }
            photoInvalidateState -> {
                IBrightenSession.ChannelState.INVALIDATING
            }
            else -> {
                GLog.d(TAG, "return INITIAL state when getChannelState with null session.")
                IBrightenSession.ChannelState.INITIAL
            }
        }
    }

    override fun getLogRecString(msg: Message): String {
        return "msg = ${BrightenMessage.getBrightenMessage(msg.what)}, obj = ${msg.obj}, arg1 = ${msg.arg1}, arg2 = ${msg.arg2}"
    }

    /**
     * Update the channel state on the main thread while the machine is still in [targetState].
     */
    private fun setAndNotifyChannelStateChange(state: IBrightenSession.ChannelState, targetState: IState) {
        // Runs on the main dispatcher so the field and the notifier are touched on the looper
        // thread even when called from a CPU job. The state check drops updates that arrive late:
        // if a present job finishes after the machine has moved to photoRecycleState, channelState
        // is left as it is.
        AppScope.launch(Dispatchers.Main.immediate) {
            if (currentState == targetState) {
                channelState = state
                channelStateChangeNotifier.onChannelStateChange(surfaceKey, state)
            }
        }
    }

    /**
     * Builds one invisible EdrParameters and applies it to every HDR_PHOTO_PAGE session of this
     * surface. An empty session list does nothing.
     */
    private fun markSessionsInvisible() {
        val scene = IScreen.BrightenScene.HDR_PHOTO_PAGE
        val edrParameters = EdrParameters()
        edrParameters.setInvisible()
        sessionGetter.invoke(scene, surfaceKey).forEach {
            it.setEdrParameters(edrParameters)
            GLog.i(TAG, "markSessionsInvisible, force session $it invisible")
        }
    }

    /**
     * Copies state into originalSession from whatever session the current state holds. Preview
     * enter, thumbnail and invalidate clear their reference afterwards, so each held session is
     * handed on once. PhotoState keeps its presented session but resets it, and photoRecycleState
     * keeps its session, so it can be inherited again. In any other state nothing is inherited.
     */
    fun inheritCurrentPhotoSession(originalSession: BrightenSession) {
        val currentState = currentState
        // Copied into a local so the same state is compared in every branch.
        if (currentState == previewEnterState) {
            val receiveSession = previewEnterState.session
            if (receiveSession != null) {
                originalSession.inheritFrom(receiveSession)
                previewEnterState.session = null
                GLog.i(TAG, "In previewEnterState, Inherit session $originalSession from $receiveSession")
            }
        } else if (currentState == thumbnailState) {
            val receiveSession = thumbnailState.thumbnailSession
            if (receiveSession != null) {
                originalSession.inheritFrom(receiveSession)
                thumbnailState.thumbnailSession = null
                GLog.i(TAG, "In thumbnailState, inherit session $originalSession from $receiveSession")
            } else {
                GLog.i(TAG, "thumbnailState inherited session is null, will inherit nothing.")
            }
        } else if (currentState == photoInvalidateState) {
            val receiveSession = photoInvalidateState.session
            if (receiveSession != null) {
                originalSession.inheritFrom(receiveSession)
                photoInvalidateState.session = null
                GLog.i(TAG, "In photoInvalidateState, inherit session $originalSession from $receiveSession")
            } else {
                GLog.i(TAG, "photoInvalidateState inherited session is null, will inherit nothing.")
            }
        } else if (currentState == photoState) {
            // The presented session takes priority. inheritedSession is only used when nothing is
            // presented, and it is not cleared here.
            val presentedSession = photoState.presentedSession
            if (presentedSession != null) {
                originalSession.inheritFrom(presentedSession)
                // The presented session stays referenced in photoState. It is reset after the
                // receiver has inherited from it, so the receiver keeps the inherited state.
                presentedSession.reset()
                GLog.i(TAG, "In photoState, Inherit session $originalSession from $presentedSession")
            } else {
                val presentSession = photoState.inheritedSession
                if (presentSession != null) {
                    originalSession.inheritFrom(presentSession)
                    GLog.i(TAG, "Current presented photo session is null inherit session $originalSession from $presentSession")
                } else {
                    GLog.e(TAG, "Current presented photo session and inherit session are all null, inherit nothing.")
                }
            }
        } else if (currentState == photoRecycleState) {
            // Unlike the other branches, the recycle session is not cleared here. It is only
            // dropped when the state exits.
            val receiveSession = photoRecycleState.session
            if (receiveSession != null) {
                originalSession.inheritFrom(receiveSession)
                GLog.i(TAG, "Inherit session $originalSession from $receiveSession")
            } else {
                GLog.e(TAG, "Current photoRecycleSession is null, inherit nothing.")
            }
        } else {
            GLog.e(
                TAG, "Current state is $currentState and " +
                    "presented photo session and inherit session are all null, inherit nothing."
            )
        }
    }

    /**
     * Root state. Entering it always resets channelState to INITIAL without notifying, so every
     * flow restarts from a known phase.
     */
    inner class IdleState(name: String = "Idle") : AbsState(name) {
        override fun enter() {
            super.enter()
            channelState = IBrightenSession.ChannelState.INITIAL
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PREVIEW_ENTER_SESSION_OPEN.what -> {
                    // A non-session obj gives null here, and previewEnterState then has nothing
                    // for inheritCurrentPhotoSession to pull.
                    previewEnterState.session = msg.obj as? BrightenSession
                    transitionTo(previewEnterState)
                }
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    // This handler also runs for children that leave PHOTO_START_PRESENT
                    // unhandled. Only when idle is really current is the message deferred to the
                    // next state; otherwise it is dropped with a log.
                    if (currentState == idleState) {
                        GLog.i(TAG, "Receive PHOTO_START_PRESENT in IdleState state, defer to next state.")
                        deferMessage(msg)
                    } else {
                        GLog.i(TAG, "Receive PHOTO_START_PRESENT in ${currentState.name} state, will do nothing.")
                    }
                }
                BrightenMessage.PHOTO_STOP_PRESENT.what -> {
                    // A stop for the same obj cancels a start still waiting in the deferred queue,
                    // so a photo that stopped presenting before any transition is not presented
                    // later.
                    val removeCount =
                        removeDeferredMessages(BrightenMessage.PHOTO_START_PRESENT.what, msg.obj)
                    if (removeCount > 0) {
                        GLog.i(TAG, "There's deferred PHOTO_START_PRESENT message now, and remove $removeCount")
                    }
                }
                else -> {
                    // Returns true regardless of the super result, so nothing passes above the
                    // root.
                    super.processMessage(msg)
                    GLog.e(TAG, "Message ${BrightenMessage.getBrightenMessage(msg.what)} handled by idle, and do nothing.")
                }
            }
            return true
        }
    }

    /**
     * Entered when a preview opens. It reports PRE_ACTIVE at once and holds the opening session so
     * a photo session can inherit from it while the preview animates.
     */
    inner class PreviewEnterState(name: String = "PreviewEnterState") : AbsState(name) {
        var session: BrightenSession? = null

        override fun enter() {
            super.enter()
            channelState = IBrightenSession.ChannelState.PRE_ACTIVE
            channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
        }

        /**
         * Clearing on exit means the preview session can only be inherited while this state is
         * current.
         */
        override fun exit() {
            super.exit()
            session = null
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PREVIEW_ENTER_SESSION_CLOSE.what -> {
                    // A deferred start means the photo is already waiting to present, so the
                    // closing preview session is handed to photoState to be inherited there.
                    // Otherwise the closing session goes to the thumbnail path inside a deferred
                    // PHOTO_SHOW_THUMBNAIL.
                    if (hasDeferredMessages(BrightenMessage.PHOTO_START_PRESENT.what)) {
                        photoState.inheritedSession = msg.obj as? BrightenSession
                        transitionTo(photoState)
                    } else {
                        // Deferring, rather than sending, keeps the thumbnail request for
                        // ThumbnailState after the transition.
                        deferMessage(obtainMessage(BrightenMessage.PHOTO_SHOW_THUMBNAIL.what, msg.obj))
                        transitionTo(thumbnailState)
                    }
                }
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    GLog.i(TAG, "Receive PHOTO_START_PRESENT in PreviewEnterState state, defer to next state.")
                    deferMessage(msg)
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }
    }

    /**
     * Entered when a preview exit opens. It reports CLOSING, then RESET when the exit session
     * closes, before returning to idle, where channelState becomes INITIAL.
     */
    inner class PreviewExitState(name: String = "PreviewExitState") : AbsState(name) {
        override fun enter() {
            super.enter()
            channelState = IBrightenSession.ChannelState.CLOSING
            channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PREVIEW_EXIT_SESSION_CLOSE.what -> {
                    // Only the notifier is told RESET. The field is reset to INITIAL by
                    // IdleState.enter.
                    channelStateChangeNotifier.onChannelStateChange(surfaceKey, IBrightenSession.ChannelState.RESET)
                    transitionTo(idleState)
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }
    }

    /**
     * Active photo-page state. It keeps the session being presented and a session waiting to be
     * inherited, and turns each present request into a background job.
     */
    inner class PhotoState(name: String = "PhotoState") : AbsState(name) {
        var presentedSession: BrightenSession? = null
        var inheritedSession: BrightenSession? = null
        /**
         * Serializes present jobs so inheritance and index assignment from two quick present
         * requests never interleave.
         */
        private val mutex = Mutex()

        override fun enter() {
            super.enter()
            // Only a fresh channel from INITIAL is marked ACTIVE here. When coming from preview or
            // thumbnail the old phase is kept, and the next present request reads it to decide
            // whether to inherit.
            if (channelState == IBrightenSession.ChannelState.INITIAL) {
                channelState = IBrightenSession.ChannelState.ACTIVE
                channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
            }
        }

        /**
         * Runs on Dispatchers.CPU. Under the mutex it optionally inherits, then assigns indexes,
         * then runs block. The block is crossinline because it runs inside the coroutine lambda.
         * presentedSession is read when the job runs, not when it is posted.
         */
        private inline fun launchPresentJob(
            tag: String,
            inheritPending: Boolean,
            crossinline block: MultiBrightenAreaStateMachine.() -> Unit
        ) = AppScope.launch(Dispatchers.CPU) {
            GTrace.traceBegin("MultiBrightenAreaStateMachine.PHOTO_START_PRESENT.$tag")
            mutex.withLock {
                if (inheritPending) {
                    inheritPendingSession()
                }
                assignSessionIndexes(IScreen.BrightenScene.HDR_PHOTO_PAGE)
                block(this@MultiBrightenAreaStateMachine)
            }
            GTrace.traceEnd()
        }

        /**
         * An index of -1 marks a session with no index yet. Only those get one from indexFactory,
         * so sessions that already hold an index keep it across repeated present requests.
         */
        private suspend fun assignSessionIndexes(scene: IScreen.BrightenScene) {
            val sessions = sessionGetter.invoke(scene, surfaceKey)
            sessions.forEach {
                // For example, sessions with indexes 0 and -1: only the second is given a new
                // index.
                if (it.index == -1) {
                    it.index = indexFactory.getIndex(surfaceKey)
                    GLog.d(TAG, "Assign session $it with index ${it.index}")
                }
            }
            GLog.d(TAG) { "Assign session finished for $scene" }
        }

        /**
         * With a presented session, the pending inherited session is copied in only if it is
         * active or already holds an index, and it is then cleared either way. Without a presented
         * session it stays pending, and the recycle step below may release its index.
         */
        private suspend fun inheritPendingSession() {
            val presentedSession = presentedSession
            if (presentedSession != null) {
                inheritedSession?.also {
                    if (it.isActive || it.index != -1) {
                        presentedSession.inheritFrom(it)
                        GLog.d(TAG, "Inherited Session $presentedSession from $it")
                    } else {
                        GLog.e(TAG) { "Inherit session is not active and index is -1: $it" }
                    }
                    inheritedSession = null
                }
            }
            // Runs after a successful inheritance too, but then inheritedSession is already null
            // and nothing happens.
            recycleInheritedSessionIndex()
        }

        /**
         * recycle index of [inheritedSession]
         */
        suspend fun recycleInheritedSessionIndex() {
            // The index is returned to the factory for this surface only when the session allows
            // it. The reference is cleared only then, so a session that cannot recycle stays
            // pending.
            inheritedSession?.let {
                if (it.canRecycleIndex()) {
                    val i = it.recycleIndex()
                    indexFactory.recycleIndex(surfaceKey, i)
                    inheritedSession = null
                    GLog.i(TAG, "recycleInheritedSessionIndex PhotoState recycle $it index")
                }
            }
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PREVIEW_EXIT_SESSION_OPEN.what -> {
                    transitionTo(previewExitState)
                    presentedSession = null
                }
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    // A non-session obj makes presentedSession null, and the job then skips
                    // inheritance.
                    presentedSession = msg.obj as? BrightenSession
                    // The phase left by the previous state decides the job. PRE_ACTIVE, THUMBNAIL
                    // and INVALIDATING inherit the pending session. RECYCLING only assigns
                    // indexes. All four then mark the channel ACTIVE if photoState is still
                    // current. ACTIVE or INITIAL do nothing.
                    when (channelState) {
                        IBrightenSession.ChannelState.PRE_ACTIVE -> {
                            launchPresentJob("PRE_ACTIVE", true) {
                                setAndNotifyChannelStateChange(IBrightenSession.ChannelState.ACTIVE, photoState)
                            }
                        }
                        IBrightenSession.ChannelState.THUMBNAIL -> {
                            launchPresentJob("THUMBNAIL", true) {
                                setAndNotifyChannelStateChange(IBrightenSession.ChannelState.ACTIVE, photoState)
                            }
                        }
                        IBrightenSession.ChannelState.INVALIDATING -> {
                            launchPresentJob("INVALIDATING", true) {
                                setAndNotifyChannelStateChange(IBrightenSession.ChannelState.ACTIVE, photoState)
                            }
                        }
                        // No inheritance after recycling, so the pending inheritedSession is
                        // neither consumed nor recycled here.
                        IBrightenSession.ChannelState.RECYCLING ->  {
                            launchPresentJob("RECYCLING", false) {
                                setAndNotifyChannelStateChange(IBrightenSession.ChannelState.ACTIVE, photoState)
                            }
                        }
                        else -> {
                            // no-op
                        }
                    }
                }
                BrightenMessage.PHOTO_STOP_PRESENT.what -> {
                    // A stop for another session is ignored, so a late stop from an earlier photo
                    // does not clear the current one.
                    if (presentedSession == msg.obj) {
                        presentedSession = null
                        GLog.i(TAG, "Session stop presented, need set presentedSession instance null.")
                    }
                }
                BrightenMessage.PHOTO_START_INVALIDATE.what -> {
                    // Derives from the presented session, if any, and hands it to
                    // photoInvalidateState, which can give it back to photoState or pass it to the
                    // thumbnail path.
                    photoInvalidateState.session = presentedSession?.derivedNewSession(true)
                    // Keep the photo sessions invisible when no session is derived.
                    if (photoInvalidateState.session == null) {
                        markSessionsInvisible()
                    }
                    transitionTo(photoInvalidateState)
                }
                BrightenMessage.PHOTO_START_RECYCLE.what -> {
                    photoRecycleState.session = presentedSession
                    transitionTo(photoRecycleState)
                }
                BrightenMessage.ENTER_EDIT_PAGE.what -> {
                    transitionTo(thumbnailState)
                    // THUMBNAIL is set and reported at once, before any thumbnail session has
                    // inherited.
                    channelState = IBrightenSession.ChannelState.THUMBNAIL
                    channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
                    val derivedSession = presentedSession?.derivedNewSession()
                    presentedSession?.reset()
                    // The derived copy is taken before the presented session is reset, so it keeps
                    // the presented state. ThumbnailState handles the message after the
                    // transition, and a null copy there only logs an error.
                    sendMessage(obtainMessage(BrightenMessage.PHOTO_SHOW_THUMBNAIL.what, derivedSession))
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }
    }

    /**
     * Entered from PhotoState while the photo is being redrawn. It reports INVALIDATING and holds
     * the derived session until the photo presents again, stops, or loses focus.
     */
    inner class PhotoInvalidateState(name: String = "PhotoInvalidateState") : AbsState(name) {
        var session: BrightenSession? = null

        override fun enter() {
            super.enter()
            channelState = IBrightenSession.ChannelState.INVALIDATING
            channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    // The held session becomes photoState's pending inheritance. Since
                    // channelState is INVALIDATING, the deferred start is then handled with
                    // inheritance on.
                    photoState.inheritedSession = session
                    session = null
                    deferMessage(msg)
                    transitionTo(photoState)
                }
                BrightenMessage.PHOTO_STOP_PRESENT.what -> {
                    // The message captures the session before it is cleared on the next lines, so
                    // the thumbnail state still receives it.
                    deferMessage(obtainMessage(BrightenMessage.PHOTO_SHOW_THUMBNAIL.what, session))
                    transitionTo(thumbnailState)
                    session = null
                    // Left unhandled so the parent PhotoState also sees the stop and can clear its
                    // presentedSession.
                    return false
                }
                BrightenMessage.PHOTO_STOP_INVALIDATE.what -> {
                    // channelState stays INVALIDATING, so the next present request in photoState
                    // still inherits.
                    transitionTo(photoState)
                }
                BrightenMessage.PHOTO_START_INVALIDATE.what -> {
                    // Already invalidating, nothing to do.
                }
                BrightenMessage.PHOTO_FOCUS_CHANGED.what -> {
                    // No inherit session, just reset current session.
                    GLog.i(TAG, "Focus changed, the current session $session should not be inherited.")
                    // The session is hidden, reset and closed instead of being handed on, because
                    // the focused photo changed.
                    session?.also {
                        it.setInvisible()
                        it.reset()
                        it.close()
                    }
                    session = null
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }

    }

    /**
     * Entered from PhotoState while the photo is recycled. It holds the latest session asking to
     * present and returns to photoState after a timeout.
     */
    inner class PhotoRecycleState(name: String = "PhotoRecycleState") : AbsState(name) {
        var session: BrightenSession? = null

        override fun enter() {
            super.enter()
            // channelState is not reported on entry. It is reported only if a present request
            // arrives while it is still RECYCLING. The delayed PHOTO_STOP_RECYCLE ends the state
            // after 2000 ms.
            channelState = IBrightenSession.ChannelState.RECYCLING
            // Leave the recycle state after a delay.
            sendMessageDelayed(BrightenMessage.PHOTO_STOP_RECYCLE.what, 2000)
        }

        /**
         * Clearing on exit means inheritCurrentPhotoSession sees this session only while
         * recycling.
         */
        override fun exit() {
            super.exit()
            session = null
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    // The newest request wins: its session is stored, and older deferred starts
                    // are removed before this one is deferred.
                    session = msg.obj as? BrightenSession
                    // A present request shortens a pending 2000 ms timeout to 500 ms. A timeout
                    // that has already fired is not scheduled again.
                    if (hasMessages(BrightenMessage.PHOTO_STOP_RECYCLE.what)) {
                        removeMessages(BrightenMessage.PHOTO_STOP_RECYCLE.what)
                        sendMessageDelayed(BrightenMessage.PHOTO_STOP_RECYCLE.what, 500)
                    }
                    if (channelState == IBrightenSession.ChannelState.RECYCLING) {
                        channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
                    } else {
                        GLog.d(TAG, "Session start presented, channelState: $channelState.")
                    }
                    // Only one start is kept, so after PHOTO_STOP_RECYCLE photoState presents just
                    // the newest session, in the RECYCLING branch.
                    removeDeferredMessages(BrightenMessage.PHOTO_START_PRESENT.what)
                    deferMessage(msg)
                }
                BrightenMessage.PHOTO_STOP_RECYCLE.what -> {
                    transitionTo(photoState)
                }
                BrightenMessage.PHOTO_START_INVALIDATE.what -> {
                    // Pending stop and start messages are cleared so neither pulls the machine
                    // back to photoState after invalidation begins.
                    removeMessages(BrightenMessage.PHOTO_STOP_RECYCLE.what)
                    removeDeferredMessages(BrightenMessage.PHOTO_START_PRESENT.what)
                    GLog.d(TAG, "PhotoRecycleState receive PHOTO_START_INVALIDATE, need clear the messages.")
                    // Left unhandled so the parent PhotoState can derive a session and move to
                    // photoInvalidateState.
                    return false
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }
    }

    /**
     * Shows the HDR thumbnail after preview, invalidate or edit. A thumbnail session inherits from
     * the incoming session, and the inheritance is kept pending when that session is not open yet.
     */
    inner class ThumbnailState(name: String = "ThumbnailState") : AbsState(name) {
        var thumbnailSession: BrightenSession? = null
        /**
         * Holds the incoming session until exactly one thumbnail session exists. It is not cleared
         * on exit.
         */
        var pendingSession: BrightenSession? = null

        /**
         * Only thumbnailSession is dropped on exit, so a pendingSession survives a trip through
         * another state.
         */
        override fun exit() {
            super.exit()
            thumbnailSession = null
        }

        override fun processMessage(msg: Message): Boolean {
            logStateAndMessage(msg, this)
            when (msg.what) {
                BrightenMessage.PREVIEW_EXIT_SESSION_OPEN.what -> {
                    transitionTo(previewExitState)
                }
                BrightenMessage.PHOTO_SHOW_THUMBNAIL.what -> {
                    val receiveSession = msg.obj as? BrightenSession
                    if (receiveSession != null) {
                        // The number of open thumbnail sessions picks the case. With none or more
                        // than one, the incoming session is parked as pending. With exactly one,
                        // that session inherits at once and THUMBNAIL is reported.
                        val s = sessionGetter.invoke(IScreen.BrightenScene.HDR_THUMBNAIL, surfaceKey)
                        /**
                         * If the request thumbnail session not yet open at present,
                         * inherited it when open message received. see [BrightenMessage.PHOTO_THUMBNAIL_SESSION_OPEN]
                         */
                        if (s.isEmpty()) {
                            pendingSession = receiveSession
                            GLog.i(TAG, "[PHOTO_SHOW_THUMBNAIL] in ThumbnailState, no thumbnailSession, pending session$receiveSession.")
                        } else if (s.size == 1) {
                            thumbnailSession = s.first()
                            thumbnailSession?.inheritFrom(receiveSession)
                            GLog.i(TAG, "Session $thumbnailSession successfully inherited form $receiveSession")
                            channelState = IBrightenSession.ChannelState.THUMBNAIL
                            channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
                        } else {
                            pendingSession = receiveSession
                            GLog.i(TAG,
                                "Error, current list size is " +
                                    "${s.size} " +
                                    "when inherit thumbnail session"
                            )
                        }
                    } else {
                        GLog.e(TAG, "ThumbnailState inheritedSession is null when receive message PHOTO_SHOW_THUMBNAIL.")
                    }
                }
                BrightenMessage.PHOTO_START_PRESENT.what -> {
                    GLog.i(TAG, "Receive PHOTO_START_PRESENT in PreviewEnterState state, defer to next state.")
                    // The inherited thumbnail session is preferred over a pending one, so
                    // photoState resumes from what is on screen. If both are null, photoState
                    // inherits nothing.
                    photoState.inheritedSession = thumbnailSession ?: pendingSession
                    deferMessage(msg)
                    transitionTo(photoState)
                }
                BrightenMessage.PHOTO_FOCUS_CHANGED.what -> {
                    GLog.i(TAG, "Current photo focus changed, the current thumbnail session should not be inherited.")
                    // The thumbnail session is only dropped, while the pending session is hidden,
                    // reset and closed.
                    thumbnailSession = null
                    pendingSession?.also {
                        GLog.d(TAG) { "Will reset and close pendingSession:$it" }
                        it.setInvisible()
                        it.reset()
                        it.close()
                    }
                    pendingSession = null
                }
                BrightenMessage.PHOTO_START_RECYCLE.what -> {
                    // Hidden through an invisible EdrParameters and reset before the recycle state
                    // takes over.
                    thumbnailSession?.also {
                        val edrParameters = EdrParameters()
                        edrParameters.setInvisible()
                        it.setEdrParameters(edrParameters)
                        it.reset()
                        GLog.i(TAG, "${currentState.name} ,set thumbnailSession invisible.")
                    }
                    thumbnailSession = null
                    transitionTo(photoRecycleState)
                }
                BrightenMessage.PHOTO_THUMBNAIL_SESSION_OPEN.what -> {
                    val receiveSession = msg.obj as? BrightenSession
                    if (receiveSession != null) {
                        // The new thumbnail session inherits only when an incoming session is
                        // pending. Otherwise it is ignored, and THUMBNAIL is not reported.
                        val pending = pendingSession
                        if (pending != null) {
                            thumbnailSession = receiveSession
                            receiveSession.inheritFrom(pending)
                            GLog.i(TAG, "Session $receiveSession successfully inherited form $pending")
                            channelState = IBrightenSession.ChannelState.THUMBNAIL
                            channelStateChangeNotifier.onChannelStateChange(surfaceKey, channelState)
                        }
                        // Cleared either way, so a pending session is inherited at most once.
                        pendingSession = null
                    }
                }
                BrightenMessage.ENTER_EDIT_PAGE.what -> {
                    // Paired with uninterruptMessage on EXIT_EDIT_PAGE for PHOTO_START_PRESENT,
                    // bracketing the edit page. The thumbnail session is reset on entry.
                    interruptMessage(BrightenMessage.PHOTO_START_PRESENT.what)
                    thumbnailSession?.reset()
                }
                BrightenMessage.EXIT_EDIT_PAGE.what -> {
                    uninterruptMessage(BrightenMessage.PHOTO_START_PRESENT.what)
                }
                else -> {
                    return super.processMessage(msg)
                }
            }
            return true
        }
    }

    companion object {
        /**
         * Log tag shared by the machine and all of its inner states.
         */
        private const val TAG = "MultiBrightenAreaStateMachine"
    }
}
