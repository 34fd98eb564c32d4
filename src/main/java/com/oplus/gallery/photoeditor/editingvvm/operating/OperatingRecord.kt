/*
 * Holds one editing step as an effect name, a mutable argument map and a version, with those three
 * constructor fields marked for Gson. A record can carry child records. split returns the children
 * followed by the record itself, and the undo and redo helpers use that order or its reverse.
 * argumentsForAlgo narrows the arguments to the ones an algorithm declares. standardize turns
 * Double values into Float, and plusAssign merges another record's arguments in.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toRectF
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.SupportEffectInfo

open class OperatingRecord(
    @SerializedName("effectName")
    @Expose
    val effectName: String,
    @SerializedName("arguments")
    @Expose
    val arguments: ArrayMap<String, Any>,
    @SerializedName("version")
    @Expose
    val version: Float = 0.0f) {

    open val hasEffect: Boolean = true

    open val isModifiable: Boolean = true

    /**
     * Child records, which split puts ahead of this record.
     */
    val operatingRecordList: MutableList<OperatingRecord> = mutableListOf<OperatingRecord>()

    /**
     * With null or empty algoArguments, the whole map is returned as is. Otherwise a new map keeps
     * each entry whose key matches any handle. It also always keeps the licence-path and
     * execute-command keys, because the list is non-empty. Example: arguments {a, b, licence} with
     * handles [a] gives {a, licence}.
     */
    open fun argumentsForAlgo(algoArguments: List<AvEffect.Argument>? = null): Map<String, Any> {
        if (algoArguments == null) {
            GLog.d(TAG, 3) { "[splitAndFilter] don't filter because algoArguments is null" }
            return arguments
        }
        if (algoArguments.isEmpty()) {
            GLog.d(TAG, 3) { "[splitAndFilter] don't filter because algoArguments is empty" }
            return arguments
        }
        return mutableMapOf<String, Any>().apply {
            arguments.forEach { argument: Map.Entry<String, Any> ->
                if (algoArguments.any { algoArgument -> argument.key == algoArgument.handle || argument.key == MEICAM_LICENCE_FILE_PATH || argument.key == GLOBAL_KEY_EXECUTE_COMMAND }) {
                    put(argument.key, argument.value)
                }
            }
        }
    }

    /**
     * Replaces each Double value with its Float under the same key, so 0.5 becomes 0.5f. Values of
     * other types stay as they are.
     */
    open fun standardize() {
        val iterator = arguments.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key
            when (entry.value) {
                is Double -> {
                    val value = (entry.value as Double).toFloat()
                    arguments[key] = value
                }
            }
        }
    }

    /**
     * With no children, this is just a list holding this record.
     */
    open fun split(): List<OperatingRecord> = operatingRecordList + this

    /**
     * Gives this record first, then the children in reverse order.
     */
    fun splitForUndo(): List<OperatingRecord> = split().reversed()

    fun splitNormalOrRedo(): List<OperatingRecord> = split()

    /**
     * 检查是否支持保留子特效
     */
    open fun checkIfSubEffectSupport(info: SupportEffectInfo) = true

    open fun isParametric(): Boolean = false

    open fun isSameEffect(record: OperatingRecord): Boolean = effectName == record.effectName

    /**
     * Keys already present are overwritten by the other record's values. effectName and version
     * stay unchanged.
     */
    open operator fun plusAssign(operatingRecord: OperatingRecord) {
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }

    /**
     * Only an ArrayList value under key is replaced, by a RectF built from its elements. A missing
     * key or a value of another type leaves the map untouched. The elements are cast to Float
     * without a check.
     */
    fun convertArgumentsValuesFromListToRect(arguments: MutableMap<String, Any>, key: String) {
        val floatList = arguments[key]
        if (floatList is ArrayList<*>) {
            arguments[key] = (floatList as List<Float>).toRectF()
        }
    }

    companion object {
        const val GLOBAL_KEY_EXECUTE_COMMAND = "global_key_execute_command"
        const val KEY_OVERLAY = "key_overlay"
        const val KEY_SHOULD_CACHED_FOR_USER = "should_cached_for_user"
        const val KEY_PRE_MULTIPLY = "key_pre_multiply"
        const val KEY_OLD_FILTER_TYPE = "key_old_filter_type"
        const val KEY_OLD_FILTER_VALUE = "key_old_filter_value"
        const val CONTINUOUS_INDEX_MAX = 1
        const val CMD_TEXTURE_BLEND = "cmd_texture_blend"
        const val CONTINUOUS_INDEX_DEFAULT = 2
        const val CONTINUOUS_INDEX_MIN = 0
        const val MEICAM_LICENCE_FILE_PATH: String = "meicam_licence_file_path"
        /**
         * Levels returned by the priority extension, from 0 up to PRIORITY_MAX, which is 6.
         */
        const val PRIORITY_0 = 0
        const val PRIORITY_1 = 1
        const val PRIORITY_2 = 2
        const val PRIORITY_3 = 3
        const val PRIORITY_4 = 4
        const val PRIORITY_5 = 5
        const val PRIORITY_6 = 6
        const val PRIORITY_MAX = PRIORITY_6
        const val TAG = "OperatingRecord"
    }
}
