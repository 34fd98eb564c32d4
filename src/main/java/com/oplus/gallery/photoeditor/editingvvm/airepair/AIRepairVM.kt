/*
 * Runs one AI repair session inside the photo editor, choosing a deblur or dereflection template
 * from the current strategy and talking to other view models only through vmBus channels
 * registered in onCreate and removed in onDestroy. On create it either publishes introduction data
 * for the section to show or, when the introduction flag is off, locks the preview and starts the
 * repair after a short delay. startRepair checks a stored ban time before running the start
 * action, and handleRepairResult turns a finished request into an AIRepairState. updateRepairState
 * is the one place that guards transitions, toggles preview touch, commits or undoes the pending
 * record, shows dialogs and publishes the status. The exit confirm and cancel channels are
 * registered only between onResume and onPause.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.app.Activity
import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.vision.AIRepairExitAction
import com.oplus.aiunit.vision.AIRepairNotificationForwarder
import com.oplus.aiunit.vision.AIRepairResultAction
import com.oplus.aiunit.vision.AIRepairStartLambda
import com.oplus.aiunit.vision.AIRepairVisibilityCoroutine
import com.oplus.aiunit.vision.CountRefuseCoroutine
import com.oplus.aiunit.vision.DelayedRepairConfigUpdate
import com.oplus.aiunit.vision.DelayedRepairNoOpAction
import com.oplus.aiunit.vision.PreviewBitmapDownloader
import com.oplus.aiunit.vision.PreviewLoadedCallback
import com.oplus.aiunit.vision.RepairBannedLogMessage
import com.oplus.aiunit.vision.AIRepairRecordCallback
import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.tracing.constant.AIEditGalleryError
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.config.SensitiveFuncBanItem
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.getForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.registerForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.airepair.deblur.AIDeBlurTemplate
import com.oplus.gallery.photoeditor.editingvvm.airepair.dereflection.AIDeReflectionTemplate
import com.oplus.gallery.photoeditor.editingvvm.airepair.track.AIRepairTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.airepair.track.AIRepairTrackInfo
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sub view model bound to the given EditingVM; several members are internal so that the helper
 * objects this class passes itself to can reach its state and steps.
 */
class AIRepairVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Set false in onCreate and true as the last step of onDestroy; volatile so a read from
     * another thread, such as the IO dispatcher used below, sees the latest write.
     */
    @Volatile
    var isDestroy = false

    /**
     * Read on first use and then cached; it decides between the domestic and overseas
     * sensitive-content messages in updateRepairState.
     */
    private val regionCnLazy = lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    /**
     * Publisher for the status that the "AIRepairSection" subscriber reads; it stays null until
     * onCreate, so a publish before then is skipped by the safe call.
     */
    private var statusChannel: PublisherChannel<AIRepairStatus>? = null

    private var introductionChannel: PublisherChannel<List<AIRepairIntroductionViewData>>? = null

    /**
     * Built from the template in onCreate; it is null when no template matches the strategy, and
     * then a focus change checks nothing.
     */
    private var permissionObserver: IAIFuncPermissionObserver? = null

    /**
     * Record whose effect is in flight: any error state undoes its effect, EFFECT_END commits it
     * and clears it, and cancelRepair cancels its effect.
     */
    internal var pendingRecord: AIRepairRecord? = null

    /**
     * Holds the coroutine started each time the preview becomes interactive; a START state cancels
     * it and clears the field before locking the preview again.
     */
    internal var repairJob: Job? = null

    /**
     * Refreshed from the bus on every startRepair; here it only feeds the error tracking events.
     */
    internal var mediaItem: MediaItem? = null

    /**
     * Tracking data for one run: initAndRecordTrackInfo replaces it, emitRecord stamps startTime
     * and handleRepairResult computes costTime from that stamp.
     */
    internal var trackInfo: AIRepairTrackInfo? = null

    /**
     * Every request result it reports is routed to onRepairEnd; it is destroyed in onDestroy.
     */
    private val requestObserver = AIRepairRequestObserver().apply {
        onResult = this@AIRepairVM::onRepairEnd
    }

    /**
     * Kept as a field so that the same function instance given to subscribeT can be passed to
     * unsubscribe in onDestroy.
     */
    private val effectUsageHandler = { effectUsage: IAvEffectUsage ->
        GLog.d(TAG, "[onEffectUsageChanged] effectUsage is $effectUsage")
        requestObserver.notifyUsageChanged(effectUsage)
    }

    /**
     * A cancel request first moves the state to CANCEL and cancels the pending effect, then
     * finishes the strategy.
     */
    private val cancelRepairChannel = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            cancelRepair()
            exit()
        }
    }

    /**
     * Only gaining focus does anything: the permission check then runs inside launchDelayed with
     * its default zero delay; losing focus is ignored.
     */
    private val focusChangeChannel = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            if (arg) {
                launchDelayed {
                    permissionObserver?.checkPermission()
                }
            }
        }
    }

    /**
     * Signals that the effect has finished rendering, which lets updateRepairState commit the
     * pending record.
     */
    private val effectEndChannel = object : SingleArgReplierChannel<Unit, Unit>() {
        override fun onSingleReply(arg: Unit) {
            updateRepairState(AIRepairState.EFFECT_END)
        }
    }

    /**
     * Confirmed exit: records the exit as confirmed when tracking data exists, then lets the page
     * close.
     */
    private val confirmExitChannel = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            trackInfo?.run { AIRepairTrackHelper.trackRepairExitEvent(true, this) }
            arg.onExitPage(true)
        }
    }

    /**
     * Cancelled exit: aborts the repair before telling the listener the page stays open.
     */
    private val cancelExitChannel = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            cancelRepair()
            arg.onExitPage(false)
        }
    }

    /**
     * Registered as "AIRepairVM/introductionClick"; it starts the repair only while the template's
     * introduction flag still reads true (default true) and then marks the introduction used, so
     * with no template or the flag off nothing happens.
     */
    private val introductionConfirmChannel = object : SingleArgReplierChannel<Unit, Unit>() {
        override fun onSingleReply(arg: Unit) {
            getTemplate()?.introductionConfigId?.also {
                val isIntroductionOpen = ConfigAbilityWrapper.getBoolean(it, true)
                if (isIntroductionOpen) {
                    startRepair()
                    markIntroductionUsed()
                }
            }
        }
    }

    /**
     * Registered as "AIRepairVM/clickIntroduction"; it republishes the template's introduction
     * pages.
     */
    private val introductionClickChannel = object : SingleArgReplierChannel<Unit, Unit>() {
        override fun onSingleReply(arg: Unit) {
            showIntroduction()
        }
    }

    /**
     * Tracks a non-confirmed exit, sets CANCEL (after which updateRepairState rejects every state
     * except START, so a late result is dropped), then cancels the pending effect.
     */
    private fun cancelRepair() {
        GLog.d(TAG, "[cancelRepair] type:${getTemplate()}")
        trackInfo?.run { AIRepairTrackHelper.trackRepairExitEvent(false, this) }
        updateRepairState(AIRepairState.CANCEL)
        pendingRecord?.run { cancelEffect(this, true) }
    }

    /**
     * Marks a ban time for AI repair through the settings ability, which use closes afterwards;
     * nothing happens if the context is not a GalleryApplication or the ability is absent.
     */
    internal fun countRefuse() {
        (app.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.markAIFuncBanTime(SensitiveFuncBanItem.AI_REPAIR)
            }
    }

    /**
     * Builds a record from the template command, stamps the tracking start time and emits it as an
     * effect-only operation; without a template nothing is emitted.
     */
    internal fun emitRecord() {
        getTemplate()?.also {
            val record = AIRepairRecord(it.command)
            trackInfo?.startTime = System.currentTimeMillis()
            emitRecord(record, OperatingType.ONLY_EFFECT, function = AIRepairRecordCallback(this, record))
        }
    }

    /**
     * Asks OperatingVM to run the finish-strategy action, which is how every exit path here leaves
     * the editor.
     */
    internal fun exit() {
        vmBus?.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.action_finish_strategy))
    }

    /**
     * Uses the thumbnail directly for the specific strategies while the preview is not loaded yet,
     * otherwise waits for the preview to be loaded.
     */
    internal fun getEffectBitmap(callback: (Bitmap) -> Unit) {
        val isPreviewLoaded = vmBus?.get<Boolean>("PreviewVM/PreviewLoaded") == true
        val thumbnail: Bitmap? = vmBus?.get("InputArgumentsVM/Thumbnail")
        if (!isPreviewLoaded) {
            // Only the two specific strategies may use the thumbnail; for example
            // strategy_ai_deblur with the preview not yet loaded still waits for the preview.
            val isSpecificStrategy = when (currentStrategy?.strategyID) {
                R.id.strategy_specific_ai_deblur, R.id.strategy_specific_ai_dereflection -> true
                else -> false
            }
            if (isSpecificStrategy && thumbnail != null) {
                callback(thumbnail)
                return
            }
        }
        // Reached when the preview is already loaded, for a non-specific strategy, or when no
        // thumbnail exists; the callback comes through a one-shot subscription together with this
        // start time.
        val startTime = System.currentTimeMillis()
        vmBus?.subscribeOnce("PreviewVM/PreviewLoaded", PreviewBitmapDownloader(startTime, this, callback))
    }

    /**
     * A null result counts as unknown; a result is a success only when both code and specificCode
     * are 0; otherwise the generic code is checked before specificCode, so code timeout with
     * specificCode 429 gives ERROR_TIMEOUT, while code 1 with specificCode 3000429 gives
     * REACH_DAY_LIMIT.
     */
    internal fun handleRepairResult(result: AIRepairResult?) {
        // Uses the startTime stamped in emitRecord; skipped when no tracking data exists.
        trackInfo?.run { costTime = System.currentTimeMillis() - startTime }
        if (result == null) {
            mediaItem?.run { AIRepairTrackHelper.trackAIUnitErrorEvent(this, trackInfo, null) }
            updateRepairState(AIRepairState.ERROR_UNKNOWN)
        } else if (result.code == 0 && result.specificCode == 0) {
            // The mask is put in extras only when present, so subscribers get an empty map
            // otherwise.
            val extra = result.mask?.let { mapOf("key_de_reflection_mask" to it) } ?: emptyMap()
            updateRepairState(AIRepairState.RESULT_OK, extra)
        } else {
            val state = when {
                result.code == ErrorCode.kErrorTimeOut.value() -> AIRepairState.ERROR_TIMEOUT
                result.code == ErrorCode.KErrorNetworkUnavailable.value()
                    || result.code == ErrorCode.kErrorNoInternet.value() -> AIRepairState.ERROR_NETWORK
                result.specificCode == 429 -> AIRepairState.ERROR_SERVICE_BUSY
                result.specificCode == 3000429 -> AIRepairState.REACH_DAY_LIMIT
                result.specificCode == ERROR_SENSITIVE_CONTENT -> AIRepairState.ERROR_CONTENT_NOT_SUPPORT
                else -> AIRepairState.ERROR_UNKNOWN
            }
            updateRepairState(state)
            mediaItem?.run { AIRepairTrackHelper.trackAIUnitErrorEvent(this, trackInfo, result) }
        }
    }

    /**
     * Replaces any earlier tracking data with a fresh object, then records the bitmap, template
     * type and strategy id into it.
     */
    internal fun initAndRecordTrackInfo(bitmap: Bitmap) {
        val info = AIRepairTrackInfo().also { trackInfo = it }
        AIRepairTrackHelper.recordRepairEventData(info, bitmap, getTemplate()?.type, currentStrategy?.strategyID)
    }

    /**
     * Marks the template's introduction as used through the settings ability; skipped without a
     * GalleryApplication, the ability or a template.
     */
    private fun markIntroductionUsed() {
        editingVM.application.applicationContext
            ?.let { it as? GalleryApplication }
            ?.getAppAbility(ISettingsAbility::class.java)?.use {
                getTemplate()?.run { it.markAIFuncIntroductionUsed(introductionConfigId) }
            }
    }

    /**
     * Receives results from the request observer and hands them to the UI thread wrapped in
     * AIRepairResultAction.
     */
    private fun onRepairEnd(result: AIRepairResult?) {
        GLog.d(TAG, "[onRepairEnd] result:$result")
        runOnUIThreadImmediate(AIRepairResultAction(this@AIRepairVM, result))
    }

    /**
     * Publishes START with the input bitmap under "key_request_image", which also locks the
     * preview through updateRepairState.
     */
    internal fun onRequestStart(inputBitmap: Bitmap) {
        GLog.d(TAG, "[onRequestStart] inputBitmap:$inputBitmap")
        updateRepairState(AIRepairState.START, mapOf("key_request_image" to inputBitmap))
    }

    private fun showIntroduction() {
        getTemplate()?.introductionViewDataList?.also {
            introductionChannel?.publish(it)
        }
    }

    /**
     * Reloads the media item, then compares the stored ban time with now: a stored time one hour
     * ahead gives ERROR_REPAIR_BAN and the ban dialog, while a past time or the default 0 runs the
     * start action. The retry dialog calls this again, so each retry re-checks the ban.
     */
    private fun startRepair() {
        mediaItem = vmBus?.get("InputArgumentsVM/MediaItem")
        val startAction = AIRepairStartLambda(this@AIRepairVM)
        val isInBlackList =
            ConfigAbilityWrapper.getLong("ai_repair_banned_time", 0L) > System.currentTimeMillis()
        if (isInBlackList) {
            GLog.d(TAG) { RepairBannedLogMessage() }
            mediaItem?.run {
                AIRepairTrackHelper.trackGalleryError(this, trackInfo, AIEditGalleryError.ERROR_FUNCTION_BANNED)
            }
            updateRepairState(AIRepairState.ERROR_REPAIR_BAN)
        } else {
            startAction.invoke()
        }
    }

    /**
     * One-shot wait on the preview-loaded topic that runs the action through
     * PreviewLoadedCallback.
     */
    internal fun waitPreviewLoaded(action: () -> Unit) {
        vmBus?.subscribeOnce("PreviewVM/PreviewLoaded", PreviewLoadedCallback(action))
    }

    /**
     * Runs DelayedRepairConfigUpdate on the IO dispatcher; the defaults mean no delay and a no-op
     * action.
     */
    private fun launchDelayed(delay: Long = 0L, action: () -> Unit = DelayedRepairNoOpAction) {
        launch(Dispatchers.IO) { DelayedRepairConfigUpdate(delay, this@AIRepairVM, action).run() }
    }

    /**
     * Returns a new template instance on every call, chosen by strategy id; an unknown strategy
     * logs an error and returns null, and callers then skip their template work.
     */
    fun getTemplate(): AIFuncTemplate? {
        return when (currentStrategy?.strategyID) {
            R.id.strategy_ai_deblur, R.id.strategy_specific_ai_deblur -> {
                AIDeBlurTemplate()
            }
            R.id.strategy_ai_dereflection, R.id.strategy_specific_ai_dereflection -> {
                AIDeReflectionTemplate()
            }
            else -> {
                GLog.e(TAG, 3, "[template] error strategy:${currentStrategy?.strategyNameRes?.let { app.getString(it) }}")
                null
            }
        }
    }

    /**
     * Single-button dialog whose OK exits the strategy.
     */
    fun showConfirmDialog(@StringRes messageRes: Int) {
        val exitConfirmAction = NotificationAction.ConfirmDialogAction(titleString = editingVM.application
            .resources.getString(messageRes), positiveButtonTextResId = BaseR.string.common_ok,
            confirmCallback = object : NotificationAction.IConfirmCallback {
            override fun onPositiveButtonClicked(activity: Activity) {
                exit()
            }
        })
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", exitConfirmAction)
    }

    /**
     * Retry runs startRepair again, ban check included; quit exits the strategy.
     */
    fun showRetryDialog(@StringRes messageRes: Int) {
        val reconfirmAction = NotificationAction.ConfirmDialogAction(
            titleString = editingVM.application.getString(messageRes),
            positiveButtonTextResId = BaseR.string.common_retry,
            negativeButtonTextResId = BaseR.string.common_quit,
            confirmCallback = object : NotificationAction.IConfirmCallback {
                override fun onNegativeButtonClicked() {
                    exit()
                }

                override fun onPositiveButtonClicked(activity: Activity) {
                    startRepair()
                }
            })
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", reconfirmAction)
    }

    /**
     * Gatekeeper for every state change: with no current status any state is accepted, and after
     * CANCEL only START is; for example CANCEL then RESULT_OK is dropped, while CANCEL then START
     * restarts.
     */
    fun updateRepairState(newState: AIRepairState, extra: Map<String, Any> = emptyMap()) {
        val current = vmBus?.getForSubscriber<AIRepairStatus>("AIRepairVM/RepairStatus", "AIRepairSection")
        val currentState = current?.state
        val isStateValid = if (currentState == null) {
            GLog.d(TAG, "[isStateValid] state is null")
            true
        } else {
            (!(currentState == AIRepairState.CANCEL && newState != AIRepairState.START)).also {
                if (!it) {
                    GLog.d(TAG, "[isStateValid] state is invalid, state is $newState")
                }
            }
        }
        if (!isStateValid) {
            GLog.d(TAG, "[updateRepairState] state is invalid")
            return
        }
        // Every error state undoes the pending effect here, but the record is kept, because only
        // EFFECT_END clears it.
        if (newState.isError()) {
            pendingRecord?.run { emitRecord(this, OperatingType.ONLY_UNDO_EFFECT) }
        }

        when {
            // START cancels the previous visibility job and locks the preview; finished states
            // unlock it, which launches a new job.
            newState == AIRepairState.START -> {
                //forbid scale event
                repairJob?.cancel()
                repairJob = null
                setPreviewInteractive(false)
            }
            newState.isFinished() -> {
                setPreviewInteractive(true)
            }
        }
        when (newState) {
            // Commits the record once and clears it, so a repeated EFFECT_END does nothing.
            AIRepairState.EFFECT_END -> {
                pendingRecord?.also {
                    emitRecord(it, OperatingType.ONLY_RECORD)
                    pendingRecord = null
                }
            }
            AIRepairState.ERROR_NETWORK -> {
                getTemplate()?.run { showRetryDialog(networkErrorMessage) }
            }
            AIRepairState.ERROR_UNKNOWN -> {
                getTemplate()?.run { showRetryDialog(unknownErrorMessage) }
            }
            AIRepairState.REACH_DAY_LIMIT -> {
                showConfirmDialog(R.string.picture3d_editor_text_function_use_frequently_tips)
            }
            AIRepairState.ERROR_SERVICE_BUSY -> {
                showRetryDialog(R.string.picture3d_editor_text_function_is_too_many_people_using)
            }
            AIRepairState.ERROR_CONTENT_NOT_SUPPORT -> {
                // The region flag picks the domestic or overseas message, and no dialog appears
                // when the template gives none.
                val msgRes = if (regionCnLazy.value) getTemplate()?.contentSensitiveMessage else getTemplate()?.contentSensitiveMessageOversea
                msgRes?.also {
                    showConfirmDialog(it)
                }
                // Records the refusal on the IO dispatcher after the dialog is requested.
                launch(Dispatchers.IO, block = CountRefuseCoroutine(this@AIRepairVM))
            }
            AIRepairState.ERROR_TIMEOUT -> {
                showRetryDialog(R.string.picture3d_editor_text_error_because_network_is_bad)
            }
            // The dialog text is the banned-use message formatted with the stored ban time.
            AIRepairState.ERROR_REPAIR_BAN -> {
                val resources = editingVM.application.resources
                val banUseTiem = TimeUtils.getAccurateTime(
                    ConfigAbilityWrapper.getLong(
                        "ai_repair_banned_time",
                        0L
                    )
                )
                val banUseMessage = resources.getString(
                    R.string.picture3d_editor_text_banned_use_dialog_content
                ).format(banUseTiem)
                val notificationAction = NotificationAction.ConfirmDialogAction(
                    positiveButtonTextResId = BaseR.string.common_ok,
                    titleString = resources.getString(R.string.picture3d_editor_text_banned_use_dialog_title),
                    messageString = banUseMessage,
                    confirmCallback = object : NotificationAction.IConfirmCallback {
                        override fun onPositiveButtonClicked(activity: Activity) {
                            exit()
                        }
                    }
                )
                vmBus?.notifyOnce("NotificationVM/NotificationAction", notificationAction)
            }
            else -> { //do nothing
            }
        }

        // The status is published after all side effects, and only when a template exists, so with
        // no template dialogs may still appear while subscribers see no state.
        getTemplate()?.also {
            statusChannel?.publish(AIRepairStatus(newState, it.type, extra))
        }
    }

    /**
     * Touch and scroll are always toggled together; enabling starts the visibility coroutine
     * stored in repairJob, disabling passes false for all three operating view flags.
     */
    fun setPreviewInteractive(isTouchable: Boolean) {
        vmBus?.notifyOnce<Any>("PreviewVM/IsTouchable", isTouchable)
        vmBus?.notifyOnce<Any>("PreviewVM/IsScrollable", isTouchable)
        if (isTouchable) {
            repairJob = launch(Dispatchers.UI, block = AIRepairVisibilityCoroutine(this@AIRepairVM))
        } else {
            updateOperatingViewState(false, false, false)
        }
    }

    /**
     * Order matters: channels are registered before the introduction or auto-start path can
     * publish status or data.
     */
    override fun onCreate() {
        super.onCreate()
        isDestroy = false
        vmBus?.apply {
            statusChannel = registerForSubscriber("AIRepairVM/RepairStatus", "AIRepairSection")
            introductionChannel = registerForSubscriber("AIRepairVM/IntroductionViewData", "AIRepairSection")
            register("AIRepairVM/FocusChanged", focusChangeChannel)
            register("AIRepairVM/Cancel", cancelRepairChannel)
            register("AIRepairVM/EffectEnd", effectEndChannel)
            register("AIRepairVM/introductionClick", introductionConfirmChannel)
            register("AIRepairVM/clickIntroduction", introductionClickChannel)
            subscribeT("OperatingVM/EffectUsage", effectUsageHandler)
        }
        // A missing template counts as a closed introduction, which sends control down the
        // auto-start path.
        val isIntroductionOpen = getTemplate()?.run {
            ConfigAbilityWrapper.getBoolean(introductionConfigId, true)
        } ?: run {
            GLog.e(TAG, "[showIntroductionIfNeed] can't show because can't get template")
            false
        }
        if (isIntroductionOpen) {
            getTemplate()?.introductionViewDataList?.also {
                introductionChannel?.publish(it)
            }
        } else {
            // Locks the preview, waits 300 ms on the UI dispatcher, then starts the repair.
            launch(Dispatchers.UI) {
                vmBus?.notifyOnce<Any>("PreviewVM/IsTouchable", false)
                vmBus?.notifyOnce<Any>("PreviewVM/IsScrollable", false)
                delay(300)
                startRepair()
            }
        }

        // Runs the delayed config update once with no delay and no action.
        launchDelayed()
        permissionObserver = getTemplate()?.createPermissionObserver(editingVM.application)
        permissionObserver?.startObserver(AIRepairExitAction(this), AIRepairNotificationForwarder(this))
    }

    /**
     * Unregisters exactly what onCreate registered, stops both observers, restores preview touch
     * and only then sets isDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregisterForSubscriber("AIRepairVM/RepairStatus", "AIRepairSection", statusChannel)
            unregisterForSubscriber("AIRepairVM/IntroductionViewData", "AIRepairSection", introductionChannel)
            unregister("AIRepairVM/FocusChanged", focusChangeChannel)
            unregister("AIRepairVM/Cancel", cancelRepairChannel)
            unregister("AIRepairVM/EffectEnd", effectEndChannel)
            unregister("AIRepairVM/introductionClick", introductionConfirmChannel)
            unregister("AIRepairVM/clickIntroduction", introductionClickChannel)
            unsubscribe("OperatingVM/EffectUsage", effectUsageHandler)
        }
        requestObserver.destroy()
        permissionObserver?.endObserve()
        setPreviewInteractive(true)
        isDestroy = true
    }

    /**
     * The exit confirm and cancel channels are active only while this view model is resumed.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.run {
            unregister("OperatingAction/Confirm", confirmExitChannel)
            unregister("OperatingAction/Cancel", cancelExitChannel)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.run {
            register("OperatingAction/Confirm", confirmExitChannel)
            register("OperatingAction/Cancel", cancelExitChannel)
        }
    }

    companion object {
        /**
         * Compared with specificCode in handleRepairResult, where it selects
         * ERROR_CONTENT_NOT_SUPPORT.
         */
        const val ERROR_SENSITIVE_CONTENT: Int = 3000603
        const val TAG: String = "AIRepairVM"
    }
}
