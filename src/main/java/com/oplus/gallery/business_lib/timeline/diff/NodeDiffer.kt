/*
 * Computes which TimeNodes were inserted, removed or moved between two lists, matches nodes by id
 * and records ChangeNode entries in diffResult. calculateDiff copies the lists, runs DiffUtil, and
 * replays its updates through NodeUpdateCallback onto indexMap, which maps each new index to its
 * old index or to MIN_INDEX. Removals are written during the replay, and inserts and moves are
 * read from indexMap afterwards. All of them use list indices rather than stored positions.
 */
package com.oplus.gallery.business_lib.timeline.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.LinkedList

/** 负责新旧 node 列表差异的比较计算 */
class NodeDiffer {

  companion object {

    /** 日志 tag */
    private const val TAG = "TIMELINE.NodeDiffer"

    /** 表示新增项的索引标记值 */
    private const val MIN_INDEX = -2

    /** 移动时不再重新插入的索引值 */
    private const val NORMAL_AGE = -1
  }

  /** 差异结果 */
  val diffResult = DiffResult()

  /** 旧的 node 列表 */
  private val oldNodes = mutableListOf<TimeNode>()

  /** 新的 node 列表 */
  private val newNodes = mutableListOf<TimeNode>()

  /** 新列表各位置对应的旧列表索引，新增项为 MIN_INDEX */
  private val indexMap = LinkedList<Int>()

  /**
   * 计算两个列表之间的差异
   *
   * @param old 旧的列表
   * @param new 新的列表
   */
  @Synchronized
  fun calculateDiff(old: List<TimeNode>, new: List<TimeNode>) {
    val startTime = System.currentTimeMillis()
    oldNodes.clear()
    oldNodes.addAll(old)
    newNodes.clear()
    newNodes.addAll(new)
    GLog.d(TAG, "calculateDiff oldSize: ${oldNodes.size}, newSize: ${newNodes.size}")
    val diffCallback = NodeDiffCallback(this)
    val diffResult = DiffUtil.calculateDiff(diffCallback)
    // Cleared before dispatch because onRemoved adds to removeList while the updates are replayed.
    this.diffResult.clear()
    diffResult.dispatchUpdatesTo(NodeUpdateCallback(this))
    // Example: for old [A, B, C] and new [A, C], removing B leaves indexMap [0, 2], so C is
    // recorded as a move from 2 to 1 even though only B was dropped.
    indexMap.forEachIndexed { newIndex, oldIndex ->
      if (MIN_INDEX == oldIndex) {
        this.diffResult.insertList.add(
          ChangeNode(newNodes[newIndex].id, toIndex = newIndex)
        )
      } else if (newIndex != oldIndex) {
        this.diffResult.moveList.add(
          ChangeNode(newNodes[newIndex].id, oldIndex, newIndex)
        )
      }
    }
    GLog.d(
      TAG,
      "calculateDiff, time: ${GLog.getTime(startTime)}, $this"
    )
  }

  override fun toString(): String =
    "$TAG: insert[${diffResult.insertList.size}], remove[${diffResult.removeList.size}], "
      .toString() +
      "move[${diffResult.moveList.size}]"

  /** node 差异计算回调 */
  private class NodeDiffCallback(
    private val nodeDiffer: NodeDiffer
  ) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = nodeDiffer.oldNodes.size

    override fun getNewListSize(): Int = nodeDiffer.newNodes.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
      nodeDiffer.oldNodes[oldItemPosition].id == nodeDiffer.newNodes[newItemPosition].id

    /**
     * Always true, so no onChanged updates arrive; only the id decides a match.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

  }

  /** 刷新项更新回调，定义最后的差异结果 */
  private class NodeUpdateCallback(
    private val nodeDiffer: NodeDiffer
  ) : ListUpdateCallback {

    init {
      nodeDiffer.indexMap.clear()
      for (index in nodeDiffer.oldNodes.indices) {
        nodeDiffer.indexMap.add(index)
      }
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
      /* no-op */
    }

    override fun onInserted(position: Int, count: Int) {
      for (index in position until position + count) {
        nodeDiffer.indexMap.add(index, MIN_INDEX)
      }
    }

    /**
     * Carries the old index along with the node; entries equal to NORMAL_AGE are not reinserted.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
      val age = nodeDiffer.indexMap.removeAt(fromPosition)
      if (NORMAL_AGE != age) {
        nodeDiffer.indexMap.add(toPosition, age)
      }
    }

    override fun onRemoved(position: Int, count: Int) {
      for (index in position until position + count) {
        nodeDiffer.diffResult.removeList.add(
          ChangeNode(nodeDiffer.oldNodes[index].id, fromIndex = index)
        )
        // Removing at position each time works because every removal shifts the next entry into
        // that slot, while the recorded fromIndex advances with index.
        nodeDiffer.indexMap.removeAt(position)
      }
    }
  }

}
