/*
 * Decides how an edited stack is saved. It picks a SaveType from parametric support and whether
 * the item is Olive. Only for parametric types whose last record is parametric does it encode the
 * whole stack with the codec for the given format. The result pairs that string, or an empty one,
 * with the save type.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.stack.CommandFormat
import com.oplus.gallery.photoeditor.editingvvm.output.ExportData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveType

class OperatingExporter {
    companion object {
        const val TAG = "OperatingExporter"
    }

    val filterList = arrayListOf(
        AvEffect.WatermarkEffect.name,
        AvEffect.OliveEffect.name
    )

    internal fun export(
        stacks: ArrayList<OperatingRecord>,
        format: CommandFormat = CommandFormat.JSON,
        isSupportParametric: Boolean,
        isOlive: Boolean
    ): ExportData {
        // Branches are checked in order. For example, isSupportParametric=true and isOlive=false
        // skips the first three and yields PARAMETRIC.
        val saveType = when {
            !isSupportParametric && isOlive -> {
                SaveType.OLIVE
            }

            isSupportParametric && isOlive -> {
                SaveType.OLIVE_PARAMETRIC
            }

            !isSupportParametric -> {
                SaveType.NORMAL
            }

            isSupportParametric -> {
                SaveType.PARAMETRIC
            }

            else -> {
                SaveType.NORMAL.also { GLog.w(TAG, 3, "[export] can't figure type, set normal") }
            }
        }

        // Only the last record decides. A stack whose final entry is non-parametric exports no
        // extend data, even if earlier entries are parametric.
        val hasExtendData =
            stacks.isNotEmpty() && stacks.last().isParametric()

        //isSupportParametric可以取代这段逻辑，先根据saveType先拆分，用于填充extendDataStr
        val returnParametricData = saveType == SaveType.PARAMETRIC ||
            saveType == SaveType.OLIVE_PARAMETRIC

        val stackList = stacks.map { it.effectName }

        GLog.d(TAG, 5) { "[export] stacks=$stackList" }

        // A new codec instance is created per call. For NORMAL or OLIVE, the string stays empty.
        val extendDataStr = if (isSupportParametric && returnParametricData && hasExtendData) {
            when (format) {
                CommandFormat.JSON -> {
                    JsonCodec().write(stacks)
                }

                CommandFormat.XML -> {
                    XmlCodec().write(stacks)
                }

                CommandFormat.PROTOBUF -> {
                    ProtobufCodec().write(stacks)
                }
            }
        } else {
            ""
        }

        GLog.d(TAG, 3) { "[export] saveType = $saveType, extendDataStr = ${extendDataStr.length}, isSupportParametric = $isSupportParametric, isOlive = $isOlive, hasExtendData = $hasExtendData, stacks.size = ${stacks.size}" }
        return ExportData(extendDataStr, saveType)
    }
}
