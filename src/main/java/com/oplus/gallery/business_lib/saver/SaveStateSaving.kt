/*
 * Progress save state holding the counts of items done and in total.
 */
package com.oplus.gallery.business_lib.saver

data class SaveStateSaving(val doneCount: Long, val totalCount: Long) : SaveState()
