/*
 * Supplies a constant log message marking a notifyRedo call.
 */
package com.oplus.aiunit.vision

val NOTIFY_REDO_LOG_MESSAGE: () -> String = { "[notifyRedo]" }
