/*
 * Pairs whether a Hassel watermark exists with whether it is editable.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

data class HasselWatermarkStatus(val hasHasselWatermark: Boolean, val isHasselWatermarkEditable: Boolean)
