/*
 * Save inputs: extended parametric data, save type and content-edit flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

data class ExportData(val extendData: String, val saveType: SaveType, var hasContentEdit: Boolean = false)
