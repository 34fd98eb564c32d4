/*
 * Shows a cloud-sync tip strip in the timeline header and replaces it with a new one when the sync
 * text or layout changes. applySyncStateInfo filters each incoming state, builds a wrapped tip
 * view as newSyncView, and posts updateSyncView. updateSyncView sizes that view, then swaps it in
 * at once, animates height and alpha against the current view, or swaps it in silently; each path
 * ends in replaceNewViewWithCurrent. A state that arrives while a swap is pending is held in
 * cachedSyncStateInfo and applied after promotion. The started, showSyncState and attachment flags
 * gate all of this, the empty-page flag bypasses the listener, and drag callbacks resize and fade
 * the current view directly.
 */
package com.oplus.gallery.timelinepage.header

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.MainThread
import androidx.annotation.StyleRes

import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.timeline.view.BaseCloudSyncTipsContainer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Keeps two wrapper frames: currentSyncView is the one on screen and newSyncView is the one being
 * brought in. A non-null newSyncView marks a swap in progress, so applySyncStateInfo caches rather
 * than builds while it is set. The listener is consulted before a swap is shown and is told the
 * heights involved.
 */
class TimeLineHeaderCloudSyncTipsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : BaseCloudSyncTipsContainer(
    context, attrs, defStyleAttr, defStyleRes
) {
    /**
     * TAG is also returned by getLogTag. The linear interpolator drives both alpha fades. The path
     * curve drives the 250 ms height animation in updateSyncView.
     */
    companion object {
        const val TAG = "TimeLineHeaderCloudSyncTipsContainer"

        // 线性插值器
        private val LINEAR_INTERPOLATOR
                by lazy { LinearInterpolator() }

        // 路径插值器
        private val PATH_INTERPOLATOR
                by lazy { PathInterpolator(0.3f, 0f, 0.1f, 1f) }

        // 展开状态
        const val STATE_EXPAND: Int = 0

        // 收起状态
        const val STATE_COLLAPSE: Int = 1
    }

    /**
     * Sums the header's top and bottom margins as floats and then truncates the result.
     * updateSyncView adds this to the animation end value only when the old height is 0. The
     * reported deltas therefore cover the margins, while the views themselves stop at the content
     * height.
     */
    private val headerViewMarginVertical: Int by lazy {
        (context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_timeline_header_view_margin_top) +
                context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_timeline_header_view_margin_bottom)).toInt()
    }

    // 当前模块的归属视图
    private var currentSyncView: ViewGroup? = null
    // 新的模块的归属视图
    internal var newSyncView: ViewGroup? = null

    // 归属视图的高度
    private var syncViewHeight = 0
    // 当前（老的）归属视图的高度
    private var currentSyncViewHeight = 0

    // 用于记录当前UI的文案，防止重复刷新
    private var currentText: String? = null

    // 记录当前的缓存同步状态
    private var cachedSyncStateInfo: SyncStateInfo? = null

    // 同步提示变化的状态监听器
    var onSyncViewChangeListener: OnCloudSyncViewChangeListener? = null

    /**
     * 标识当前的View是否为空布局模式
     * true : 空布局模式
     * false : 非空布局模式
     * 变化后更新同步tips的显隐
     */
    var isEmptyPageMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        GLog.d(
            TAG,
            "[isEmptyPageMode]: newValue->$newValue,oldValue->$oldValue\uff0cshowSyncState->$showSyncState"
        )
        // Acts only while tips are shown and only on a real flip, because xor is false when the
        // old and new values are equal.
        if (showSyncState && oldValue xor newValue) {
            GLog.d(
                TAG,
                "[isEmptyPageMode]: newSyncViewSize[1]->$syncViewHeight,newCurrentHeight->${measureViewHeight(currentSyncView)}"
            )
            // Entering empty mode resizes the current view directly. No listener is asked,
            // matching the branch in updateSyncView that also skips the listener while this flag
            // is set.
            if (newValue) {
                val currentView = currentSyncView
                // Skipped when syncViewHeight is still 0 or the current view already has that
                // laid-out height. For example, a current view 0 px tall with syncViewHeight 120
                // gets layout height 120 and full opacity, which undoes a fade left by
                // changeViewByPushUp.
                if (currentView != null && syncViewHeight != 0 && syncViewHeight != measureViewHeight(currentSyncView)) {
                    // 当前归属视图不为空，且视图高度发生变化
                    currentView.alpha = 1f
                    setViewHeight(currentView, syncViewHeight)
                }
            } else {
                // Leaving empty mode reports the stored full height and then visibility, but only
                // when a current view exists.
                if (null != currentSyncView) {
                    onSyncViewChangeListener?.onUpdateCloudSyncViewHeight(syncViewHeight)
                    // 退出空布局模式，通知同步tips可见
                    onSyncViewChangeListener?.onCloudSyncViewVisible(true)
                }
            }
        }
    }

    // 布局初始宽度
    private var lastMeasuredWidth = 0

    // 指示动画
    private var syncAnimatorSet: AnimatorSet? = null

    // 页面是否处于可見状态
    private var started = false

    // 用于标识是否还需要展示空相册状态的云同步引导tips信息
    var showCloudGuide: Boolean = false

    // 用于标识云同步提示信息是否需要展示
    var showSyncState: Boolean = false
        /**
         * Changes only through showSyncState() and hideSyncState(), so callers cannot bypass the
         * cleanup that hideSyncState performs.
         */
        private set

    /**
     * 当前归属视图的高度
     */
    val contentHeight: Int
        get() = measureViewHeight(currentSyncView)

    /**
     * 判断是否可以展示云相册同步的状态信息
     */
    fun canApplySyncStateInfo(): Boolean {
        // All three conditions must hold. onStart, onAttachedToWindow and showSyncState each
        // re-apply currentSyncStateInfo when their own condition turns true, so whichever of the
        // three happens last is the one that displays the tip.
        return started && showSyncState && isAttachedToWindow
    }

    /**
     * 显示云相册同步状态信息
     */
    override fun showSyncState() {
        GLog.d(TAG, "[showSyncState]")
        // Repeated calls do nothing. Only the false-to-true transition re-applies the stored
        // state.
        if (!showSyncState) {
            showSyncState = true
            applySyncStateInfo(currentSyncStateInfo)
        }
    }

    /**
     * 隐藏云相册同步状态信息
     */
    override fun hideSyncState() {
        GLog.d(TAG, "[hideSyncState]")
        // A running swap is cancelled first. Its cancel listener fires before the listeners are
        // stripped, which promotes the pending view and notifies the listener. Only then are both
        // wrappers collapsed.
        cancelAnimator(syncAnimatorSet)
        showSyncState = false
        // Clearing the remembered text and state means the next apply cannot take the in-place
        // path. It also means onStart, attach and width changes have nothing to re-apply until a
        // new state is supplied.
        currentText = null
        currentSyncStateInfo = null
        // Both wrappers keep their place in the hierarchy at height 0. A later swap grows from 0,
        // which takes the margin-overshoot branch in updateSyncView.
        setViewHeight(currentSyncView, 0)
        setViewHeight(newSyncView, 0)
    }

    /**
     * 页面可見时调用
     */
    fun onStart() {
        // A second onStart without an onStop between them does not re-apply the state.
        if (!started) {
            started = true
            applySyncStateInfo(currentSyncStateInfo)
        }
    }

    /**
     * 页面不可見时调用
     */
    fun onStop() {
        // Only the flag changes; views and any running animation are left alone. While stopped,
        // applySyncStateInfo returns before storing anything, so onStart re-applies whatever
        // currentSyncStateInfo holds at that time.
        started = false
    }

    /**
     * 应用同步状态信息
     * @param info 同步状态信息
     */
    @MainThread
    override fun applySyncStateInfo(info: SyncStateInfo?) {
        if (info == null) {
            return
        }
        GLog.d(
            TAG,
            "[applySyncStateInfo] showSyncState->$showSyncState,text->${info.text},action->${info.actions}"
        )
        // A rejected state is dropped, not cached, so only later re-apply calls can show it.
        if (!canApplySyncStateInfo()) {
            return
        }
        // A state with empty text never replaces what is shown.
        if (TextUtils.isEmpty(info.text)) {
            return
        }
        GLog.d(
            TAG,
            "isUpdateContentOnly:newHeight->$syncViewHeight,currHeight:${currentSyncView?.height}"
        )
        // 是否需要只展示更新显示的文案, 当前正在展示的文案和需要刷新的文案相同，且不是导航按钮的更新，则只需刷新文案的显示内容
        val isUpdateContentOnly = currentText == info.text
                &&
        (null != currentSyncStateInfo?.let { currentSyncStateInfo ->
                currentSyncStateInfo.actions?.size == info.actions.size
                        && currentSyncStateInfo.isGuide == info.isGuide && syncViewHeight > 0
                        && (null != currentSyncView?.takeIf { currentView ->
                    currentView.height == syncViewHeight
                })
        }?.takeIf { it })
        // The in-place path needs all of the following: equal text, equal action count (a null
        // action list on the current state fails), the same isGuide value, syncViewHeight above 0,
        // and a current view whose laid-out height equals syncViewHeight. For example, the same
        // text, 2 actions on each side and a current view 96 px tall with syncViewHeight 96
        // refreshes in place. If that view was pushed up to 40 px, a new wrapper is built instead.
        if (isUpdateContentOnly) {
            GLog.d(
                TAG,
                "[applySyncStateInfo] only update number text->${info.text}"
            )
            // syncContentView is the most recently created content. After promotion it sits inside
            // currentSyncView, so the content changes without a new wrapper, a height change or
            // any listener call.
            setSyncViewContent(syncContentView, info)
            currentSyncStateInfo = info
            return
        }
        // While a swap is pending, only the newest state is kept; each call overwrites the
        // previous cached state. replaceNewViewWithCurrent applies the cached state once the
        // pending view is promoted.
        if (newSyncView != null) {
            GLog.d(
                TAG,
                "[applySyncStateInfo] cacheStateInfo->${info.text}"
            )
            cachedSyncStateInfo = info
            return
        }
        // Text and state are recorded before the view exists, because updateSyncView reads isGuide
        // and importance from currentSyncStateInfo. The cache is cleared so a later promotion does
        // not apply this state a second time.
        currentText = info.text
        currentSyncStateInfo = info
        cachedSyncStateInfo = null
        createAndAddNewSyncView(info, false)
    }

    /**
     * 更新当前归属的归属视图, 替换为缓存的数据
     */
    internal fun replaceNewViewWithCurrent() {
        GLog.d(
            TAG,
            "[replaceViewNewToCurrent]:newSyncViewH:${newSyncView?.height}\uff0ccurrentSyncViewH->${currentSyncView?.height}" +
                    "\uff0cnew.alpha->${newSyncView?.alpha}\uff0cnew.visibility->${newSyncView?.visibility}"
        )
        // Without a pending view this does nothing, including not applying any cached state.
        val newView = newSyncView ?: return
        // removeView is called on this container, so the old wrapper is only detached if it is a
        // child here.
        currentSyncView?.let {
            // 移除模块归属视图
            removeView(it)
        }
        // Opacity is forced to full because a cancelled animation or the silent-update path can
        // leave the view partly or fully transparent.
        newView.alpha = 1f
        currentSyncView = newSyncView
        newSyncView = null
        // newSyncView is already null at this point, so the cached state can immediately start
        // another swap instead of being cached again.
        cachedSyncStateInfo?.let {
            // 替换期间缓存了新的同步状态，重新应用
            GLog.d(TAG, "[replaceViewNewToCurrent]: update to newest sync state")
            applySyncStateInfo(it)
        }
    }

    /**
     * 开始进行刷新动作
     * @param withoutAnim 标识是否需要有动效
     */
    internal fun updateSyncView(withoutAnim: Boolean) {
        val syncStateInfo = currentSyncStateInfo
        // Selects listener flag 0 when the state is a guide and showCloudGuide is set, or when its
        // importance is HIGH; otherwise flag 1. For example, a guide state with showCloudGuide
        // false and normal importance asks with 1.
        val isGuide = (syncStateInfo?.isGuide == true && showCloudGuide)
                || syncStateInfo?.importance == SyncStateInfo.Importance.HIGH
        // Empty-page mode skips the listener and the animation. The new view is measured from its
        // own height, pinned to syncViewHeight and promoted immediately.
        if (isEmptyPageMode) {
            GLog.d(TAG, "[updateSyncView]: isEmptyPageMode->$isEmptyPageMode")
            currentSyncViewHeight = measureViewHeight(newSyncView)
            updateNewSyncViewSize(currentSyncViewHeight)
            if (syncViewHeight != measureViewHeight(newSyncView)) {
                setViewHeight(newSyncView, syncViewHeight)
            }
            replaceNewViewWithCurrent()
        } else {
            // If neither the show check nor the update check passes, newSyncView stays pending.
            // Later states go to cachedSyncStateInfo, and checkNewCloudSyncViewStatus can run this
            // method again.
            val canShowCloudSyncView =
                onSyncViewChangeListener?.canShowHeadCloudSyncView(if (isGuide) 0 else 1)
                    ?: false
            val canUpdateCloudSyncView =
                onSyncViewChangeListener?.canUpdateHeadCloudSyncView()
                    ?: false
            GLog.d(
                TAG,
                "[updateSyncView]: canShowCloudSyncView->$canShowCloudSyncView,canUpdateCloudSyncView->$canUpdateCloudSyncView"
            )
            if (canShowCloudSyncView) {
                // oldH is the laid-out height of the current view. updateNewSyncViewSize then
                // measures the pending view into syncViewHeight (newH), sets the pending view's
                // layout height to oldH and moves it into this container.
                currentSyncViewHeight = measureViewHeight(currentSyncView)
                updateNewSyncViewSize(currentSyncViewHeight)
                val oldH = currentSyncViewHeight
                val newH = syncViewHeight
                // Only an equal height together with withoutAnim skips the animation. A height
                // change always animates, even when withoutAnim is true.
                if (oldH == newH && withoutAnim) {
                    // 不需要动画进行更新了
                    GLog.d(TAG, "[updateSyncViewWithoutAnim]: oldH=$oldH,newH=$newH")
                    cancelAnimator(syncAnimatorSet)
                    onSyncViewChangeListener?.onBeforeCloudSyncViewChanged(newH)
                    replaceNewViewWithCurrent()
                    onSyncViewChangeListener?.onAfterCloudSyncViewChanged()
                } else {
                    GLog.d(
                        TAG,
                        "[startSyncUpdateAnim] newSyncView empty-> ${newSyncView == null},currentSyncView empty-> ${currentSyncView == null}"
                    )
                    // Without a pending view, for example after an earlier promotion, nothing runs
                    // on this path.
                    if (newSyncView != null) {
                        // 需要添加动效
                        val animatorSet = ArrayList<Animator>()
                        // The old view fades out in 133 ms while the new one fades in over 250 ms,
                        // the same length as the height change, so the fades overlap.
                        currentSyncView?.apply {
                            // 执行透明度动画
                            animatorSet.add(
                                createAlphaAnimator(
                                    this, false, 133, LINEAR_INTERPOLATOR
                                )
                            )
                        }
                        newSyncView?.apply {
                            animatorSet.add(
                                createAlphaAnimator(
                                    this, true, 250, LINEAR_INTERPOLATOR
                                )
                            )
                        }
                        val newView: View? = newSyncView
                        val currentView = currentSyncView
                        // newValue为需要更新过渡到的进度、用于生成新的View的高度
                        var newValue: Int = newH
                        var isHideToShow = false
                        // When growing from a hidden view the end value includes the margins. For
                        // example, oldH 0, newH 120 and margins 32 animate 0 to 152. Both views
                        // stop at 120, while the listener receives deltas adding up to 152.
                        if (oldH == 0) {
                            newValue += headerViewMarginVertical
                            isHideToShow = true
                        }
                        GLog.d(
                            TAG,
                            "[generateViewHeightAnim]:currentH->$oldH,$newH,${newView?.height},isHideToShow->$isHideToShow"
                        )
                        animatorSet.add(
                            ValueAnimator.ofInt(oldH, newValue).apply {
                                duration = 250
                                interpolator = PATH_INTERPOLATOR
                                var lastValue = oldH
                                // Each frame reports only the step since the previous frame, so
                                // the deltas add up to the end value minus oldH. For example,
                                // shrinking from 120 to 80 reports a total of -40.
                                addUpdateListener { animation ->
                                    val animatedValue = animation.animatedValue as Int
                                    // 由隐藏到显示时，视图高度不超过内容高度
                                    val viewHeight = if (isHideToShow) animatedValue.coerceAtMost(newH) else animatedValue
                                    // Both wrappers are given the same height on every frame, so
                                    // the old and new content swap at one shared size.
                                    setViewHeight(currentView, viewHeight)
                                    setViewHeight(newView, viewHeight)
                                    onSyncViewChangeListener?.onHeadCloudSyncViewChanged(animatedValue - lastValue)
                                    lastValue = animatedValue
                                }
                            }
                        )
                        // The previous set is cancelled and stripped of its listeners before the
                        // new set replaces it in syncAnimatorSet.
                        cancelAnimator(syncAnimatorSet)
                        syncAnimatorSet = AnimatorSet().apply {
                            playTogether(animatorSet)
                            // Start reports the target height, while end or cancel, whichever comes
                            // first, promotes the new view and reports completion once.
                            var promoted = false
                            addListener(object :
                                Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                // The target height (newH, without the margin overshoot) is
                                // reported before the first frame.
                                override fun onAnimationStart(animation: Animator) {
                                    GLog.d(TAG, "[doOnStart]: ")
                                    onSyncViewChangeListener?.onBeforeCloudSyncViewChanged(newH)
                                }
                            })
                            addListener(object :
                                Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    GLog.d(TAG, "[doOnEnd]: ")
                                    if (promoted) return
                                    promoted = true
                                    replaceNewViewWithCurrent()
                                    onSyncViewChangeListener?.onAfterCloudSyncViewChanged()
                                }
                            })
                            addListener(object :
                                Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    GLog.d(TAG, "[doOnCancel]: ")
                                    if (promoted) return
                                    promoted = true
                                    replaceNewViewWithCurrent()
                                    onSyncViewChangeListener?.onAfterCloudSyncViewChanged()
                                }

                                override fun onAnimationEnd(animation: Animator) {

                                }
                            })
                            start()
                        }
                    }
                }
            } else if (canUpdateCloudSyncView) {
                // 不展示，但是可以更新syncView
                currentSyncViewHeight = measureViewHeight(currentSyncView)
                // On the silent-update path the pending view gets layout height 0, so it stays
                // hidden. The listener is still told the full measured height, and the view is
                // promoted without animation.
                updateNewSyncViewSize(0)
                onSyncViewChangeListener?.onUpdateCloudSyncViewHeight(syncViewHeight)
                replaceNewViewWithCurrent()
            }
        }
    }

    /**
     * 生成新的View视图，管理需要更新的状态信息
     * @param info 同步状态信息
     * @param withoutAnim 标识是否需要有动效
     */
    internal fun createAndAddNewSyncView(
        info:SyncStateInfo, withoutAnim: Boolean
    ) {
        GLog.d(
            TAG,
            "[createAndAddNewSyncView]: newSyncView->${newSyncView == null},newSyncViewContentView->${syncContentView == null}"
        )
        // A fresh content view is built on every call, and syncContentView is reassigned to it.
        syncContentView = createCloudSyncTipView(info)
        syncContentView?.apply {
            newSyncView = FrameLayout(this@TimeLineHeaderCloudSyncTipsContainer.context).also {
                // Content of type COUIDefaultTopTips spans the full width. Any other content wraps
                // its own width and is centered in the frame.
                if (this is COUIDefaultTopTips) {
                    // 超链接的tips
                    it.addView(
                        syncContentView,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    )
                } else {
                    it.addView(
                        syncContentView,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    )
                }
            }
        }
        setSyncViewContent(syncContentView, info)
        newSyncView?.also { newSyncView ->
            newSyncView.alpha = 0f
            // The pending view is first added to this container's parent, or to this container
            // when it has no parent. updateNewSyncViewSize later moves it into this container.
            findParentViewGroup(this)?.also { viewGroup ->
                // 找到自身的父布局
                val parentView = findParentViewGroup(newSyncView)
                parentView?.removeView(newSyncView)
                viewGroup.addView(this.newSyncView)
            } ?: run {
                // 没有父布局时直接添加
                addView(this.newSyncView)
            }
        }
        GLog.d(
            TAG,
            "[applyNewSyncStateInfo]:content->${info.text},new,h->$syncViewHeight,currHeight:${currentSyncView?.height}"
        )
        // Posting gives the view system a chance to lay out the new wrapper before updateSyncView
        // reads its height. A height read too early would be 0.
        post { updateSyncView(withoutAnim) }
    }

    /**
     * 设置归属视图的宽高
     * @param view 设定宽高的视图
     * @param viewHeight 视图的高度
     */
    internal fun setViewHeight(view: View?, viewHeight: Int) {
        // Does nothing for a null view, missing layout params or an unchanged height. Otherwise it
        // reassigns the params so the new height is requested.
        view?.apply {
            val layoutParams = layoutParams
            if (null != layoutParams && viewHeight != layoutParams.height) {
                layoutParams.height = viewHeight
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * 更新新的归属视图的大小
     * @param currentHeight 当前更新的高度
     */
    private fun updateNewSyncViewSize(currentHeight: Int) {
        newSyncView?.apply {
            // A pending view already inside this container keeps its size. In that case
            // syncViewHeight is not re-measured.
            if (this.parent is TimeLineHeaderCloudSyncTipsContainer) {
                GLog.e(
                    TAG,
                    "[updateNewSyncViewSize]: childView has attached to parent "
                )
                return
            }
            // 获取新的View的高度
            syncViewHeight = measureViewHeight(this)
            GLog.d(
                TAG,
                "[updateNewSyncViewSize]:,new,h->$syncViewHeight,currentSyncViewHeight->$currentHeight"
            )
            // The content keeps the full measured height while the wrapper is set to
            // currentHeight. The wrapper then grows or shrinks around content of fixed size.
            syncContentView?.also {
                val layoutParams = it.layoutParams
                layoutParams.height = syncViewHeight
                it.layoutParams = layoutParams
            }
            // 更新归属视图的大小
            val layoutParams = layoutParams ?: run {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight)
            }
            layoutParams.height = currentHeight
            this.layoutParams = layoutParams
            // 查找并重新设置父布局
            findParentViewGroup(this)?.removeView(this)
            this@TimeLineHeaderCloudSyncTipsContainer.addView(this)
        }
    }

    /**
     * 上推时，根据偏移量更新当前归属视图的高度和透明度
     * @param deltaY 更新变化的值
     */
    fun changeViewByPushUp(deltaY: Int) {
        // A positive deltaY shrinks the view. For example, with syncViewHeight 100, a height of 80
        // and deltaY 10, the height becomes 70 and alpha becomes (70-50)/50 = 0.4. At 50 or below
        // the view is fully transparent.
        val currentSyncView = currentSyncView ?: return
        val viewTotalHeight = syncViewHeight
        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[changeViewByPushUp]:viewTotalHeight:$viewTotalHeight\uff0cviewH->$height,dy->$deltaY,alpha->${currentSyncView.alpha}"
            )
        }
        val layoutParams = currentSyncView.layoutParams ?: return
        // Tiny deltas, an unmeasured full height and an already-collapsed view are ignored, so a
        // view at 0 cannot be pushed further.
        if (abs(deltaY) < 1 || viewTotalHeight <= 0 || layoutParams.height <= 0) {
            return
        }
        // A view taller than syncViewHeight is left untouched.
        if (layoutParams.height > viewTotalHeight) {
            return
        }
        layoutParams.height = (layoutParams.height - deltaY).coerceAtLeast(0)
        // 达到全展示的高度，限制视图高度不再上升
        layoutParams.height = layoutParams.height.coerceAtMost(viewTotalHeight)
        val halfTotalHeight = viewTotalHeight / 2f
        currentSyncView.alpha = when {
            layoutParams.height <= halfTotalHeight -> {
                0f
            }

            else -> {
                ((layoutParams.height - halfTotalHeight) / halfTotalHeight).coerceAtLeast(
                    0f
                )
            }
        }
        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[changeViewByPushUp]:update viewH->${layoutParams.height},alpha->${currentSyncView.alpha}"
            )
        }
        currentSyncView.layoutParams = layoutParams
    }

    /**
     * 根据当前的下拉偏移量，更新当前View的状态和高度
     * @param deltaY 变化的偏移量
     */
    fun changeViewByPullDown(deltaY: Int) {
        // The view is made visible before any check, so even a rejected pull still shows it.
        val headView = currentSyncView ?: return
        headView.visibility = View.VISIBLE
        val viewTotalHeight = syncViewHeight
        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[changeViewByPullDown]:viewTotalHeight:$viewTotalHeight\uff0cviewH->$height,dy->$deltaY"
            )
        }
        val layoutParams = headView.layoutParams
        // Stops once the view reaches full height, so pulling further neither grows it nor changes
        // its alpha.
        if (null == layoutParams || abs(deltaY) < 1 || viewTotalHeight <= 0 || layoutParams.height >= viewTotalHeight) {
            return
        }
        // A negative deltaY grows the view. For example, with syncViewHeight 100, a height of 40
        // and deltaY -30, the height becomes 70 and alpha 0.4. With deltaY -80 the height reaches
        // 120 and is capped to 100, giving alpha 1.
        layoutParams.height -= deltaY
        // 达到全展示的高度，限制视图高度不再上升
        layoutParams.height = layoutParams.height.coerceAtMost(viewTotalHeight)
        val halfTotalHeight = viewTotalHeight / 2f
        headView.alpha = when {
            layoutParams.height - halfTotalHeight >= 0f -> {
                ((layoutParams.height - halfTotalHeight) / halfTotalHeight).coerceAtMost(1f)
            }

            else -> {
                0f
            }
        }
        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[changeViewByPullDown]:update viewH->${layoutParams.height},halfTotalHeight->$halfTotalHeight,alpha->${headView.alpha}"
            )
        }
        headView.layoutParams = layoutParams
    }

    /**
     * 测量该视图的宽高
     * @param widthMeasureSpec 宽测模式
     * @param heightMeasureSpec 高测模式
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // 宽度发生变化（非首次测量）时，重新刷新同步提示
        if (lastMeasuredWidth != width && lastMeasuredWidth != 0) {
            post { applySyncStateInfo(currentSyncStateInfo) }
        }
        lastMeasuredWidth = width
    }

    /**
     * 布局绑定生命周期监听
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching is one of the three conditions checked by canApplySyncStateInfo, so the stored
        // state is retried here.
        applySyncStateInfo(currentSyncStateInfo)
    }

    /**
     * 布局解绑生命周期监听
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling also promotes a pending view through the animation's cancel listener.
        cancelAnimator(syncAnimatorSet)
    }

    /**
     * 点击云相册同步提示按钮时的回调，为false时通知同步提示不可见
     */
    override fun onButtonClick(isCalledByAction: Boolean) {
        // Only clicks not made through an action hide the tip via the listener.
        if (!isCalledByAction) {
            onSyncViewChangeListener?.onCloudSyncViewVisible(false)
        }
    }

    /**
     * 获取视图的高度，视图为空时返回容器上下内边距之和
     */
    private fun measureViewHeight(view: View?): Int {
        // Reads the laid-out height, which is 0 before layout. A null view yields the container's
        // vertical padding instead, for example 8 + 8 = 16.
        return view?.height ?: (0 + paddingBottom + paddingTop)
    }

    /**
     * 获取父布局
     */
    private fun findParentViewGroup(view: View): ViewGroup? {
        // Returns null when the view is detached or its parent is not a ViewGroup.
        return view.parent?.takeIf {
            it is ViewGroup
        }?.let { it as ViewGroup }
    }

    /**
     * 生成alpha动画
     * @param view 执行alpha动画的View
     * @param isShow 标识是否需要显示
     * @param duration 动画持续时间
     * @param interpolator 插值器
     */
    private fun createAlphaAnimator(
        view: View,
        isShow: Boolean,
        duration: Long,
        interpolator: Interpolator
    ): Animator {
        // The view is made transparent immediately so it does not appear at full opacity before
        // the fade starts.
        if (isShow) {
            view.alpha = 0f
        }
        val animator = when (isShow) {
            true -> {
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            }

            else -> {
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            }
        }
        animator.duration = duration
        animator.interpolator = interpolator
        return animator
    }

    /**
     * 清除正在执行的动画
     * @param anim 云相册同步tips的动效
     */
    private fun cancelAnimator(anim: Animator?) {
        // The set is cancelled before its listeners are removed so that its cancel callback can
        // still promote the pending view.
        if (anim != null) {
            if (anim.isRunning) {
                anim.cancel()
            }
            if (anim is ValueAnimator) {
                anim.removeAllUpdateListeners()
            }
            anim.removeAllListeners()
        }
    }

    /**
     * 检查新生成的提示信息的显示状态
     */
    fun checkNewCloudSyncViewStatus() {
        GLog.d(TAG, "[checkCloudSyncViewStatus]: ${newSyncView == null}")
        val newSyncView = newSyncView ?: return
        // A pending view already inside this container has been sized, so the update runs at once.
        // Otherwise it is posted to give layout a chance first.
        if (newSyncView.parent is TimeLineHeaderCloudSyncTipsContainer) {
            // 新视图已添加到当前容器，直接刷新
            updateSyncView(false)
            return
        }
        post { updateSyncView(false) }
    }

    /**
     * Supplies this class's tag to the base class's logging.
     */
    override fun getLogTag(): String = TAG

    /**
     * 同步状态变化的监听
     */
    interface OnCloudSyncViewChangeListener {
        /**
         * 检查云同步tips内容是否可显示
         * @param showFlag
         *  0: 引导提示或高优先级提示
         *  1: 其他提示
         */
        fun canShowHeadCloudSyncView(showFlag: Int): Boolean

        /**
         * 是否可更新云同步tips内容
         */
        fun canUpdateHeadCloudSyncView(): Boolean

        /**
         * 执行新的同步视图后续的操作
         */
        fun onAfterCloudSyncViewChanged()

        /**
         * 执行新的同步视图前置的操作的更新
         */
        fun onBeforeCloudSyncViewChanged(syncViewHeight: Int)

        /**
         * 动画过程中同步视图高度的变化
         */
        fun onHeadCloudSyncViewChanged(deltaHeight: Int)

        /**
         * 更新头部视图的显隐
         * @param visible 云同步提示信息是否可见
         */
        fun onCloudSyncViewVisible(visible: Boolean)

        /**
         * 更新头部视图的显隐显示高度
         * @param currentTipsHeight 同步提示信息的高度
         */
        fun onUpdateCloudSyncViewHeight(currentTipsHeight: Int)
    }
}
