/*
 * Failure save state carrying a reason and an optional file path.
 */
package com.oplus.gallery.business_lib.saver

data class SaveStateError(val reason: SaveErrorReason, val filePath: String? = null) : SaveState()
