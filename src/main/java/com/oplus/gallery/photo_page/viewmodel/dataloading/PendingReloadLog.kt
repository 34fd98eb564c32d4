/*
 * Constant deferred log message marking a reload as pending.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

private val PENDING_RELOAD_LOG: () -> String? = { "[operate]mark pending reload" }
