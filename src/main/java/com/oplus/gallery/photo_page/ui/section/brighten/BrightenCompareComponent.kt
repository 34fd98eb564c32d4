/*
 * Shows and positions a compare icon for brightened images on the photo page, inflated from a
 * ViewStub, and drives its tooltip from view-model state. Its lifecycle is the page lifecycle, so
 * the LiveData observers and the flow collection started in initComponent stop with the page. Icon
 * visibility, tooltip visibility and bottom margin each follow their own source: two brighten
 * LiveData values and a focus-item flow that fires on media-type changes. A recent-apps key event,
 * a hidden page or a window-width change can each dismiss the tooltip at once. initComponent must
 * run before the other entry points, and releaseComponent unregisters the recent-apps listener.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.view.MotionEvent
import android.view.View
import android.view.ViewStub

import androidx.core.view.doOnLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.uikit.broadcast.bus.HomeRecentListener
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.fadeIn
import com.oplus.gallery.foundation.util.ext.fadeOut
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.DynamicVisibility
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.isVisible
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataWhenPresentAndIdle
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData

import kotlinx.coroutines.flow.distinctUntilChanged

class BrightenCompareComponent(
    internal val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    private val onItemTouchEvent: (action: Int) -> Unit,
) : LifecycleOwner {

    companion object {
        private const val TAG = "BrightenCompareComponent"

        /**
         * 对比图标渐显渐隐动画的插值器
         */
        private val easeInterpolator = COUIEaseInterpolator()
    }

    internal var compareView: View? = null
    internal var tooltips: COUIToolTips? = null
    private var feedbackHelper: FeedbackAnimatorHelper? = null
    internal var compareVisibilityObserver: Observer<Boolean>? = null
    internal var tipsVisibilityObserver: Observer<Boolean>? = null
    private var recentAppsListener: HomeRecentListener? = null

    /**
     * Delegating to the page lifecycle means every observe/collect call that passes this is bound
     * to the page, not to the component.
     */
    override val lifecycle: Lifecycle
        get() = sectionPage.pageLifecycle

    /**
     * Returning true consumes the whole gesture, so this view keeps receiving UP/CANCEL and can
     * clear its pressed state. Every action, including MOVE, is still forwarded to
     * onItemTouchEvent.
     */
    private val compareTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                compareView?.isPressed = true
                feedbackHelper?.executeFeedbackAnimator(true)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                compareView?.isPressed = false
                feedbackHelper?.executeFeedbackAnimator(false)
            }
        }
        onItemTouchEvent(event.action)
        true
    }

    /**
     * Kept as a field so the same instance is the one releaseComponent removes from the view's
     * callbacks.
     */
    internal val adaptScreenRunnable = Runnable { showTooltip() }

    /**
     * 焦点图片媒体类型发生变化时才发送的流
     */
    private val focusDataFlow by lazy {
        // The comparator ignores the previous emission and compares old and new items inside the
        // new one. Photo→photo is treated as equal and dropped, while photo→video passes. The
        // first emission always passes.
        sectionPage.pageViewModel.dataLoading
            .getDiffedFocusViewDataWhenPresentAndIdle()
            .distinctUntilChanged { _, new -> new?.newItem?.mediaType == new?.oldItem?.mediaType }
    }

    /**
     * 更新布局
     */
    internal fun adaptScreen(view: View) {
        val resources = view.context.resources
        // 1、更新startMargin
        val marginStart = if (ResourceUtils.isRTL(view.context)) {
            sectionPage.pageInstance.rightNaviBarHeight()
        } else {
            sectionPage.pageInstance.leftNaviBarHeight()
        } + resources.getDimensionPixelSize(R.dimen.photopage_pro_xdr_margin_start)

        // 2、更新bottomMargin
        val focusData = sectionPage.pageViewModel.dataLoading.getFocusItemViewData()
        val isVideo = focusData?.isVideo() == true
        val features = sectionPage.pageViewModel.inputArguments.features.value
        // Branch order sets precedence: a thumb line wins even for videos. A video with a thumb
        // line and playback preview gets the thumb-line height, a plain video gets the normal
        // seekbar height, and a non-video without a thumb line gets 0.
        val seekbarMarginBottom = when {
            features?.isThumbLineEnabled == true -> resources.getDimensionPixelSize(R.dimen.photopage_thumbline_list_height)

            isVideo && features?.isPlaybackPreviewEnabled == true -> resources.getDimensionPixelSize(R.dimen.photopage_playback_thumbnail_seekbar_height) // 拖动滚动条显示缩略图

            isVideo -> resources.getDimensionPixelSize(R.dimen.photopage_playback_normal_seekbar_height)

            else -> 0
        }

        // Bottom margin is the base margin from getCompareBottomMargin plus the seekbar offset
        // above, which lifts the icon clear of that bar.
        view.updateMarginRelative(start = marginStart, bottom = getCompareBottomMargin() + seekbarMarginBottom)
        GLog.d(TAG) { "adaptScreen: start=$marginStart, bottom=${getCompareBottomMargin() + seekbarMarginBottom}" }
    }

    internal fun hideCompareView() {
        compareView?.visibility = View.INVISIBLE
    }

    internal fun showCompareView() {
        compareView?.visibility = View.VISIBLE
    }

    /**
     * 对比图压缩资源图标动态显隐处理，在动画期间渐进渐出
     */
    internal fun updateBrightenCompareVisibility(requested: DynamicVisibility) {
        // Mutable because the hide branch may downgrade an animated hide to an immediate one.
        var result = requested
        GLog.d(TAG) { "updateBrightenCompareVisibility: visibility=$requested" }
        // Cleared first so a fade still running from an earlier request does not act against this
        // one.
        compareView?.clearAnimation()
        when {
            // Floating-window mode sends even a visible request down the hide path.
            result.isVisible() && !sectionPage.pageInstance.isFloatingWindowMode -> {
                compareView?.visibility = View.VISIBLE
                if (result == DynamicVisibility.SHOW_IMMEDIATELY) {
                    compareView?.alpha = 1.0f
                    compareView?.visibility = View.VISIBLE
                } else {
                    // 180 ms fade; the end callback sets VISIBLE once more as the final state.
                    compareView?.fadeIn(180L, easeInterpolator, { showCompareView() })
                }
            }

            else -> {
                // 图标当前未显示时直接隐藏，不执行动画
                if (compareView?.isShown == false) {
                    // Fading a view that is not on screen (it or an ancestor hidden, or detached)
                    // has nothing to show, so the hide is applied directly. A null compareView
                    // does not match false and skips this.
                    result = DynamicVisibility.HIDE_IMMEDIATELY
                    GLog.d(TAG) { "updateBrightenCompareVisibility: compare view is not shown, hide immediately" }
                }
                if (result == DynamicVisibility.HIDE_IMMEDIATELY) {
                    compareView?.visibility = View.INVISIBLE
                    compareView?.alpha = 0.0f
                } else {
                    compareView?.fadeOut(180L, easeInterpolator) { hideCompareView() }
                }
            }
        }
    }

    /**
     * Returns 0 when the page has no context.
     */
    internal fun getCompareBottomMargin(): Int =
        sectionPage.pageContext?.resources?.getDimensionPixelSize(R.dimen.photopage_pro_xdr_margin_bottom) ?: 0

    /**
     * 隐藏提示框，immediate为true时立即隐藏
     */
    internal fun dismissTooltip(immediate: Boolean) {
        // No-op when the tooltip is not showing, so repeated calls are harmless.
        if (tooltips?.isShowing == true) {
            if (immediate) {
                tooltips?.dismissImmediately()
            } else {
                tooltips?.dismiss()
            }
        }
    }

    /**
     * 在下一帧动画时显示对比图标的提示框
     */
    private fun showTooltip() {
        // Deferred to the next animation frame so the anchor's position is settled. The view is
        // re-read there, and the tooltip is created once lazily and then reused.
        compareView?.postOnAnimation {
            val anchor = compareView ?: return@postOnAnimation
            val tips = tooltips ?: COUIToolTips(anchor.context).also { tooltips = it }
            tips.show(anchor)
        }
    }

    fun initComponent(containerView: View) {
        // The stub is replaced by its inflated view, so this lookup succeeds only on the first
        // call; initComponent expects a single call per container.
        containerView.findViewById<ViewStub>(R.id.vs_proxdr).inflate()?.also {
            compareView = it
            it.setOnTouchListener(compareTouchListener)
            feedbackHelper = FeedbackAnimatorHelper(it, 0)
        }
        sectionPage.pageViewModel.brighten.hdrImageCompareViewVisibility.observe(this) { requested ->
            updateBrightenCompareVisibility(requested)
        }
        sectionPage.pageViewModel.brighten.hdrImageCompareTipsVisibility.observe(this) {
            if (it) {
                showTooltip()
            } else {
                dismissTooltip(false)
            }
        }
        // The seekbar offset in adaptScreen depends on whether the focus item is a video, so
        // margins are recomputed whenever the media type changes.
        focusDataFlow.collect(lifecycleOwner = this) {
            compareView?.let { view -> adaptScreen(view) }
        }

        // 监听最近任务键，隐藏对比图标和提示框
        sectionPage.pageContext?.let {
            // On the recent-apps key, both icon and tooltip go away at once without animation,
            // because the task switcher is about to cover the page.
            recentAppsListener = HomeRecentListener(arrayOf("recentapps")) {
                updateBrightenCompareVisibility(DynamicVisibility.HIDE_IMMEDIATELY)
                dismissTooltip(true)
            }.also { listener ->
                listener.register(it)
            }
        }
    }

    fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        // 窗口宽度变化后，需要重新计算布局，以及更新提示的显示位置
        val widthUiConfig = appUiConfig.windowWidth
        if (widthUiConfig.isChanged()) {
            // Remembered before dismissing so the tooltip can be re-shown at the icon's new
            // position.
            val showTips = tooltips?.isShowing == true
            if (showTips) {
                // Listener cleared so this forced dismissal fires no dismiss callback.
                tooltips?.setOnDismissListener(null)
                tooltips?.dismissImmediately()
            }
            compareView?.let {
                // When layout is missing or pending, margins are recomputed only after the next
                // pass so that they apply to settled bounds.
                if (!it.isLaidOut || it.isLayoutRequested) {
                    it.doOnLayout {
                        adaptScreen(it)
                        if (showTips) {
                            // If adaptScreen's margin change left a layout pending, the tooltip
                            // waits one more pass so it anchors to the moved icon.
                            if (it.isLaidOut && !it.isLayoutRequested) {
                                adaptScreenRunnable.run()
                            } else {
                                it.doOnLayout {
                                    adaptScreenRunnable.run()
                                }
                            }
                        }
                    }
                } else {
                    // Already laid out with nothing pending: adapt margins now, then show the
                    // tooltip under the same check.
                    adaptScreen(it)
                    if (showTips) {
                        if (it.isLaidOut && !it.isLayoutRequested) {
                            adaptScreenRunnable.run()
                        } else {
                            it.doOnLayout {
                                adaptScreenRunnable.run()
                            }
                        }
                    }
                }
            }
        }
    }

    fun onPageVisibilityChange(visible: Boolean) {
        // 页面不可见时立即隐藏提示框
        if (!visible) {
            // Dismissed without animation, since nothing on a hidden page should keep animating.
            dismissTooltip(true)
        }
    }

    fun releaseComponent() {
        sectionPage.pageContext?.let { context ->
            recentAppsListener?.unregister(context)
        }
        // Drops any pending posting of adaptScreenRunnable from the icon view.
        compareView?.removeCallbacks(adaptScreenRunnable)
    }
}
