/*
 * Routes Handler messages to one of seven owner types numbered 1 to 7, and treats any other kind
 * as a stylus sound manager. The kind is fixed at construction. Each branch casts target to its
 * owner type, so a kind paired with the wrong target throws ClassCastException on the first
 * message. Within a branch, msg.what picks the action, and msg.obj or msg.arg1 carries its
 * payload. Kinds 1 to 6 always report the message as handled. Kind 7 returns whatever its delegate
 * returns. The stylus branch reports handled only when it shuts its looper down.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.service.ServiceManager
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.download.core.AIDownloadImpl
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection
import com.oplus.gallery.concisephotopage.ui.section.masktips.activity.ConciseMaskTipsActivity
import com.oplus.gallery.concisephotopage.ui.section.switchActivityDisplayIfNeeded
import com.oplus.gallery.foundation.uikit.app.AsyncLayoutInflaterUseHandler
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.ipemanager.sdk.PencilManager
import com.oplus.ipemanager.sdk.Vibration
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.toolkit.internal.IPESettingManager
import kotlin.jvm.internal.Ref

/**
 * Handler callback shared by several owners; [kind] selects which owner [target] is
 * and how its messages are handled.
 */
class DispatchingHandlerCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Handler.Callback {
    /**
     * By the Handler.Callback contract, returning false lets the Handler's own handleMessage run
     * as well, so the returned Boolean matters per branch.
     */
    override fun handleMessage(msg: Message): Boolean = when (kind) {
        1 -> {
            val owner = target as ServiceManager
            // What 100 is handled as a connect timeout, which the log tag says. It acts only while
            // a connection is still in progress, so a timeout message that arrives after the
            // connect has settled does nothing.
            if (msg.what == 100) {
                if (owner.isConnecting()) {
                    AILog.e("ServiceManager", "handleConnectTimeout")
                    // The state is set to DISCONNECT before the failure is reported, so anything
                    // that reads the state from the failure notification already sees it
                    // disconnected.
                    owner.updateConnectState(ServiceManager.ConnectState.DISCONNECT)
                    owner.notifyConnectFailed(ErrorCode.kErrorTimeOut.value())
                }
            } else {
                AILog.w("ServiceManager", "handleMessage no usable msg for ${msg.what}")
            }
            true
        }
        2 -> {
            val owner = target as AIDownloadImpl
            when (msg.what) {
                100 -> {
                    // This follows the same timeout pattern as kind 1: the state is reset first,
                    // then the error is reported, and only if still connecting.
                    if (owner.connectState.isConnecting()) {
                        AILog.e("AIDownloadImpl", "handleConnectTimeout")
                        owner.connectState.setState(0)
                        owner.reportError(126)
                    }
                }
                // What 101 tears the download owner down directly.
                101 -> owner.destroy()
                else -> AILog.w("AIDownloadImpl", "handleMessage no usable msg for ${msg.what}")
            }
            true
        }
        3 -> {
            val owner = target as TimelineViewModel
            when (msg.what) {
                101 -> {
                    // The flag is created fresh for each message, so it starts false every time
                    // and is shared by reference with the refresher below.
                    val forceReloadDone = Ref.BooleanRef()
                    GLog.d(owner.tag, "MSG_CONTENT_CHANGED $msg")
                    if (owner.isInBackground()) {
                        if (!forceReloadDone.element) {
                            val curWindow = owner.slidingWindowManager?.curWindow
                            val curWindowType = curWindow?.model?.modelType
                            // The background refresh happens only when the current window's model
                            // type equals msg.obj. A missing window gives null, which matches only
                            // a null obj.
                            if (curWindowType == msg.obj) {
                                val curWindow2 = owner.slidingWindowManager?.curWindow
                                val refreshed = owner.refresh(
                                    false,
                                    owner.createReloadTask(curWindow2, false, "onContentChanged"),
                                )
                                // The refresh time is recorded only when refresh reports true. If
                                // the window or its model is gone by then, the time is keyed by an
                                // empty string.
                                if (refreshed) {
                                    owner.timeInterval.updateTime(
                                        owner.slidingWindowManager?.curWindow?.model?.modelType ?: "",
                                        SystemClock.elapsedRealtime(),
                                    )
                                }
                                forceReloadDone.element = true
                            }
                        }
                    } else {
                        // In the foreground, every window is handed to one refresher that holds
                        // this message, the owner and the same flag object.
                        owner.slidingWindowManager?.forEachWindow(
                            com.oplus.gallery.business_lib.timeline.viewmodel.ContentChangedRefresher(forceReloadDone, msg, owner),
                        )
                    }
                }
                102 -> {
                    // Message 102 does nothing unless obj is a String. The dirty mark is cleared
                    // before the view is asked to invalidate that model type.
                    val modelType = msg.obj as? String
                    if (modelType != null) {
                        owner.clearLocationTitleDirty(modelType)
                        GLog.d("BaseViewModel", 5, com.oplus.gallery.business_lib.timeline.viewmodel.TitleRefreshLogger(modelType))
                        owner.updateViewCallback?.requestInvalidate(modelType)
                    }
                }
                // Message 103 visits every window with a refresher bound only to the owner.
                103 -> owner.slidingWindowManager?.forEachWindow(com.oplus.gallery.business_lib.timeline.viewmodel.WindowTypeRefresher(owner))
            }
            true
        }
        4 -> {
            val owner = target as PhotoConciseMaskTipsSection
            when (msg.what) {
                1 -> {
                    val payload = msg.obj
                    // Any obj that is not a Messenger stores null here, which also skips the
                    // swipe-up tip below.
                    owner.maskTipsMessenger = payload as? Messenger
                    GLog.d(owner.tag, null, MaskTipsMessengerLog(owner))
                    if (owner.maskTipsMessenger != null) {
                        owner.showSwipeUpTip()
                    }
                }
                5 -> {
                    GLog.d(owner.tag, null, MaskSwipeUpLog)
                    // While authorizing is already true, further swipe-up messages are logged and
                    // ignored.
                    if (owner.authorizing) {
                        GLog.d(owner.tag, null, SwipeUpSwitchingLog)
                    } else {
                        val displayInfo = owner.displayInfo?.defaultDisplay
                        if (displayInfo != null) {
                            GLog.d(owner.tag, null, SwipeUpMaskLogLambda)
                            // Authorizing is set before the display switch starts, so a repeated
                            // message 5 arriving meanwhile takes the ignore path above.
                            owner.authorizing = true
                            owner.reactiveFoldViewModel.notifySwitchingDisplay(displayInfo)
                            owner.sectionPage.switchActivityDisplayIfNeeded(displayInfo)
                            (owner.sectionPage.pageViewModel as PhotoViewModel)
                                .continuationPageManagement
                                .setNeedTryStartPage(true)
                        } else {
                            GLog.d(owner.tag, null, SwipeUpMaskIgnoreLog)
                        }
                    }
                }
                6 -> {
                    GLog.d(owner.tag, null, MaskTipHidedLogLambda)
                    // The conditions are checked in order and the first match decides. For
                    // example, if authorizing is true, the page is never hidden, whatever the
                    // display, power or fold state. Only when none match is the page moved to the
                    // background.
                    val needHide = when {
                        owner.authorizing -> {
                            GLog.d(owner.tag, null, ShouldHidePageLog)
                            false
                        }
                        owner.displayInfo?.isHostOnDefaultDisplay == true -> {
                            GLog.d(owner.tag, null, SkipHidePageLog)
                            false
                        }
                        // The page is not hidden while the device is non-interactive.
                        !PowerManagerUtils.isInteractive() -> {
                            GLog.d(owner.tag, null, MaskHideSkipLog)
                            false
                        }
                        // A fold-state change that has not settled also blocks hiding.
                        owner.reactiveFoldViewModel.foldStatusDiff.value?.isChanged == true -> {
                            GLog.d(owner.tag, null, HidePageFoldChangedLog)
                            false
                        }
                        else -> {
                            GLog.d(owner.tag, null, HidePageWhenMaskHidedLog)
                            true
                        }
                    }
                    if (needHide) {
                        owner.reactiveFoldViewModel.requestMovePageToBackground(
                            (owner.sectionPage.pageInstance as PhotoFragment).activity,
                        )
                    }
                    // The finish decision is separate from the hide decision. A page can be
                    // hidden, finished, both, or neither, but authorizing blocks both.
                    val shouldFinishPage = when {
                        owner.authorizing -> {
                            GLog.d(owner.tag, null, HidePageSkipLog)
                            false
                        }
                        owner.viewModel.inputArguments.features.value?.hasIntegrationUITransition == true -> {
                            GLog.d(owner.tag, null, ShouldFinishPageLogger)
                            true
                        }
                        else -> {
                            GLog.d(owner.tag, null, SkipFinishPageLog)
                            false
                        }
                    }
                    // If the fragment has no PhotoContainerSection, the safe-call skips the finish
                    // request silently.
                    if (shouldFinishPage) {
                        (owner.sectionPage.pageInstance as PhotoFragment)
                            .sections[PhotoContainerSection::class.java]
                            ?.requestFinishPage(
                                PhotoPageManagementViewModel.TransitionType.NONE,
                                null,
                                null,
                                "down_finish",
                                PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_BACK_KEY,
                            )
                    }
                    GLog.d(owner.tag, null, ClearMaskTipsLog)
                    // These fields are cleared on every message 6, whatever the decisions above,
                    // so the next message 1 starts from no messenger.
                    owner.activityLaunched = false
                    owner.maskTipsMessenger = null
                }
            }
            true
        }
        5 -> {
            val activity = target as ConciseMaskTipsActivity
            when (msg.what) {
                2 -> {
                    // A non-Bitmap obj becomes null, and that null is still logged and passed to
                    // the image view.
                    val background = msg.obj as? Bitmap
                    GLog.d(activity.logTag, null, SetBackgroundLogMessage(background))
                    activity.bgImageView?.setImageBitmap(background)
                }
                3 -> {
                    // The tips text follows the same rule: a non-String obj becomes null and is
                    // still applied.
                    val tips = msg.obj as? String
                    GLog.d(activity.logTag, null, SetTipsMessage(tips))
                    activity.tipsTextView?.text = tips
                }
                4 -> {
                    GLog.d(activity.logTag, null, RemoteMessageHideMessage)
                    val finishActivity = FinishActivityReference(activity)
                    // The hide animation runs only from the showed state. Otherwise the message is
                    // only logged.
                    if (!activity.state.isShowed()) {
                        GLog.d(activity.logTag, null, HideBgAnimationSkipLog)
                    } else {
                        GLog.d(activity.logTag, null, HideBgAnimationKey)
                        // The state becomes HIDING before the animation starts. The end listener
                        // receives both the activity and the finish reference it was given.
                        activity.state = ConciseMaskTipsActivity.ActivityState2.HIDING
                        activity.fgImageView?.apply {
                            alpha = 0f
                            visibility = View.VISIBLE
                            // The foreground image is reset to transparent and made visible, then
                            // faded in to full opacity over 500 ms, covering the background.
                            animate()
                                .alpha(1f)
                                .setDuration(500L)
                                .setInterpolator(ConciseMaskTipsActivity.bgInterpolator)
                                .setListener(
                                    activity.HideBgAnimationEndListener(
                                        activity,
                                        finishActivity,
                                    ),
                                )
                                .start()
                        }
                    }
                }
            }
            true
        }
        6 -> {
            val queue = target as AsyncLayoutInflaterUseHandler
            val request = msg.obj as AsyncLayoutInflaterUseHandler.InflateRequest
            // A request that already carries a view is delivered as is. Otherwise the layout is
            // inflated here, on the handler's thread, without attaching it to the parent.
            val view = request.view
                ?: queue.inflater.inflate(request.resId, request.parent, false)
            // The callback is optional; a request without one is still cleared and recycled.
            request.callback?.onInflateFinished(view, request.resId, request.parent)
            // The inflate thread is read before any request fields are cleared, because it owns
            // the pool the request goes back to.
            val inflater = queue.inflateThread
            // Every reference is cleared before the request is released, so a pooled request keeps
            // no callback, parent or view alive until it is reused.
            request.callback = null
            request.inflaterUseHandler = null
            request.parent = null
            request.resId = 0
            request.view = null
            inflater.requestPool.release(request)
            true
        }
        // The result of this delegate call is returned unchanged as the handled flag.
        7 -> com.oplus.tbl.exoplayer2.util.ListenerSet.a(
            target as com.oplus.tbl.exoplayer2.util.ListenerSet<*>,
            msg,
        )
        else -> {
            val manager = target as StylusManager
            // This stays false for every recognised event, so the Handler's own handleMessage also
            // sees them. Only the shutdown path below sets it to true.
            var released = false
            when (msg.what) {
                StylusManager.EventType.SetSwitch.ordinal -> {
                    // An arg1 of 1 turns sound on, and any other value turns it off. Sound runs
                    // only when both allowPlay and pencilPlay are true. For example, with
                    // allowPlay true and pencilPlay false, the sound is stopped and reset.
                    manager.allowPlay = msg.arg1 == 1
                    if (manager.allowPlay && manager.pencilPlay) {
                        manager.prepareSound()
                        manager.startSound()
                    } else {
                        manager.stopSound()
                        manager.resetSound()
                    }
                    // The sound state and audio route are refreshed after either outcome, not only
                    // when sound starts.
                    manager.updateSoundState()
                    manager.refreshAudioRoute()
                    Log.d("PAINT:StylusManager", "soundSwitch mAllowPlay: ${manager.allowPlay}")
                }
                StylusManager.EventType.SetPencil.ordinal -> {
                    // This mirrors SetSwitch with the two flags swapped, so either message can
                    // enable or disable playback.
                    manager.pencilPlay = msg.arg1 == 1
                    if (manager.pencilPlay && manager.allowPlay) {
                        manager.prepareSound()
                        manager.startSound()
                    } else {
                        manager.stopSound()
                        manager.resetSound()
                    }
                    manager.updateSoundState()
                    manager.refreshAudioRoute()
                    Log.d("PAINT:StylusManager", "setPencil mIsPencilPlay: ${manager.pencilPlay}")
                }
                StylusManager.EventType.SetVibrationType.ordinal -> {
                    val payload = msg.obj
                    // A null obj leaves the vibration type unchanged; a non-null obj must be a
                    // VibrationType or the cast throws.
                    if (payload != null) {
                        val type = payload as StylusManager.VibrationType
                        if (!StylusManager.Companion.supportFeedbackVibration) {
                            Log.d("PAINT:StylusManager", "not support feedBack vibration")
                        } else {
                            // The folding mode is re-read on every type change when feedback
                            // vibration is supported, before the new type is applied.
                            StylusManager.Companion.foldingMode = IPESettingManager.getCurrentFoldingMode(
                                manager.mContext,
                            )
                            when (type) {
                                StylusManager.VibrationType.PENCIL -> {
                                    PencilManager.getInstance().setVibrationType(Vibration.PENCIL)
                                    Log.d("PAINT:StylusManager", "set Vibration Type: PENCIL")
                                }
                                StylusManager.VibrationType.ERASE -> {
                                    PencilManager.getInstance().setVibrationType(Vibration.ERASER)
                                    Log.d("PAINT:StylusManager", "set Vibration Type: ERASER")
                                }
                                StylusManager.VibrationType.PEN -> {
                                    PencilManager.getInstance().setVibrationType(Vibration.PEN)
                                    Log.d("PAINT:StylusManager", "set Vibration Type: PEN")
                                }
                                StylusManager.VibrationType.BALL -> {
                                    PencilManager.getInstance().setVibrationType(Vibration.BALLPEN)
                                    Log.d("PAINT:StylusManager", "set Vibration Type: BALL PEN")
                                }
                                else -> {
                                    manager.stopVibration()
                                    Log.d("PAINT:StylusManager", "set Vibration Type: NONE")
                                }
                            }
                        }
                    }
                }
                StylusManager.EventType.TouchEvent.ordinal -> {
                    val touchData = msg.obj as StylusManager.TouchData
                    // A stylus touch plays only when both sound flags are on. Once touchActive is
                    // set, later touch events are handled even if the flags have since been turned
                    // off, so an ongoing stroke can still end.
                    if ((manager.allowPlay && manager.pencilPlay && touchData.isStylus()) || manager.touchActive) {
                        when (touchData.type) {
                            0 -> {
                                manager.startPlaySound()
                                Log.i("PAINT:StylusManager", "sound play start")
                            }
                            2 -> {
                                // Volume follows the stroke only while a touch is active and not
                                // ended. Volume is base times scale times velocity. For example,
                                // 0.5 × 2 × 0.8 = 0.8 is applied to both left and right channels.
                                if (manager.touchActive && !manager.strokeEnded) {
                                    manager.velocity = touchData.velocity
                                    val resolvedVolume = manager.volumeBase * manager.volumeScale * manager.velocity
                                    manager.mSoundPool.setVolume(manager.soundId, resolvedVolume, resolvedVolume)
                                }
                            }
                            else -> {
                                manager.endTouch()
                                manager.touchActive = false
                                manager.strokeEnded = false
                            }
                        }
                    }
                }
                StylusManager.EventType.VibrationControl.ordinal -> {
                    val motionEvent = msg.obj as MotionEvent
                    // The actions are MotionEvent constants: ACTION_DOWN starts, ACTION_UP stops,
                    // ACTION_MOVE starts only if vibration is not already active, and any other
                    // action, such as ACTION_CANCEL, stops.
                    when (motionEvent.action) {
                        0 -> manager.startVibration()
                        1 -> manager.stopVibration()
                        2 -> if (!manager.vibrationActive) {
                            manager.startVibration()
                        }
                        else -> manager.stopVibration()
                    }
                }
                StylusManager.EventType.ResumeVibration.ordinal -> manager.startVibration()
                StylusManager.EventType.FunctionVibration.ordinal -> {
                    // The global setting is re-read on every request. A missing setting defaults
                    // to 0, and only the value 1 enables the one-shot vibration. The log says
                    // failed when the setting is off.
                    StylusManager.Companion.functionVibrationEnabled =
                        Settings.Global.getInt(
                            manager.hostContext.contentResolver,
                            "ipe_function_feedback_state",
                            0,
                        ) == 1
                    if (StylusManager.Companion.functionVibrationEnabled) {
                        PencilManager.getInstance().startVibration(Vibration.FUNCTION_VIBRATION)
                    }
                    Log.d(
                        "PAINT:StylusManager",
                        "vibration once: ${if (StylusManager.Companion.functionVibrationEnabled) "success" else "failed"}",
                    )
                }
                else -> {
                    // Any other event releases the sound pool and stops this handler's looper.
                    manager.resetSound()
                    manager.mSoundPool.release()
                    Log.d("PAINT:StylusManager", "SoundPool release")
                    // The non-null assertion throws if the current thread has no Looper, which
                    // cannot happen while a Handler on that thread is dispatching.
                    val looper = Looper.myLooper()!!
                    // quitSafely still delivers messages that were already due, then drops later
                    // ones, so no stylus event runs after the sound pool is released.
                    looper.quitSafely()
                    released = true
                }
            }
            // The result is true only after the looper was told to quit, so the Handler's own
            // handleMessage is skipped only for that shutdown message.
            released
        }
    }
}
