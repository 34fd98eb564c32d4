/*
 * Groups title, description and raw resource ids, plus a mutable play-animation flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

data class EliminateIntroductionViewData (
    val titleResID: Int = 0,
    val descriptionResID: Int = 0,
    val rawResId: Int = 0,
    var needPlayAnim: Boolean = false
)
