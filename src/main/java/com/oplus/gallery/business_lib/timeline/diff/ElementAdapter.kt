/*
 * Animates a view's elements between two layouts. updateHoldersAfterLayout moves the current
 * ranges into the "last" ranges and builds pendingHolders at their target positions.
 * notifyDataChanged then matches those pending holders against the live holders by index, using a
 * DiffResult's remove, insert and move lists, and passes each change to a DiffAnimator. The
 * animator reports each finished insert, move or remove back through the listener overrides, which
 * recycle duplicates, rebind the holder and invalidate the view. Once all animations end,
 * onAllFinished recycles every holder and rebuilds them from the current ranges with no animation.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.graphics.Rect
import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 视图元素适配器.
 * 作为一个辅助元素渲染表现的适配器存在, 附属在对应的view中, 用于元素渲染表现的部分处理.
 */
abstract class ElementAdapter<T : ElementHolder>(
    internal val targetView: View,
    var revertLayoutDirection: Boolean
) : DiffAnimator.AnimationListener<T> {

    // 滑动偏移回调.
    var offsetCallback: ((offset: Int) -> Unit)? = null

    // 动画监听器.
    var animationListener: OnAnimationListener? = null

    // Holder将忽略Updates操作, 调用方手动处理Holder.
    var ignoreUpdateHolders = false

    // log tag.
    open var tag = "TIMELINE.ElementAdapter"

    // 动画使能开关.
    var animationEnable = true

    // 视图元素Holders.
    private val holders = mutableListOf<T>()

    // 布局后待显示的元素.
    private val pendingHolders = mutableListOf<T>()

    // 上一次的可见范围.
    private var lastVisibleRange = IntRange.EMPTY
    /**
     * Earlier extendVisibleRange, saved in updateHoldersAfterLayout just before the new range
     * replaces it.
     */
    private var lastExtendVisibleRange = IntRange.EMPTY

    /**
     * Set by updateHolders and updateHoldersAfterLayout. visibleRange decides which changes are
     * animated, and extendVisibleRange decides which holders are kept or created.
     */
    private var visibleRange = IntRange.EMPTY
    private var extendVisibleRange = IntRange.EMPTY

    /**
     * The lambda invalidates targetView for the animator. Registering this adapter as the listener
     * routes every finish callback, including onAllFinished, back into this class.
     */
    val diffAnimator = DiffAnimator<T>({ targetView.invalidate() }).apply {
        animationListener = this@ElementAdapter
    }

    /**
     * The default DiffResult is empty, so the remove, insert and move loops do nothing. In that
     * case only the leftover pass runs, and it compares every matched index, not just the visible
     * ones. The caller's diffResult is cleared at the end of the animated path.
     */
    fun notifyDataChanged(diffResult: DiffResult = DiffResult()) {
        GLog.d(tag, "notifyDataChanged. differ=$diffResult,animEnable=$animationEnable," +
            "newSize=${pendingHolders.size},itemCount=${itemCount()}")

        // 如果未能满足动画条件, 则不作复杂差分动画处理, 刷新所有Holders.
        if (!animationEnable || (pendingHolders.isEmpty() && itemCount() != 0)) {
            refreshAll()
            return
        }

        // 如果有动画在运行, 则取消现有的动画.
        diffAnimator.cancelAnimations()

        // 刷新所有动画元素.
        if (diffResult.refreshAll) {
            // In refresh-all mode, each old holder whose startIndex was in the current or last
            // visible range animates out with no end position. Only pending holders that land in
            // visibleRange are bound and animated in. All other pending holders are cleared
            // without being added.
            for (oldHolder in holders) {
                if (oldHolder.startIndex !in visibleRange && oldHolder.startIndex !in lastVisibleRange) {
                    continue
                }
                oldHolder.endPosition.clear()
                diffAnimator.animateRemove(oldHolder)
            }
            for (newHolder in pendingHolders) {
                if (newHolder.endIndex in visibleRange) {
                    onBindHolder(newHolder, newHolder.endIndex, false)
                    diffAnimator.animateInsert(newHolder)
                    holders.add(newHolder)
                }
            }
            pendingHolders.clear()
            // Holders are re-sorted after new ones are appended, so the list keeps its comparator
            // order.
            holders.sortWith(if (revertLayoutDirection) RevertHolderComparator() else HolderComparator())
            scheduleInvalidate()
            GLog.d(tag, "refreshAllWithAnim. $diffAnimator")
            return
        }

        val startTime = System.currentTimeMillis()

        // 获取视图元素的起始位置映射.
        val oldIndexToHolder = HashMap<Int, T>()
        // Keyed by startIndex for old holders and by endIndex for new ones, where -1 means no
        // position on that side. If two holders share an index, the later one overwrites the
        // earlier.
        val newIndexToHolder = HashMap<Int, T>()
        for (oldHolder in holders) {
            if (oldHolder.startIndex != -1) {
                oldIndexToHolder[oldHolder.startIndex] = oldHolder
            }
        }
        for (newHolder in pendingHolders) {
            if (newHolder.endIndex != -1) {
                newIndexToHolder[newHolder.endIndex] = newHolder
            }
        }

        // 对于删除的动画元素.
        for (removeItem in diffResult.removeList) {
            // Deleting the entry from oldIndexToHolder keeps the offset search and the leftover
            // pass from matching a removed holder.
            val removeHolder = oldIndexToHolder[removeItem.fromIndex] ?: continue
            // 更新动画定位.
            removeHolder.endPosition.clear()
            oldIndexToHolder.remove(removeItem.fromIndex)
            // 跳过不在屏内的元素删除.
            if (removeItem.fromIndex !in visibleRange &&
                removeItem.fromIndex !in lastVisibleRange &&
                removeItem.fromIndex < itemCount()) {
                // The off-screen skip applies only below the new itemCount. For example, with
                // itemCount 10, an off-screen fromIndex of 12 is still animated out.
                continue
            }
            // 添加删除动画.
            diffAnimator.animateRemove(removeHolder)
        }

        // 根据移动元素的位置变化计算滑动偏移.
        if (offsetCallback != null) {
            // The reversed layout scans from lastVisibleRange.last - 1 down to first, so 5..20
            // gives 19 down to 5. The normal layout scans 5..20 upward.
            val searchRange = if (revertLayoutDirection) {
                lastVisibleRange.last - 1 downTo lastVisibleRange.first
            } else {
                lastVisibleRange
            }
            GLog.d(tag, "notifyDataChanged. searchRange=$searchRange")
            loop@ for (i in searchRange) {
                // 在映射表中找到可见的元素.
                if (!oldIndexToHolder.containsKey(i) || !isVisible(oldIndexToHolder[i]!!)) {
                    continue
                }
                // 查找这个元素的移动数据.
                val moveItem = diffResult.moveList.firstOrNull { it.fromIndex == i } ?: break
                val newHolder = newIndexToHolder[moveItem.toIndex] ?: continue

                val startY = oldIndexToHolder.getValue(i).startY
                // For example, old startY 300 and new top 1500 give an offset of 1200.
                val removeHeight = newHolder.rect.top - startY
                GLog.d(tag, "notifyDataChanged. offset=$removeHeight, index=$i, changeElement=$moveItem, " +
                    "visible=${lastVisibleRange}")

                // 重置滑动偏移.
                if (revertLayoutDirection || newHolder.rect.top > targetView.height) {
                    // Reported only in the reversed layout, or when the new top is below the view.
                    // With a view height of 1200 and a new top of 1500, the offset of 1200 is
                    // sent.
                    offsetCallback?.invoke(removeHeight)
                }
                break@loop
            }
        }

        // 对于新增的动画元素.
        for (insertItem in diffResult.insertList) {
            // Every matched insert is bound and added to holders, even off screen. Taking it out
            // of newIndexToHolder keeps the leftover pass from treating it as a move.
            val insertHolder = newIndexToHolder[insertItem.toIndex] ?: continue
            // 添加进列表并完成绑定.
            onBindHolder(insertHolder, insertItem.toIndex, false)
            holders.add(insertHolder)
            pendingHolders.remove(insertHolder)
            newIndexToHolder.remove(insertItem.toIndex)

            // 跳过不在屏内的元素.
            if (insertItem.toIndex !in visibleRange) {
                continue
            }
            // 添加新增动画.
            diffAnimator.animateInsert(insertHolder)
        }

        // 对于移动的动画元素.
        for (moveItem in diffResult.moveList) {
            // 跳过前后都不在屏内的元素.
            if (moveItem.fromIndex !in lastVisibleRange && moveItem.toIndex !in visibleRange) {
                // The old index is tested against the last visible range and the new index against
                // the current one.
                continue
            }

            // 找到这个動画元素.
            val originHolder = oldIndexToHolder[moveItem.fromIndex]
            val targetHolder = newIndexToHolder[moveItem.toIndex]
            // Both map entries are dropped before the null checks, so the leftover pass never
            // revisits this pair.
            oldIndexToHolder.remove(moveItem.fromIndex)
            newIndexToHolder.remove(moveItem.toIndex)
            // 追溯数据显示正确, 但是实际出现原目标不存在的场景.
            if (originHolder == null && targetHolder != null) {
                // 添加进列表并完成绑定.
                onBindHolder(targetHolder, targetHolder.endIndex, false)
                // With no old holder at fromIndex, the move is shown as an insert of the target.
                diffAnimator.animateInsert(targetHolder)
                holders.add(targetHolder)
                pendingHolders.remove(targetHolder)
                continue
            }
            // 目标元素不存在, 执行删除动画.
            if (originHolder != null && targetHolder == null) {
                // With no target holder, the old holder animates out instead.
                diffAnimator.animateRemove(originHolder)
                continue
            }
            if (originHolder == null || targetHolder == null) {
                continue
            }

            // 数据变化.
            if (isVisible(originHolder) || isVisible(targetHolder)) {
                // The old holder is reused and animated toward the target's end position. The
                // target is only removed from pendingHolders.
                originHolder.endPosition.set(targetHolder.endPosition)
                diffAnimator.animateMove(originHolder)
                pendingHolders.remove(targetHolder)
            }
        }

        // 补充剩余新元素的移动动画.
        for ((newIndex, newHolder) in newIndexToHolder) {
            // 不需检测正在动画的元素.
            if (diffAnimator.isAnimating(newHolder)) {
                continue
            }
            // With a non-empty diff, only visible indices are checked. With an empty diff, every
            // remaining index is checked.
            if (newIndex !in visibleRange && !(diffResult.isEmpty())) {
                continue
            }

            if (!oldIndexToHolder.containsKey(newIndex)) {
                continue
            }
            val originHolder = oldIndexToHolder.getValue(newIndex)
            // A move starts only when the position changed. If the rects are equal, the pending
            // holder stays in pendingHolders.
            if (originHolder.startPosition.rect != newHolder.endPosition.rect) {
                originHolder.endPosition.set(newHolder.endPosition)
                diffAnimator.animateMove(originHolder)
                pendingHolders.remove(newHolder)
            }
        }

        // 更新holders数据, 创建新的元素.
        updateHolders(visibleRange, extendVisibleRange)

        // 回调开始事件.
        if (diffAnimator.isAnimating()) {
            // onStart fires only if at least one animation was actually started.
            animationListener?.onStart()
        }

        // 动画元素排序.
        holders.sortWith(if (revertLayoutDirection) RevertHolderComparator() else HolderComparator())
        val cost = System.currentTimeMillis() - startTime
        GLog.d(tag, "notifyDataChanged. $diffAnimator，time=$cost")
        diffResult.clear()
        scheduleInvalidate()
    }

    // 调度刷新显示.
    internal fun scheduleInvalidate() {
        // Invalidates now and again on the next animation frame, so one redraw still happens after
        // the current frame.
        targetView.invalidate()
        // 保证刷新一定完成.
        targetView.postOnAnimation {
            targetView.invalidate()
        }
    }

    // 取消所有动画.
    fun cancelAnimations() {
        diffAnimator.cancelAnimations()
    }

    // 清空所有元素.
    fun clear() {
        GLog.d(tag, "clear.")
        pendingHolders.clear()
        for (holder in holders) {
            onRecycleHolder(holder)
        }
        holders.clear()
    }

    // 获取所有元素.
    fun holders() = holders

    /**
     * Reports the animator's overall state, not any single holder.
     */
    fun isAnimating() = diffAnimator.isAnimating()

    // 矩形是否在范围区间中.
    fun Rect.isInRange(range: IntRange): Boolean {
        // True when either edge lies in the range. A rect spanning the whole range returns false:
        // range 100..200 with top 50 and bottom 250 matches neither edge.
        return top in range || bottom in range
    }

    // 判断元素是否是可见元素.
    abstract fun isVisible(holder: T): Boolean

    // 元素偏移.
    fun offsetHolders(offset: Int) {
        // Shifts only live holders, and only vertically. pendingHolders are not moved.
        GLog.d(tag, "offsetHolders. offset=$offset")
        for (holder in holders) {
            holder.offset(0, offset)
        }
    }

    // 元素总数量.
    abstract fun itemCount(): Int

    // 创建并返回特定index的元素.
    abstract fun onCreateHolder(index: Int): T

    // 绑定特定索引、特定holder的元素.
    abstract fun onBindHolder(holder: T, index: Int, pending: Boolean = false)

    /**
     * Runs once every animation has ended. clear() recycles all holders and also empties
     * pendingHolders, and the rebuild then places idle holders at their start indices.
     */
    override fun onAllFinished() {
        GLog.d(tag, "onAllFinished.")
        clear()
        updateHolders(visibleRange, extendVisibleRange)
        scheduleInvalidate()
        animationListener?.onFinish()
    }

    // 插入动画回调.
    override fun onInsertStarting(holder: T) {}

    /**
     * Another idle holder whose startIndex equals this holder's endIndex occupies the same slot,
     * so it is recycled.
     */
    override fun onInsertFinished(holder: T) {
        // 移除重复的元素.
        for (oldHolder in holders) {
            if (oldHolder.startIndex == -1 || oldHolder === holder) {
                continue
            }
            if (oldHolder.startIndex == holder.endIndex && !diffAnimator.isAnimating(oldHolder)) {
                GLog.d(tag, "onInsertFinished. Remove repeat holder:$oldHolder")
                onRecycleHolder(oldHolder)
            }
        }
        // 交换位置.
        holder.swapPositionInfo()
        // Rebinds at the startIndex read after swapPositionInfo, with pending set to true.
        onBindHolder(holder, holder.startIndex, true)
        scheduleInvalidate()
    }

    // 移动动画回调.
    override fun onMoveStarting(holder: T) {}

    /**
     * Uses the same duplicate-slot rule as onInsertFinished.
     */
    override fun onMoveFinished(holder: T) {
        // 移除重复的元素.
        for (oldHolder in holders) {
            if (oldHolder.startIndex == -1 || oldHolder === holder) {
                continue
            }
            if (oldHolder.startIndex == holder.endIndex && !diffAnimator.isAnimating(oldHolder)) {
                onRecycleHolder(oldHolder)
            }
        }
        // 清除定位数据.
        holder.startPosition.set(holder.endPosition)
        // The end position becomes the start position and the end is cleared, so the holder now
        // rests at its destination.
        holder.endPosition.clear()
        onBindHolder(holder, holder.startIndex, true)
        scheduleInvalidate()
    }

    // 删除动画回调.
    override fun onRemoveStarting(holder: T) {}

    override fun onRemoveFinished(holder: T) {
        onRecycleHolder(holder)
    }

    /**
     * Clears both positions. A running animator is cancelled through post, on a later main-thread
     * turn, not during this call. Subclasses that override this should keep these steps.
     */
    open fun onRecycleHolder(holder: T) {
        holder.startPosition.clear()
        holder.endPosition.clear()
        val anim = holder.animator
        if (anim != null && anim.isRunning) {
            targetView.post {
                anim.cancel()
            }
        }
    }

    /**
     * Rebuilds holders from the stored ranges with no diff or animation.
     */
    fun refreshAll() {
        updateHolders(visibleRange, extendVisibleRange)
        scheduleInvalidate()
    }

    fun reverse() {
        // Reverses only while something is animating; otherwise the call does nothing.
        if (diffAnimator.isAnimating()) {
            diffAnimator.reverse()
        }
    }

    // 判断是否是前后不可见元素.
    fun skipDraw(holder: T): Boolean {
        // A holder is skipped only when it is outside both the current and the last visible range
        // and is not animating.
        return holder.notInRange(visibleRange) &&
            holder.notInRange(lastVisibleRange) && !holder.isAnimating
    }

    // 更新Holders.
    fun updateHolders(visibleRange: IntRange, extendVisibleRange: IntRange) {
        // The ranges are stored before the ignoreUpdateHolders check, so later refreshAll and
        // onAllFinished calls still see them.
        this.visibleRange = visibleRange
        this.extendVisibleRange = extendVisibleRange
        if (ignoreUpdateHolders) {
            return
        }

        // Indices already covered by a kept holder, so the creation loop below fills only the
        // gaps.
        val indexHolders = HashSet<Int>() // 已存在元素的索引.
        val listResult = ListResult<T>().apply {
            // 移除不可见元素.
            action = {
                val iterator = holders.iterator()
                while (iterator.hasNext()) {
                    val holder = iterator.next()
                    // A holder is dropped only if both indices are outside the extended range and
                    // it is idle. With extend 0..30, an idle holder with start 40 and end -1 is
                    // removed, while start 40 with end 25 is kept.
                    val shouldRemove = (holder.startIndex !in extendVisibleRange &&
                        holder.endIndex !in extendVisibleRange) &&
                        !holder.isAnimating
                    if (shouldRemove) {
                        iterator.remove()
                        remove(holder)
                    } else {
                        retain(holder)
                    }
                }
            }
            onRetain {
                // Inserting or moving holders claim their target endIndex, and the rest claim
                // startIndex. Only idle holders are rebound.
                if (!(it.isInserting || it.isMoving)) {
                    indexHolders.add(it.startIndex)
                } else {
                    indexHolders.add(it.endIndex)
                }
                if (!it.isAnimating) {
                    onBindHolder(it, it.startIndex, true)
                }
            }.onRemove {
                onRecycleHolder(it)
            }.execute()
        }

        // 根据可见范围创建元素.
        for (i in extendVisibleRange) {
            if (!indexHolders.contains(i)) {
                // Each gap gets a fresh holder whose start position is its own rect, bound with
                // pending set to false.
                val holder = onCreateHolder(i)
                holder.startPosition.set(i, holder.rect)
                holders.add(holder)
                onBindHolder(holder, holder.startIndex, false)
            }
        }
    }

    // 布局稳定的情况更新元素.
    fun updateHoldersAfterLayout(
        visibleRange: IntRange,
        extendVisibleRange: IntRange,
        scrollOffset: Int
    ) {
        // The current ranges become the "last" ranges, which notifyDataChanged compares against
        // the new ones.
        lastVisibleRange = this.visibleRange
        lastExtendVisibleRange = this.extendVisibleRange
        this.visibleRange = visibleRange
        this.extendVisibleRange = extendVisibleRange
        GLog.d(tag, "updateHoldersAfterLayout. visible[$visibleRange]," +
            "extend[$extendVisibleRange],lastVisible[$lastVisibleRange]," +
            "lastExtend[$lastExtendVisibleRange],offset[$scrollOffset]")

        // 回收结束显示之前的所有元素.
        for (holder in pendingHolders) {
            // Earlier targets are recycled. Calling this twice without notifyDataChanged discards
            // the first set.
            onRecycleHolder(holder)
        }
        pendingHolders.clear()
        if (scrollOffset != 0) {
            // The scroll offset is applied to existing holders before the new targets are built.
            offsetHolders(scrollOffset)
        }

        // 创建结束显示的新元素.
        for (index in extendVisibleRange) {
            // One target holder is made for every index in the extended range, carrying only an
            // end position.
            val newHolder = onCreateHolder(index)
            newHolder.endPosition.set(index, newHolder.rect)
            pendingHolders.add(newHolder)
        }
    }

    /**
     * Holders with a real move, meaning both indices are set and differ, sort after all others.
     * Within each group the effective index (startIndex, or endIndex when start is -1) runs
     * descending. For example, an idle holder at 3 against one at 7 gives 7 - 3 = 4, so the holder
     * at 7 comes first.
     */
    inner class HolderComparator : Comparator<ElementHolder> {
        override fun compare(holder1: ElementHolder, holder2: ElementHolder): Int {
            if (isValidMove(holder1) && !isValidMove(holder2)) {
                return 1
            }
            if (!isValidMove(holder1) && isValidMove(holder2)) {
                return -1
            }
            val startIndex1 = if (holder1.startIndex == -1) {
                holder1.endIndex
            } else {
                holder1.startIndex
            }

            val startIndex2 = if (holder2.startIndex == -1) {
                holder2.endIndex
            } else {
                holder2.startIndex
            }
            return startIndex2 - startIndex1
        }

        private fun isValidMove(holder: ElementHolder) : Boolean {
            return (holder.startIndex != -1) && (holder.endIndex != -1) && (holder.startIndex != holder.endIndex)
        }
    }

    /**
     * Uses the same effective index as HolderComparator but sorts ascending, with no grouping for
     * moves.
     */
    inner class RevertHolderComparator : Comparator<ElementHolder> {
        override fun compare(holder1: ElementHolder, holder2: ElementHolder): Int {
            val startIndex1 = if (holder1.startIndex == -1) {
                holder1.endIndex
            } else {
                holder1.startIndex
            }

            val startIndex2 = if (holder2.startIndex == -1) {
                holder2.endIndex
            } else {
                holder2.startIndex
            }
            return startIndex1 - startIndex2
        }
    }

    // 动画监听器.
    interface OnAnimationListener {
        /**
         * onStart is called from notifyDataChanged when an animation begins, and onFinish from
         * onAllFinished.
         */
        fun onStart()
        fun onFinish()
    }
}
