/*
 * Routes effect value changes to one of several view models, chosen by the caseId fixed at
 * construction, which also fixes the type the owner must have. Case 0 and the default case update
 * watermark state from transparent bitmaps and display rectangles. Case 1 spreads auto-enhance
 * results over adjustment entries, menu items and the current operating record. Case 2 publishes
 * AI HD progress, case 3 syncs a beauty entry with its menu item, and case 4 passes error data to
 * the eliminate view model. An owner of the wrong type for its caseId makes the cast throw.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.BaseWatermarkVM
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustUIBean
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentVM
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdUiBean
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyVM
import com.oplus.gallery.photoeditor.editingvvm.beauty.UnchangedValueLogger
import com.oplus.gallery.photoeditor.editingvvm.beauty.ValueObserverLogger
import com.oplus.gallery.photoeditor.editingvvm.beauty.asAlgoKey
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Any caseId outside 0..4 takes the default branch, so the owner must then be a WatermarkVM.
 */
class ValueObserverDispatcher(private val owner: Any, private val caseId: Int) : IAvEffectUsage.ValueObserver {
    @Suppress("LongMethod", "NestedBlockDepth")
    override fun onValueChanged(key: String, value: Any?) {
        when (caseId) {
            0 -> {
                val vm = owner as BaseWatermarkVM
                GLog.d("WatermarkVM", 3, "valueObserver  $key  $value")
                // The hash is matched first and then the exact string, so a colliding key runs no
                // branch; keys with any other hash are ignored.
                when (key.hashCode()) {
                    -617823374 -> when (key) {
                        "key_transparent" -> {
                            // The safe cast means a null or non-Bitmap value clears the
                            // transparent bitmap.
                            vm.transparentBitmap = value as? Bitmap
                        }
                    }
                    -87257386 -> when (key) {
                        "key_ai_master_overlay_display_rect" -> (value as? RectF)?.let { rectValue ->
                            val currentWatermarkInfoCopy = vm.currentWatermarkInfo
                            // The rect goes into a copy of the master params, which goes into a
                            // copy of the info; a null current info stays null, and missing master
                            // params stay null.
                            val updateAiMasterParams = currentWatermarkInfoCopy?.aiWatermarkMasterParams?.copy(
                                overlayDisplayRectF = rectValue
                            )
                            val aiWatermarkInfo = currentWatermarkInfoCopy?.copy(
                                aiWatermarkMasterParams = updateAiMasterParams
                            )
                            vm.currentWatermarkInfo = aiWatermarkInfo
                        }
                    }
                    // Same as the overlay branch, but sets the image display rect.
                    1495743787 -> when (key) {
                        "key_ai_master_image_display_rect" -> (value as? RectF)?.let { rectValue ->
                            val currentWatermarkInfoCopy = vm.currentWatermarkInfo
                            val updateAiMasterParams = currentWatermarkInfoCopy?.aiWatermarkMasterParams?.copy(
                                imageDisplayRectF = rectValue
                            )
                            val aiWatermarkInfo = currentWatermarkInfoCopy?.copy(
                                aiWatermarkMasterParams = updateAiMasterParams
                            )
                            vm.currentWatermarkInfo = aiWatermarkInfo
                        }
                    }
                }
            }
            1 -> {
                val adjustVm = owner as AdjustmentVM
                GLog.d("AdjustmentVM", "value observer key : $key , value = $value")
                val currentAdjustEntry = adjustVm.currentEntry
                // Auto-enhance results are applied only while the current entry is the
                // auto-enhance entry; other values are ignored.
                if (currentAdjustEntry != null &&
                    currentAdjustEntry.order == AdjustEntry.AdjustAttr.AUTO_ENHANCE.order
                ) {
                    // The value must be a HashMap of entry name to Float; any other type throws
                    // here or at the Float cast below.
                    val autoEnhanceDataMap = value as HashMap<String, Any>
                    val entryMap = adjustVm.configMap
                    entryMap.forEach {
                        val adjustEntry = it.value
                        val adjustOrder = adjustEntry.order
                        val adjustName = adjustEntry.name
                        // Only auto-adjust sub-items whose names appear in the result map are
                        // updated.
                        if (!AdjustEntry.subItemOfAutoAdjust(adjustEntry)) {
                            return@forEach
                        }
                        if (autoEnhanceDataMap.containsKey(adjustName)) {
                            val adjustValue = autoEnhanceDataMap[adjustName] as Float
                            val adjustState = AdjustEntry.AdjustState.ENABLE
                            // The record is updated before the entry's state and progress, and the
                            // name is asserted non-null.
                            adjustVm.updateRecordValue(adjustName!!, adjustValue, adjustState)
                            // toInt truncates, so a converted 37.9 becomes progress 37.
                            val newProgress = adjustVm.progressToValue(adjustEntry, adjustValue).toInt()
                            // 这些item不论进度变不变，都让它变成可点击状态
                            adjustEntry.adjustState = adjustState
                            // The previous progress is kept so the menu item receives both old and
                            // new load progress.
                            val currentProgress = adjustEntry.currentProgress
                            adjustEntry.currentProgress = newProgress
                            val currentAdjustState = adjustVm.currentEntry?.adjustState
                            val lastAdjustState = AdjustEntry.AdjustState.DISABLE
                            val vmBus = adjustVm.vmBus
                            vmBus?.get<AdjustUIBean>("AdjustmentVM/UiState")?.also { uiStateData ->
                                val itemIndex = adjustOrder
                                // The entry's order is used as the menu index, so the menu list
                                // must follow entry order; an order past its end throws.
                                val itemView = uiStateData.menuItemListData[itemIndex]
                                var changed = false
                                // A disabled-style item is enabled even if its progress is
                                // unchanged, and that alone triggers a UI update.
                                if (itemView.isDisableStyle) {
                                    itemView.isDisableStyle = false
                                    changed = true
                                }
                                if (currentProgress != newProgress) {
                                    itemView.oldLoadProgress =
                                        adjustVm.toProgressRatio(currentProgress.toFloat(), 100f)
                                    itemView.loadProgress = adjustVm.toProgressRatio(newProgress.toFloat(), 100f)
                                    changed = true
                                }
                                if (changed) {
                                    // The item update is posted to the UI dispatcher only when
                                    // something changed.
                                    adjustVm.launch(Dispatchers.UI, block = PostUpdateItemViewPublisher(uiStateData, itemIndex, adjustVm))
                                }
                            }
                        }
                        entryMap[it.key] = it.value
                    }

                    val vmBus = adjustVm.vmBus
                    // After every entry is updated, the adjustment record is merged into the
                    // current operating record, but only when that record belongs to the adjust
                    // effect.
                    vmBus?.get<OperatingRecordWithInvoker>("OperatingVM/Record")?.also {
                        if (it.operatingRecord.effectName == AvEffect.AdjustEffect.name) {
                            // 在当前记录全加上调整的属性
                            it.operatingRecord += adjustVm.currentRecord
                            // 同步到动态照片记录中
                            val currentRecord = adjustVm.currentRecord
                            // Only olive photos publish the record once on the auto-adjust topic;
                            // other photos stop after the merge.
                            if (adjustVm.isOlivePhoto()) {
                                adjustVm.vmBus.notifyOnce<Unit>("AdjustmentVM/AdjustAuto", adjustVm.currentRecord)
                                GLog.d("AdjustmentVM", "updateLastAdjustRecord adjustRecord = $currentRecord")
                            }
                        }
                    }
                }
            }
            2 -> {
                val aihdVm = owner as AihdVM
                // The value must be an Int, or this throws; with no UI channel the progress is
                // dropped.
                val processValue = value as Int
                GLog.d("AihdVM", 3) { "[progressObserver] progress:$processValue" }
                aihdVm.uiChannel?.publish(
                    AihdUiBean(status = AihdStatus.STATUS_UPDATE_PROCESS, progress = processValue)
                )
            }
            3 -> {
                val beauty = (owner as BeautyVM)
                // Takes the first beauty entry whose view id maps to this algorithm key; unknown
                // keys are ignored.
                val matchedEntry = beauty.entries.firstOrNull { algoKey -> key == algoKey.viewId.asAlgoKey() }
                if (matchedEntry != null) {
                    // A Float is truncated, e.g. 42.7 becomes 42; non-Float values are ignored.
                    val colorValue = (value as? Float)?.toInt()
                    if (colorValue != null) {
                        // The comparison runs after truncation, so 42.2 and 42.9 both count as an
                        // unchanged 42.
                        if (matchedEntry.effectValue != colorValue) {
                            val oldColorValue = matchedEntry.effectValue
                            GLog.d("BeautyVM", 3, ValueObserverLogger(key, colorValue, matchedEntry))
                            matchedEntry.effectValue = colorValue
                            matchedEntry.displayValue = colorValue // 更新displayEntry.value
                            val displayEntries: List<EditorMenuItemViewData> = beauty.getMenuItems()
                            val displayItem = displayEntries.firstOrNull { it.viewId == matchedEntry.viewId }
                            if (displayItem != null) {
                                displayItem.isDisableStyle = false
                                // Progress is the value over the ruler end, e.g. 30 with an end of
                                // 100 gives 0.3; the old progress uses the previous value.
                                displayItem.loadProgress = colorValue.toFloat() / beauty.rulerEndValue
                                displayItem.oldLoadProgress = oldColorValue.toFloat() / beauty.rulerEndValue
                                // The index in the displayed list tells the publisher which row to
                                // refresh on the UI dispatcher.
                                val displayIndex = displayEntries.indexOf(displayItem)
                                beauty.launch(Dispatchers.UI) { beauty.updateItemChannel?.publish(displayIndex) }
                            }
                        } else {
                            GLog.d("BeautyVM", 3, UnchangedValueLogger)
                        }
                    }
                }
            }
            4 -> {
                val eliminateVm = owner as EliminateVM.AiEliminateVMImpl
                // The value must be a Map or the cast throws; the key is not used here.
                eliminateVm.onSegmentErrorReport(value as Map<String, Any>)
            }
            else -> {
                // Unlike case 0, the transparent bitmap goes to pendingBitmap, and the display
                // rect updates the main watermark params instead of the AI master params.
                val vm = owner as WatermarkVM
                GLog.d("WatermarkVM", "valueObserver  $key  $value")
                if (key == "key_transparent") {
                    vm.pendingBitmap = value as? Bitmap
                } else if (key == "key_display_rect") {
                    (value as? RectF)?.let {
                        val userWatermarkInfo = vm.currentWatermarkInfo
                        // A null current info stays null, and missing params stay null in the
                        // copy.
                        val updatedWatermarkParams = userWatermarkInfo?.params?.copy(displayRect = it)
                        val copiedWatermarkInfo = userWatermarkInfo?.copy(params = updatedWatermarkParams)
                        vm.currentWatermarkInfo = copiedWatermarkInfo
                    }
                }
            }
        }
    }
}
