/*
 * Runs mosaic editing for the photo editor in two modes: manual mode draws brush strokes from
 * touch positions, and auto mode mosaics polygon regions that come from sensitive-content
 * detection. Events arrive on bus repliers and are turned into brush or region calls on
 * MosaicEffector. Results go back out as status objects on publisher channels, and a status equal
 * to the value the bus already holds is dropped. Changes to the current operating record drive the
 * mode, brush and privacy status. onCreate must register the channels before anything is
 * published, and the preview-size and confirm repliers exist only between onResume and onPause.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper
import com.oplus.gallery.foundation.tracing.helper.MosaicUsageStatistics
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.common.PhotoEditTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.AutoMosaicPaintedStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.AutoMosaicPaintedStatus.Trigger
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.BrushStyle
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.BrushStyles
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.OperationMode
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.PrivacyMosaic
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.RegionData
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.SensitiveDetection
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.MosaicSensitiveDetector
import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.AutoMosaicRecord
import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.ManualMosaicRecord
import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.MosaicEffector
import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.getBrushStyle
import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.isInUsing
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.NullRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.standard_lib.app.UI
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps per-mode settings, the selected auto regions and the stroke being drawn as mutable state,
 * so events from both modes go through this one instance.
 */
class MosaicVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Helpers that wrap lambdas as bus ReplierChannel objects, so each replier field stays a
     * single expression.
     */
    companion object {
        const val TAG = "MosaicVM"
        val EMPTY_SINK = emptySink()

        /**
         * The whole argument array goes to function, and its result is the reply value sent back
         * to the caller; the preview-size replier uses it to return a Rect.
         */
        private inline fun <R> replierOf(crossinline function: (Array<Any>) -> R?): ReplierChannel<R> {
            return object : ReplierChannel<R> {
                override fun onReply(it: Array<Any>): R? {
                    return function(it)
                }
            }
        }

        /**
         * Replier that casts the first argument to [T] and hands it to [function].
         */
        private inline fun <reified T : Any> unitReplierOf(crossinline function: (T) -> Unit): ReplierChannel<Unit> {
            return object : ReplierChannel<Unit> {
                override fun onReply(it: Array<Any>): Unit? {
                    // Class.cast throws ClassCastException when the first argument is not a T, so
                    // each bus key must only ever carry its own event type.
                    return T::class.java.cast(it[0])?.let { event -> function(event) }
                }
            }
        }

        /**
         * Stores [value] into [property] and returns it.
         */
        private fun <T> assignTo(value: T, property: KMutableProperty0<T>): T {
            // Used in onCreate to register a channel and store it into the matching field in one
            // call.
            property.set(value)
            return value
        }
    }

    /**
     * Remembers the last brush style and stroke width for one mode, so switching modes restores
     * what that mode last used; a new instance starts at Pixel and 0.5f.
     */
    data class OperationModeStatus(
        val operationMode: OperationMode,
        var brushStyle: BrushStyle = BrushStyle.Pixel,
        var strokeWidth: Float = 0.5f
    )

    /**
     * Stays false until onCreate has published its initial statuses; onCurrentRecordChanged
     * ignores records until then.
     */
    private var created = false

    /**
     * Lazily filled by loadPhotoLabels; a null or empty value triggers another load.
     */
    internal var photoLabels: String? = null

    /**
     * True while the latest operating record is not a NullRecord; notifyConfirm reports usage only
     * in that case.
     */
    private var hasActiveRecord = false

    private val previewSizeReplier: ReplierChannel<Rect> = replierOf { onPreviewAreaSizeRequested(it) }

    /**
     * Manual and auto repliers share the BrushStyleEvent and DrawPositionEvent types, so only the
     * bus key they are registered under decides which mode handles an event.
     */
    private val operationModeEventReplier =
        unitReplierOf<MosaicEvent.OperationModeEvent> { onOperationModeRequested(it) }

    private val manualBrushStyleReplier =
        unitReplierOf<MosaicEvent.BrushStyleEvent> { onManualBrushStyleRequested(it) }

    private val manualStrokeWidthReplier =
        unitReplierOf<MosaicEvent.StrokeWidthEvent> { onManualBrushWidthRequested(it) }

    private val manualDrawPositionReplier =
        unitReplierOf<MosaicEvent.DrawPositionEvent> { onManualDrawPositionEventRequested(it) }

    private val autoBrushStyleReplier =
        unitReplierOf<MosaicEvent.BrushStyleEvent> { onAutoBrushStyleRequested(it) }

    private val privacyMosaicEventReplier =
        unitReplierOf<MosaicEvent.PrivacyMosaicEvent> { onAutoPrivacyMosaicRequested(it) }

    private val autoDrawPositionReplier =
        unitReplierOf<MosaicEvent.DrawPositionEvent> { onAutoDrawPositionEventRequested(it) }

    /**
     * Kept in a field so that onDestroy unsubscribes the same function instance that onCreate
     * subscribed.
     */
    private val recordChangeListener: (OperatingRecordWithInvoker) -> Unit = {
        onCurrentRecordChanged(it.operatingRecord)
    }

    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyConfirm(arg)
        }
    }

    /**
     * Start as no-op publishers, so a publish before onCreate, or with no bus, reaches nobody;
     * onCreate replaces them with registered channels.
     */
    internal var brushStylesChannel: PublisherChannel<BrushStyles> = PublisherChannel { }
    internal var operationModeChannel: PublisherChannel<OperationMode> = PublisherChannel { }
    internal var privacyMosaicChannel: PublisherChannel<PrivacyMosaic> = PublisherChannel { }
    internal var sensitiveDetectionChannel: PublisherChannel<SensitiveDetection> = PublisherChannel { }
    internal var autoMosaicPaintedChannel: PublisherChannel<AutoMosaicPaintedStatus> = PublisherChannel { }

    /**
     * One brush channel per mode; publishStatusNow picks between them by the mode currently held
     * on the bus.
     */
    internal var manualBrushStyleChannel: PublisherChannel<BrushStyle> = PublisherChannel { }
    internal var autoBrushStyleChannel: PublisherChannel<BrushStyle> = PublisherChannel { }

    /**
     * The emitter forwards the effector's record emission and cancellation to this VM's emitRecord
     * and cancelEffectAndPopRecord, so effect records go through the sub-VM's own record handling.
     */
    private val effector = MosaicEffector(this, object : MosaicEffector.EffectEmitter {
        override fun cancelRecordAndPop(record: OperatingRecord, skipDeleteCheck: Boolean) {
            cancelEffectAndPopRecord(record, skipDeleteCheck)
        }

        override fun emit(record: OperatingRecord, operatingType: OperatingType, skipDeleteCheck: Boolean, applyToAvSession: ((IAvEffectUsage?) -> Unit)?) {
            emitRecord(record, operatingType, skipDeleteCheck, applyToAvSession)
        }
    })

    /**
     * The detector gets a way to render a preview bitmap and a way to post notifications, both as
     * callbacks into this VM.
     */
    internal val sensitiveDetector = MosaicSensitiveDetector(app, this, ::asyncFetchPreviewContent, ::publishNotification)

    /**
     * Separate instances per mode, so a style chosen in one mode never overwrites the other.
     */
    private val manualStatus = OperationModeStatus(OperationMode.Manual)
    private val autoStatus = OperationModeStatus(OperationMode.Auto)
    /**
     * Regions currently mosaicked in auto mode; updateSelectedRegions refills this same set rather
     * than replacing it.
     */
    var selectedRegions = mutableSetOf<RegionData>()
    /**
     * The auto-mode stroke in progress; the None sentinel means no stroke is active and is checked
     * by identity.
     */
    var selectingStatus = SelectingRegionStatus.None

    /**
     * Holds the most recent one-frame bitmap sink, so a newer fetch or onDestroy can detach a sink
     * that never delivered.
     */
    val sinkRef: AtomicReference<IAvSink?> = AtomicReference<IAvSink?>()

    /**
     * Set on manual Begin and taken by the first MoveTo, so a stroke starts only once the finger
     * moves; if it is still set at End, nothing was drawn.
     */
    val pendingTouchPosition = AtomicReference<PointF?>()
    /**
     * Raw touch coordinates of the last point sent to the effector, used for the minimum-distance
     * filter.
     */
    var lastRawTouch = PointF()
    /**
     * Counts region additions and removals and records manual use; notifyConfirm reads it to
     * decide whether to report usage.
     */
    var usageStatistics = MosaicUsageStatistics()

    /**
     * Order matters: repliers and the record subscription first, then the status channels, then
     * the initial statuses, and created is set last so record changes are handled only after the
     * initial state exists.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            register("MosaicVM/OperationModeEvent", operationModeEventReplier)
            register("MosaicVM/ManualBrushStyleEvent", manualBrushStyleReplier)
            register("MosaicVM/ManualStrokeWidthEvent", manualStrokeWidthReplier)
            register("MosaicVM/ManualDrawPositionEvent", manualDrawPositionReplier)
            register("MosaicVM/AutoBrushStyleEvent", autoBrushStyleReplier)
            register("MosaicVM/PrivacyMosaicEvent", privacyMosaicEventReplier)
            register("MosaicVM/AutoDrawPositionEvent", autoDrawPositionReplier)

            subscribeT("OperatingVM/Record", recordChangeListener)
        } ?: GLog.w(TAG, 3) { "[onCreate] vmBus is null, event channels are not registered" }
        // Status channels must be assigned before the publishStatus calls below, otherwise those
        // publishes would go to the no-op placeholders.
        vmBus?.apply {
            assignTo(register("MosaicVM/BrushStylesStatus"), this@MosaicVM::brushStylesChannel)
            assignTo(register("MosaicVM/OperationModeStatus"), this@MosaicVM::operationModeChannel)
            assignTo(register("MosaicVM/PrivacyMosaicStatus"), this@MosaicVM::privacyMosaicChannel)
            assignTo(register("MosaicVM/SensitiveDetectionStatus"), this@MosaicVM::sensitiveDetectionChannel)
            assignTo(register("MosaicVM/AutoMosaicPaintedStatus"), this@MosaicVM::autoMosaicPaintedChannel)

            assignTo(register("MosaicVM/ManualBrushStyleStatus"), this@MosaicVM::manualBrushStyleChannel)
            assignTo(register("MosaicVM/AutoBrushStyleStatus"), this@MosaicVM::autoBrushStyleChannel)
        } ?: GLog.w(TAG, 3) { "[onCreate] vmBus is null, status channels are not registered" }
        // Builds the style menu data for both modes from resource arrays; both modes share the
        // same text array, but each has its own id and icon arrays.
        publishStatus(BrushStyles(mapOf(
            Pair(
                OperationMode.Manual,
                EditorUIConfig.initEditorMenuAdapterData(
                    app, R.array.picture3d_editor_array_manual_mosaic_style_id_array,
                    R.array.picture3d_editor_array_manual_mosaic_style_icon_array,
                    R.array.picture3d_editor_array_mosaic_style_text_id_array
                )
            ),
            Pair(
                OperationMode.Auto,
                EditorUIConfig.initEditorMenuAdapterData(
                    app,
                    R.array.picture3d_editor_array_auto_mosaic_style_id_array,
                    R.array.picture3d_editor_array_auto_mosaic_style_icon_array,
                    R.array.picture3d_editor_array_mosaic_style_text_id_array
                )
            )
        )))
        // The listener is attached before init, so any detection result that init produces is
        // already routed to publishStatus.
        sensitiveDetector.onSensitiveDetectionListener = MosaicSensitiveDetector.OnSensitiveDetectionListener { detection -> publishStatus(detection) }
        sensitiveDetector.init()
        // Publishes Manual mode and the manual status's style, which is Pixel unless changed, as
        // the starting state.
        applyOperationModeStatus(manualStatus)
        created = true
    }

    /**
     * Unregisters the exact replier and channel instances that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregister("MosaicVM/OperationModeEvent", operationModeEventReplier)
            unregister("MosaicVM/ManualBrushStyleEvent", manualBrushStyleReplier)
            unregister("MosaicVM/ManualStrokeWidthEvent", manualStrokeWidthReplier)
            unregister("MosaicVM/ManualDrawPositionEvent", manualDrawPositionReplier)
            unregister("MosaicVM/AutoBrushStyleEvent", autoBrushStyleReplier)
            unregister("MosaicVM/PrivacyMosaicEvent", privacyMosaicEventReplier)
            unregister("MosaicVM/AutoDrawPositionEvent", autoDrawPositionReplier)
            unsubscribe("OperatingVM/Record", recordChangeListener)
        } ?: GLog.w(TAG, 3) { "[onDestroy] vmBus is null, event channels are not unregistered" }
        vmBus?.apply {
            unregister("MosaicVM/BrushStylesStatus", brushStylesChannel)
            unregister("MosaicVM/OperationModeStatus", operationModeChannel)
            unregister("MosaicVM/PrivacyMosaicStatus", privacyMosaicChannel)
            unregister("MosaicVM/SensitiveDetectionStatus", sensitiveDetectionChannel)
            unregister("MosaicVM/AutoMosaicPaintedStatus", autoMosaicPaintedChannel)

            unregister("MosaicVM/ManualBrushStyleStatus", manualBrushStyleChannel)
            unregister("MosaicVM/AutoBrushStyleStatus", autoBrushStyleChannel)
        } ?: GLog.w(TAG, 3) { "[onDestroy] vmBus is null, status channels are not unregistered" }
        // After releasing the detector, any sink still waiting for a frame is taken out of sinkRef
        // and removed from the session.
        sensitiveDetector.release()
        sinkRef.getAndSet(null)?.apply {
            editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, this)
        }
    }

    /**
     * The preview-size and confirm repliers are registered only while this VM is resumed.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.apply {
            unregister("PreviewVM/ChangePreviewSize", previewSizeReplier)

            unregister("OperatingAction/Confirm", confirmReplier)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.apply {
            register("PreviewVM/ChangePreviewSize", previewSizeReplier)

            register("OperatingAction/Confirm", confirmReplier)
        }
    }

    /**
     * Reads the mode last published on the bus; falls back to Manual if there is no bus or no
     * value yet.
     */
    private val currentOperationMode: OperationMode
        get() = vmBus?.get<OperationMode>("MosaicVM/OperationModeStatus") ?: OperationMode.Manual
    /**
     * Falls back to UnsupportedDevice when no detection status is available.
     */
    private val currentSensitiveDetection: SensitiveDetection
        get() = vmBus?.get<SensitiveDetection>("MosaicVM/SensitiveDetectionStatus")
            ?: SensitiveDetection.NotSupport.UnsupportedDevice
    /**
     * Collapses every non-Sensitive detection state to Sensitive.none, so callers can read the
     * region sets without type checks.
     */
    private val currentSensitiveResult: SensitiveDetection.Sensitive
        get() = currentSensitiveDetection.let { sd -> (sd as? SensitiveDetection.Sensitive) ?: SensitiveDetection.Sensitive.none }

    /**
     * Returns early once labels are cached; without a data source the lookup runs with an empty
     * path. Callers in this class run it on Dispatchers.IO.
     */
    internal fun loadPhotoLabels() {
        if (photoLabels.isNullOrEmpty().not()) {
            return
        }
        val filePath = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")?.filePath ?: ""
        photoLabels = PhotoEditTrackHelper.getPhotoLabels(filePath, app)
    }

    /**
     * usageType is 1 when auto mode is opened and 2 when the privacy mosaic is toggled.
     */
    internal fun trackPrivacyMosaicUsage(enable: Boolean, usageType: Int) {
        loadPhotoLabels()
        MosaicTrackHelper.trackPrivacyMosaicUsage(enable, photoLabels, usageType)
    }

    /**
     * The mode is published before the brush style because the BrushStyle branch of
     * publishStatusNow routes by the mode already held on the bus.
     */
    private fun applyOperationModeStatus(status: OperationModeStatus) {
        if (status.operationMode == OperationMode.Auto) {
            launch(Dispatchers.IO) {
                trackPrivacyMosaicUsage(true, 1)
                MosaicTrackHelper.trackShowAutoMosaicButton(photoLabels, sensitiveDetector.privacyParserSkillVersion)
            }
        }
        publishStatus(status.operationMode)
        publishStatus(status.brushStyle)
    }

    /**
     * Publishing happens on the main thread; a call from another thread is posted to the UI
     * dispatcher and runs later, not before this method returns.
     */
    internal fun publishStatus(status: MosaicStatus) {
        if (ThreadUtils.isMainThread()) {
            publishStatusNow(status)
        } else {
            launch(Dispatchers.UI) {
                publishStatusNow(status)
            }
        }
    }

    /**
     * Compares the new status with the value the bus holds for its kind. AutoMosaicPaintedStatus
     * falls to null here, so it is always published; publishing Auto when the bus already holds
     * Auto is skipped.
     */
    private fun publishStatusNow(status: MosaicStatus) {
        val currentStatus: Any? = when (status) {
            is BrushStyles -> vmBus?.get<BrushStyles>("MosaicVM/BrushStylesStatus")
            is OperationMode -> vmBus?.get<OperationMode>("MosaicVM/OperationModeStatus")
            is PrivacyMosaic -> vmBus?.get<PrivacyMosaic>("MosaicVM/PrivacyMosaicStatus")
            is SensitiveDetection -> vmBus?.get<SensitiveDetection>("MosaicVM/SensitiveDetectionStatus")
            is BrushStyle -> {
                // A brush style is compared with the current mode's own brush channel, so the same
                // style can still be published to the other mode.
                when (currentOperationMode) {
                    OperationMode.Manual -> vmBus?.get<BrushStyle>("MosaicVM/ManualBrushStyleStatus")
                    OperationMode.Auto -> vmBus?.get<BrushStyle>("MosaicVM/AutoBrushStyleStatus")
                }
            }

            else -> null
        }
        // 禁止对象重复处理
        if (status == currentStatus) {
            return
        }
        GLog.d(TAG, 3) { "[notifyMosaicStatus] ${status.statusName}=$status" }
        when (status) {
            is BrushStyles -> {
                brushStylesChannel.publish(status)
            }

            is OperationMode -> {
                operationModeChannel.publish(status)
            }

            is PrivacyMosaic -> {
                privacyMosaicChannel.publish(status)
            }

            is SensitiveDetection -> {
                sensitiveDetectionChannel.publish(status)
            }

            is AutoMosaicPaintedStatus -> {
                autoMosaicPaintedChannel.publish(status)
            }

            is BrushStyle -> {
                when (currentOperationMode) {
                    OperationMode.Manual -> {
                        manualBrushStyleChannel.publish(status)
                    }
                    OperationMode.Auto -> {
                        autoBrushStyleChannel.publish(status)
                    }
                }
            }
        }
    }

    /**
     * Replaces the selected regions; [isAppliedMosaic] decides whether the auto mosaic is redrawn.
     */
    private fun updateSelectedRegions(trigger: Trigger, regions: Set<RegionData>, isAppliedMosaic: Boolean = true) {
        // Refills the existing set in place, so anything holding a reference to selectedRegions
        // sees the new content.
        selectedRegions.clear()
        selectedRegions.addAll(regions)
        // A snapshot is passed to the effector and the status object, so later changes to
        // selectedRegions do not alter them.
        val selectedRegions = selectedRegions.toSet()
        if (isAppliedMosaic) {
            effector.autoBrush(autoStatus.brushStyle, selectedRegions)
        }
        // With default sensitive regions {A,B}, a selection of {A,B,C} gives InUsing and a
        // selection of {A} gives Unused; no default regions gives NotSupport.
        val privacyMosaic = if (currentSensitiveResult.default.isEmpty()) {
            PrivacyMosaic.NotSupport
        } else if (selectedRegions.containsAll(currentSensitiveResult.default)) {
            PrivacyMosaic.InUsing
        } else {
            PrivacyMosaic.Unused
        }
        val status = AutoMosaicPaintedStatus(trigger, autoStatus.brushStyle, selectedRegions)
        // The privacy status is published before the painted status that carries the new region
        // set.
        publishStatus(privacyMosaic)
        publishStatus(status)
    }

    /**
     * Renders one frame into a square sink whose sides are both the preview max length, then
     * detaches the sink before handing the bitmap to onContentLoaded.
     */
    private fun asyncFetchPreviewContent(onContentLoaded: (Bitmap) -> Unit) {
        GLog.d(TAG, 3) { "[asyncFetchPreviewContent] fetch preview content" }
        val size = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        // Declared as a var starting at EMPTY_SINK so the callback lambda can capture it; by the
        // time a frame arrives it refers to the DefaultBitmapSink.
        var bitmapSink: IAvSink = EMPTY_SINK
        bitmapSink = DefaultBitmapSink(
            width = size, height = size,
            onBitmapReceive = { bitmap, _, _, _ ->
                removeFromRender(bitmapSink)
                onContentLoaded(bitmap)
            }
        )
        // A newer fetch replaces the previous sink, and the replaced one is removed from the
        // session so only one fetch sink stays attached.
        sinkRef.getAndSet(bitmapSink)?.apply {
            editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, this)
        }
        editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
    }

    internal fun removeFromRender(sink: IAvSink) {
        editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, sink)
    }

    private fun publishNotification(action: NotificationAction) {
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    /**
     * Usage is reported only when there is an active record and something was added, removed or
     * drawn manually. Tracking runs on IO while onExitPage(true) is called right away.
     */
    private fun notifyConfirm(listener: ExitPageListener) {
        if (hasActiveRecord && (usageStatistics.addCount > 0 || usageStatistics.removeCount > 0 || usageStatistics.isManualUsed)) {
            launch(Dispatchers.IO) {
                loadPhotoLabels()
                MosaicTrackHelper.trackMosaicFunctionUsage(
                    photoLabels,
                    usageStatistics.isManualUsed,
                    usageStatistics.addCount,
                    usageStatistics.removeCount
                )
            }
        }
        // In auto mode the auto brush style held on the bus is tracked as the pattern preference.
        if (currentOperationMode.isAutoMode) {
            vmBus?.get<BrushStyle>("MosaicVM/AutoBrushStyleStatus")?.let { style ->
                MosaicTrackHelper.trackAutoMosaicPatternPref(style.pattern)
            }
        }

        listener.onExitPage(true)
    }

    /**
     * Maps the record type to mode, privacy status and brush: auto records give Auto with their
     * own brush, manual records give Manual with theirs, and any other record gives Manual with
     * Pixel. Without sensitive detection the privacy status is always NotSupport.
     */
    private fun onCurrentRecordChanged(operatingRecord: OperatingRecord) {
        if (created) {
            hasActiveRecord = operatingRecord !is NullRecord
            val mode: OperationMode
            val privacyMosaic: PrivacyMosaic
            val brush: BrushStyle
            when (operatingRecord) {
                is AutoMosaicRecord -> {
                    mode = OperationMode.Auto
                    // For an auto record, whether the privacy mosaic is in use is read from the
                    // record itself; detection only decides whether it is supported.
                    privacyMosaic = if (operatingRecord.isInUsing()) {
                        if (currentSensitiveDetection.isSensitive) PrivacyMosaic.InUsing else PrivacyMosaic.NotSupport
                    } else {
                        if (currentSensitiveDetection.isSensitive) PrivacyMosaic.Unused else PrivacyMosaic.NotSupport
                    }
                    brush = operatingRecord.getBrushStyle()
                }

                is ManualMosaicRecord -> {
                    mode = OperationMode.Manual
                    privacyMosaic = if (currentSensitiveDetection.isSensitive) PrivacyMosaic.Unused else PrivacyMosaic.NotSupport
                    brush = operatingRecord.brushStyle
                }

                else -> {
                    mode = OperationMode.Manual
                    privacyMosaic = if (currentSensitiveDetection.isSensitive) PrivacyMosaic.Unused else PrivacyMosaic.NotSupport
                    brush = BrushStyle.Pixel
                }
            }
            // The mode is published before the brush so the brush is routed to the new mode's
            // channel.
            publishStatus(privacyMosaic)
            publishStatus(mode)
            publishStatus(brush)
        }
    }

    /**
     * Expects [landscape flag, preview Rect] and returns null for any other shape. In landscape
     * the Rect is changed in place: a bottom of 2000 with a 120 px margin becomes 1880.
     */
    private fun onPreviewAreaSizeRequested(args: Array<Any>): Rect? {
        if (args.size < 2) {
            GLog.e(TAG, 3) { "[onPreviewAreaSizeRequested] args size is less than 2" }
            return null
        }
        val isLandscapeMode = (args[0] as? Boolean) ?: run {
            GLog.e(TAG, 3) { "[onPreviewAreaSizeRequested] invalid landscape flag, args=${args.contentToString()}" }
            return null
        }
        val previewSize = (args[1] as? Rect) ?: run {
            GLog.e(TAG, 3) { "[onPreviewAreaSizeRequested] invalid preview size, args=${args.contentToString()}" }
            return null
        }
        if (isLandscapeMode) {
            previewSize.bottom -= app.resources.getDimensionPixelSize(R.dimen.picture3d_mosaic_preview_margin_bottom_landscape)
        }
        return previewSize
    }

    /**
     * Manual is always applied. For Auto, a model that needs downloading starts the download
     * without switching, a download or install in progress ignores the request, and otherwise the
     * mode switches.
     */
    private fun onOperationModeRequested(event: MosaicEvent.OperationModeEvent) {
        if (event.operationMode.isManualMode) {
            applyOperationModeStatus(manualStatus)
        } else {
            if (currentSensitiveDetection.needDownload) {
                sensitiveDetector.download()
            } else if (!currentSensitiveDetection.isDownloading && !currentSensitiveDetection.isInstalling) {
                applyOperationModeStatus(autoStatus)
            }
        }
    }

    /**
     * The style is always stored, but it is published only in manual mode; otherwise it takes
     * effect on the next switch to manual.
     */
    private fun onManualBrushStyleRequested(event: MosaicEvent.BrushStyleEvent) {
        manualStatus.brushStyle = event.brushStyle
        if (currentOperationMode.isManualMode) {
            publishStatus(manualStatus.brushStyle)
        }
    }

    /**
     * Only stored here; it reaches drawing when manualStatus is passed to startBrush on the next
     * stroke.
     */
    private fun onManualBrushWidthRequested(event: MosaicEvent.StrokeWidthEvent) {
        manualStatus.strokeWidth = event.strokeWidth
    }

    /**
     * Any draw event, including a long press, marks manual mosaic as used.
     */
    private fun onManualDrawPositionEventRequested(event: MosaicEvent.DrawPositionEvent) {
        usageStatistics.isManualUsed = true
        when (event) {
            is MosaicEvent.DrawPositionEvent.Begin -> {
                // Copies the position so later changes to the event's PointF cannot move the
                // stroke start.
                pendingTouchPosition.set(PointF(event.position))
                lastRawTouch.x = Float.MIN_VALUE
                lastRawTouch.y = Float.MIN_VALUE
            }

            is MosaicEvent.DrawPositionEvent.MoveTo -> {
                // The first move starts the stroke with two points, the Begin position and the
                // current one.
                val start = pendingTouchPosition.getAndSet(null)
                if (start != null) {
                    lastRawTouch.x = event.rawTouch.x
                    lastRawTouch.y = event.rawTouch.y
                    effector.startBrush(manualStatus, listOf(start, event.position))
                } else {
                    // Skip touches that moved less than 40px since the last drawn point
                    if (Math2DUtil.distance(lastRawTouch.x, lastRawTouch.y, event.rawTouch.x, event.rawTouch.y) < 40f) {
                        return
                    }
                    // From (100,100), a move to (120,130) is about 36 px and is dropped; a move to
                    // (130,140) is 50 px, so it is drawn and becomes the new reference.
                    lastRawTouch.x = event.rawTouch.x
                    lastRawTouch.y = event.rawTouch.y
                    effector.moveBrush(listOf(event.position))
                }
            }

            is MosaicEvent.DrawPositionEvent.End -> {
                // A pending start still present at End means no move happened and no stroke was
                // started, so finishBrush is skipped and a tap draws nothing.
                val pos = pendingTouchPosition.getAndSet(null)
                GLog.d(TAG, 3) { "[onManualDrawPositionEventRequested] end, pending start position: $pos" }
                if (pos == null) {
                    effector.finishBrush()
                }
            }

            // A long press does not draw in manual mode.
            is MosaicEvent.DrawPositionEvent.LongPressed -> Unit
        }
    }

    private fun onAutoBrushStyleRequested(event: MosaicEvent.BrushStyleEvent) {
        autoStatus.brushStyle = event.brushStyle
        // Falls back to NotSupport when no privacy status has been published.
        val privacyMosaic = vmBus?.get<PrivacyMosaic>("MosaicVM/PrivacyMosaicStatus") ?: PrivacyMosaic.NotSupport
        // The auto mosaic is redrawn while privacy mosaic is in use or any region is selected;
        // otherwise only the stored style changes.
        if (privacyMosaic.isUsing || selectedRegions.isNotEmpty()) {
            effector.autoBrush(autoStatus.brushStyle, selectedRegions)
        }
        if (currentOperationMode.isAutoMode) {
            publishStatus(autoStatus.brushStyle)
        }
    }

    /**
     * Tracking runs on IO; the region change only happens when the privacy mosaic is supported and
     * detection found sensitive regions.
     */
    private fun onAutoPrivacyMosaicRequested(event: MosaicEvent.PrivacyMosaicEvent) {
        launch(Dispatchers.IO) {
            trackPrivacyMosaicUsage(event.enable, 2)
        }
        val privacyMosaic = vmBus?.get<PrivacyMosaic>("MosaicVM/PrivacyMosaicStatus") ?: PrivacyMosaic.NotSupport
        if (privacyMosaic.isSupported) {
            if (currentSensitiveResult.isEmpty) {
                publishStatus(PrivacyMosaic.NotSupport)
            } else {
                // With selected {C} and default {A,B}, enabling gives {A,B,C} and disabling
                // {A,B,C} gives {C}.
                val regions = if (event.enable) {
                    selectedRegions + currentSensitiveResult.default
                } else {
                    selectedRegions - currentSensitiveResult.default
                }
                updateSelectedRegions(Trigger.PrivacyMosaic, regions)
            }
        }
    }

    /**
     * An auto-mode stroke toggles every region it crosses: previously selected regions are removed
     * and previously unselected ones added, and the result is applied only at End.
     */
    private fun onAutoDrawPositionEventRequested(event: MosaicEvent.DrawPositionEvent) {
        when (event) {
            is MosaicEvent.DrawPositionEvent.Begin -> {
                // Snapshots the selection taken before the stroke; hit tests check only these
                // snapshots, so crossing a region twice in one stroke toggles it once.
                val oldSelectedRegions = selectedRegions.toSet()
                val oldUnselectedRegions = currentSensitiveResult.all - oldSelectedRegions
                selectingStatus = SelectingRegionStatus(
                    currentPosition = event.position,
                    selectingRegions = selectedRegions.toMutableSet(),
                    oldSelectedRegions = oldSelectedRegions,
                    oldUnselectedRegions = oldUnselectedRegions
                )
                // At Begin, currentPosition equals the event position, so this first test uses a
                // zero-length segment.
                selectingStatus.apply {
                    selectingRegions.removeAll(selectedRegionsHit(event.position))
                    selectingRegions.addAll(unselectedRegionsHit(event.position))
                }
            }

            is MosaicEvent.DrawPositionEvent.MoveTo -> {
                // Identity check, because a default-valued SelectingRegionStatus would equal None
                // under data-class equality.
                if (selectingStatus !== SelectingRegionStatus.None) {
                    selectingStatus.apply {
                        selectingRegions.removeAll(selectedRegionsHit(event.position))
                        selectingRegions.addAll(unselectedRegionsHit(event.position))
                        currentPosition.x = event.position.x
                        currentPosition.y = event.position.y
                    }
                }
            }

            is MosaicEvent.DrawPositionEvent.LongPressed -> {
                // A long press drops the stroke without changing the selection.
                selectingStatus = SelectingRegionStatus.None
            }

            is MosaicEvent.DrawPositionEvent.End -> {
                if (selectingStatus !== SelectingRegionStatus.None) {
                    val oldSelectedRegions = selectingStatus.oldSelectedRegions
                    val selectingRegions = selectingStatus.selectingRegions
                    // Same size and containing every old region means the stroke changed nothing,
                    // so it is discarded without counting.
                    if (selectingRegions.size == oldSelectedRegions.size && selectingRegions.containsAll(oldSelectedRegions)) {
                        selectingStatus = SelectingRegionStatus.None
                    } else {
                        // Growth counts as an addition and anything else as a removal: old {A,B}
                        // becoming {A,C} has a size difference of 0 and counts as a removal.
                        if (selectingRegions.size - oldSelectedRegions.size > 0) {
                            usageStatistics.addCount++
                        } else {
                            usageStatistics.removeCount++
                        }
                        // The stroke is cleared before the new regions are applied.
                        selectingStatus = SelectingRegionStatus.None
                        updateSelectedRegions(Trigger.TouchRegion, selectingRegions)
                    }
                }
            }
        }
    }

    /**
     * Positions and polygon coordinates are fractions of each region's originSize and are scaled
     * up before the crossing test.
     */
    data class SelectingRegionStatus(
        val currentPosition: PointF = PointF(),
        val selectingRegions: MutableSet<RegionData> = LinkedHashSet(),
        val oldSelectedRegions: Set<RegionData> = emptySet(),
        val oldUnselectedRegions: Set<RegionData> = emptySet()
    ) {
        /**
         * Previously selected regions crossed by the line from [currentPosition] to [position].
         */
        fun selectedRegionsHit(position: PointF): Set<RegionData> {
            return oldSelectedRegions.filter { isCrossed(it, position) }.toSet()
        }

        /**
         * Previously unselected regions crossed by the line from [currentPosition] to [position].
         */
        fun unselectedRegionsHit(position: PointF): Set<RegionData> {
            return oldUnselectedRegions.filter { isCrossed(it, position) }.toSet()
        }

        /**
         * Tests the segment from currentPosition to position against the region polygon, with both
         * scaled to origin pixels; a polygon pair (0.5, 0.25) at origin size 400x200 becomes (200,
         * 50).
         */
        private fun isCrossed(region: RegionData, position: PointF): Boolean {
            val end = toOriginPoint(position, region.originSize)
            val start = toOriginPoint(currentPosition, region.originSize)
            val polygon = region.polygon
            val originSize = region.originSize
            // Polygon holds normalized x/y pairs; scale them to the origin size
            val originPolygon = FloatArray(polygon.size)
            polygon.forEachIndexed { index, value ->
                originPolygon[index] = value * (if (index % 2 == 0) originSize.width else originSize.height)
            }
            return Math2DUtil.isLineCrossPolygon(originPolygon, start, end)
        }

        /**
         * Point (0.5, 0.5) at size 400x200 becomes (200, 100).
         */
        private fun toOriginPoint(point: PointF, size: Size): PointF {
            val result = PointF()
            result.x = point.x * size.width
            result.y = point.y * size.height
            return result
        }

        companion object {
            /**
             * Sentinel for no active stroke; compared by reference, never by value.
             */
            val None = SelectingRegionStatus()
        }
    }
}
