@file:JvmName("BeautyAlgoKey")

package com.oplus.gallery.photoeditor.editingvvm.beauty

import com.oplus.gallery.photoeditor.R

/**
 * The beauty effect's argument key of a beauty menu item, by the item's view id; "" for an item
 * with no argument (the original).
 */
fun Int.asAlgoKey(): String = when (this) {
    R.id.picture3d_editor_id_beauty_one_key_beauty -> BeautyVM.ARGUMENT_KEY_ONE_KEY_BEAUTY
    R.id.picture3d_editor_id_beauty_whitening -> BeautyVM.ARGUMENT_KEY_SKIN_BRIGHT
    R.id.picture3d_editor_id_beauty_dermabrasion -> BeautyVM.ARGUMENT_KEY_SKIN_SOFTEN
    R.id.picture3d_editor_id_beauty_eliminate_acne -> BeautyVM.ARGUMENT_KEY_DEBLEMISH
    R.id.picture3d_editor_id_beauty_face_lift -> BeautyVM.ARGUMENT_KEY_SLENDER_FACE
    R.id.picture3d_editor_id_beauty_enlarge_eyes -> BeautyVM.ARGUMENT_KEY_ENLARGEMENT_EYE
    R.id.picture3d_editor_id_beauty_brighten_eyes -> BeautyVM.ARGUMENT_KEY_EYE_BRIGHT
    R.id.picture3d_editor_id_beauty_eliminate_under_eye_bags -> BeautyVM.ARGUMENT_KEY_DEPOUCH
    R.id.picture3d_editor_id_beauty_whiten_teeth -> BeautyVM.ARGUMENT_KEY_TEETH_WHITE
    else -> ""
}

@JvmName("algoKeyOf")
fun asAlgoKey(viewId: Int): String = viewId.asAlgoKey()
