/*
 * Base for editing sub view models. Each one shares the parent EditingVM's coroutine scope, bus,
 * application and strategy table, and logs its lifecycle steps. Edits go out over the bus:
 * emitRecord sends an OperatingRecordAction to the operating channel and passes the returned
 * effect usage to a callback. emitOnRenderEnd wraps emitRecord with a preview-render subscription,
 * so its block runs after a matching RenderEnd. The other helpers send cancel and undo requests,
 * rewrite the toolbar button flags, or run a callback when the next session frame arrives.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.app.Application
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.archv2.viewmodel.ISubViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.util.isVisible
import com.oplus.gallery.photoeditor.util.setClickable
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible
import kotlinx.coroutines.CoroutineScope

@Suppress("SameParameterValue", "TooManyFunctions")
abstract class EditingSubVM(
    val editingVM: EditingVM
) : ISubViewModel, CoroutineScope by editingVM {
    companion object {
        const val TAG = "EditingSubVM"
    }

    /**
     * Runtime subclass name, so the lifecycle logs show which sub view model they come from.
     */
    val simpleClassName = this::class.simpleName
    /**
     * When this is null, every bus helper below does nothing, and emitRecord hands a null usage to
     * its callback.
     */
    val vmBus: IViewModelBus? = editingVM.viewModelBus

    val app: Application = editingVM.application

    /**
     * Reset to false in onCreate and set to true in onDestroy, so it reflects only the latest
     * lifecycle pass.
     */
    var isDestroyed = false

    override fun onBind() {
        super.onBind()
    }

    override fun onUnbind() {
        super.onUnbind()
    }

    override fun onCreate() {
        super.onCreate()
        isDestroyed = false
        GLog.d(TAG, "onCreate $simpleClassName")
    }

    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "onPause $simpleClassName")
    }

    override fun onResume() {
        super.onResume()
        GLog.d(TAG, "onResume $simpleClassName")
    }

    override fun onStart() {
        super.onStart()
        GLog.d(TAG, "onStart $simpleClassName")
    }

    override fun onStop() {
        super.onStop()
        GLog.d(TAG, "onStop $simpleClassName")
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
        GLog.d(TAG, "onDestroy $simpleClassName")
    }

    /**
     * Records the edit, then runs block once for the render that follows. With
     * shouldWaitOnRenderEnd, a RenderEnd whose code is below the recorded request code is skipped:
     * if 7 was recorded, RenderEnd 5 keeps waiting and RenderEnd 7 runs block. Without it, the
     * first RenderEnd runs block.
     */
    fun emitOnRenderEnd(
        record: OperatingRecord,
        operatingType: OperatingType = OperatingType.RECORD_AND_EFFECT,
        shouldWaitOnRenderEnd: Boolean = false,
        function: ((IAvEffectUsage?) -> Unit)? = null,
        block: () -> Unit
    ) {
        // Request code of the recorded effect; -1 until emitRecord reports it
        var requestCode = -1
        // Set once block has run, so block runs only once per call
        var isBlockDone = false
        // Subscribed before the record is sent. With includeInitial false, a RenderEnd left over
        // from an earlier render is not replayed.
        vmBus?.subscribeUntilConsumed<PreviewRenderState>(
            "PreviewVM/PreviewRenderState",
            includeInitial = false,
            observer = { state ->
                when (state) {
                    is PreviewRenderState.RenderEnd -> {
                        GLog.i(TAG, 3) { "[previewRenderObserver]: RenderEnd, requestCode:$requestCode, stateCode:${state.requestCode}" }
                        // A null usage may already have run block, so the subscription just ends.
                        if (isBlockDone) {
                            return@subscribeUntilConsumed true
                        }
                        // While emitRecord has not reported yet, requestCode is still -1, so any
                        // state code of -1 or higher qualifies.
                        if (!shouldWaitOnRenderEnd || requestCode <= state.requestCode) {
                            isBlockDone = true
                            block()
                            return@subscribeUntilConsumed true
                        } else {
                            // Returning false keeps the subscription alive for a later RenderEnd.
                            return@subscribeUntilConsumed false
                        }
                    }

                    else -> false
                }
            })
        emitRecord(record, operatingType = operatingType) { usage ->
            GLog.i(TAG, 3) { "[notifyConfirm] emitRecord usage requestCode: ${usage?.requestCode?.toString()}" }
            // Written here and read by the observer above. A null usage becomes -1.
            requestCode = usage?.requestCode ?: -1
            function?.invoke(usage)
            // With no usage there is no request code to wait for, so block runs here directly. The
            // isBlockDone guard stops a second run.
            if (usage == null && !isBlockDone) {
                isBlockDone = true
                block()
            }
        }
    }

    /**
     * The bus call returns synchronously. The effect usage is handed to function rather than
     * returned, and is null when there is no bus or no reply.
     */
    fun emitRecord(
        record: OperatingRecord,
        operatingType: OperatingType = OperatingType.RECORD_AND_EFFECT,
        recordStep: Boolean = true,
        function: ((IAvEffectUsage?) -> Unit)? = null
    ) {
        val effectUsage = vmBus?.notifyOnce<IAvEffectUsage>(
            "OperatingVM/RecordStep",
            OperatingRecordAction(record, operatingType, recordStep)
        )
        GLog.d(TAG, "emitRecord effectUsage: $effectUsage, record = $record")
        function?.invoke(effectUsage)
    }

    fun cancelEffectAndPopRecord(record: OperatingRecord, silent: Boolean = false) {
        vmBus?.notifyOnce<Any>("OperatingVM/CancelEffectAndRecord", record, silent)
    }

    fun cancelEffect(record: OperatingRecord, silent: Boolean = false) {
        vmBus?.notifyOnce<Any>("OperatingVM/CancelEffect", record, silent)
    }

    /**
     * Unlike the cancel helpers, this goes to the pipeline channel. effectOnly and keepRecord are
     * forwarded unchanged.
     */
    fun undoRecord(record: OperatingRecord, effectOnly: Boolean = false, keepRecord: Boolean = false) {
        vmBus?.notifyOnce<Any>("Pipeline/EffectOnlyUndo", record, effectOnly, keepRecord)
    }

    /**
     * Copies the current operating view state, adjusts the button flags, and publishes the copy.
     * undoEnabled drives enable for undo, redo and done. cancelEnabled drives both enable and
     * clickable for cancel.
     */
    fun updateOperatingViewState(undoEnabled: Boolean, compareVisible: Boolean, cancelEnabled: Boolean = true) {
        val operatingViewState = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState")
        // With no state there is nothing to copy, so the update is dropped.
        if (operatingViewState == null) {
            GLog.e(TAG, "[updateOperatingViewState] can't update because can't find OperatingViewState")
            return
        }
        var viewState = operatingViewState
        viewState = viewState.copy(
            redoBtnFlags = setVisible(setEnable(viewState.redoBtnFlags, undoEnabled, true), (undoEnabled || viewState.redoBtnFlags.isVisible), true)
        )
        viewState = viewState.copy(
            undoBtnFlags = setVisible(setEnable(viewState.undoBtnFlags, undoEnabled, true), (undoEnabled || viewState.undoBtnFlags.isVisible), true),
            compareBtnFlags = setVisible(viewState.compareBtnFlags, compareVisible, true),
            doneBtnFlags = setEnable(viewState.doneBtnFlags, undoEnabled, true),
            cancelFlags = setClickable(setEnable(viewState.cancelFlags, cancelEnabled, true), cancelEnabled, true)
        )
        vmBus?.notifyOnce<Any>("OperatingVM/OperatingViewState", viewState)
    }

    fun notifyHdrProcess(frame: IAvSink.Frame) {
        editingVM.notifyHdrProcess(frame)
    }

    /**
     * Adds a one-shot empty sink. block runs once, when the next frame reaches it.
     */
    fun postOneIdleFrame(block: () -> Unit) {
        editingVM.sessionProxy.addAsOnceFrameSink(
            target = IAvSink.AvSinkType.EMPTY,
            sink = object : IAvSink {
                override val sinkType = IAvSink.AvSinkType.EMPTY
                // Square bound at the preview photo's maximum side length.
                override val presentResolution = AvResolution(Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, Config.Loader.PREVIEW_PHOTO_MAX_LENGTH)
                override fun onFrameReceived(frame: IAvSink.Frame, settings: Int) {
                    // The frame's content is unused. It is marked consumed at once and only its
                    // arrival matters.
                    frame.frameStatusCallback?.consumptionCompleted(frame.requestCode, frame.textureId)
                    block()
                }

                override fun toString(): String {
                    return "OnceFrameEmptySink(presentResolution=$presentResolution)"
                }
            }
        )
    }

    /**
     * Looked up again on each access from the strategy id on the bus. It yields whatever the table
     * maps that id to, which may be null.
     */
    val currentStrategy: IEditingStrategy?
        get() {
            val strategyId = vmBus?.get<Int>("PageManagementVM/StrategyID")
            return editingVM.pageStrategies[strategyId]
        }
}
