/*
 * Supplies the settings for the dereflection repair in the same shape as the deblur template: the
 * introduction key and page, the command, error message resources, the repair type and the
 * permission observer factory. Unlike deblur, the command here is a constant and does not depend
 * on configuration. Each createPermissionObserver call returns a new observer built from the
 * dereflection authorizing strings.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair.dereflection

import android.content.Context

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionObserver
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionResId
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncTemplate
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairIntroductionViewData
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairType
import com.oplus.gallery.photoeditor.editingvvm.airepair.IAIFuncPermissionObserver

class AIDeReflectionTemplate : AIFuncTemplate {
    override val introductionConfigId = "first_using_ai_dereflection_introduction"

    /**
     * There is a single introduction page, and its arguments follow the same order as in the
     * deblur template.
     */
    override val introductionViewDataList = listOf(
        AIRepairIntroductionViewData(
            R.drawable.picture3d_editor_ic_introduction_de_reflection,
            R.string.picture3d_editor_text_ai_repair_introduction_eliminate_reflections_title,
            R.string.picture3d_editor_text_ai_repair_introduction_eliminate_reflections_desc,
            R.raw.picture_editor_ai_repair_guide_dereflection_anim, true
        )
    )

    override val command = "cmd_dereflection"
    override val networkErrorMessage = R.string.picture3d_editor_text_deRefresh_fail_because_network
    override val unknownErrorMessage = R.string.picture3d_editor_text_deReflection_unknown_error
    override val contentSensitiveMessage = R.string.picture3d_editor_text_dereflection_refuse_error
    override val contentSensitiveMessageOversea = R.string.picture3d_editor_text_dereflection_refuse_error_oversea
    /**
     * AIRepairTrackHelper maps this type to repair type 1 when it records event data.
     */
    override val type = AIRepairType.DEREFLECTION
    override fun createPermissionObserver(context: Context): IAIFuncPermissionObserver {
        val authorizingRes = AIFuncPermissionResId(
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_ai_de_reflection_statement,
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_dereflection
        )
        // This observer key is the same one the deblur template passes.
        return AIFuncPermissionObserver(context, authorizingRes, "image_deblur")
    }
}
