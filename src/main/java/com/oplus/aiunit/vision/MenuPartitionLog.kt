/*
 * Lazily builds a log message with the partition flag and the number of partitions. That number is
 * the outer list's size, not the count of menu items.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class MenuPartitionLog(
  private val isMenuPartition: Boolean,
  private val partitionMenuList: List<List<EditorMenuItemViewData>>,
) : () -> String {

  override fun invoke(): String = "[resolveMenuPartition] " +
    "isMenuPartition:$isMenuPartition. menuListSize=${partitionMenuList.size}"
}
