/*
 * Shows a temporary preview bubble over the photo pager for the current BubbleWindowState, then
 * hides it after a configured time. showIfNecessary inflates the bubble into the pager container
 * on its first run and places it by layout direction and navigation bar size. For each new eventId
 * it starts a BubbleSession. That session's coroutine shows the rounded preview, waits, and hides
 * it when it finishes, is cancelled or is clicked. currentWindowState must be set before
 * showIfNecessary does anything, and previewWindow/previewView exist only after that first
 * inflation.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import com.garberex.appcompat.cardview.COUICardView
import com.oplus.aiunit.vision.BubbleInitSkipLogLambda
import com.oplus.aiunit.vision.BubbleWindowInitLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.BubbleAction
import com.oplus.gallery.photo_page.viewmodel.menucontrol.BubbleWindowState
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class PhotoBubbleWindowDecoration(
    private val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
) : IBubbleWindow {

    /**
     * Read by showIfNecessary, which returns without showing anything while this is null.
     */
    private var _currentWindowState: BubbleWindowState? = null

    var currentWindowState: BubbleWindowState?
        get() = _currentWindowState
        set(value) {
            _currentWindowState = value
        }

    /**
     * Assigned only in showIfNecessary's first inflation; adjustPreviewWindowLayout checks
     * isInitialized before touching it.
     */
    internal lateinit var previewWindow: COUICardView
    internal lateinit var previewView: ImageView

    /**
     * Kept after its job finishes, so a later call with the same eventId does not show the bubble
     * again.
     */
    private var bubbleSession: BubbleSession? = null

    /**
     * 根据图片尺寸调整气泡预览窗 的大小, 图片宽高比大于1时, 气泡的宽度会大于高度; 否则反过来
     *
     * @param previewWidth 要显示的预览图的 width
     * @param previewHeight 要显示的预览图的 height
     */
    private fun adjustBubbleWindowSize(previewWidth: Int, previewHeight: Int) {
        // Also prevents a division by zero in the ratio below.
        if (previewWidth <= 0 || previewHeight <= 0) return

        val isLandscape = previewWidth.toFloat() / previewHeight > 1
        val isWindowLandscape = previewView.width.toFloat() / previewView.height > 1
        // 目标纵横方向与当前方向不一致时需要调整
        if (isLandscape != isWindowLandscape) {
            val pageContext = sectionPage.pageContext ?: return
            val resources = pageContext.resources ?: return
            val minSize = resources.getDimensionPixelSize(R.dimen.photopage_bubble_min_size)
            val maxSize = resources.getDimensionPixelSize(R.dimen.photopage_bubble_max_size)
            // Using max/min makes the result independent of which dimen is larger; e.g. min 100
            // and max 200 give 200x100 for landscape and 100x200 for portrait.
            val width = if (isLandscape) max(minSize, maxSize) else min(minSize, maxSize)
            val height = if (isLandscape) min(minSize, maxSize) else max(minSize, maxSize)

            previewView.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                    this.height = height
                }
            }
        }
    }

    override fun isShown(): Boolean {
        // Before any session exists this falls back to the view's visibility; afterwards it
        // reflects whether the session job is still running.
        return bubbleSession?.active ?: previewWindow.isVisible
    }

    override fun showIfNecessary() {
        val windowState = _currentWindowState ?: return
        if (!this::previewWindow.isInitialized) {
            // With attachToRoot true, inflate returns the pager container, so the bubble is then
            // looked up inside it by id.
            sectionPage.bindView<ViewGroup>(R.id.pager_container).run {
                sectionPage.pageInstance.layoutInflater.inflate(R.layout.photo_bubble_window, this, true)
                    .findViewById<View>(R.id.bubble)
            }.apply {
                previewWindow = findViewById(R.id.bubble)
                previewView = findViewById(R.id.bubble_preview)
            }
            // 根据 navigation bar 更新气泡的布局参数
            adjustPreviewWindowLayout()
            GLog.d(TAG, msgBlock = BubbleWindowInitLog(this))
        } else {
            GLog.d(TAG, msgBlock = BubbleInitSkipLogLambda)
        }

        // An unchanged eventId leaves the running or finished session alone, so repeated calls
        // don't restart the timer. A new one cancels the old session first, which runs its
        // onFinish.
        if (bubbleSession?.eventId != windowState.eventId) {
            bubbleSession?.cancel()
            bubbleSession = BubbleSession(
                eventId = windowState.eventId,
                eventTime = windowState.eventTime,
                preview = windowState.eventAction.actionPreview,
                action = windowState.eventAction,
                onStart = {
                    val width = previewView.resources.getDimensionPixelSize(R.dimen.photopage_bubble_inside_corner_radius)
                    previewView.setImageDrawable(it.preview.toRoundDrawable(radius = width.toFloat()))
                    adjustBubbleWindowSize(it.preview.intrinsicWidth, it.preview.intrinsicHeight)
                    previewWindow.isVisible = true
                },
                onClick = {
                    it.onAction(it)
                },
                onFinish = {
                    previewWindow.isVisible = false
                    previewView.setImageDrawable(null)
                },
            ).also {
                // The job is created LAZY, so nothing is shown until it is started here.
                it.job.start()
            }
        }
    }

    override fun dismiss() {
        // Cancelling completes the job, whose completion handler hides the bubble and clears the
        // image; this does nothing when no session exists.
        bubbleSession?.cancel()
    }

    override fun onWindowInsetsChanged() {
        adjustPreviewWindowLayout()
    }

    private fun adjustPreviewWindowLayout() {
        if (!this::previewWindow.isInitialized) return
        val window = previewWindow
        val margin = window.resources.getDimensionPixelSize(R.dimen.photopage_bubble_horizontal_margin)
        // In RTL layouts the bubble is anchored to the parent's left edge, otherwise to its right
        // edge.
        val toLeft = ResourceUtils.isRTL(ContextGetter.context)
        window.layoutParams = (window.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            if (toLeft) {
                it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Each side adds that side's navigation bar size to the fixed margin, so the bubble
            // clears a bar on either edge.
            it.leftMargin = sectionPage.pageInstance.leftNaviBarHeight() + margin
            it.rightMargin = sectionPage.pageInstance.rightNaviBarHeight() + margin
        } ?: run {
            GLog.e(TAG) { "[adjustPreviewWindowLayout] adjust layout failed cause BubbleWindow.layout is null !!" }
            null
        }
    }

    /**
     * Lifetime of one bubble in milliseconds, read from config with a 3000 ms default.
     */
    private fun getToastDuration() = ConfigAbilityWrapper.getLong("toast_duration", 3000L)

    /**
     * One show cycle of the bubble; its job's lifetime defines how long the bubble stays visible.
     */
    internal inner class BubbleSession(
        val eventId: Long,
        eventTime: Long,
        val preview: Drawable,
        val action: BubbleAction,
        private val onStart: (BubbleSession) -> Unit,
        internal val onClick: (BubbleAction) -> Unit,
        private val onFinish: () -> Unit,
    ) {

        // Launched on the page lifecycle scope, so the session is cancelled along with that scope.
        val job = sectionPage.pageLifecycle.coroutineScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
            previewWindow.setOnClickListener {
                // Ignores clicks once the session is no longer active. A click runs the action and
                // then cancels the session, which hides the bubble.
                if (isActive) {
                    onClick(action)
                    this@BubbleSession.cancel()
                }
            }

            onStart(this@BubbleSession)

            // When this delay ends normally, the job completes and the bubble is hidden.
            delay(getToastDuration())
        }.also {
            // Runs on normal completion and on cancellation alike, so every session ends by hiding
            // the bubble.
            it.invokeOnCompletion {
                onFinish()
            }
        }

        val active: Boolean
            get() = job.isActive

        fun cancel() {
            job.cancel()
        }
    }

    companion object {
        private const val TAG = "PhotoBubbleWindowDecoration"
    }
}
