/*
 * Pairs a strategy ID with the callback receiving the HDR-check result.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

data class HdrCheckArg(val strategyID: Int, val function: (Boolean) -> Unit)
