/*
 * Constant deferred log message marking a focus-hint resume as pending.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

private val PENDING_RESUME_FOCUS_HINT_LOG: () -> String? = { "[operate]mark pending resume focusHint" }
