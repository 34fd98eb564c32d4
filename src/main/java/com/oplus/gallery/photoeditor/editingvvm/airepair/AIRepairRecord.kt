/*
 * Records one AI repair operation as a non-parametric edit of AiRepairEffect. Its parameter map
 * holds the command, a millisecond timestamp used as the id, and the cloud-type config flag. Three
 * flags note whether sharpen, deblur or dereflection was applied. plusAssign ORs another
 * AIRepairRecord's flags into this one, so a merged record reports every kind of repair it
 * contains.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import androidx.collection.arrayMapOf
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class AIRepairRecord(executeCommand: String) : NonParametricRecord(
    AvEffect.AiRepairEffect.name,
    arrayMapOf(
        "global_key_execute_command" to executeCommand,
        "ai_repair_record_id" to System.currentTimeMillis().toString(),
        "key_is_cloud_type" to isCloudType
    )
) {
    /**
     * Each flag is true only when the command exactly matches its constant; any other command
     * leaves all three false.
     */
    private var sharpened: Boolean = executeCommand == CMD_SHARPEN

    private var deblured: Boolean = executeCommand == CMD_DEBLUR

    private var deReflectioned: Boolean = executeCommand == CMD_DEREFLECTION

    val isSharpen: Boolean
        get() = sharpened

    val isDeblured: Boolean
        get() = deblured

    val isDeReflectioned: Boolean
        get() = deReflectioned

    override fun plusAssign(operatingRecord: OperatingRecord) {
        if (operatingRecord is AIRepairRecord) {
            deblured = operatingRecord.deblured || deblured
            deReflectioned = operatingRecord.deReflectioned || deReflectioned
            sharpened = operatingRecord.sharpened || sharpened
        }
        // Split entries go in at index 0, ahead of existing ones, for any record type; the flags
        // merge only for AIRepairRecord.
        operatingRecordList.addAll(0, operatingRecord.split())
    }

    override val isModifiable: Boolean
        get() = false

    companion object {
        /**
         * Read once on first use, then shared by every record.
         */
        private val isCloudType: Boolean by lazy {
            ConfigAbilityWrapper.getBoolean("feature_is_rm_ai_deblur_cloud_type")
        }
        const val CMD_SHARPEN = "cmd_sharpen"
        const val CMD_DEBLUR = "cmd_deblur"
        const val CMD_DEREFLECTION = "cmd_dereflection"
    }
}
