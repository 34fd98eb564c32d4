/*
 * Merges successive beauty operations into one non-parametric record, then splits it back into one
 * record per command. Merging copies the other record's arguments and appends each command to a
 * semicolon-joined list. Splitting walks that list in order, writing each command and a
 * last-command flag into the arguments.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

open class CombinableBeautyRecord(cmd: String, arguments: ArrayMap<String, Any>) :
    NonParametricRecord(cmd, arguments) {
    /**
     * Set once this record absorbs another; isSameEffect then returns false for it.
     */
    var merged = false

    override fun plusAssign(operatingRecord: OperatingRecord) {
        merged = true

        val cmd = arguments[GLOBAL_KEY_EXECUTE_COMMAND] as? String ?: ""
        val operatingRecordCmd = operatingRecord.arguments[GLOBAL_KEY_EXECUTE_COMMAND] as? String ?: ""
        var combineCmd = arguments[KEY_BEAUTY_COMBINE_EXECUTE_COMMAND] as? String ?: ""

        // Both command values were read above, before this copy replaces the global command with
        // the incoming one; the incoming combined list is skipped so ours is kept.
        arguments.putAll(operatingRecord.arguments.filterKeys { it != KEY_BEAUTY_COMBINE_EXECUTE_COMMAND })

        // Appends only commands not already in the list, so starting empty, "a" then "b" gives
        // "a;b", and a repeated "b" adds nothing.
        if (!combineCmd.contains(cmd)) {
            combineCmd += if (combineCmd.isEmpty()) cmd else ";$cmd"
        }
        if (!combineCmd.contains(operatingRecordCmd)) {
            combineCmd += if (combineCmd.isEmpty()) operatingRecordCmd else ";$operatingRecordCmd"
        }
        arguments[KEY_BEAUTY_COMBINE_EXECUTE_COMMAND] = combineCmd
    }

    override fun split(): List<OperatingRecord> {
        // With no combined list, a single face-detection command is used.
        val combinedCmd = arguments[KEY_BEAUTY_COMBINE_EXECUTE_COMMAND] as? String ?: "cmd_face_detection"
        return combinedCmd.split(";").mapIndexed { index, subCmd ->
            val isLast = index == combinedCmd.split(";").size - 1
            CombinableBeautyRecord(
                effectName,
                arguments.apply {
                    this[GLOBAL_KEY_EXECUTE_COMMAND] = subCmd
                    this["should_cached_for_user"] = isLast
                }
            )
        }
    }

    override fun isSameEffect(record: OperatingRecord) = !merged && effectName == record.effectName

    override fun argumentsForAlgo(arguments: List<AvEffect.Argument>?): Map<String, Any> = this.arguments

    companion object {
        private const val GLOBAL_KEY_EXECUTE_COMMAND = "global_key_execute_command"
        private const val KEY_BEAUTY_COMBINE_EXECUTE_COMMAND = "key_beauty_combine_execute_command"
    }
}
