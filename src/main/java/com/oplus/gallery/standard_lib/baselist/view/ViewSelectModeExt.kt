/*
 * Packs three select-mode flags into one Int, with each flag's toInt value shifted into its own
 * 4-bit group at bit 0, 4 or 8; each reader returns true when its group is nonzero.
 */
package com.oplus.gallery.standard_lib.baselist.view

import com.oplus.gallery.foundation.util.math.toInt

typealias SelectModeSpecification = Int

private const val SELECT_MASK = 0x0000_0000_0000_00F
private const val SHOW_MASK = 0x0000_0000_0000_0F0
/**
 * 0xF0 shl 4 is 0xF00, the checked-mode group.
 */
private const val CHECK_FLAG = SHOW_MASK shl 4

/** Bit shift of the selection mode flag */
private const val SELECTION_MODE = 4
/** Bit shift of the checked mode flag */
private const val CHECKED_MODE = 8

/**
 * Only bit 4 is set: select mode is off, selection mode can be shown, and checked mode cannot.
 */
val DEFAULT_SELECT_MODE_SPEC: Int by lazy { makeSelectModeSpec(false, true, false) }

fun makeSelectModeSpec(selectMode: Boolean, selectionModeEnabled: Boolean = true, checkedModeEnabled: Boolean = false): SelectModeSpecification =
    selectMode.toInt() or (selectionModeEnabled.toInt() shl SELECTION_MODE) or (checkedModeEnabled.toInt() shl (CHECKED_MODE))

fun isSelectMode(selectModeSpec: SelectModeSpecification): Boolean =
    selectModeSpec.and(SELECT_MASK) != 0

fun canShowSelectionMode(selectModeSpec: SelectModeSpecification): Boolean =
    selectModeSpec and SHOW_MASK != 0

fun canShowCheckedMode(selectModeSpec: SelectModeSpecification): Boolean =
    selectModeSpec and CHECK_FLAG != 0
