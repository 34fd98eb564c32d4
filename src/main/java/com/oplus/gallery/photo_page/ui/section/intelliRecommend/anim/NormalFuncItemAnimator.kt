/*
 * Animates a horizontal RecyclerView strip of function items: removed items slide out past one
 * padded edge while fading, added items slide in from that side while fading in, moved items slide
 * back to their layout slot, and changed items cross-fade with a clip width that eases between the
 * old and new widths. The animate* callbacks only prepare each view's starting state and queue the
 * holder in a pending collection. runPendingAnimations then starts every queued animation in the
 * same pass and moves each holder into a running set. Each end listener restores the view and
 * removes it from that set, and the base class is told all animations are done once every
 * collection is empty.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewPropertyAnimator

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncVH
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.jvm.internal.Ref

/**
 * recyclerView is read only for its measured width and padding, which set how far removed and
 * added items travel.
 */
class NormalFuncItemAnimator(
    val recyclerView: RecyclerView
) : SimpleItemAnimator() {

    companion object {
        const val TAG = "NormalFuncItemAnimator"

        /**
         * All four durations are the same, and the get*Duration overrides at the bottom return
         * them, so the base class's duration properties resolve to these values.
         */
        private const val ADD_DURATION = 450L
        private const val REMOVE_DURATION = 450L
        private const val MOVE_DURATION = 450L
        private const val CHANGE_DURATION = 450L
    }

    /**
     * Pending collections are filled by the animate* methods and drained by runPendingAnimations;
     * LinkedHashSet keeps holders in the order they were queued.
     */
    private val mPendingAdditions: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()
    private val mPendingRemovals: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()
    private val mPendingMoves: MutableMap<RecyclerView.ViewHolder, MoveInfo> = mutableMapOf()
    private val mPendingChanges: MutableList<ChangeInfo> = ArrayList()

    /**
     * Running sets hold holders whose animation has started; each end listener removes its holder,
     * and isRunning stays true while any pending or running collection is non-empty.
     */
    private val mAdditionsList: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()
    private val mRemoveAnimations: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()
    private val mMoveAnimations: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()
    private val mChangeAnimations: MutableSet<RecyclerView.ViewHolder> = LinkedHashSet()

    /**
     * The direction is read once at construction and picks which side items slide out to and in
     * from.
     */
    private val isRtl = ResourceUtils.isRTL(ContextGetter.context)
    /**
     * Scratch Outline and Rect reused by applyClipWidth to read an existing provider's rectangle
     * without allocating on every change.
     */
    private val outline = Outline().apply {
        setAlpha(1.0f)
    }
    private val outlineRect = Rect()

    /**
     * A pending change from an old holder to a new holder
     */
    class ChangeInfo(
        var oldHolder: RecyclerView.ViewHolder?,
        var newHolder: RecyclerView.ViewHolder?,
        var fromX: Int,
        var fromY: Int,
        var toX: Int,
        var toY: Int
    ) {

        // Value equality over both holders and all four coordinates; holders are compared with
        // equals, so a null holder matches only another null.
        override fun equals(o: Any?): Boolean {
            if (o === this) return true
            if (o !is ChangeInfo) return false
            if (oldHolder != o.oldHolder) return false
            if (newHolder != o.newHolder) return false
            if (fromX != o.fromX) return false
            if (fromY != o.fromY) return false
            if (toX != o.toX) return false
            return toY == o.toY
        }

        // Base-31 polynomial over the six fields with a null holder counted as 0; the holders are
        // mutable vars, so the hash changes after endChangeHolder nulls one, and instances are
        // kept in a list rather than a hashed collection.
        override fun hashCode(): Int {
            var result: Int = (oldHolder?.hashCode() ?: 0) * 31
            result += newHolder?.hashCode() ?: 0
            result *= 31
            result += fromX
            result *= 31
            result += fromY
            result *= 31
            result += toX
            result *= 31
            result += toY
            return result
        }

        override fun toString(): String {
            return "ChangeInfo(oldHolder=$oldHolder, newHolder=$newHolder, fromX=$fromX, fromY=$fromY, toX=$toX, toY=$toY)"
        }
    }

    /**
     * Start and end position of a queued move, where the start already includes any translation
     * left over from an interrupted animation.
     */
    internal class MoveInfo(
        val fromX: Int,
        val fromY: Int,
        val toX: Int,
        val toY: Int
    ) {

        /**
         * Equal only when all four coordinates match; hashCode below folds the same four fields
         * with multiplier 31.
         */
        override fun equals(o: Any?): Boolean {
            when {
                this === o -> return true
                o !is MoveInfo -> return false
                fromX != o.fromX -> return false
                fromY != o.fromY -> return false
                toX != o.toX -> return false
                else -> return toY == o.toY
            }
        }

        override fun hashCode(): Int {
            var result: Int = fromX
            result *= 31
            result += fromY
            result *= 31
            result += toX
            result *= 31
            result += toY
            return result
        }

        override fun toString(): String {
            return "MoveInfo(fromX=$fromX, fromY=$fromY, toX=$toX, toY=$toY)"
        }
    }

    /**
     * Called from every end listener, so the base class's all-finished callback fires only after
     * the last animation in the batch ends.
     */
    private fun dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }

    private fun cancelAnimations(viewHolders: Collection<RecyclerView.ViewHolder>) {
        if (!viewHolders.isEmpty()) {
            // 取消动画会回调监听并修改原集合，因此先复制一份
            viewHolders.toMutableSet().forEach {
                // Cancelling runs each animator's end listener, which resets the view, removes the
                // holder from the set and dispatches its finished event.
                it.itemView.animate().cancel()
            }
        }
    }

    /**
     * Ends any animation this holder still has before queueing it, so its old state cannot finish
     * later and overwrite the new one.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        // Stays invisible until runPendingAnimations slides it in and fades it to 1; returning
        // true asks RecyclerView to call runPendingAnimations.
        holder.itemView.alpha = 0f
        mPendingAdditions.add(holder)
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateAdd $holder")
        }
        return true
    }

    /**
     * [oldHolder]与[newHolder]相同时按移动处理，否则旧item淡出、新item淡入
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // A change that keeps the same holder is only a change of position, so it is animated as a
        // move.
        if (oldHolder === newHolder) {
            // animateMove reads the drawn translation before it ends the running animation.
            if (GProperty.DEBUG_ITEM_ANIMATOR) {
                GLog.d(
                    TAG,
                    StringBuilder()
                        .append("animateChange, is move:")
                        .append(mChangeAnimations.contains(oldHolder))
                        .toString()
                )
            }
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop)
        }
        val oldView = oldHolder.itemView
        // Remaining horizontal distance, minus translation still on the old view from an
        // interrupted animation; e.g. fromLeft 0, toLeft 50 and old translationX 10 give 40.
        val translationX = (toLeft - fromLeft) - oldView.translationX
        // The translation is read before this call because ending the animation resets the view
        // and clears translationX.
        endAnimation(oldHolder)
        oldView.alpha = 1f
        oldView.pivotX = 0f
        if (newHolder != null ) {
            endAnimation(newHolder)
            // When both holders are FuncVH showing the same text, the new view stays opaque so
            // only its position and clip animate; any other pair fades the new view in from 0.
            if (oldHolder !is FuncVH || newHolder !is FuncVH || oldHolder.tvFunc.text != newHolder.tvFunc.text) {
                newHolder.itemView.alpha = 0f
            }
            val newView = newHolder.itemView
            // Offsets the new view back by the remaining distance so it starts where the old one
            // is drawn; with 40 above it starts at -40 and later slides to 0.
            newView.translationX = -translationX
            // A new view wider than the old one is clipped to the old width; applyClipWidth later
            // reads this rectangle as its starting width and widens it.
            if (newView.measuredWidth > oldView.measuredWidth) {
                // 新item较宽时先按旧item的宽度裁剪
                newView.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(target: View, targetOutline: Outline) {
                        targetOutline.setRect(0, 0, oldView.measuredWidth, target.height)
                    }
                }
                newView.clipToOutline = true
                newView.invalidateOutline()
            }
        }
        // Records the change even when newHolder is null, so the old view still gets its fade-out
        // in runPendingAnimations.
        mPendingChanges.add(ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop))
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(
                TAG,
                StringBuilder()
                    .append("animateChange, old:")
                    .append(oldHolder)
                    .append(", new:")
                    .append(newHolder)
                    .append(", fromLeft:")
                    .append(fromLeft)
                    .append(", fromTop:")
                    .append(fromTop)
                    .append(", toLeft:")
                    .append(toLeft)
                    .append(", toTop:")
                    .append(toTop)
                    .toString()
            )
        }
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        val view = holder.itemView
        // Adds the current translation, truncated to whole pixels, so an interrupted move
        // continues from where the view is drawn; e.g. fromX 100 with translationX 20 gives 120.
        val oX = fromX + (holder.itemView.translationX.toInt())
        val oY = fromY + (holder.itemView.translationY.toInt())
        endAnimation(holder)
        val deltaX = toX - oX
        val deltaY = toY - oY
        // With nothing to move, the move is reported finished at once and false tells RecyclerView
        // no pending animation was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) {
            // Places the view back at its old drawn position; with oX 120 and toX 200 it gets
            // translationX -80 and runPendingAnimations animates it to 0.
            view.translationX = -deltaX.toFloat()
        }
        if (deltaY != 0) {
            view.translationY = -deltaY.toFloat()
        }
        mPendingMoves[holder] = MoveInfo(oX, oY, toX, toY)
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(
                TAG,
                StringBuilder()
                    .append("animateMove ")
                    .append(holder)
                    .append(", fromX:")
                    .append(fromX)
                    .append(", fromY:")
                    .append(fromY)
                    .append(", toX:")
                    .append(toX)
                    .append(", toY:")
                    .append(toY)
                    .toString()
            )
        }
        return true
    }

    /**
     * No offset is set here; the slide distance is computed for all queued removals together in
     * runPendingAnimations.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        mPendingRemovals.add(holder)
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateRemove $holder")
        }
        return true
    }

    /**
     * Hooks a clip-width animation onto animator and returns it so the caller can keep chaining;
     * only the update listener is set here, and the caller starts the animator.
     */
    private fun applyClipWidth(
        animator: ViewPropertyAnimator,
        viewName: String,
        view: View,
        toWidth: Int
    ): ViewPropertyAnimator {
        // An existing provider's rectangle gives the start width, such as the old-width clip set
        // in animateChange; without a provider the full measured width is used.
        val outlineProvider = view.outlineProvider
        var fromWidth: Int? = null
        if (outlineProvider != null) {
            outline.setEmpty()
            outlineProvider.getOutline(view, outline)
            outlineRect.setEmpty()
            outline.getRect(outlineRect)
            fromWidth = outlineRect.right
        }
        var f = fromWidth ?: view.measuredWidth
        // The clip never ends wider than the view itself.
        val t = minOf(toWidth, view.measuredWidth)
        // Equal widths need no clip, so the animator is returned without a provider or update
        // listener.
        if (f == t) {
            if (GProperty.DEBUG_ITEM_ANIMATOR) {
                GLog.d(
                    TAG,
                    "clipWidth skip, tag:$viewName, from == to, $t"
                )
            }
            return animator
        }
        // Shared mutable width read by the provider below and written by the update listener, so
        // each outline invalidation uses the current width.
        val from = Ref.IntRef().apply {
            element = f
        }
        view.clipToOutline = true
        // This replaces the view's provider for the animation; resetViewState restores the
        // background provider when the animation ends.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(target: View, targetOutline: Outline) {
                targetOutline.setRect(0, 0, from.element, target.height)
            }
        }
        // 随动画进度把裁剪宽度从f过渡到t
        animator.setUpdateListener {
            // Interpolates linearly on the animator's fraction; e.g. f 200, t 120 at fraction 0.5
            // gives 160, and invalidateOutline makes the provider re-read it.
            from.element = f + ((t - f) * it.animatedFraction).toInt()
            view.invalidateOutline()
        }
        return animator
    }

    /**
     * Clears the side of changeInfo that holds item, resets its view and reports the change
     * finished with the matching old/new flag; false means item belongs to neither side.
     */
    private fun endChangeHolder(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder): Boolean {
        var oldItem: Boolean
        when {
            changeInfo.newHolder === item -> {
                changeInfo.newHolder = null
                oldItem = false
            }
            changeInfo.oldHolder === item -> {
                changeInfo.oldHolder = null
                oldItem = true
            }
            else -> {
                return false
            }
        }
        item.itemView.apply {
            resetViewState(this)
        }
        dispatchChangeFinished(item, oldItem)
        return true
    }

    /**
     * Restores every property these animations touch, so a recycled view carries no leftover fade,
     * offset or clip.
     */
    private fun resetViewState(view: View) {
        view.apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
            clipToOutline = false
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        // this will trigger end callback which should set properties to their target values.
        view.animate().cancel()
        // Check to see if item is scheduled to be moved and remove that animation.
        if (mPendingMoves.remove(item) != null) {
            resetViewState(view)
            dispatchMoveFinished(item)
        }
        // Check for any pending change animations to cancel.
        for (i in mPendingChanges.indices.reversed()) {
            val changeInfo = mPendingChanges[i]
            if (endChangeHolder(changeInfo, item)) {
                // A ChangeInfo is dropped only when both its old and new sides have been ended.
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    mPendingChanges.remove(changeInfo)
                }
            }
        }
        if (mPendingRemovals.remove(item)) {
            resetViewState(view)
            dispatchRemoveFinished(item)
        }
        if (mPendingAdditions.remove(item)) {
            resetViewState(view)
            dispatchAddFinished(item)
        }
        // The cancel above should already have emptied the running sets through the end listeners;
        // with the debug flag set, a holder still found there throws, otherwise it is simply
        // removed.
        if (mRemoveAnimations.remove(item) && GProperty.DEBUG_ITEM_ANIMATOR) {
            throw IllegalStateException("after animation is cancelled, item should not be in  mRemoveAnimations list")
        }
        if (mAdditionsList.remove(item) && GProperty.DEBUG_ITEM_ANIMATOR) {
            throw IllegalStateException("after animation is cancelled, item should not be in  mAddAnimations list")
        }
        if (mChangeAnimations.remove(item) && GProperty.DEBUG_ITEM_ANIMATOR) {
            throw IllegalStateException("after animation is cancelled, item should not be in  mChangeAnimations list")
        }
        if (mMoveAnimations.remove(item) && GProperty.DEBUG_ITEM_ANIMATOR) {
            throw IllegalStateException("after animation is cancelled, item should not be in  mMoveAnimations list")
        }
        // Ending the last item here tells the base class that every animation is finished.
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }

    override fun endAnimations() {
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "endAnimations")
        }
        // With nothing pending or running there is nothing to finish, so no finished callbacks are
        // dispatched.
        if (!isRunning()) {
            return
        }
        // Pending work never started, so each view is reset and its finished event dispatched
        // directly before the collection is cleared.
        mPendingMoves.keys.forEach {
            resetViewState(it.itemView)
            dispatchMoveFinished(it)
        }
        mPendingMoves.clear()
        mPendingRemovals.forEach {
            resetViewState(it.itemView)
            dispatchRemoveFinished(it)
        }
        mPendingRemovals.clear()
        mPendingAdditions.forEach {
            resetViewState(it.itemView)
            dispatchAddFinished(it)
        }
        mPendingAdditions.clear()
        // Each side still held by a change is ended separately so both old and new holders get
        // their finished event.
        mPendingChanges.forEach {
            it.oldHolder?.apply {
                endChangeHolder(it, this)
            }
            it.newHolder?.apply {
                endChangeHolder(it, this)
            }
        }
        mPendingChanges.clear()
        // Running animations are cancelled last; their end listeners do the reset and dispatch for
        // those holders.
        cancelAnimations(mRemoveAnimations)
        cancelAnimations(mMoveAnimations)
        cancelAnimations(mAdditionsList)
        cancelAnimations(mChangeAnimations)
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        return mPendingRemovals.isNotEmpty() ||
                mPendingAdditions.isNotEmpty() ||
                mPendingChanges.isNotEmpty() ||
                mPendingMoves.isNotEmpty() ||
                mAdditionsList.isNotEmpty() ||
                mRemoveAnimations.isNotEmpty() ||
                mMoveAnimations.isNotEmpty() ||
                mChangeAnimations.isNotEmpty()
    }

    /**
     * Start the animation
     */
    override fun runPendingAnimations() {
        // Starts every queued animation together in one pass: removals, moves, changes, then
        // additions.
        if (GProperty.DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "runPendingAnimations")
        }
        if (mPendingRemovals.isNotEmpty()) {
            // All removals share one offset so they move together; in RTL, e.g. right 400,
            // rightMargin 10 and paddingLeft 20 give -390, and min keeps the most negative.
            val removeOffset = if (isRtl) {
                // RTL时向左移出到列表左侧内边距之外，取最小的偏移
                mPendingRemovals.map {
                    -(it.itemView.right + ((it.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) - recyclerView.paddingLeft)
                }.min()
            } else {
                // 向右移出到列表右侧内边距之外，取最大的偏移
                mPendingRemovals.map {
                    // Distance for this item's left edge to reach the padded right edge; e.g.
                    // width 1000, paddingEnd 20, left 600, leftMargin 10 give 370, and max is the
                    // farthest travel.
                    recyclerView.measuredWidth - recyclerView.paddingEnd - it.itemView.left - ((it.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
                }.max()
            }
            mPendingRemovals.forEach { holder ->
                holder.itemView.apply {
                    animate().setDuration(removeDuration)
                        .setInterpolator(COUIMoveEaseInterpolator())
                        .translationX(removeOffset.toFloat())
                        .alpha(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                dispatchRemoveStarting(holder)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // ViewPropertyAnimator is kept per view, so the listener is
                                // detached to stop it firing for a later animation on the same
                                // view.
                                this@apply.animate().setListener(null)
                                resetViewState(this@apply)
                                mRemoveAnimations.remove(holder)
                                dispatchRemoveFinished(holder)
                                dispatchFinishedWhenDone()
                            }
                        })
                        .start()
                    // Added after start so isRunning counts it until its end listener removes it.
                    mRemoveAnimations.add(holder)
                    if (GProperty.DEBUG_ITEM_ANIMATOR) {
                        GLog.d(TAG, "animateRemoveImpl $holder")
                    }
                }

            }
            mPendingRemovals.clear()
        }

        if (mPendingMoves.isNotEmpty()) {
            mPendingMoves.forEach {
                val moveInfo = it.value
                val holder = it.key
                // Slides the view from the negative offset set in animateMove back to its layout
                // position.
                holder.itemView.animate()
                    .setDuration(removeDuration)
                    .setInterpolator(COUIMoveEaseInterpolator())
                    .translationX(0f)
                    .translationY(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            dispatchMoveStarting(holder)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            holder.itemView.animate().setListener(null)
                            resetViewState(holder.itemView)
                            mMoveAnimations.remove(holder)
                            dispatchMoveFinished(holder)
                            dispatchFinishedWhenDone()
                        }
                    })
                    .start()
                mMoveAnimations.add(holder)
                if (GProperty.DEBUG_ITEM_ANIMATOR) {
                    GLog.d(
                        TAG,
                        "animateMoveImpl start $holder"
                    )
                }
            }
            mPendingMoves.clear()
        }

        // Pending changes are not cleared inside this block because the addition offsets below
        // still read their new views.
        if (mPendingChanges.isNotEmpty()) {
            var changeInfo: ChangeInfo
            mPendingChanges.forEach {
                changeInfo = it
                // The holder is a mutable property, so it is cast after the null check.
                val oldView = changeInfo.oldHolder?.itemView
                if (changeInfo.oldHolder != null && oldView != null) {
                    val oldHolder = changeInfo.oldHolder as RecyclerView.ViewHolder
                    applyClipWidth(
                        oldView.animate().setDuration(changeDuration)
                            .setInterpolator(COUIMoveEaseInterpolator())
                            .alpha(0f),
                        "old",
                        oldView,
                        changeInfo.newHolder?.itemView?.measuredWidth ?: oldView.measuredWidth
                    )
                        .translationX(-(changeInfo.newHolder?.itemView?.translationX ?: 0f))
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                dispatchChangeStarting(oldHolder, true)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                oldView.animate().setListener(null)
                                resetViewState(oldView)
                                mChangeAnimations.remove(oldHolder)
                                dispatchChangeFinished(oldHolder, true)
                                dispatchFinishedWhenDone()
                            }
                        })
                        .start()
                    mChangeAnimations.add(oldHolder)
                }
                val newView = changeInfo.newHolder?.itemView
                if (changeInfo.newHolder != null && newView != null) {
                    val newHolder = changeInfo.newHolder as RecyclerView.ViewHolder
                    applyClipWidth(
                        newView.animate().setDuration(changeDuration)
                            .setInterpolator(COUIMoveEaseInterpolator())
                            .alpha(1f),
                        "new",
                        newView,
                        newView.measuredWidth
                    )
                        .translationX(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                dispatchChangeStarting(newHolder, false)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                newView.animate().setListener(null)
                                resetViewState(newView)
                                mChangeAnimations.remove(newHolder)
                                dispatchChangeFinished(newHolder, false)
                                dispatchFinishedWhenDone()
                            }
                        })
                        .start()
                    mChangeAnimations.add(newHolder)
                }
                if (GProperty.DEBUG_ITEM_ANIMATOR) {
                    GLog.d(
                        TAG,
                        "animateChangeImpl $changeInfo"
                    )
                }
            }
        }

        if (mPendingAdditions.isNotEmpty()) {
            val addOffset = if (isRtl) {
                // RTL时从左侧移入，起点取新item左边界与列表左侧内边距中较小者
                val additionLeft = (mPendingChanges.map { change ->
                    change.newHolder?.itemView?.let {
                        (it.x).toInt() - ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
                    } ?: 0
                }.minOrNull() ?: 0).coerceAtMost(recyclerView.paddingLeft)
                // Each added item is moved past that edge, and min gives the largest leftward
                // offset, shared by all additions.
                mPendingAdditions.map {
                    -(it.itemView.right + ((it.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) - additionLeft)
                }.min()
            } else {
                // 从右侧移入，起点取新item右边界与列表右侧内边距中较大者
                val additionRight = (mPendingChanges.map { change ->
                    change.newHolder?.itemView?.let {
                        (it.x).toInt() + it.measuredWidth + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                    } ?: 0
                }.maxOrNull() ?: 0).coerceAtLeast(recyclerView.measuredWidth - recyclerView.paddingRight)
                mPendingAdditions.map {
                    // With 980 above, left 700 and leftMargin 10 give 290; max picks the largest
                    // offset so every added item starts off screen.
                    additionRight - it.itemView.left + ((it.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
                }.max()
            }

            mPendingAdditions.forEach {
                it.itemView.apply {
                    // The view starts off screen, and its alpha is already 0 from animateAdd.
                    translationX = addOffset.toFloat()
                    animate().setDuration(addDuration)
                        .setInterpolator(COUIMoveEaseInterpolator())
                        .translationX(0f)
                        .alpha(1f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                dispatchAddStarting(it)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                it.itemView.animate().setListener(null)
                                resetViewState(it.itemView)
                                mAdditionsList.remove(it)
                                dispatchAddFinished(it)
                                dispatchFinishedWhenDone()
                            }
                        })
                        .start()
                    mAdditionsList.add(it)
                    if (GProperty.DEBUG_ITEM_ANIMATOR) {
                        GLog.d(
                            TAG,
                            "animateAddImpl $it"
                        )
                    }
                }
            }
        }
        // Additions and changes are cleared outside the blocks above, and changes only here
        // because the addition offsets needed them.
        mPendingAdditions.clear()
        mPendingChanges.clear()
    }

    /**
     * Returning the constant makes the base class's addDuration, used by the add animation above,
     * resolve to it.
     */
    override fun getAddDuration(): Long {
        return ADD_DURATION
    }

    override fun getChangeDuration(): Long {
        return CHANGE_DURATION
    }

    override fun getMoveDuration(): Long {
        return MOVE_DURATION
    }

    override fun getRemoveDuration(): Long {
        return REMOVE_DURATION
    }
}
