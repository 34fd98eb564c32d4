/*
 * Drives the photo editor's adjustment menu. It builds one config per menu item from the argument
 * list the engine reports for the adjust effect, keeps the current AdjustRecord, and publishes UI
 * state on the "AdjustmentVM/UiState" duplex channel. View events reach uiReplyChannel and are
 * dispatched by the AdjustUIBean id. Most branches depend on argumentRangeMap and configMap, which
 * only the ALGO branch fills. Slider and tap changes go through selectEntry and emitAdjustRecord,
 * which convert progress to engine values, update currentRecord with updateRecordValue and hand it
 * to emitRecord. onCreate and onDestroy pair the bus registrations, and onResume and onPause
 * bracket the confirm channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.adjustment

import android.graphics.Rect
import android.util.Log
import com.oplus.aiunit.vision.AdjustAlgoConfigLog
import com.oplus.aiunit.vision.QueryAlgoLog
import com.oplus.aiunit.vision.ValueObserverDispatcher
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.FaceState
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * The fields below are shared by every branch of uiReplyChannel. Each branch reads and writes
 * them, so the order in which view events arrive decides the current selection and record.
 */
class AdjustmentVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "AdjustmentVM"
    }

    /**
     * The entry selected before the current one. selectEntry compares it with currentEntry: a
     * second tap on the same item toggles that item's enable state, and a tap on another item only
     * moves the selection.
     */
    private var lastSelectedEntry: AdjustEntry? = null
    /**
     * The item whose value the rule view edits. initAlgoConfig sets it to the auto-adjust entry,
     * and selectEntry, RECOVER and ADSORPTION_COMPLETE replace it. It may become null when
     * ADSORPTION_COMPLETE gets an unknown viewId.
     */
    internal var currentEntry: AdjustEntry? = null
    /**
     * The last slider value handled. RULE_SELECT_VALUE_CHANGED returns at once when the incoming
     * value equals it, so repeated events with the same value do nothing. selectEntry resets it to
     * the selected entry's progress.
     */
    private var ruleSelectValue = 0
    /**
     * The list position last passed to selectEntry. It is reused when a slider change on
     * auto-enhance selects the entry again.
     */
    private var itemPosition = 0
    /**
     * The scroll index of the last vibration. A vibration fires only when the index changes, so
     * small moves within one step stay silent.
     */
    private var lastScrollIndex: Int = 0
    /**
     * 各调节参数的取值范围
     */
    internal val argumentRangeMap = HashMap<String, ArrayList<Int>>()
    /**
     * viewId 对应的调节项配置
     */
    internal val configMap = HashMap<Int, AdjustEntry>()

    /**
     * 记录调节后的引擎参数
     */
    internal var currentRecord = AdjustRecord()

    /**
     * 调节的UI状态
     */
    internal var uiPublisher: PublisherChannel<AdjustUIBean>? = null
    /**
     * The adjust effect usage that valueObserver is currently attached to under "key_auto". It is
     * kept so the observer can be detached when a different usage arrives.
     */
    private var effectUsage: IAvEffectUsage? = null
    /**
     * Kept from onCreate so that onDestroy can pass it back to unsubscribeR.
     */
    private var detectChannel: NotifierChannel<Unit>? = null
    /**
     * Face rectangles from the last detection that reported FACE. Only "key_auto" updates copy
     * them into the record. The field stays null when no face result has arrived.
     */
    private var faceRects: List<Rect>? = null

    /**
     * 算法参数名 -> 调节菜单项的视图ID
     */
    private val algoMap: Map<String, Int> = AdjustEntry.AdjustAttr.values().associate { it.name to it.viewId }


    /**
     * Accepts a usage only if it belongs to the adjust effect and differs from the one already
     * held. The observer is removed from the old usage before it is added to the new one, so it is
     * not left listening on a replaced usage.
     */
    private val effectUsageObserver: (IAvEffectUsage) -> Unit = { it ->
        if (effectUsage != it && it.effect.name == AvEffect.AdjustEffect.name) {
            effectUsage?.removeValueObserver("key_auto", valueObserver)
            it.addValueObserver("key_auto", valueObserver)
            effectUsage = it
        }
    }

    /**
     * Receives AdjustUIBean instances from the view side. The call is ignored if the first
     * parameter is not an AdjustUIBean. Most branches fetch the shared UiState bean from vmBus,
     * mutate it, set its id and publish it again. Because the same object is republished, the id
     * set just before each publish tells the receiver which update it is.
     */
    private val uiReplyChannel: UnitReplierChannel = object : UnitReplierChannel() {
        override fun onReply(vararg param: Any) {
            val uiBean = param[0] as? AdjustUIBean ?: return
            when (uiBean.id) {

                // Builds the menu from three parallel resource arrays of ids, icons and texts. It
                // keeps only the items whose attribute names appear in the engine's argument list
                // for the adjust effect.
                AdjustBeanId.ALGO -> {
                    val context = app.applicationContext
                    val icons = ItemViewBean(
                        ResourceUtils.getResourceIdArrays(context, R.array.picture3d_editor_array_enhance_adjust_state_id_array),
                        ResourceUtils.getResourceIdArrays(context, R.array.picture3d_editor_array_enhance_adjust_state_icon_array),
                        ResourceUtils.getResourceIdArrays(context, R.array.picture3d_editor_array_enhance_adjust_state_text_array),
                    )
                    // When the engine returns no arguments, data stays null and nothing is
                    // configured or published.
                    val arguments = editingVM.sessionProxy.getEffectArguments(AvEffect.AdjustEffect.name)
                    val data = arguments?.let {
                        val keys = ArrayList<String>()
                        arguments.forEach {
                            keys.add(it.name)
                        }
                        // The ranges come back in the same order as the arguments, so the range at
                        // index i is stored under the name of arguments[i]. emitAdjustRecord and
                        // progressToValue later look ranges up by entry name.
                        val ranges = editingVM.sessionProxy.batchQueryArgumentValueRange<Int>(AvEffect.AdjustEffect.name, arguments)
                        ranges.forEachIndexed { index, range ->
                            argumentRangeMap[arguments[index].name] = range
                        }
                        GLog.d(TAG, Log.DEBUG, QueryAlgoLog(this@AdjustmentVM))

                        // algoMap maps AdjustAttr names to view ids. Filtering it by the engine's
                        // keys leaves the view ids of the items this engine supports.
                        val algoIdMapCopy = algoMap.filter { keys.contains(it.key) }
                        val temp = ArrayList<Int>(algoIdMapCopy.size)
                        for ((_, value) in algoIdMapCopy) {
                            temp.add(value)
                        }
                        val ids = ArrayList<Int>()
                        val strategyIcons = ArrayList<Int>()
                        val titles = ArrayList<Int>()
                        // Walks the id array in resource order, so the menu follows the resource
                        // arrays and each id keeps the icon and text at its own index. A null icon
                        // or text array leaves that list shorter than ids.
                        icons.idArray?.forEachIndexed { index, i ->
                            if (temp.contains(i)) {
                                ids.add(i)
                                icons.iconArray?.let { icon -> strategyIcons.add(icon[index]) }
                                icons.textArray?.let { text -> titles.add(text[index]) }
                            }
                        }
                        EditorUIConfig.initEditorMenuAdapterData(ids, strategyIcons, titles)
                    }
                    if (data != null) {
                        // initAlgoConfig gets the full, unfiltered id array. As a result,
                        // configMap holds an entry for every id handleAdjustWithId knows,
                        // including items the engine did not report. A false result, which happens
                        // only for an empty array, stops the publish.
                        if (initAlgoConfig(ResourceUtils.getResourceIdArrays(context, R.array.picture3d_editor_array_enhance_adjust_state_id_array), data)) {
                            // Reuses the UiState bean already on the bus when there is one, so
                            // fields set by earlier events are kept. Otherwise it starts from a
                            // fresh bean.
                            val uiBean = (vmBus?.get("AdjustmentVM/UiState") as AdjustUIBean?) ?: AdjustUIBean()
                            uiBean.id = AdjustBeanId.ALGO
                            uiBean.menuItemListData = data
                            uiBean.configMap = configMap
                            uiBean.currentEntry = currentEntry
                            uiPublisher?.publish(uiBean)
                            GLog.d(TAG, Log.DEBUG, AdjustAlgoConfigLog(this@AdjustmentVM))
                        }
                    }
                }


                // Ignored until ALGO has filled configMap. An unknown viewId gives a null entry,
                // and selectEntry then returns without doing anything.
                AdjustBeanId.UPDATE_ADJUST_STATE_FROM_USER -> {
                    if (configMap.keys.isNotEmpty()) {
                        val entry = configMap[uiBean.viewId]
                        selectEntry(entry, uiBean.selectPosition, uiBean.selectItemViewData, false)
                    }
                }

                //从操作记录中恢复调节项状态并刷新UI
                AdjustBeanId.RECOVER -> {
                    // Asks OperatingVM for the adjust record to restore. A null result means there
                    // is nothing to recover and only a log line is written.
                    val record = vmBus?.notifyOnce<OperatingRecord>("OperatingVM/FindRecordUntilNonParametric", AvEffect.AdjustEffect.name)?.asAdjustRecord()
                    if (record != null) {
                        currentRecord = record
                        updateKeepCache(currentRecord)
                        GLog.d(TAG, "notifyRecoverUIFromRecord: record = $currentRecord")
                        // If no UI state has been published yet, the branch returns after
                        // currentRecord has already been replaced, and the menu is not refreshed.
                        val uiBean = vmBus?.get("AdjustmentVM/UiState") as AdjustUIBean? ?: return
                        uiBean.id = AdjustBeanId.RECOVER
                        val menuItemListData = uiBean.menuItemListData
                        if (configMap.isEmpty()) {
                            GLog.w(TAG, "updateCurrentEntryAndEditorMenuData, configMaps is null!")
                        } else {
                            // Menu values are restored only while the current entry is
                            // auto-enhance. Otherwise the bean is republished with only its id
                            // changed.
                            currentEntry?.let { entry ->
                                if (entry.adjustAttr != AdjustEntry.AdjustAttr.AUTO_ENHANCE) {
                                    GLog.w(TAG, "updateCurrentEntryAndEditorMenuData, currentEntry adjustAttr =  ${entry.adjustAttr}!")
                                } else {
                                    for (data in menuItemListData) {
                                        // For the auto-adjust item, the disabled look mirrors
                                        // autoEnhanceEnable and the fill is autoEnhance / 100. For
                                        // example, an autoEnhance of 40 gives 0.4.
                                        if (data.viewId == R.id.picture3d_editor_id_adjust_auto_adjust) {
                                            val autoEnhanceVal = currentRecord.autoEnhance
                                            data.isDisableStyle = !currentRecord.autoEnhanceEnable
                                            data.loadProgress = toProgressRatio(autoEnhanceVal, 100f)
                                            data.centerText = ""
                                        } else {
                                            // For other items, the argument name is found from the
                                            // view id. An item with no name skips the whole rest
                                            // of the loop body, value restore included. A false
                                            // "<name>_switch" argument marks the item and its
                                            // config disabled.
                                            val argName = algoMap.entries.find { it -> it.value == data.viewId }?.key ?: continue
                                            if (currentRecord.arguments[argName + "_switch"] == false) {
                                                data.isDisableStyle = true
                                                uiBean.configMap[data.viewId]?.adjustState = AdjustEntry.AdjustState.DISABLE
                                            }
                                        }
                                        // Picks the stored engine value for the item. The
                                        // auto-adjust item falls to else and gets 0. Any 0 counts
                                        // as untouched and skips the restore, so that item keeps
                                        // the fill set above.
                                        val record = when (data.viewId) {
                                            R.id.picture3d_editor_id_adjust_denoise -> currentRecord.denoise
                                            R.id.picture3d_editor_id_adjust_brilliance -> currentRecord.brilliance
                                            R.id.picture3d_editor_id_adjust_exposure -> currentRecord.exposure
                                            R.id.picture3d_editor_id_adjust_highlights -> currentRecord.highlights
                                            R.id.picture3d_editor_id_adjust_vibrance -> currentRecord.vibrance
                                            R.id.picture3d_editor_id_adjust_shadows -> currentRecord.shadows
                                            R.id.picture3d_editor_id_adjust_contrast -> currentRecord.contrast
                                            R.id.picture3d_editor_id_adjust_brightness -> currentRecord.gamma
                                            R.id.picture3d_editor_id_adjust_temperature -> currentRecord.temperature
                                            R.id.picture3d_editor_id_adjust_tint -> currentRecord.tint
                                            R.id.picture3d_editor_id_adjust_sharpen -> currentRecord.sharpen
                                            R.id.picture3d_editor_id_adjust_clarity -> currentRecord.clarity
                                            R.id.picture3d_editor_id_adjust_vignette_amount -> currentRecord.vignetteAmount
                                            R.id.picture3d_editor_id_adjust_saturation -> currentRecord.saturation
                                            R.id.picture3d_editor_id_adjust_black_point -> currentRecord.blackPoint
                                            else -> 0f
                                        }
                                        if (record == 0f) continue
                                        val entryRecord = configMap[data.viewId] ?: continue
                                        // Converts the engine value back to progress with the
                                        // entry's range. For example, a value of 0.5 in a range of
                                        // 0 to 1 gives a ratio of 0.5 before scaling to the
                                        // entry's min and max.
                                        val backEntryRecord = progressToValue(entryRecord, record).toInt()
                                        val currentEntryData = configMap[data.viewId]
                                        data.loadProgress = toProgressRatio(backEntryRecord.toFloat(), 100f)
                                        data.oldLoadProgress = data.loadProgress
                                        currentEntryData?.currentProgress = backEntryRecord
                                    }

                                    uiBean.menuItemListData = menuItemListData
                                    // The auto-enhance entry takes its enable state and its
                                    // progress from the record, and it becomes both the current
                                    // and the last selected entry. A later tap on it is then
                                    // treated as a toggle.
                                    val entryState = if (currentRecord.autoEnhanceEnable) AdjustEntry.AdjustState.ENABLE else AdjustEntry.AdjustState.DISABLE
                                    entry.adjustState = entryState
                                    entry.currentProgress = progressToValue(entry, currentRecord.autoEnhance).toInt()
                                    currentEntry = entry
                                    uiBean.itemPosition = entry.order
                                    itemPosition = entry.order
                                    lastSelectedEntry = currentEntry
                                }
                            }
                        }
                        uiPublisher?.publish(uiBean)
                    } else {
                        GLog.d(TAG, "notifyRecoverUIFromRecord: no need recover.")
                    }
                }

                // Handles a slider move. The value is written straight into the current entry's
                // progress before anything is published.
                AdjustBeanId.RULE_SELECT_VALUE_CHANGED -> {
                    if (ruleSelectValue == uiBean.ruleSelectValue) return
                    //调节规则更新，以当前规则变化更新当前调节项参数记录
                    val value = uiBean.ruleSelectValue
                    currentEntry?.let { entry ->
                        entry.currentProgress = value
                        vmBus?.let vmBus@{ vm ->
                            val uiData = vm.get("AdjustmentVM/UiState") as AdjustUIBean? ?: return@vmBus
                            // The menu list is indexed by entry.order, so that order must equal
                            // the item's list position.
                            val data = uiData.menuItemListData[entry.order]
                            // Auto-enhance shows no centre text. Other items show their progress,
                            // for example "35".
                            data.centerText = if (entry.order == AdjustEntry.AdjustAttr.AUTO_ENHANCE.order) "" else entry.currentProgress.toString()
                            var updateRuleView = false
                            var emitFromLocal = false
                            // Moving the slider on a disabled item, other than auto-enhance,
                            // enables it, makes it the last selected entry and asks the view to
                            // refresh the rule view.
                            if (entry.order != AdjustEntry.AdjustAttr.AUTO_ENHANCE.order) {
                                if (data.isDisableStyle) {
                                    data.isDisableStyle = false
                                    entry.adjustState = AdjustEntry.AdjustState.ENABLE
                                    lastSelectedEntry = currentEntry
                                    updateRuleView = true
                                }
                            }
                            data.loadProgress = toProgressRatio(value.toFloat(), 100f)
                            data.oldLoadProgress = toProgressRatio(value.toFloat(), 100f)
                            val adjustmentRange = entry.currentProgress

                            // For auto-enhance, selectEntry is called with fromBtnChecked true
                            // when the value and the state disagree: a value above 0 while not
                            // enabled, or 0 or less while not disabled. When that entry is also
                            // the last selected one, selectEntry emits the record itself, and
                            // emitFromLocal prevents a second emission below.
                            if (currentEntry?.order == AdjustEntry.AdjustAttr.AUTO_ENHANCE.order) {
                                (vmBus?.get("AdjustmentVM/UiState") as AdjustUIBean?)?.let {
                                    val stateEnable = if (adjustmentRange > 0) {
                                        currentEntry?.adjustState != AdjustEntry.AdjustState.ENABLE
                                    } else {
                                        currentEntry?.adjustState != AdjustEntry.AdjustState.DISABLE
                                    }
                                    if (stateEnable) {
                                        currentEntry?.let { currentEntry ->
                                            emitFromLocal = true
                                            selectEntry(currentEntry, itemPosition, it.menuItemListData[currentEntry.order], true)
                                        }
                                    }
                                }
                            }
                            // Publishes the same bean twice: first as UPDATE_ITEM_VIEW, then as
                            // RESTORE_AUTO_ADJUST_BUTTON.
                            uiData.id = AdjustBeanId.UPDATE_ITEM_VIEW
                            uiData.isUpdateRuleView = updateRuleView
                            uiData.itemPosition = entry.order
                            uiPublisher?.publish(uiData)
                            uiData.id = AdjustBeanId.RESTORE_AUTO_ADJUST_BUTTON
                            uiData.itemPosition = entry.order
                            uiPublisher?.publish(uiData)
                            //未从本地选中调节项更新，更新record
                            if (!emitFromLocal) {
                                // The cache is kept only when the current entry is auto-enhance.
                                // For any other item, emitAdjustRecord also clears the
                                // auto-enhance value.
                                emitAdjustRecord(entry, currentEntry != null && AdjustEntry.AdjustAttr.AUTO_ENHANCE.order == currentEntry?.order)
                            }
                        }
                    }

                    // Stored after the work above, even when currentEntry was null. The next
                    // identical value is then ignored.
                    ruleSelectValue = uiBean.ruleSelectValue
                    val vibrateIndex = uiBean.scrollIndex
                    if (lastScrollIndex != vibrateIndex) {
                        lastScrollIndex = vibrateIndex
                        // Without an application context the branch returns before vibrating, but
                        // ruleSelectValue and lastScrollIndex are already updated.
                        val context = app.applicationContext ?: return
                        VibratorUtils.vibrateInSubThread(context, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true)
                    }
                }

                // After the list snaps to an item, that item becomes current. A publish happens
                // only when it differs from the last selected entry. itemClickedFrom is set to 1,
                // and selectEntry keeps that value instead of overwriting it with 2.
                AdjustBeanId.ADSORPTION_COMPLETE -> {
                    currentEntry = configMap[uiBean.viewId]
                    if (currentEntry != null && lastSelectedEntry != currentEntry) {
                        vmBus?.let vmBus@{ vm ->
                            val uiData = vm.get("AdjustmentVM/UiState") as AdjustUIBean? ?: return@vmBus
                            uiData.id = AdjustBeanId.ADSORPTION_COMPLETE
                            uiData.itemClickedFrom = 1
                            uiPublisher?.publish(uiData)
                        }
                    }
                }

                else -> {
                    GLog.d(TAG, "onSingleReply: ")
                }
            }
        }
    }

    /**
     * Attached to the adjust effect usage under "key_auto" by effectUsageObserver and removed in
     * onDestroy. The lambdas above read this field only when they run, so declaring it after them
     * is harmless.
     */
    private val valueObserver: IAvEffectUsage.ValueObserver = ValueObserverDispatcher(this@AdjustmentVM, 1)

    /**
     * 调节的确认动作
     */
    private val confirmReplyChannel = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        // Emits a copy of the record flagged shouldCachedForUser, then closes the page.
        // currentRecord itself keeps its flag, and emitAdjustRecord sets the flag to false again
        // on the next edit.
        override fun onSingleReply(arg: ExitPageListener) {
            emitRecord(currentRecord.copy(shouldCachedForUser = true))
            arg.onExitPage(true)
        }
    }

    /**
     * Holds the three resource arrays read in ALGO. Entries at the same index describe the same
     * menu item.
     */
    private data class ItemViewBean(val idArray: IntArray? = null, val iconArray: IntArray? = null, val textArray: IntArray? = null)

    /**
     * 根据id生成各调节项配置，ids为空时返回false
     */
    private fun initAlgoConfig(ids: IntArray, menuItemListData: ArrayList<EditorMenuItemViewData>): Boolean {
        /**
         * An empty id array leaves configMap and the selection untouched.
         */
        if (ids.isEmpty()) {
            GLog.w(TAG, "initAlgoConfig: ids is empty!")
            return false
        }
        /**
         * Cleared first so that a repeated ALGO reply rebuilds the configs instead of merging with
         * stale ones.
         */
        configMap.clear()
        ids.forEach { id ->
            val entry = handleAdjustWithId(id)
            entry?.let {
                configMap[id] = it
            }
        }

        /**
         * Auto-adjust starts as the selected entry but in the DISABLE state, and its menu item is
         * drawn disabled. It is found in the list by its order.
         */
        val autoAdjustEntry = configMap[R.id.picture3d_editor_id_adjust_auto_adjust]
        currentEntry = autoAdjustEntry
        lastSelectedEntry = autoAdjustEntry
        autoAdjustEntry?.let {
            it.adjustState = AdjustEntry.AdjustState.DISABLE
            menuItemListData[it.order].let { first ->
                first.isDisableStyle = true
            }
        }
        /**
         * Returns true even when no id matched a known item and configMap ends up empty.
         */
        return true
    }

    /**
     * 根据不同id，生成不同的effectEntry
     */
    private fun handleAdjustWithId(id: Int): AdjustEntry? {
        // Most items use the negative range type and pass 0 as the fourth argument. SHARPEN,
        // DENOISE, CLARITY and AUTO_ENHANCE use the positive type and pass its middleProgress().
        // BRILLIANCE uses the negative type but passes negativeType.middleProgress().
        val negativeType = EffectConfig.ProgressType.TYPE_NEGATIVE_100
        val adjustEntry: AdjustEntry? = when (id) {
            R.id.picture3d_editor_id_adjust_saturation ->
                AdjustEntry(AdjustEntry.AdjustAttr.SATURATION, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_black_point ->
                AdjustEntry(AdjustEntry.AdjustAttr.BLACK_POINT, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_exposure ->
                AdjustEntry(AdjustEntry.AdjustAttr.EXPOSURE, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_highlights ->
                AdjustEntry(AdjustEntry.AdjustAttr.HIGHLIGHTS, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_vibrance ->
                AdjustEntry(AdjustEntry.AdjustAttr.VIBRANCE, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_shadows ->
                AdjustEntry(AdjustEntry.AdjustAttr.SHADOWS, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_contrast ->
                AdjustEntry(AdjustEntry.AdjustAttr.CONTRAST, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_brightness ->
                AdjustEntry(AdjustEntry.AdjustAttr.BRIGHTNESS, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_temperature ->
                AdjustEntry(AdjustEntry.AdjustAttr.TEMPERATURE, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_tint ->
                AdjustEntry(AdjustEntry.AdjustAttr.TINT, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_sharpen -> {
                val positiveType = EffectConfig.ProgressType.TYPE_POSITIVE_100
                AdjustEntry(AdjustEntry.AdjustAttr.SHARPEN, positiveType.minProgress(), positiveType.maxProgress(), positiveType.middleProgress(), 0)
            }

            R.id.picture3d_editor_id_adjust_denoise -> {
                val positiveType = EffectConfig.ProgressType.TYPE_POSITIVE_100
                AdjustEntry(AdjustEntry.AdjustAttr.DENOISE, positiveType.minProgress(), positiveType.maxProgress(), positiveType.middleProgress(), 0)
            }

            R.id.picture3d_editor_id_adjust_vignette_amount ->
                AdjustEntry(AdjustEntry.AdjustAttr.VIGNETTE_AMOUNT, negativeType.minProgress(), negativeType.maxProgress(), 0, 0)

            R.id.picture3d_editor_id_adjust_clarity -> {
                val positiveType = EffectConfig.ProgressType.TYPE_POSITIVE_100
                AdjustEntry(AdjustEntry.AdjustAttr.CLARITY, positiveType.minProgress(), positiveType.maxProgress(), positiveType.middleProgress(), 0)
            }

            R.id.picture3d_editor_id_adjust_auto_adjust -> {
                val positiveType = EffectConfig.ProgressType.TYPE_POSITIVE_100
                AdjustEntry(AdjustEntry.AdjustAttr.AUTO_ENHANCE, positiveType.minProgress(), positiveType.maxProgress(), positiveType.middleProgress(), 0)
            }

            R.id.picture3d_editor_id_adjust_brilliance ->
                AdjustEntry(AdjustEntry.AdjustAttr.BRILLIANCE, negativeType.minProgress(), negativeType.maxProgress(), negativeType.middleProgress(), 0)

            else -> null
        }

        // Null for ids not listed above, and initAlgoConfig skips those ids.
        return adjustEntry
    }

    /**
     * Changes only olive photos. It mutates the given record in place rather than copying it: both
     * the shouldKeepCache flag and the "key_keep_cache" argument are set to false.
     */
    private fun updateKeepCache(editBean: AdjustRecord) {
        if (!isOlivePhoto()) {
            return
        }
        editBean.shouldKeepCache = false
        editBean.arguments["key_keep_cache"] = false
    }

    /**
     * Each key replaces one value and its enable flag in a copy of currentRecord. The flag is true
     * unless the state is DISABLE. Any other key leaves the record as it is, so an entry's name
     * must equal one of these strings for its value to be stored.
     */
    internal fun updateRecordValue(key: String, value: Float, adjustState: AdjustEntry.AdjustState) {
        currentRecord = when (key) {
            "key_auto" -> currentRecord.copy(
                autoEnhance = value,
                autoEnhanceEnable = adjustState != AdjustEntry.AdjustState.DISABLE,
                faceRectList = faceRects?.toMutableList()
            )
            "key_saturation" -> currentRecord.copy(
                saturation = value,
                saturationEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_tint" -> currentRecord.copy(
                tint = value,
                tintEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_brightness" -> currentRecord.copy(
                gamma = value,
                gammaEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_contrast" -> currentRecord.copy(
                contrast = value,
                contrastEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_exposure" -> currentRecord.copy(
                exposure = value,
                exposureEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_brilliance" -> currentRecord.copy(
                brilliance = value,
                brillianceEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_highlight" -> currentRecord.copy(
                highlights = value,
                highlightsEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_shadow" -> currentRecord.copy(
                shadows = value,
                shadowsEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_vibrance" -> currentRecord.copy(
                vibrance = value,
                vibranceEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_denoise" -> currentRecord.copy(
                denoise = value,
                denoiseEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_temperature" -> currentRecord.copy(
                temperature = value,
                temperatureEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_sharpen" -> currentRecord.copy(
                sharpen = value,
                sharpenEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_definition" -> currentRecord.copy(
                clarity = value,
                clarityEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_blackpoint" -> currentRecord.copy(
                blackPoint = value,
                blackPointEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            "key_vignette" -> currentRecord.copy(
                vignetteAmount = value,
                vignetteAmountEnable = adjustState != AdjustEntry.AdjustState.DISABLE
            )
            else -> currentRecord
        }
    }

    /**
     * 发送当前调节项的参数更新记录
     */
    private fun emitAdjustRecord(adjustEntry: AdjustEntry, shouldKeepCache: Boolean) {
        // Without a queried range for the entry's name, nothing is recorded or emitted.
        val (start, end) = argumentRangeMap[adjustEntry.name] ?: return
        val currentProgress = adjustEntry.currentProgress.toFloat()
        val minProgress = adjustEntry.minProgress.toFloat()
        // Normalises progress into 0..1. For example, an entry with min -100 and max 100 at
        // progress 50 gives 150 / 200 = 0.75. That ratio and the range ends are passed to
        // scaledDelta to get the engine value.
        val progressRatio = (currentProgress - minProgress) / (adjustEntry.maxProgress - minProgress)
        val value = LogTextBuilderUtils.scaledDelta(end.toFloat(), start.toFloat(), progressRatio, start.toFloat())
        // When auto-enhance is turned off, the record is first replaced by
        // getAutoDisableAdjustRecord, and only then is the new value applied.
        if (shouldKeepCache && adjustEntry.adjustState == AdjustEntry.AdjustState.DISABLE) {
            currentRecord = currentRecord.getAutoDisableAdjustRecord()
        }
        currentRecord = currentRecord.copy(shouldKeepCache = shouldKeepCache, shouldCachedForUser = false)
        // Editing a sub-item of auto adjust, outside the keep-cache path, resets auto-enhance to 0
        // and disables it before the item's own value is written.
        if (!shouldKeepCache && AdjustEntry.subItemOfAutoAdjust(adjustEntry)) {
            updateRecordValue("key_auto", 0f, AdjustEntry.AdjustState.DISABLE)
        }
        updateRecordValue(adjustEntry.name, value, adjustEntry.adjustState)
        updateKeepCache(currentRecord)
        GLog.d(TAG, "emitRecordToStack record = $currentRecord")
        // Emits the record after the olive-photo cache flags are applied, so the stored record and
        // the emitted one agree.
        emitRecord(currentRecord)
    }

    /**
     * 参数值到调节进度的转换
     */
    internal fun progressToValue(adjustEntry: AdjustEntry, progress: Float): Float {
        // The inverse of the mapping in emitAdjustRecord. The engine value is normalised against
        // the queried range, for example 50 in a range of 0 to 200 gives 0.25, then scaled to the
        // entry's progress range. Without a range, the value is returned unchanged.
        val (start, end) = argumentRangeMap[adjustEntry.name] ?: return progress
        val progressRatio = (progress - start) / (end - start.toFloat())
        return LogTextBuilderUtils.scaledDelta(adjustEntry.maxProgress.toFloat(),
                adjustEntry.minProgress.toFloat(), progressRatio, adjustEntry.minProgress.toFloat())
    }

    /**
     * Returns 0 if either input is null. All callers here divide by 100, so a progress of 35
     * becomes 0.35.
     */
    internal fun toProgressRatio(numerator: Float?, denominator: Float?): Float {
        return if (numerator != null && denominator != null) {
            numerator / denominator
        } else 0f
    }

    /**
     * Reads the media item published by InputArgumentsVM. A missing item counts as not an olive
     * photo.
     */
    internal fun isOlivePhoto(): Boolean {
        return (vmBus?.get("InputArgumentsVM/MediaItem") as MediaItem?)?.isOlivePhoto ?: false
    }

    /**
     * Returns without effect when the entry or the item view data is null, or when no UiState bean
     * exists yet.
     */
    private fun selectEntry(entry: AdjustEntry?, androidPosition: Int, itemViewData: EditorMenuItemViewData?, fromBtnChecked: Boolean) {
        if (entry == null || itemViewData == null) {
            return
        }
        vmBus?.let vmBus@{ vm ->
            val licensedUiState = vm.get("AdjustmentVM/UiState") as AdjustUIBean? ?: return@vmBus
            // A value of 1, set by ADSORPTION_COMPLETE, is kept. Any other value becomes 2.
            if (licensedUiState.itemClickedFrom != 1) licensedUiState.itemClickedFrom = 2
            currentEntry = entry
            itemPosition = androidPosition
            // True when the entry is currently enabled. On a repeated tap this drives both the
            // item's look and whether its centre text is cleared.
            val disableStyle = currentEntry?.adjustState == AdjustEntry.AdjustState.ENABLE
            // A second selection of the same entry toggles it and emits a record. Selecting a
            // different entry only moves the selection and refreshes the rule view.
            if (lastSelectedEntry == currentEntry) {
                itemViewData.isDisableStyle = !fromBtnChecked && disableStyle
                itemViewData.isIconColorAnimEnable = !fromBtnChecked
                if (disableStyle) {
                    itemViewData.centerText = ""
                }
                // 选中自动调节项且未启用、进度为0时，将进度设为中间值
                val equalMiddleProgress = (currentEntry != null && currentEntry?.order == AdjustEntry.AdjustAttr.AUTO_ENHANCE.order &&
                        !disableStyle && currentEntry?.currentProgress == 0)
                // Gives auto-enhance its middle progress when it is selected while not enabled
                // with a progress of 0, so the slider does not start at zero.
                currentEntry?.let { if (equalMiddleProgress) it.currentProgress = it.middleProress }
                licensedUiState.id = AdjustBeanId.RESTORE_AUTO_ADJUST_BUTTON
                licensedUiState.itemPosition = androidPosition
                licensedUiState.currentEntry = currentEntry
                uiPublisher?.publish(licensedUiState)
                //非手动动作设置状态不更新
                if (!fromBtnChecked) {
                    currentEntry?.let { entry ->
                        val prevState = entry.adjustState
                        val prevAdjustAttr = currentEntry?.adjustAttr
                        // DISABLE becomes ENABLE and ENABLE becomes DISABLE. Turning auto-enhance
                        // off also sets its progress to 0 before the record is emitted.
                        when (prevState) {
                            AdjustEntry.AdjustState.DISABLE -> {
                                entry.adjustState = AdjustEntry.AdjustState.ENABLE
                            }
                            AdjustEntry.AdjustState.ENABLE -> {
                                entry.adjustState = AdjustEntry.AdjustState.DISABLE
                                if (AdjustEntry.AdjustAttr.AUTO_ENHANCE == prevAdjustAttr) {
                                    currentEntry?.currentProgress = 0
                                }
                                EffectConfig.getAdjustStatisticsItemByIndex(androidPosition)
                            }
                            else -> {}
                        }
                    }
                }
                // Only auto-enhance is emitted with the cache kept. Toggling any other item also
                // clears the auto-enhance value in emitAdjustRecord.
                currentEntry?.let { entry ->
                    emitAdjustRecord(entry, AdjustEntry.AdjustAttr.AUTO_ENHANCE.order == entry.order)
                }
            }

            // Syncs the slider value with the selected entry. A following slider event that
            // carries the same value is therefore ignored.
            ruleSelectValue = if (currentEntry != null) currentEntry!!.currentProgress else 0

            // Runs on both paths: the rule view is always refreshed for the selected item, and the
            // entry is remembered as the last selected one.
            licensedUiState.id = AdjustBeanId.UPDATE_RULE_VIEW
            licensedUiState.itemPosition = androidPosition
            licensedUiState.viewId = itemViewData.viewId
            licensedUiState.currentEntry = currentEntry
            uiPublisher?.publish(licensedUiState)
            lastSelectedEntry = currentEntry
        }
    }

    override fun onBind() {
        super.onBind()
    }

    /**
     * Registers the UI duplex channel, whose publisher is used for every publish in this class,
     * and requests detection for the adjustment strategy. Only a FACE result replaces faceRects,
     * so other results keep the earlier rectangles. It also starts listening for effect usages.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.let { vm ->
            uiPublisher = vm.registerDuplex("AdjustmentVM/UiState", uiReplyChannel)
            detectChannel = vm.subscribeR<Unit>("DetectingVM/DetectByStrategy")?.apply {
                notify(DetectingArg(R.id.strategy_adjustment) { result: DetectingResult ->
                    GLog.d(TAG, "detectingResult = $result")
                    if (result.faceState == FaceState.FACE) {
                        faceRects = result.faceRectList
                    }
                })
            }
            vm.subscribeT("OperatingVM/EffectUsage", effectUsageObserver)
        }
    }

    /**
     * Undoes the registrations from onCreate. It also detaches valueObserver from the usage
     * currently on the bus, but only when that usage belongs to the adjust effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.let { vm ->
            vm.unregisterDuplexT("AdjustmentVM/UiState", uiReplyChannel, uiPublisher)
            vm.unsubscribeR("DetectingVM/DetectByStrategy", detectChannel)
            vm.unsubscribe("OperatingVM/EffectUsage", effectUsageObserver)
            (vm.get("OperatingVM/EffectUsage") as IAvEffectUsage?)?.let {
                if (it.effect.name == AvEffect.AdjustEffect.name) {
                    it.removeValueObserver("key_auto", valueObserver)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Together with onResume, this keeps the confirm channel registered only while the view
        // model is resumed.
        vmBus?.unregister("OperatingAction/Confirm", confirmReplyChannel)
    }

    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmReplyChannel)
    }
}
