/*
 * Computes which timeline items were inserted, removed or moved between two ItemInfo lists and
 * collects them in diffResult as ChangeItem entries keyed by the item path. calculateDiff copies
 * both lists, lets DiffUtil match items with isItemEquals, and replays the reported updates
 * through ItemUpdateCallback onto indexMap. indexMap starts as the old indices and ends holding,
 * for each new slot, either its old index or MIN_INDEX. Removals are recorded during that replay,
 * while inserts and moves are read from indexMap afterwards. copyResult hands the accumulated
 * result out as a copy and returns null when nothing was recorded.
 */
package com.oplus.gallery.business_lib.timeline.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.oplus.gallery.business_lib.timeline.viewmodel.ItemInfo
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.LinkedList

/** 负责新旧 item 列表差异的比较计算 */
class ItemDiffer {

  companion object {

    /** 日志 tag */
    private const val TAG = "TIMELINE.ItemDiffer"

    /** 表示新增项的索引标记值 */
    private const val MIN_INDEX = -2

    /** 移动时不再重新插入的索引值 */
    private const val NORMAL_AGE = -1
  }

  /** 差异结果 */
  val diffResult = DiffResult()

  /** 旧的 item 列表 */
  private val oldItems = mutableListOf<ItemInfo>()

  /** 新的 item 列表 */
  private val newItems = mutableListOf<ItemInfo>()

  /** 新列表各位置对应的旧列表索引，新增项为 MIN_INDEX */
  private val indexMap = LinkedList<Int>()

  /**
   * 计算两个列表之间的差异
   *
   * @param old 旧的列表
   * @param new 新的列表
   */
  @Synchronized
  fun calculateDiff(old: List<ItemInfo>, new: List<ItemInfo>) {
    val startTime = System.currentTimeMillis()
    oldItems.clear()
    oldItems.addAll(old)
    newItems.clear()
    newItems.addAll(new)
    GLog.d(TAG) { "calculateDiff oldSize: ${oldItems.size}, newSize: ${newItems.size}" }
    // DiffUtil reads the copied lists through this callback, so oldItems and newItems must be
    // filled before this call.
    val diffCallback = ItemDiffCallback(this)
    val diffResult = DiffUtil.calculateDiff(diffCallback)
    // Cleared before dispatch because onRemoved writes into removeList while dispatchUpdatesTo
    // runs.
    this.diffResult.clear()
    // The callback's init resets indexMap to 0 until the old size, so every run starts from the
    // old order.
    diffResult.dispatchUpdatesTo(ItemUpdateCallback(this))
    // Example: old [A, B] and new [X, A, B] give one insertion at 0, so indexMap becomes
    // [MIN_INDEX, 0, 1]; X goes to insertList, and A and B reach moveList only if their position
    // fields differ.
    indexMap.forEachIndexed { index, age ->
      if (MIN_INDEX != age) {
        val item = newItems[index].item
        // Entries whose item is null are skipped and produce no change.
        if (null != item) {
          // Moves compare the stored position fields of the old and new ItemInfo, not list
          // indices, so an item that shifts in the list but keeps its position adds nothing.
          val oldPosition = oldItems[age].position
          val newPosition = newItems[index].position
          if (oldPosition != newPosition) {
            this.diffResult.moveList.add(
              ChangeItem(
                item.path?.toString() ?: "",
                oldPosition,
                newPosition
              )
            )
          }
        }
      } else {
        val item = newItems[index].item
        if (null != item) {
          this.diffResult.insertList.add(
            ChangeItem(
              item.path?.toString() ?: "",
              toIndex = newItems[index].position
            )
          )
        }
      }
    }
    GLog.i(
      TAG,
      "calculateDiff, time: ${GLog.getTime(startTime)}, $this"
    )
  }

  /**
   * 拷贝当前差异结果
   *
   * @return 拷贝的差异计算结果，null表示当前列表无变化
   */
  fun copyResult(): DiffResult? {
    if (diffResult.isEmpty()) {
      return null
    }
    val result = DiffResult()
    result.refreshAll = diffResult.refreshAll
    result.insertList.addAll(diffResult.insertList)
    result.removeList.addAll(diffResult.removeList)
    result.moveList.addAll(diffResult.moveList)
    // The copy is taken before clear(), so the returned lists keep the changes that the shared
    // result drops.
    diffResult.clear()
    GLog.i(TAG, "copyResult, $result")
    return result
  }

  override fun toString(): String = "$TAG: $diffResult"

  /** item 信息差异计算回调 */
  private class ItemDiffCallback(
    private val itemDiffer: ItemDiffer
  ) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = itemDiffer.oldItems.size

    override fun getNewListSize(): Int = itemDiffer.newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
      itemDiffer.oldItems[oldItemPosition].isItemEquals(itemDiffer.newItems[newItemPosition])

    /**
     * Always true, so DiffUtil reports no content changes and onChanged has nothing to handle;
     * only identity through isItemEquals matters.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

  }

  /** 刷新项更新回调，定义最后的差异结果 */
  private class ItemUpdateCallback(
    private val itemDiffer: ItemDiffer
  ) : ListUpdateCallback {

    init {
      itemDiffer.indexMap.clear()
      for (index in itemDiffer.oldItems.indices) {
        itemDiffer.indexMap.add(index)
      }
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
      /* no-op */
    }

    /**
     * Inserts MIN_INDEX at each new slot, shifting later entries right just as the list DiffUtil
     * is transforming shifts.
     */
    override fun onInserted(position: Int, count: Int) {
      for (index in position until position + count) {
        itemDiffer.indexMap.add(index, MIN_INDEX)
      }
    }

    /**
     * A move carries the old index along with the item; the entry is dropped only if it holds
     * NORMAL_AGE.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
      val age = itemDiffer.indexMap.removeAt(fromPosition)
      if (NORMAL_AGE != age) {
        itemDiffer.indexMap.add(toPosition, age)
      }
    }

    override fun onRemoved(position: Int, count: Int) {
      for (index in position until position + count) {
        // index is a position in the list as transformed so far, and it is used here directly as
        // an index into oldItems.
        val item = itemDiffer.oldItems[index]
        itemDiffer.diffResult.removeList.add(
          ChangeItem(
            item.item?.path?.toString() ?: "",
            item.position
          )
        )
        // On a MutableList<Int>, remove(Int) removes the first entry equal to index, not the entry
        // at position index.
        itemDiffer.indexMap.remove(index)
      }
    }
  }

}
