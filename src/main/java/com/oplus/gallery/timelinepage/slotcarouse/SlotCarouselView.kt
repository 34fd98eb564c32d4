/*
 * Plays a carousel of CarouselSource items in a FrameLayout that stacks a SurfaceView under a
 * full-size ImageView mask showing transitionDrawable. start() either walks the list through
 * startMultiLoopPlay or, for a single source, loads its thumbnail through a load callback. Walking
 * the list means waiting for a thumbnail bitmap, showing it on the mask, handing the source to the
 * player for its type, then arming carouselTimer with the source duration. focusSourceIndex is the
 * shared cursor: it may grow past the list size, is read modulo size, and slot changes are
 * reported to listener. pause, resume and stop act on carouselTimer, the transition and the
 * players, while release also empties the list and frees every player.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.oplus.aiunit.vision.CarouselDrawableLoadCallback
import com.oplus.aiunit.vision.CarouselVideoVisibilityListener
import com.oplus.aiunit.vision.SlotCarouselStartAction
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.graphics.drawable.AlphaTransitionDrawable
import com.oplus.gallery.timelinepage.slotcarouse.sourceplayer.AbsSourcePlayer
import com.oplus.gallery.timelinepage.slotcarouse.sourceplayer.ImagePlayer
import com.oplus.gallery.timelinepage.slotcarouse.sourceplayer.OlivePlayer
import com.oplus.gallery.timelinepage.slotcarouse.sourceplayer.VideoPlayer

/**
 * 为视频/实况照片提供播放器，同时管理播放流程
 */
class SlotCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val imageView by lazy { ImageView(context) }
    internal val surfaceView by lazy { SurfaceView(context) }

    /**
     * Mask content: the focused source's thumbnail, swapped in or faded in before its player
     * starts.
     */
    val transitionDrawable = AlphaTransitionDrawable()
    /**
     * Runs both the per-source play duration and the 200 ms thumbnail retries, so pause, resume
     * and resetTiming affect both.
     */
    internal val carouselTimer = CarouseTimer()

    // 隐藏遮罩图
    internal val hideMaskRunnable = Runnable {
        GLog.d(TAG, "hideMask.")
        // With the mask gone, the surface beneath it shows through.
        imageView.visibility = GONE
    }

    val sourceList = mutableListOf<CarouselSource>()
    var focusSourceIndex: Int = 0
        set(value) {
            // Compares slots modulo size, so in a three-item list moving from 2 to 5 is no change,
            // while with an empty list every assignment counts as a change.
            val changed = (sourceList.isEmpty() || field % sourceList.size != value % sourceList.size)
            GLog.d(TAG, "focusSourceIndex from:$field, to:$value  $changed")
            field = value
            if (changed) {
                // The field is written first, so focusSource already reads the new slot, or null
                // when the list is empty.
                listener?.onFocusSourceChanged(focusSource)
            }
        }
    val focusSource: CarouselSource?
        get() = getSourceAt(focusSourceIndex)
    /**
     * Type of the last source handed to a player; it defaults to VIDEO, so the first faded source
     * also has its mask content cleared.
     */
    var sourceType = SourceType.VIDEO

    /**
     * Video and olive players share the one surfaceView; the image player does not take it.
     */
    val playerMap: Map<SourceType, AbsSourcePlayer> by lazy {
        mapOf(
            SourceType.IMAGE to ImagePlayer(),
            SourceType.VIDEO to VideoPlayer(context, surfaceView),
            SourceType.OLIVE to OlivePlayer(context, surfaceView),
        )
    }

    var listener: OnStateChangeListener? = null
    /**
     * Keeps pause and resume from running twice in a row.
     */
    var paused = false
    /**
     * Lets doMultiLoopPlay continue once focusSourceIndex has reached or passed the list size.
     */
    var looping = false

    /**
     * The surface is added before the image view, so the mask draws on top of it.
     */
    init {
        // source view, set centered and fill all
        this.addView(
            surfaceView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also { it.gravity = Gravity.CENTER }
        )

        // mask image view, fill parent
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imageView.setImageDrawable(transitionDrawable)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener? = null) {
        this.listener = listener
    }

    /**
     * Matches ids position by position, so lists [1,2] and [2,1] are not the same.
     */
    fun isSameList(sourceList: List<CarouselSource>): Boolean {
        GLog.d(TAG, "isSameList. last: ${this.sourceList}, now: $sourceList")
        return if (sourceList.size != this.sourceList.size) {
            false
        } else {
            var result = true
            sourceList.zip(this.sourceList).forEach {
                if (it.first.id != it.second.id) {
                    result = false
                    return@forEach
                }
            }
            GLog.d(TAG, "isSameList. result -> $result")
            return result
        }
    }

    fun setSourceList(sourceList: List<CarouselSource>) {
        GLog.d(TAG, "setSourceList. sources size :${sourceList.size}")
        this.sourceList.clear()
        this.sourceList.addAll(sourceList)
        // Fires the listener only if the old index modulo the new size is not 0, or if the new
        // list is empty.
        this.focusSourceIndex = 0
    }

    fun start(): Boolean {
        GLog.d(TAG, "start.  isPaused:$paused. focusSourceIndex:$focusSourceIndex.")
        carouselTimer.resetTiming()
        if (sourceList.isEmpty() || focusSourceIndex < 0) {
            GLog.w(TAG, "start. No source to play. skip.")
            return false
        }
        surfaceView.visibility = VISIBLE

        // Keeps the cursor in range, for example 7 with three sources becomes 1; the setter sees
        // the same slot and raises no callback.
        focusSourceIndex %= sourceList.size
        if (sourceList.size > 1) {
            startMultiLoopPlay()
        } else {
            focusSource?.let {
                GLog.d(TAG, "singleLoopPlay. start play. index=$focusSourceIndex, $it")
                // One source: up to 15 retries 200 ms apart before the callback receives null.
                findDrawable(it, 15, CarouselDrawableLoadCallback(this, it))
            }
        }
        // Resumed after scheduling, so the first retry or duration actually runs.
        carouselTimer.resume()
        paused = false

        return true
    }

    fun stop() {
        GLog.d(TAG, "stop.")
        resetPlayback()
        carouselTimer.resetTiming()
        carouselTimer.pause()
    }

    fun pause() {
        GLog.d(TAG, "pause. isPaused：$paused")
        if (paused) {
            return
        }
        paused = true
        carouselTimer.pause()
        transitionDrawable.cancelTransition()

        focusSource?.let {
            playerMap[it.type]?.pause()
        }
    }

    fun resume() {
        GLog.d(TAG, "resume. isPaused:$paused, focusSourceIndex:$focusSourceIndex")
        if (!paused) {
            return
        }
        paused = false
        carouselTimer.resume()

        focusSource?.let {
            playerMap[it.type]?.resume()
        }
    }

    fun resetPlayback() {
        // Clears the reported focus only when the next source lies on a different card. With one
        // source the next wraps to itself, and with an empty list both sides are null, so neither
        // case clears it.
        if (focusSource?.cardIndex != getSourceAt(focusSourceIndex + 1)?.cardIndex) {
            listener?.onFocusSourceChanged(null)
        }
        transitionDrawable.cancelTransition()
        playerMap.forEach {
            it.value.stop()
        }
    }

    fun release() {
        GLog.d(TAG, "release.")
        sourceList.clear()
        stop()

        playerMap.forEach {
            it.value.release()
        }
    }

    /**
     * Polls the thumbnail bitmap and, while it is missing, reschedules itself on carouselTimer
     * every 200 ms with one fewer retry. A retryCount of 15 allows up to 16 checks; after the last
     * failure it reports null focus and passes null to completeAction.
     */
    private fun findDrawable(source: CarouselSource, retryCount: Int, completeAction: (Drawable?) -> Unit) {
        source.timeThumbnailTask.bitmap?.let { bitmap ->
            completeAction(BitmapDrawable(bitmap))
        } ?: run {
            GLog.d(TAG, "findDrawable. bitmap is null. try again. retryCount:$retryCount")
            if (retryCount > 0) {
                carouselTimer.setTiming(200) { findDrawable(source, retryCount - 1, completeAction) }
            } else {
                GLog.e(TAG, "findDrawable. bitmap is null. try again max. return")
                listener?.onFocusSourceChanged(null)
                completeAction(null)
            }
        }
    }

    internal fun startMultiLoopPlay() {
        val source = focusSource ?: return
        GLog.d(TAG, "multiLoopPlay. start play. index=$focusSourceIndex, source=$source")

        findDrawable(source, 15) { drawable ->
            drawable ?: return@findDrawable
            listener?.onFocusSourceChanged(source)

            val rotation = source.rotation
            // Stops the target player before it is reused for the new source.
            playerMap[source.type]?.stop()

            imageView.visibility = VISIBLE
            if (source.withAnimation) {
                // Clears the mask content before the fade when the last played source was a video.
                if (sourceType == SourceType.VIDEO) {
                    transitionDrawable.updateContent(null)
                }
                // Playback waits for the transition's completion callback.
                transitionDrawable.transitionTo(drawable, rotation) {
                    doMultiLoopPlay(source)
                }
            } else {
                transitionDrawable.updateContent(drawable, rotation)
                doMultiLoopPlay(source)
            }
        }
    }

    private fun doMultiLoopPlay(source: CarouselSource) {
        if (focusSourceIndex < sourceList.size || looping) {
            // Plays only if focus still points at this source after loading and animating;
            // otherwise the carousel stops.
            if (focusSource?.id == source.id) {
                playerMap[source.type]?.looping = false
                // 某些Android版本播放器显示不出来，需要重刷
                surfaceView.visibility = INVISIBLE
                surfaceView.visibility = VISIBLE

                playerMap[source.type]?.play(source, CarouselVideoVisibilityListener(source, this))
                // 记录渲染源类型
                sourceType = source.type

                // After durationMs the start action fires on this view.
                carouselTimer.setTiming(source.durationMs, SlotCarouselStartAction(this))
                return
            }
        }

        GLog.d(TAG, "doMultiLoopPlay stop. $source, $focusSourceIndex")
        stop()
    }

    // 重刷播放器的显示
    internal fun resetSurfaceView() {
        surfaceView.visibility = INVISIBLE
        surfaceView.visibility = VISIBLE
    }

    /**
     * Wraps the index, so index 4 in three sources gives element 1; a negative index or an empty
     * list gives null.
     */
    internal fun getSourceAt(index: Int): CarouselSource? {
        if (sourceList.isEmpty() || index < 0) {
            GLog.w(TAG, "getFocusSource. No source.")
            return null
        }
        return sourceList[index % sourceList.size]
    }

    /**
     * Only the olive player receives the lifecycle scope.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        (playerMap[SourceType.OLIVE] as? OlivePlayer)?.scope = owner.lifecycleScope
    }

    /**
     * Sources whose id is not in the list are ignored.
     */
    fun updateSourceThumbnail(sourceId: Int, timeThumbnailTask: BaseSlidingWindow.TimeThumbnailTask) {
        sourceList.firstOrNull { it.id == sourceId }?.let {
            it.timeThumbnailTask = timeThumbnailTask

            // 替换了当前正在播放的资源
            if (focusSource?.id == sourceId) {
                // The source on screen gets its new thumbnail on the mask at once, without a
                // transition.
                focusSource?.timeThumbnailTask?.bitmap?.let { bitmap ->
                    transitionDrawable.updateContent(BitmapDrawable(bitmap))
                } ?: run {
                    GLog.d(TAG, "updateSourceThumbnail. bitmap is null. ")
                }
            }
        }
    }

    internal companion object {
        private const val TAG = "TIMELINE.SlotCarouselView"

        /** Hides the mask image at once, as [hideMaskRunnable] does when posted. */
        fun hideMask(view: SlotCarouselView) = view.hideMaskRunnable.run()
    }
}
