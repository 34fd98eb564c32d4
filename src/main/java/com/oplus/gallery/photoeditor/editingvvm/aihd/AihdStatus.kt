/*
 * A status counts as processing only while it is STATUS_START or STATUS_DOING.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

internal fun AihdStatus.isProcessing() = this in listOf(AihdStatus.STATUS_START, AihdStatus.STATUS_DOING)
