/*
 * Supplies the settings for the deblur repair: the first-use introduction key and its single page,
 * the command string, error message resources, the repair type and a factory for the permission
 * observer. The command depends on a config boolean that is read once when the template is
 * created, so it stays fixed for the life of the instance. createPermissionObserver builds a new
 * observer on each call from two authorizing strings and a fixed key.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair.deblur

import android.content.Context

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionObserver
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionResId
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncTemplate
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairIntroductionViewData
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairType
import com.oplus.gallery.photoeditor.editingvvm.airepair.IAIFuncPermissionObserver

class AIDeBlurTemplate : AIFuncTemplate {
    /**
     * This is read once at construction and command depends on it, so a later change to the config
     * does not affect an existing instance.
     */
    private val mIsRealme = ConfigAbilityWrapper.getBoolean("is_realme_brand")
    override val introductionConfigId = "first_using_ai_deblur_introduction"

    override val introductionViewDataList = listOf(
        AIRepairIntroductionViewData(
            R.drawable.picture3d_editor_ic_introduction_de_blur,
            R.string.picture3d_editor_text_ai_repair_introduction_fix_blur_title,
            R.string.picture3d_editor_text_ai_repair_introduction_fix_blur_desc,
            R.raw.picture_editor_ai_repair_guide_deblur_anim, true
        )
    )

    /**
     * The command is cmd_sharpen when mIsRealme is true and cmd_deblur otherwise.
     */
    override val command = if (!mIsRealme) "cmd_deblur" else "cmd_sharpen"
    override val networkErrorMessage: Int = R.string.picture3d_editor_text_repair_fail_because_network
    override val unknownErrorMessage = R.string.picture3d_editor_text_deblur_unknown_error
    override val contentSensitiveMessage = R.string.picture3d_editor_text_deblur_refuse_error
    override val contentSensitiveMessageOversea = R.string.picture3d_editor_text_deblur_refuse_error_oversea
    override val type = AIRepairType.DEBLURING
    override fun createPermissionObserver(context: Context): IAIFuncPermissionObserver {
        // The statement string comes first in the resource pair and the network request string
        // second.
        val authorizingRes = AIFuncPermissionResId(
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_ai_de_blur_statement,
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_deblur
        )
        return AIFuncPermissionObserver(context, authorizingRes, "image_deblur")
    }

}
