/*
 * Carries one AI repair update: its state, the repair type, and a data map read through the keys
 * declared below.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

data class AIRepairStatus(
    val state: AIRepairState,
    val repairType: AIRepairType,
    val data: Map<String, Any?>,
) {
    companion object {
        const val KEY_DE_REFLECTION_MASK = "key_de_reflection_mask"
        const val KEY_REQUEST_IMAGE = "key_request_image"
    }
}
