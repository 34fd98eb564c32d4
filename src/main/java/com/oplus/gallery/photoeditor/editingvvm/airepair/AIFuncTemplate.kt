package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.Context

/**
 * What differs between the AI repair functions: the command sent to the service, the
 * introduction pages, the error texts and the permissions to watch.
 */
interface AIFuncTemplate {
    val introductionConfigId: String
    val introductionViewDataList: List<AIRepairIntroductionViewData>
    val command: String
    val networkErrorMessage: Int
    val unknownErrorMessage: Int
    val contentSensitiveMessage: Int
    val contentSensitiveMessageOversea: Int
    val type: AIRepairType

    fun createPermissionObserver(context: Context): IAIFuncPermissionObserver
}
