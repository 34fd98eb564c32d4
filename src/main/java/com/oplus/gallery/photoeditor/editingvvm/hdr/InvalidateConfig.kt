package com.oplus.gallery.photoeditor.editingvvm.hdr

/**
 * invalidate params.
 * @param forceUpdate force update or not.
 * @param animated animate effect or not.
 */
data class InvalidateConfig(val forceUpdate: Boolean = false, val animated: Boolean = true)
