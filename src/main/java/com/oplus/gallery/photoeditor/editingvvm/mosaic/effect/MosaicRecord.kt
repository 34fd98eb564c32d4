/*
 * Builds mosaic operations as records for the editing pipeline and maps brush styles to the
 * numeric paint codes kept in record arguments. A MosaicRecord keeps a list of the records it
 * stands for, starting with itself. plusAssign folds another mosaic record's list into it and
 * makes it non-modifiable, and split hands that list back. linkArgOf builds property delegates
 * that mirror a value into a record's arguments map.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class MosaicRecord(
    modifiable: Boolean,
) : NonParametricRecord(AvEffect.MosaicEffect.name, ArrayMap()) {

    /**
     * Starts from the constructor value and is cleared by the first merge.
     */
    private var modifiable = modifiable

    override val isModifiable: Boolean get() = modifiable

    /**
     * The algorithm gets the arguments map itself, whatever argument list is passed.
     */
    override fun argumentsForAlgo(argumentList: List<AvEffect.Argument>?): MutableMap<String, Any> {
        return arguments
    }

    val recordList: MutableList<MosaicRecord> = arrayListOf()

    init {
        recordList += this
    }

    /**
     * A manual receiver prepends the other list. An auto receiver takes over the other list and
     * puts itself in place of auto entries: all of them when the other is auto, only the first
     * when it is manual. Example: other [M1, A1, M2] merged into auto A2 gives [M1, A2, M2]. If
     * there is no auto entry, the list is prepended. The other record's list is changed in place.
     */
    override fun plusAssign(operatingRecord: OperatingRecord) {
        if (operatingRecord is MosaicRecord) {
            modifiable = false
            when (this) {
                is ManualMosaicRecord -> recordList.addAll(0, operatingRecord.recordList)
                is AutoMosaicRecord -> if (operatingRecord is AutoMosaicRecord) {
                    for (i in operatingRecord.recordList.indices) {
                        if (operatingRecord.recordList[i] is AutoMosaicRecord) {
                            operatingRecord.recordList[i] = this@MosaicRecord
                        }
                    }
                    recordList.clear()
                    recordList += operatingRecord.recordList
                } else if (operatingRecord is ManualMosaicRecord) {
                    for (i in operatingRecord.recordList.indices) {
                        if (operatingRecord.recordList[i] is AutoMosaicRecord) {
                            operatingRecord.recordList[i] = this@MosaicRecord
                            recordList.clear()
                            recordList += operatingRecord.recordList
                            return
                        }
                    }
                    recordList.addAll(0, operatingRecord.recordList)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun split(): MutableList<OperatingRecord> {
        // Returns the live list itself, so callers see later merges.
        return recordList as MutableList<OperatingRecord>
    }
}

const val CMD_AUTO_MOSAIC = "cmd_auto_mosaic"

/**
 * 智能马赛克使用的画笔类型
 */
internal fun MosaicStatus.BrushStyle.toAutoPaintType(): Int = when (this) {
    // Burnished has no automatic code, so it falls to 0 like Pixel.
    MosaicStatus.BrushStyle.Dot -> 1
    MosaicStatus.BrushStyle.Blur -> 2
    else -> 0
}

/**
 * 手动马赛克使用的画笔类型
 */
internal fun MosaicStatus.BrushStyle.toManualPaintType(): Int = when (this) {
    // These codes differ from the automatic mapping: Blur is 3 here but 2 there.
    MosaicStatus.BrushStyle.Dot -> 1
    MosaicStatus.BrushStyle.Burnished -> 2
    MosaicStatus.BrushStyle.Blur -> 3
    else -> 0
}

/**
 * 智能马赛克的record是否在使用中
 */
fun AutoMosaicRecord.isInUsing(): Boolean = arguments["key_auto_mosaic_rects"]
    .let { it is FloatArray && it.isNotEmpty() }

fun AutoMosaicRecord.getBrushStyle(): MosaicStatus.BrushStyle = when (arguments["key_auto_mosaic_type"]) {
    // Reads the codes that toAutoPaintType produces; a missing or unknown value, including 0,
    // reads back as Pixel.
    1 -> MosaicStatus.BrushStyle.Dot
    2 -> MosaicStatus.BrushStyle.Blur
    else -> MosaicStatus.BrushStyle.Pixel
}

/**
 * 手动马赛克的record使用的画笔样式
 */
fun ManualMosaicRecord.getBrushStyle(): MosaicStatus.BrushStyle = when (arguments["key_paint_type"]) {
    // Reads the codes that toManualPaintType produces; 0 or a missing key gives Pixel.
    1 -> MosaicStatus.BrushStyle.Dot
    2 -> MosaicStatus.BrushStyle.Burnished
    3 -> MosaicStatus.BrushStyle.Blur
    else -> MosaicStatus.BrushStyle.Pixel
}

/**
 * 把属性值同步到record的参数中，初始值立即写入，之后每次值变化时写入
 */
fun <T> OperatingRecord.linkArgOf(
    defaultValue: T,
    argKey: String = "",
    valueTransform: ((MutableMap<String, Any?>, T) -> Unit)? = null
): ObservableProperty<T> {
    // The default is written right away, so the argument exists before any assignment.
    if (valueTransform != null) {
        valueTransform(arguments, defaultValue)
    } else {
        arguments[argKey] = defaultValue
    }
    return object : ObservableProperty<T>(defaultValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            // Writes only when the value changes by equals, using the same transform or key as the
            // first write.
            if (oldValue != newValue) {
                if (valueTransform != null) {
                    valueTransform(arguments, newValue)
                } else {
                    arguments[argKey] = newValue
                }
            }
        }
    }
}
