/*
 * Carries one temporary video path for OLive photo editing.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

data class OlivePhotoEditInfo(
    val tempVideoPath : String
)
