/*
 * Pairs a beauty control's view id with its displayed and applied effect values.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import com.oplus.gallery.photoeditor.R

data class BeautyEntry(
    val viewId: Int,
    var displayValue: Int,
    var effectValue: Int
) {
    fun isOneKeyBeauty(): Boolean {
        return viewId == R.id.picture3d_editor_id_beauty_one_key_beauty
    }
}
