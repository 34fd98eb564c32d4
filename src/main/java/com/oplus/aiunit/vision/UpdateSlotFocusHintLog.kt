/*
 * Returns the fixed performUpdateSlot log text for a focus hint notification.
 */
package com.oplus.aiunit.vision

internal object UpdateSlotFocusHintLog : Function0<String> {
  override operator fun invoke(): String = "[performUpdateSlot] doUpdate PhotoPage, notifyChangeFocusHint"
}
