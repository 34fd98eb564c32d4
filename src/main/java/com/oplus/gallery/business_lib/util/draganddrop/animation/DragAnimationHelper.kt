/*
 * Animates preview cards for dragged items on an overlay view added to the Activity's content
 * container. A gather animation pulls the cards from their on-screen rects to the drag point, and
 * a reverse animation sends them back. Callers supply the source list with setDragSourceList
 * before starting the gather, and setDragLocation feeds pointer moves to the overlay while the
 * gather runs. The reverse either rewinds an unfinished gather from its current progress or plays
 * in full. Every ending detaches the overlay, and non-drop endings also rebuild the system drag
 * shadow through DragOptions.updateShadowBuilder.
 */
package com.oplus.gallery.business_lib.util.draganddrop.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.view.ViewGroup
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.oplus.aiunit.vision.DragAnimationUpdateListener
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.business_lib.util.draganddrop.DragData
import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 拖拽动画辅助类。
 * 负责处理拖拽过程中的多文件预览卡片动画（一同移动、回弹）。
 * 适配于 Activity 级，通过 [DragAnimationView] 进行绘制。
 *
 * @param activity 关联的 Activity 实例
 * @param dragData 拖拽数据集合
 * @param dragCount 拖拽项数量
 * @param getRectByIndexCallback 获取卡片当前位置区域
 */
class DragAnimationHelper(
    private val activity: Activity,
    val dragData: DragData,
    private val dragCount: Int,
    private val getRectByIndexCallback: (Context, List<Int>) -> List<Rect>
) {
    //用于绘制 Bitmap
    internal val animationView: DragAnimationView = DragAnimationView(
        activity,
        dragData = dragData,
        containerSize = dragCount,
        stackSpacing = dragCount
    )

    /**
     * Gather animator; whether it is running decides what setDragLocation and stopAnim do and
     * which reverse mode is used.
     */
    private var togetherAnmiator: ValueAnimator? = null

    /**
     * Reverse animator; while it runs, the gather's end listener leaves teardown to it.
     */
    private var reverseAnmiator: ValueAnimator? = null

    /**
     * Each entry pairs an item index, used to look up its rect, with a string and the bitmap drawn
     * on its card; null or empty means no animation starts.
     */
    private var dragSourceList: List<Pair<Int, Pair<String, Bitmap>>>? = null

    //动画显示/隐藏的背景容器
    val animationViewParent: ViewGroup
    //是否支持drop动画
    internal var supportDropAnimation = false
    //记录上一次拖拽位置
    private var dragLocationX = -1f
    /**
     * Both start at -1, so the first real position differs from the stored one and is pushed to
     * the overlay unless it is exactly -1.
     */
    private var dragLocationY = -1f

    /**
     * Posts the shadow rebuild to the decor view so it runs on a later main-thread pass rather
     * than inside the overlay's callback; it is handed to the overlay only on R and above.
     */
    private val dropFrameCallback: () -> Unit = {
        val decorView = activity.window.decorView
        decorView.post {
            DragOptions.updateShadowBuilder(activity.window, dragData, dragCount, false)
        }
    }

    init {
        // The content container hosts the overlay so the cards draw above the Activity's own
        // views.
        animationViewParent = activity.findViewById(android.R.id.content)
    }

    /** Rebuilds the drag shadow, which sizes the drag icon for the current count. */
    internal fun estimateDragIconSize() {
        DragOptions.updateShadowBuilder(activity.window, dragData, dragCount, false)
    }

    /**
     * Pairs each bitmap with the rect the callback returns for its index, matching by position;
     * the callback must return one rect per index, in the same order, since oldCenterPositions[i]
     * is read for every i.
     */
    private fun buildDragImageRects(dragAllSourceList: List<Pair<Int, Pair<String, Bitmap>>>):
            ArrayList<Pair<Bitmap, Rect>> {
        val dragIndexList = dragAllSourceList.map { it.first }
        val dragImageList = dragAllSourceList.map { it.second }

        val oldCenterPositions = getRectByIndexCallback(activity, dragIndexList)
        val arrayList = ArrayList<Pair<Bitmap, Rect>>()
        for (i in dragIndexList.indices) {
            arrayList.add(Pair(dragImageList[i].second, oldCenterPositions[i]))
        }
        return arrayList
    }

    /**
     * Forwards the pointer to the overlay only while the gather runs, and only when it moved, so
     * repeated identical events cause no update; outside the gather the stored location is left
     * unchanged.
     */
    fun setDragLocation(x: Float, y: Float) {
        if (togetherAnmiator?.isRunning == true) {
            if (dragLocationX != x || dragLocationY != y) {
                animationView.updateTogetherMovePosition(x, y)
            }
            dragLocationX = x
            dragLocationY = y
        }
    }

    fun setDragSourceList(dragAllSourceList: List<Pair<Int, Pair<String, Bitmap>>>) {
        this.dragSourceList = dragAllSourceList
    }

    fun isSupportDropAnimation(): Boolean = supportDropAnimation

    fun setSupportDropAnimation(support: Boolean){
        supportDropAnimation = support
    }

    /**
     * 开启聚拢动画。
     * [dragStartX] 拖拽起始位置x
     * [dragStartY] 拖拽起始位置y
     */
    fun startTogetherAnim(dragStartX: Float, dragStartY: Float) {
        GLog.d(TAG, "startTogetherAnim come,dragStartX=$dragStartX,dragStartY=$dragStartY")
        // A null list also skips the animation, because the let block below does not run.
        if (dragSourceList?.isEmpty() == true) {
            return
        }

        dragSourceList?.let { dragSourceList ->
            val dragImageBoundsList = buildDragImageRects(dragSourceList)

            // Places the cards at their source rects and sets the drag point they converge on.
            animationView.updatePosition(
                dragImageBoundsList, centerX = dragStartX, centerY = dragStartY
            )

            // Values run from 0 to 450 over 450 ms, so the value tracks elapsed milliseconds.
            val animator = ValueAnimator.ofInt(0, TOTAL_DURATION.toInt())
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {

                    GLog.d(
                        TAG,
                        "startTogetherAnim complete,progress=${animationView.progress},dragLocationX=$dragLocationX,dragLocationY=$dragLocationY"
                    )

                    // Android calls onAnimationEnd after a cancel too, so this runs on stopAnim
                    // and on an interrupted gather as well as on normal completion; teardown is
                    // skipped while a reverse animator is running, since that animator detaches
                    // the overlay itself.
                    if (reverseAnmiator?.isRunning != true) {
                        GLog.d(TAG, "startTogetherAnim animationComplete")
                        finishAnimation(false)
                    }
                    // Reset after teardown so the next gather starts from zero.
                    animationView.resetTogetherMoveProgress()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    setDragLocation(dragStartX, dragStartY)
                    // Removing and then adding keeps exactly one copy of the overlay and puts it
                    // on top of the content container's children.
                    if (animationViewParent.indexOfChild(animationView) != -1) {
                        animationViewParent.removeView(animationView)
                    }
                    animationViewParent.addView(animationView)
                    animationView.resetTogetherMoveProgress()
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            togetherAnmiator = animator

            // The second argument tags the animator kind for the listener: 0 for the gather, 1 for
            // a full reverse, 2 for a rewound gather.
            animator.addUpdateListener(
                DragAnimationUpdateListener(this, 0)
            )
            animator.duration = TOTAL_DURATION
            animator.start()
        }
    }

    fun stopAnim() {
        GLog.d(TAG, "stopAnim")
        // Only a running gather is torn down here; a reverse in progress is left to finish.
        if (togetherAnmiator?.isRunning == true) {
            togetherAnmiator?.cancel()
            finishAnimation(false)
        }
    }

    /**
     * 开启回弹动画。
     * 若聚拢动画仍在运行，则取消它并从当前进度反向缩回；否则完整播放回弹动画。
     */
    fun startTogetherReverseAnim(dragStartX: Float, dragStartY: Float) {
        if (togetherAnmiator?.isRunning == true) {
            GLog.d(TAG, "stopAnmiationAndReverse come")
            // Read before cancel, because cancelling triggers the gather's end listener, which
            // resets this progress.
            val progress = animationView.progress
            togetherAnmiator?.apply {
                // Detaches the gather's update listener so only the reverse drives the overlay
                // from here on.
                removeAllUpdateListeners()
                cancel()
            }
            // Rewinds from where the gather stopped, at the same speed: at progress 0.4 the values
            // run from 180 to 0 over 180 ms, and progress 0 gives a zero-length animation.
            val animator = ValueAnimator.ofFloat(TOTAL_DURATION * progress, 0f).apply {

                // Ends as a drop, so the overlay is only detached and the shadow is not rebuilt
                // with true.
                doOnEnd {
                    GLog.d(TAG, "stopAnmiationAndReverse complete")
                    finishAnimation(true)
                }
                // The shadow is rebuilt as soon as the rewind starts, with the overlay attached on
                // top.
                doOnStart {
                    GLog.d(TAG, "stopAnmiationAndReverse doOnStart")
                    if (animationViewParent.indexOfChild(animationView) != -1) {
                        animationViewParent.removeView(animationView)
                    }
                    animationViewParent.addView(animationView)
                    DragOptions.updateShadowBuilder(activity.window, dragData, dragCount, false)
                }
            }
            reverseAnmiator = animator

            animator.addUpdateListener(DragAnimationUpdateListener(this, 2))
            animator.duration = (TOTAL_DURATION * progress).toLong()
            animator.start()

        } else {
            GLog.d(TAG, "startTogetherReverseAnimInternal come")
            // Same guard as in startTogetherAnim: an empty list returns, and a null list skips the
            // block.
            if (dragSourceList?.isEmpty() == true) {
                return
            }
            dragSourceList?.let { dragSourceList ->
                val dragImageBoundsList = buildDragImageRects(dragSourceList)
                animationView.updatePosition(
                    dragImageBoundsList,
                    centerX = dragStartX,
                    centerY = dragStartY
                )
                // A full reverse: the cards travel from the gathered state back to their source
                // rects over the whole 450 ms.
                val animator = ValueAnimator.ofInt(TOTAL_DURATION.toInt(), 0).apply {
                    doOnEnd {
                        GLog.d(TAG, "startTogetherReverseAnimInternal anim complete")
                        finishAnimation(true)
                    }
                    doOnStart {
                        GLog.d(TAG, "startTogetherReverseAnimInternal doOnStart")
                        // Below R the shadow is rebuilt as soon as the reverse starts; from R on,
                        // it waits for the overlay's first drop frame through dropFrameCallback.
                        if (!OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
                            DragOptions.updateShadowBuilder(
                                activity.window,
                                dragData,
                                dragCount,
                                false
                            )
                        } else {
                            animationView.setDropFirstFrameCallback(dropFrameCallback)
                        }
                        if (animationViewParent.indexOfChild(animationView) != -1) {
                            animationViewParent.removeView(animationView)
                        }
                        animationViewParent.addView(animationView)
                    }
                }

                reverseAnmiator = animator
                animator.addUpdateListener(
                    DragAnimationUpdateListener(
                        this,
                        1
                    )
                )
                animator.duration = TOTAL_DURATION
                animator.start()
            }
        }
    }

    /**
     * Detaches the overlay if it is attached. Only non-drop endings, a finished or stopped gather,
     * rebuild the shadow, and they pass true where every other call here passes false.
     */
    private fun finishAnimation(isDrop: Boolean) {
        if (animationViewParent.indexOfChild(animationView) != -1) {
            animationViewParent.removeView(animationView)
        }
        if (!isDrop) {
            DragOptions.updateShadowBuilder(activity.window, dragData, dragCount, true)
        }
    }

    companion object {
        //动画开关
        const val ENABLE_ANIMATION = true
        private const val TAG = "DragAnimationHelper"
        /**
         * Shared by every animator as both its value range and its duration in milliseconds.
         */
        private const val TOTAL_DURATION = 450L
    }
}
