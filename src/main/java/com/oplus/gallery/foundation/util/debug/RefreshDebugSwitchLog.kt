/*
 * Each invocation builds a new log line embedding the current GProperty.DEBUG value.
 */
package com.oplus.gallery.foundation.util.debug

internal object RefreshDebugSwitchLog : () -> String? by {
    StringBuilder("[refreshDebugSwitch] isDebug = ").append(GProperty.DEBUG).toString()
}
