/*
 * Holds the two Int ids that AIFuncPermissionObserver passes to its privacy and network
 * interceptors.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

data class AIFuncPermissionResId(
    val privacyPermissionId: Int,
    val networkPermissionId: Int
)
