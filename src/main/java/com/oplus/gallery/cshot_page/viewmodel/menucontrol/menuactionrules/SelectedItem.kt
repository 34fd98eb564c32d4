/*
 * Holds one selected item's media id, file path and tag flags as a single value.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules

data class SelectedItem(
    val mediaID: Int,
    val filePath: String,
    val tagFlags: Int
)
