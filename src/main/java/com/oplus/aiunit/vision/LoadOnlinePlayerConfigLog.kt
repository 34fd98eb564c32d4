/*
 * Returns the fixed loadOnlinePlayerConfigIfNeed log text for non-cloud items.
 */
package com.oplus.aiunit.vision

internal object LoadOnlinePlayerConfigLog : Function0<String> {
  override operator fun invoke(): String = "[loadOnlinePlayerConfigIfNeed] not Google Cloud mediaItem "
}
