/*
 * Constant deferred log message marking a focus-hint creation as pending.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

private val PENDING_CREATE_FOCUS_HINT_LOG: () -> String? = { "[operate]mark pending create focusHint" }
