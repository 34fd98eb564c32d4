/*
 * Turns touch strokes and detected regions into mosaic records and hands them to an EffectEmitter.
 * A manual stroke is a startBrush, moveBrush, finishBrush sequence on one ManualMosaicRecord,
 * which gathers x,y floats in paintPoints. While a render is in flight, moves are queued in
 * pendingPositions and a finish is deferred through finishPending. Once the result arrives on the
 * main thread, onManualEffectRendered replays them. autoBrush packs region polygons into one
 * AutoMosaicRecord, and only the first record an instance emits, manual or auto, gets resetContext
 * true.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import android.graphics.PointF
import androidx.collection.ArrayMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM.OperationModeStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.BrushStyle
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.RegionData
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType.ONLY_EFFECT
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType.RECORD_AND_EFFECT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class MosaicEffector constructor(
    private val coroutineScope: CoroutineScope,
    private val effectEmitter: EffectEmitter
) : CoroutineScope by coroutineScope {

    companion object {
        private const val TAG = "MosaicEffector"
        /**
         * Floats per point in the flat coordinate lists: one x and one y.
         */
        private const val UNIT_POINT_SIZE = 2
    }

    /**
     * Flipped once by compareAndSet, so only the first record built by this instance can claim
     * resetContext.
     */
    private val resetContextSet: AtomicBoolean = AtomicBoolean(false)
    /**
     * Flat x,y list for the current stroke; each record gets a toList snapshot, so later appends
     * do not change a list already emitted.
     */
    private val paintPoints = mutableListOf<Float>()
    internal val pendingPositions = mutableListOf<PointF>()
    internal val finishPending: ArrayMap<ManualMosaicRecord, Boolean> = ArrayMap()
    /**
     * True from emit until that record's result callback runs; while true, moves are queued and
     * finishes are deferred.
     */
    private val isManualRendering: ArrayMap<ManualMosaicRecord, Boolean> = ArrayMap()
    internal var previewingRecord: ManualMosaicRecord? = null

    internal fun startBrush(
        operationModeStatus: OperationModeStatus,
        positions: List<PointF>,
    ) {
        GLog.d(TAG, 3) { "[startBrush]: operationModeStatus=$operationModeStatus" }
        // If the previous stroke is still rendering, it is cancelled without popping undo and its
        // flags are cleared before the new record replaces previewingRecord.
        previewingRecord?.let { it ->
            if (isManualRendering[it] == true) {
                isManualRendering[it] = false
                finishPending[it] = false
                GLog.d(TAG, 3) { "[startBrush] cancel rendering record=$it" }
                effectEmitter.apply {
                    cancelRecordAndPop(it, popUndo = false)
                }
            }
        }
        // A new stroke drops queued moves and old coordinates, so the Down record carries exactly
        // the initial points from offset 0.
        pendingPositions.clear()
        paintPoints.clear()
        positions.forEach {
            paintPoints.add(it.x)
            paintPoints.add(it.y)
        }
        val source = paintPoints.toList()
        val record = ManualMosaicRecord().apply {
            resetContext = resetContextSet.compareAndSet(false, true)
            touchStage = ManualMosaicRecord.TouchStage.Down
            pixelSize = 0.025f
            dotSize = 0.03f
            blurLevel = 1.0f
            paintSize = operationModeStatus.strokeWidth
            brushStyle = operationModeStatus.brushStyle
            paintPoints = source
            paintPointsSize = source.size
            paintPointsOffset = 0
        }
        isManualRendering[record] = true
        finishPending[record] = false
        previewingRecord = record
        // Only the Down step is emitted as RECORD_AND_EFFECT; later steps reuse the same record
        // with ONLY_EFFECT. The result releases the rendering flag and replays queued work.
        emitEffect(record, RECORD_AND_EFFECT) {
            isManualRendering[record] = false
            onManualEffectRendered()
        }
    }

    internal fun moveBrush(positions: List<PointF>) {
        val manualRecord = previewingRecord
        if (manualRecord == null) {
            GLog.w(TAG, 3) { "[moveBrush] no previewingManualRecord" }
            return
        }
        // During a render, points are only queued; onManualEffectRendered later passes them back
        // here as one batch.
        val renderingState = isManualRendering[manualRecord]
        if (renderingState == true) {
            pendingPositions.addAll(positions)
        } else {
            positions.forEach {
                paintPoints.add(it.x)
                paintPoints.add(it.y)
            }
            val source = paintPoints.toList()
            manualRecord.apply {
                resetContext = false
                touchStage = ManualMosaicRecord.TouchStage.Move
                brushStyle = manualRecord.brushStyle
                paintPoints = source
                // Only the newly appended slice is marked for drawing. Example: 3 start points
                // give 6 floats; moving by 2 points gives 10 floats, size 4, offset 6.
                paintPointsSize = UNIT_POINT_SIZE * positions.size
                paintPointsOffset = source.size - UNIT_POINT_SIZE * positions.size
            }
            isManualRendering[manualRecord] = true
            emitEffect(manualRecord, ONLY_EFFECT) {
                isManualRendering[manualRecord] = false
                onManualEffectRendered()
            }
        }
    }

    internal fun finishBrush() {
        val manualRecord = previewingRecord
        if (manualRecord == null) {
            GLog.w(TAG, 3) { "[finishBrush] no previewingManualRecord" }
            return
        }
        GLog.d(TAG, 3) { "[finishBrush] isManualRendering=${isManualRendering[manualRecord]}" }
        // A finish requested during rendering is deferred; onManualEffectRendered calls
        // finishBrush once no positions are queued.
        if (isManualRendering[manualRecord] == true) {
            finishPending[manualRecord] = true
        } else {
            val source = paintPoints.toList()
            manualRecord.apply {
                resetContext = false
                touchStage = ManualMosaicRecord.TouchStage.Up
                brushStyle = manualRecord.brushStyle
                paintPoints = source
                // Up carries no new points: size 0, with the offset at the end of the list.
                paintPointsSize = 0
                paintPointsOffset = source.size
            }
            finishPending[manualRecord] = false
            // After the Up render, the record becomes Combine, spanning every point from offset 0,
            // and its flag entries are removed; no queued work is replayed from here.
            emitEffect(manualRecord, ONLY_EFFECT) {
                manualRecord.apply {
                    touchStage = ManualMosaicRecord.TouchStage.Combine
                    paintPointsSize = source.size
                    paintPointsOffset = 0
                }
                finishPending.remove(manualRecord)
                isManualRendering.remove(manualRecord)
            }
        }
    }

    internal fun autoBrush(
        brushStyle: BrushStyle,
        regionDataSet: Set<RegionData>
    ) {
        GLog.d(TAG, 3) {
            "[autoBrush] brushStyle=$brushStyle, regionDataSize=${regionDataSet.size}"
        }
        // Each region takes 4 points, or 8 floats, at slot index*8. Example: 3 regions give 24
        // floats, and region 1 fills indices 8 to 15. A region with fewer than 8 floats is skipped
        // and its slot stays zero; a longer one has only its first 8 floats copied.
        val polygon = FloatArray(size = UNIT_POINT_SIZE * 4 * regionDataSet.size)
        regionDataSet.forEachIndexed { index, regionData ->
            if (regionData.polygon.size < UNIT_POINT_SIZE * 4) {
                GLog.e(TAG, 3) {
                    "[autoBrush] skip invalid size regionData, index=$index, regionData=$regionData"
                }
            } else {
                System.arraycopy(
                    regionData.polygon,
                    0,
                    polygon,
                    index * UNIT_POINT_SIZE * 4,
                    UNIT_POINT_SIZE * 4
                )
            }
        }
        val resetContext = resetContextSet.compareAndSet(false, true)
        val param = AutoMosaicParam(
            resetContext,
            pixelSize = 0.025f,
            dotSize = 0.03f,
            blurLevel = 1.0f,
            brushStyle,
            polygon
        )
        // Automatic mode does nothing with the result.
        emitEffect(AutoMosaicRecord(param), RECORD_AND_EFFECT) {}
    }

    /**
     * Called once a manual effect has been rendered: flushes positions queued during rendering,
     * or finishes the brush if finishing was requested meanwhile.
     */
    private fun onManualEffectRendered() {
        GLog.d(TAG, 3) { "[onManualEffectRendered] pendingPositionsSize=${pendingPositions.size}" }
        // Queued moves come first. A deferred finish runs only when nothing is queued, so after a
        // flush it waits for that move's own result to come back here.
        val pendingList = pendingPositions.toList()
        if (pendingList.isNotEmpty()) {
            pendingPositions.clear()
            moveBrush(pendingList)
        } else if (finishPending[previewingRecord] == true) {
            finishBrush()
        }
    }

    private fun runOnMainThread(runnable: Runnable) {
        // Runs inline on the main thread, otherwise launches on Dispatchers.Main in the delegated
        // scope, so result handlers always run on main.
        if (ThreadUtils.isMainThread()) {
            runnable.run()
        } else {
            launch(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    private fun emitEffect(
        record: OperatingRecord,
        type: OperatingType,
        onResult: (result: EditorResultState) -> Unit,
    ) {
        GLog.d(TAG, 3) { "[emitEffect] effectName=${record.effectName}, arguments=${record.arguments}" }
        effectEmitter.emit(
            record = record,
            type = type,
            applyEffect = true
        ) {
            // onResult runs only when the emitter passes a non-null effect usage; each result it
            // reports is posted to the main thread.
            it?.addResultListener { result ->
                runOnMainThread {
                    onResult(result)
                }
            }
        }
    }

    interface EffectEmitter {
        fun emit(
            record: OperatingRecord,
            type: OperatingType,
            applyEffect: Boolean,
            callback: ((effectUsage: IAvEffectUsage?) -> Unit)?
        )

        fun cancelRecordAndPop(record: OperatingRecord, popUndo: Boolean)
    }
}
