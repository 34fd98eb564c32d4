/*
 * Pairs a strategy ID with the callback that receives a DetectingResult.
 */
package com.oplus.gallery.photoeditor.editingvvm.detect

data class DetectingArg(
    val strategyID: Int,
    val function: (DetectingResult) -> Unit,
)
