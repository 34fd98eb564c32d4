/*
 * Drives the beauty editing panel over the editing bus. onCreate registers replier channels for
 * loading the menu, selecting an item and changing a value, plus three publisher channels that are
 * read back for the "BeautySection" subscriber. It then emits a face-detection record and, when
 * the returned usage is the beauty effect, observes eight argument keys. Selecting makes an entry
 * current in oneKeyEntry and publishes ruler state; value changes write to that entry, refresh its
 * menu item and emit its record. Records collect in commands, and confirm, registered only while
 * resumed, merges them into one record before exiting.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import androidx.collection.ArrayMap
import com.oplus.aiunit.vision.BeautySelectLog
import com.oplus.aiunit.vision.BeautyRecord
import com.oplus.aiunit.vision.ExitPageAction
import com.oplus.aiunit.vision.NotifyChangeValueMessage
import com.oplus.aiunit.vision.NotifyConfirmLog
import com.oplus.aiunit.vision.NotifySelectItemLog
import com.oplus.aiunit.vision.ValueObserverDispatcher
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.getForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.registerForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.unregisterForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setStyleOnlyEnable
import com.oplus.gallery.photoeditor.util.setStyleOnlyEnable

class BeautyVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "BeautyVM"

        /**
         * These eight keys, down to ARGUMENT_KEY_TEETH_WHITE, are the ones valueObserver is added
         * for in onCreate and removed for in onDestroy.
         */
        const val ARGUMENT_KEY_SKIN_BRIGHT = "key_skin_bright"
        const val ARGUMENT_KEY_SKIN_SOFTEN = "key_skin_soften"
        const val ARGUMENT_KEY_DEBLEMISH = "key_deblemish"
        const val ARGUMENT_KEY_SLENDER_FACE = "key_slender_face"
        const val ARGUMENT_KEY_ENLARGEMENT_EYE = "key_enlargement_eye"
        const val ARGUMENT_KEY_EYE_BRIGHT = "key_eye_bright"
        const val ARGUMENT_KEY_DEPOUCH = "key_depouch"
        const val ARGUMENT_KEY_TEETH_WHITE = "key_teeth_white"
        const val ARGUMENT_KEY_FACE_DETECTION = "key_face_detection"
        const val ARGUMENT_KEY_ONE_KEY_BEAUTY = "key_one_key_beauty"

        /**
         * getCommand writes these under "global_key_execute_command": the one-key value for the
         * one-key entry, and the normal value for every other entry.
         */
        const val ARGUMENT_CMD_NORMAL_BEAUTY = "cmd_normal_beauty"
        const val ARGUMENT_CMD_ONE_KEY_BEAUTY = "cmd_one_key_beauty"
        const val ARGUMENT_CMD_FACE_DETECTION = "cmd_face_detection"

        /**
         * This is the ruler default when the one-key item is selected; other items get
         * DEFAULT_INDEX.
         */
        const val AUTO_INDEX = 25

        const val DEFAULT_INDEX = 0

        /**
         * The one-key entry gets this display value when a second tap on it re-enables its style.
         */
        const val ONE_KEY_BEAUTY_DEFAULT_VALUE = 50
    }

    /**
     * This is the divisor that turns a ruler value into a menu item's loadProgress; if it were
     * 100, a value of 50 would give 0.5.
     */
    val rulerEndValue = app.resources.getInteger(
        R.integer.picture3d_rule_scroller_view_default_end_value
    )
    /**
     * The list starts with the face-detection record added in onCreate. getCommand then appends
     * one record per viewId and updates it in place, and confirm appends a final record and merges
     * the whole list in order.
     */
    val commands = arrayListOf<BeautyRecord>()

    /**
     * When vmBus is null, this only returns Unit.
     */
    val loadBeautyMenuRep = object : EmptyArgReplierChannel<Any>() {
        override fun onEmptyReply(): Any {
            vmBus?.let {
                val menuItems = EditorUIConfig.initEditorMenuAdapterData(
                    editingVM.application,
                    R.array.picture3d_editor_array_beauty_state_id_array,
                    R.array.picture3d_editor_array_beauty_state_icon_array,
                    R.array.picture3d_editor_array_beauty_state_text_array
                )

                // init entries
                val beautyEntryList = ArrayList<BeautyEntry>(menuItems.size)
                menuItems.forEach {
                    // Each entry starts from the item's viewId and two zeros.
                    val beautyEntry = BeautyEntry(it.viewId, 0, 0)
                    if (beautyEntry.isOneKeyBeauty()) {
                        // If several items report isOneKeyBeauty, the last one ends up in
                        // oneKeyEntry.
                        oneKeyEntry = beautyEntry
                    }
                    beautyEntryList.add(beautyEntry)
                }
                // Entries are replaced before the menu is published, so they already match the
                // items that subscribers receive.
                entries = beautyEntryList

                menuChannel?.publish(menuItems)
            }
            return Unit
        }
    }

    val selectItemRep = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any): Any {
            // Expects args[0] as the viewId Int and args[1] as the roll-back flag; with fewer
            // arguments, or a viewId that has no entry, the call is ignored.
            if (args.size < 2) return Unit
            val viewId = args[0] as Int
            val isRollBackToFirst = args[1] as Boolean
            val selectEntry = entries.firstOrNull { it.viewId == viewId } ?: return Unit
            GLog.d(TAG, 3, BeautySelectLog(isRollBackToFirst, selectEntry, this@BeautyVM))

            // Rolling back to the entry that is already current changes nothing, not even the
            // ruler.
            if (isRollBackToFirst && selectEntry == oneKeyEntry) {
                return Unit
            }

            val isRulerEnable: Boolean
            val rulerDefaultValue: Int
            val isSelectOneKeyBeauty = selectEntry.isOneKeyBeauty()
            val allItems = getMenuItems()
            val selectItem = allItems.firstOrNull { it.viewId == viewId }
            if (selectItem != null) {
                selectItem.oldLoadProgress = selectItem.loadProgress

                // oneKeyEntry still holds the previous selection here, so picking a different
                // entry clears the previous item's center text; tapping the current entry again
                // goes to the else branch and toggles its style.
                if (selectEntry != oneKeyEntry) {
                    // select another beauty item, clear the center text of the previously selected item.
                    allItems.firstOrNull { it.viewId == oneKeyEntry?.viewId }?.run {
                        centerText = ""
                        updateItemChannel?.publish(allItems.indexOf(this))
                    }
                } else {
                    // reselect the current item, toggle its style state.
                    val isStyle = !selectItem.isDisableStyle
                    selectItem.isDisableStyle = isStyle
                    selectItem.isIconColorAnimEnable = true
                    // Disabling zeroes the effect (and, for one-key, the shown value) and resets
                    // one-key; re-enabling copies the display value into the effect, with one-key
                    // first set to 50.
                    if (isStyle) {
                        if (isSelectOneKeyBeauty) {
                            selectEntry.displayValue = 0
                        }
                        selectEntry.effectValue = 0
                        resetOneKeyBeauty(allItems)
                    } else {
                        if (isSelectOneKeyBeauty) {
                            selectEntry.displayValue = ONE_KEY_BEAUTY_DEFAULT_VALUE
                        }
                        selectEntry.effectValue = selectEntry.displayValue
                    }
                    // The entry's record is updated and emitted so that the toggle reaches the
                    // effect.
                    emitRecord(getCommand(selectEntry))
                    updateItemChannel?.publish(allItems.indexOf(selectItem))
                }

                // Reuses the last ruler state published for this subscriber when one exists, so
                // flags not touched here are kept.
                var rlvState: RulerViewState? = vmBus?.getForSubscriber<RulerViewState>(
                    "BeautyVM/RulerViewState",
                    "BeautySection"
                )
                if (rlvState == null) rlvState = RulerViewState()

                // The ruler is disabled only for a style-disabled one-key item; a style-disabled
                // other item keeps the ruler enabled but has the style-only flag cleared.
                isRulerEnable = !(isSelectOneKeyBeauty && selectItem.isDisableStyle)
                val rlvFlags = rlvState.flags.setEnable(isRulerEnable)
                rlvState.flags = rlvFlags.setStyleOnlyEnable(!selectItem.isDisableStyle)
                rulerDefaultValue = if (isSelectOneKeyBeauty) AUTO_INDEX else DEFAULT_INDEX

                rlvState.value = selectEntry.displayValue
                rlvState.defaultValue = rulerDefaultValue
                GLog.d(TAG, 3, NotifySelectItemLog(rlvState, selectEntry, isSelectOneKeyBeauty))

                rulerStateChannel?.publish(rlvState)
                // The selected entry becomes the one that value changes apply to; resetting
                // lastValue makes the next ruler value count as a change even if it equals the
                // last one.
                oneKeyEntry = selectEntry
                lastValue = -1
            }
            return Unit
        }
    }

    /**
     * This is the last value handled by changeValueRep; it is set to -1 after each selection, so
     * the next value is applied unless it is -1 itself.
     */
    var lastValue = -1
    val changeValueRep = object : SingleArgReplierChannel<Any, Any>() {
        override fun onSingleReply(arg: Any): Any {
            // Any Number is accepted and truncated by toInt; a repeated value is ignored.
            val value = (arg as Number).toInt()
            if (lastValue != value) {
                GLog.d(TAG, 3, NotifyChangeValueMessage(this@BeautyVM, value))
                val oneKeyEntry = oneKeyEntry
                // Without a current entry nothing is emitted, but lastValue is still updated.
                if (oneKeyEntry != null) {
                    oneKeyEntry.effectValue = value
                    oneKeyEntry.displayValue = value
                    val allItems = getMenuItems()
                    val item = allItems.firstOrNull { it.viewId == oneKeyEntry.viewId }
                    if (item != null) {
                        // Adjusting one-key leaves the other items alone; adjusting any other item
                        // shows its number on that item and zeroes and disables one-key through
                        // resetOneKeyBeauty.
                        if (oneKeyEntry.isOneKeyBeauty()) {
                            // change one key beauty value
                            item.isDisableStyle = false
                            item.isIconColorAnimEnable = false
                        } else {
                            // change other beauty items, reset one key item
                            item.isDisableStyle = false
                            item.centerText = value.toString()
                            resetOneKeyBeauty(allItems)
                        }
                        item.loadProgress = value.toFloat() / rulerEndValue
                        item.oldLoadProgress = item.loadProgress
                        updateItemChannel?.publish(allItems.indexOf(item))
                    }
                    // The record is emitted even if no menu item matches the entry.
                    emitRecord(getCommand(oneKeyEntry))
                }
                lastValue = value
            }
            return Unit
        }
    }

    val confirmRep = object : SingleArgReplierChannel<Any, Any>() {
        override fun onSingleReply(arg: Any): Any {
            // The argument must be the ExitPageListener.
            val exitPageListener = arg as ExitPageListener
            // If no entry has a non-zero effect, nothing is emitted and the page exits with false.
            val isEffect = entries.any { it.effectValue != 0 }
            GLog.d(TAG, 3, NotifyConfirmLog(isEffect))
            if (isEffect) {
                // Adds a final record for the current entry, marked for caching, then merges every
                // record in order; the exit action runs in the emit callback.
                commands.add(
                    BeautyRecord(oneKeyEntry, shouldCachedForUser = true)
                )
                emitRecord(combine(commands)) { ExitPageAction(exitPageListener).invoke(it) }
            } else {
                exitPageListener.onExitPage(false)
            }
            return Unit
        }
    }

    /**
     * The same observer instance is added in onCreate and removed in onDestroy.
     */
    val valueObserver: IAvEffectUsage.ValueObserver = ValueObserverDispatcher(this, 3)

    override fun onCreate() {
        super.onCreate()
        vmBus?.let {
            it.register("BeautyVM/LoadMenu", loadBeautyMenuRep)
            it.register("BeautyVM/SelectItem", selectItemRep)
            it.register("BeautyVM/ChangeValue", changeValueRep)

            menuChannel = it.registerForSubscriber(
                "BeautyVM/Menu",
                "BeautySection"
            )
            updateItemChannel = it.registerForSubscriber(
                "BeautyVM/UpdateItem",
                "BeautySection"
            )
            rulerStateChannel = it.registerForSubscriber(
                "BeautyVM/RulerViewState",
                "BeautySection"
            )
        }

        // This record is added to commands first, so it leads the merged record on confirm.
        val record = BeautyRecord(isFaceDetection = true)
        commands.add(record)

        emitRecord(record) { effectUsage ->
            if (effectUsage == null || effectUsage.effect.name != AvEffect.BeautyEffect.name) return@emitRecord
            effectUsage.addValueObserver(ARGUMENT_KEY_SKIN_BRIGHT, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_SKIN_SOFTEN, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_DEBLEMISH, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_SLENDER_FACE, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_ENLARGEMENT_EYE, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_EYE_BRIGHT, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_DEPOUCH, valueObserver)
            effectUsage.addValueObserver(ARGUMENT_KEY_TEETH_WHITE, valueObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.let {
            // The usage is read back from the bus, and observers are removed only if it is the
            // beauty effect.
            val effectUsage = it.get<IAvEffectUsage>("OperatingVM/EffectUsage")
            if (effectUsage != null && effectUsage.effect.name == AvEffect.BeautyEffect.name) {
                effectUsage.removeValueObserver(ARGUMENT_KEY_SKIN_BRIGHT, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_SKIN_SOFTEN, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_DEBLEMISH, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_SLENDER_FACE, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_ENLARGEMENT_EYE, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_EYE_BRIGHT, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_DEPOUCH, valueObserver)
                effectUsage.removeValueObserver(ARGUMENT_KEY_TEETH_WHITE, valueObserver)
            }

            // Unregisters the same keys and objects that onCreate registered.
            it.unregister("BeautyVM/LoadMenu", loadBeautyMenuRep)
            it.unregister("BeautyVM/SelectItem", selectItemRep)
            it.unregister("BeautyVM/ChangeValue", changeValueRep)

            it.unregisterForSubscriber(
                "BeautyVM/Menu",
                "BeautySection",
                menuChannel
            )
            it.unregisterForSubscriber(
                "BeautyVM/UpdateItem",
                "BeautySection",
                updateItemChannel
            )
            it.unregisterForSubscriber(
                "BeautyVM/RulerViewState",
                "BeautySection",
                rulerStateChannel
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Confirm is answered only while the panel is resumed; onResume registers it again.
        vmBus?.unregister("OperatingAction/Confirm", confirmRep)
    }

    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmRep)
    }

    /**
     * Looks up the one-key entry and item by their fixed id rather than through oneKeyEntry, since
     * that field may hold another selection, and does nothing if either is missing. It zeroes the
     * entry, disables the item's style and publishes the item's index, but emits no record.
     */
    fun resetOneKeyBeauty(allItems: List<EditorMenuItemViewData>) {
        val entry = entries.firstOrNull { it.viewId == R.id.picture3d_editor_id_beauty_one_key_beauty }
            ?: return
        val item = allItems.firstOrNull { it.viewId == R.id.picture3d_editor_id_beauty_one_key_beauty }
            ?: return
        entry.displayValue = 0
        entry.effectValue = 0
        item.isDisableStyle = true
        updateItemChannel?.publish(allItems.indexOf(item))
    }

    /**
     * Returns the list last published on the menu channel, or an empty list when there is no bus
     * or no menu yet; item lookups in the handlers then find nothing.
     */
    fun getMenuItems(): List<EditorMenuItemViewData> {
        return vmBus?.getForSubscriber<List<EditorMenuItemViewData>>(
            "BeautyVM/Menu",
            "BeautySection"
        ) ?: emptyList()
    }

    /**
     * Stays empty until the menu is loaded, so selections made before then are ignored.
     */
    var entries = emptyList<BeautyEntry>()

    /**
     * Holds the one-key entry after loading and the selected entry after each selection;
     * changeValueRep applies ruler values to it.
     */
    var oneKeyEntry: BeautyEntry? = null

    /**
     * The publisher channels stay null until onCreate registers them, and publishes through them
     * are skipped while they are null.
     */
    var updateItemChannel: PublisherChannel<Int>? = null

    var rulerStateChannel: PublisherChannel<RulerViewState>? = null

    var menuChannel: PublisherChannel<List<EditorMenuItemViewData>>? = null

    /**
     * Folds the records, in order, into one new record that carries all their commands.
     */
    private fun combine(records: List<BeautyRecord>): CombinableBeautyRecord =
        CombinableBeautyRecord(AvEffect.BeautyEffect.name, ArrayMap()).also { combined ->
            records.forEach { combined.plusAssign(it) }
        }

    /**
     * Reuses the first record whose entry has the same viewId: it sets the record's execute
     * command to one-key or normal and stores the entry's effect value, as a float, under
     * entry.viewId.asAlgoKey(). Without a match, it creates a record from the entry and appends it
     * without setting arguments here. The returned record is the one kept in commands, so later
     * edits reach the merged record on confirm.
     */
    fun getCommand(entry: BeautyEntry): BeautyRecord {
        var command = commands.firstOrNull {
            it.beautyEntry?.viewId == entry.viewId
        }
        if (command != null) {
            if (entry.isOneKeyBeauty()) {
                command.arguments.put(
                    "global_key_execute_command",
                    ARGUMENT_CMD_ONE_KEY_BEAUTY
                )
            } else {
                command.arguments.put(
                    "global_key_execute_command",
                    ARGUMENT_CMD_NORMAL_BEAUTY
                )
            }
            command.arguments.put(entry.viewId.asAlgoKey(), entry.effectValue.toFloat())
        } else {
            command = BeautyRecord(entry)
            commands.add(command)
        }
        return command
    }
}
