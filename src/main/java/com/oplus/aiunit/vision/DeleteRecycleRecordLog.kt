/*
 * Returns the fixed deleteRecycleRecord log text for null recycle media IDs.
 */
package com.oplus.aiunit.vision

internal object DeleteRecycleRecordLog : Function0<String> {
  override operator fun invoke(): String = "deleteRecycleRecord after remove recycleMediaIdsFromDB is null "
}
