/*
 * Shows a list of recommended functions for the photo in focus and fades it in or out with the
 * page. When the view model reports a finished detection that differs from the last one, its items
 * are mapped to presenters and handed to an adapter on a list that is bound from the page on first
 * use. Changes to the visible state are debounced by 50 ms on the main thread and then drive a
 * shared FadeAnimator. adaptScreen sets the list's width and margins from the screen width,
 * navigation bar, thumbline and video seekbar. ensureFuncRecycleView must run before the fade
 * methods can do anything, because it creates recyclerView, funcAdapter and fadeAnimator together.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.aiunit.vision.getFeaturesValue
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.systembar.INaviBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim.NormalFuncItemAnimator
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataWhenPresentAndIdle
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncDetectInfo
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.Status
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class PhotoIntelliFuncSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
) : AbstractPhotoSection(sectionPage) {

    // <editor-fold desc="Private Properties">
    private val handler: Handler by lazy {
        // Posts to the main looper, so onChangeVisible always runs on the UI thread.
        Handler(Looper.getMainLooper())
    }
    private val changeVisibleRunnable: Runnable by lazy {
        // A single instance is kept so removeCallbacks can drop a pending run before a new one is
        // posted.
        Runnable { onChangeVisible() }
    }

    /** 仅用于保存 decoView, 因避免重复的查询 */
    internal var recyclerView: RecyclerView? = null

    /**
     * Created together with recyclerView in ensureFuncRecycleView and null until then, so calls
     * made through it before that do nothing.
     */
    internal var funcAdapter: FuncAdapter? = null

    /** 功能列表的淡入淡出动画 */
    internal var fadeAnimator: FadeAnimator? = null

    /**
     * Kept after dismiss and only cleared in onDestroy, so the guide is shown at most once per
     * section instance.
     */
    private var guideDialog: AlertDialog? = null

    /**
     * The last finished detection applied to the list; fadeInFuncView treats null or an empty item
     * list as nothing to show.
     */
    internal var funcDetectInfo: FuncDetectInfo? = null
    // </editor-fold>

    // <editor-fold desc="Private Methods">
    private fun onFuncDetectInfoChanged(info: FuncDetectInfo) {
        GLog.d(LOG_TAG, Log.DEBUG) { "onFuncDetectInfoChanged, info:$info, current:$funcDetectInfo" }

        // Only finished results count, and a result equal to the current one is ignored, so
        // repeated emissions do not refresh the list.
        if (info.status == Status.END && info != funcDetectInfo) {
            val originalInfo = funcDetectInfo
            funcDetectInfo = info
            val list = info.funcItems.map { funcItem ->
                when (funcItem) {
                    is FuncItem.GooglePassScan -> FuncPresent.GooglePassScan(viewModel)
                    is FuncItem.ImageQualityEnhance -> FuncPresent.ImageQualityEnhance(viewModel)
                    is FuncItem.PasserbyEliminate -> FuncPresent.PasserbyEliminate(viewModel)
                    is FuncItem.PrivacyWatermark -> FuncPresent.PrivacyWatermark(viewModel)
                    is FuncItem.DeBluring -> FuncPresent.DeBluring(viewModel)
                    is FuncItem.DeReflectiveLight -> FuncPresent.DeReflectiveLight(viewModel)
                    is FuncItem.GoogleLens -> FuncPresent.GoogleLens(viewModel)
                    is FuncItem.TextOcr -> FuncPresent.TextOcr(viewModel)
                    is FuncItem.GroupPhoto -> FuncPresent.GroupPhoto(viewModel)
                }
            }

            // isRunning with a listener calls it at once when no item animation is running,
            // otherwise when the running ones finish, so the refresh never cuts into an item
            // animation.
            ensureFuncRecycleView()?.run {
                // 刷新
                itemAnimator?.isRunning {
                    // The flag is true when the old and new results belong to the same media id,
                    // letting the adapter tell an update of the same photo from a switch to
                    // another one.
                    funcAdapter?.refresh(list, originalInfo?.mediaItem?.mediaId == info.mediaItem?.mediaId)
                }
            }
        }
    }

    /**
     * Binds the list only once; when context is null it returns null and the next call tries
     * again.
     */
    private fun ensureFuncRecycleView(): RecyclerView? {
        if (recyclerView == null) {
            val context = context
            if (context == null) {
                GLog.w(LOG_TAG, "ensureFuncRecycleView, context is null")
            } else {
                // The cast assumes the bound view is a RecyclerView; a different view type throws
                // here.
                recyclerView = (sectionPage.bindView(R.id.vs_intelli_func) as RecyclerView).apply {
                    setHasFixedSize(true)
                    clipToPadding = false
                    layoutManager = FuncLayoutManager()
                    itemAnimator = NormalFuncItemAnimator(this)
                    funcAdapter = FuncAdapter(context)
                    adapter = funcAdapter
                    // Set inside apply because adaptScreen on the next lines reads the
                    // recyclerView field, which the outer assignment has not set yet.
                    recyclerView = this
                    fadeAnimator = FadeAnimator(this)
                    adaptScreen()
                }
            }
        }
        return recyclerView
    }

    /**
     * Returns early without changing anything when there is no context or list yet.
     */
    internal fun adaptScreen() {
        val context = context ?: return
        val recyclerView = recyclerView ?: return
        val containerLayoutParams = recyclerView.layoutParams
        val originalWidth = containerLayoutParams.width
        // The end margin also covers the navigation bar on the end side, which is the left bar in
        // RTL layouts and the right bar otherwise.
        val endMargin = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_margin_end) +
            if (ResourceUtils.isRTL(context)) {
                (sectionPage.pageInstance as INaviBarController).leftNaviBarHeight()
            } else {
                (sectionPage.pageInstance as INaviBarController).rightNaviBarHeight()
            }
        // On medium and large widths the list takes half of the parent minus the parent's end
        // padding and end margin, e.g. parent 2000, padding 40, margin 60 gives 1000 - 40 - 60 =
        // 900; on other widths it matches the parent.
        val maxWidth = if (ScreenUtils.isMiddleAndLargeScreenWidth(context)) {
            // If the parent is not a View the method stops here, leaving width and margins
            // unchanged.
            val parent = recyclerView.parent as? View ?: return
            parent.measuredWidth / 2 - parent.paddingEnd - endMargin
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        val isWidthChange = originalWidth != maxWidth
        if (isWidthChange) {
            recyclerView.layoutParams.width = maxWidth
            // Assigning the same params back is what requests a new layout after the width is
            // changed in place.
            recyclerView.layoutParams = recyclerView.layoutParams
        }
        // The bottom offset is chosen in order: thumbline height first, then the preview seekbar
        // height for a video with playback preview, then the normal seekbar height for any other
        // video, otherwise 0.
        val isVideo = viewModel.dataLoading.getFocusItemViewData()?.isVideo() == true
        val features = sectionPage.pageViewModel.getFeaturesValue() as PhotoInputArgumentsViewModel.Features?
        val extBottomPadding = if (features?.isThumbLineEnabled == true) {
            context.resources.getDimensionPixelSize(R.dimen.photopage_thumbline_list_height)
        } else if (isVideo &&
            (sectionPage.pageViewModel.getFeaturesValue() as PhotoInputArgumentsViewModel.Features?)?.isPlaybackPreviewEnabled == true
        ) {
            context.resources.getDimensionPixelSize(R.dimen.photopage_playback_thumbnail_seekbar_height)
        } else if (isVideo) {
            context.resources.getDimensionPixelSize(R.dimen.photopage_playback_normal_seekbar_height)
        } else {
            0
        }
        recyclerView.updateMarginRelative(
            start = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_margin_start),
            end = endMargin,
            bottom = getDefaultBottomMargin() + extBottomPadding,
        )
        if (isWidthChange) {
            // Items are laid out again with animation so they fit the new width.
            funcAdapter?.refresh(animate = true)
        }
        GLog.d(LOG_TAG, Log.DEBUG) {
            "adaptScreen, widthChange:$isWidthChange" +
                ", width:${recyclerView.layoutParams.width}" +
                ", end:$endMargin" +
                ", defaultBottomMargin:${getDefaultBottomMargin()}" +
                ", extBottomPadding:$extBottomPadding"
        }
    }

    /**
     * Returns without calling either callback when there is no data or no animator; otherwise
     * calls noRequired when the list is already fully shown, or doStart when a fade-in starts or
     * is already running.
     */
    internal fun fadeInFuncView(doStart: (() -> Unit)? = null, noRequired: (() -> Unit)? = null) {
        val funcList = this.funcDetectInfo?.funcItems
        if (funcList.isNullOrEmpty()) {
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeInFuncView, not data" }
            return
        }
        val fadeAnimator = fadeAnimator
        if (fadeAnimator == null) {
            return
        }
        val doStartFun: () -> Unit = ({
            // Runs when the fade-in starts, so the focus is read then and not when the fade was
            // requested.
            val notEqualFocus = funcDetectInfo?.mediaItem?.mediaId != viewModel.dataLoading.getFocusItemViewData()?.mediaId
            if (notEqualFocus) {
                // 功能数据与当前焦点不一致时, 清空旧数据
                GLog.d(LOG_TAG, Log.DEBUG) { "fadeInFuncView, clear old data" }
                funcAdapter?.refresh(emptyList(), false)
            }
            doStart?.invoke()
        })
        val noRequiredFun = ({
            noRequired?.invoke()
        })
        // A fade-in is needed unless the list is both visible and fully opaque.
        val needInFadeInAnimation = (fadeAnimator.view.visibility == View.VISIBLE && fadeAnimator.view.alpha == 1f).not()
        val runningInAnimation = fadeAnimator.isRunning && fadeAnimator.fadingIn
        if (needInFadeInAnimation.not()) {
            noRequiredFun.invoke()
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeInFuncView, current state not required fade in" }
        } else if (runningInAnimation) {
            // A fade-in already running is left alone and doStart runs now instead of being
            // queued.
            doStartFun.invoke()
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeInFuncView, running in animation" }
        } else {
            fadeAnimator.run {
                // Set before cancel, because cancelling runs onAnimationEnd, and with fadingIn
                // true it does not hide the view a fade-out left behind.
                fadingIn = true
                cancel()
                // Starts from the current alpha when visible, so a fade-in that interrupts a
                // fade-out continues from where it is instead of jumping to 0.
                setFloatValues(if (view.visibility == View.VISIBLE) view.alpha else 0f, 1f)
                view.visibility = View.VISIBLE
                startCallbacks.add(doStartFun)
                start()
            }
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeInFuncView" }
        }
    }

    /**
     * doEnd always runs: at once when there is nothing to fade, queued on a running fade-out, or
     * at the end of a new fade-out.
     */
    internal fun fadeOutFuncView(doEnd: (() -> Unit)? = null) {
        val fadeAnimator = fadeAnimator
        if (fadeAnimator == null) {
            doEnd?.invoke()
            return
        }
        if (fadeAnimator.view.visibility != View.VISIBLE) {
            doEnd?.invoke()
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeOutFuncView, current state not required fade out" }
            return
        } else if (fadeAnimator.view.alpha == 0f) {
            doEnd?.invoke()
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeOutFuncView, alpha is gone" }
            return
        } else if (fadeAnimator.isRunning && fadeAnimator.fadingIn.not()) {
            doEnd?.let { fadeAnimator.endCallbacks.add(it) }
            GLog.d(LOG_TAG, Log.DEBUG) { "fadeOutFuncView, running animation" }
            return
        }
        fadeAnimator.run {
            view.visibility = View.VISIBLE
            // Cancelling a fade-in while fadingIn is still true keeps onAnimationEnd from hiding
            // the view; its end callbacks still run.
            cancel()
            fadingIn = false
            setFloatValues(view.alpha, 0f)
            // These callbacks also run if a later fade-in cancels this fade-out, since cancel ends
            // the animation.
            doEnd?.let { endCallbacks.add(it) }
            start()
        }
        GLog.d(LOG_TAG, Log.DEBUG) { "fadeOutFuncView" }
    }

    /**
     * Reads the latest visible value when the debounced runnable fires, so quick toggles within 50
     * ms apply only the final state.
     */
    internal fun onChangeVisible() {
        if (viewModel.photoFunc.visible.value == true) {
            fadeInFuncView()
        } else {
            fadeOutFuncView()
            // Hiding the list also collapses the expanded extra functions.
            funcAdapter?.dismissMoreFunc(animate = true)
        }
    }

    /**
     * Falls back to 0 when the page has no context.
     */
    private fun getDefaultBottomMargin(): Int {
        return sectionPage.pageContext?.resources?.getDimensionPixelSize(R.dimen.photopage_intelli_func_margin_bottom) ?: 0
    }
    // </editor-fold>

    // <editor-fold desc="Life Cycle Methods">
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Off the default display no observers are set, so the list is never bound and stays
        // hidden.
        if ((viewModel.getFeaturesValue() as PhotoInputArgumentsViewModel.Features?)?.isShowedOnDefaultDisplay != true) {
            return
        }
        viewModel.photoFunc.shouldShowGuide.observe(this) { shouldShow ->
            if (shouldShow && guideDialog == null) {
                // A dialog is shown only while none has been created yet; a false value dismisses
                // it but keeps the reference.
                guideDialog = IntelliFuncGuideDialogBuilder((sectionPage.pageInstance as PhotoFragment).requireContext()).show()
            } else if (shouldShow.not()) {
                guideDialog?.dismiss()
            }
        }

        viewModel.photoFunc.funcDetectInfo.observe(this, ::onFuncDetectInfoChanged)
        viewModel.photoFunc.visible.observe(this) {
            handler.removeCallbacks(changeVisibleRunnable)
            // Any pending change is removed before reposting, so only the last visible change
            // within 50 ms takes effect.
            handler.postDelayed(changeVisibleRunnable, 50)
        }
        viewModel.pageManagement.photoDecorationState.observe(this) {
            if (it is PhotoDecorationState.Hide) {
                GLog.d(LOG_TAG) { "observe photo decoration hide" }
                funcAdapter?.dismissMoreFunc(false)
            }
        }
        viewModel.brighten.forceDisableBrightnessByUser.observe(this) {
            if (it) {
                funcAdapter?.dismissMoreFunc(true)
            }
        }
        // Re-fits the list when the focus changes media type, because the bottom offset depends on
        // whether the focus is a video.
        funcDetectFlow.collect(this) {
            GTrace.trace({ "$LOG_TAG.onFocusMediaTypeChanged" }) { adaptScreen() }
        }

        viewModel.dataLoading.getDiffedFocusViewDataWhenPresentAndIdle().collect(this) {
            // Every focus change collapses the extra functions without animation.
            GTrace.trace({ "$LOG_TAG.onFocusChanged" }) { funcAdapter?.dismissMoreFunc(false) }
        }
        val googlePassScanClickedState = viewModel.photoFunc.googlePassScanClickedState
        googlePassScanClickedState.observe(this){
            if (it){
                GLog.d(LOG_TAG, Log.DEBUG) {
                    "googlePassScanVisibleStatus hide"
                }
                funcAdapter?.dismissMoreFunc(false)
            }
        }
    }

    /**
     * A successful result from a launched page hides the list without fading and drops the
     * detection result.
     */
    override fun onResponsePageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onResponsePageResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)  {
            // 页面结果返回成功时重置 funcDetectInfo 为 null, 并隐藏功能列表
            funcDetectInfo = null
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on destroy, so it reports once per section instance.
        viewModel.track.trackIntelliFuncRecommendEvent()
        funcAdapter?.dismissMoreFunc(animate = false)
        // Drops a pending visibility change so onChangeVisible cannot run after destroy.
        handler.removeCallbacks(changeVisibleRunnable)
        guideDialog?.dismiss()
        guideDialog = null
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        funcAdapter?.dismissMoreFunc(animate = false)
        if (config.windowWidth.isChanged()) {
            // Posted so adaptScreen reads the parent's width after the layout for the new window
            // width.
            recyclerView?.post { adaptScreen() }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Data Flow Binding Methods">
    /**
     * 焦点数据的新旧媒体类型不同时才下发
     */
    private val funcDetectFlow: Flow<DiffedPhotoItemViewData> by lazy {
        // The comparator ignores the previous value and drops an emission when its new and old
        // items have the same media type; the first emission always passes.
        viewModel.dataLoading.getDiffedFocusViewDataWhenPresentAndIdle().distinctUntilChanged { _, p2 -> p2?.newItem?.mediaType == p2?.oldItem?.mediaType }
    }
    // </editor-fold>

    // <editor-fold desc="Inner Classes">
    class FadeAnimator(val view: View) : ValueAnimator() {
        /**
         * Run once when the next animation starts, then cleared.
         */
        val startCallbacks: MutableList<() -> Unit> = ArrayList()
        /**
         * Run once when the animation ends, or is cancelled since cancel also ends it, then
         * cleared.
         */
        val endCallbacks: MutableList<() -> Unit> = ArrayList()

        companion object {
            const val ZERO = 0
        }

        init {
            // Duration in milliseconds.
            duration = 180
            interpolator = COUIEaseInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    startCallbacks.run { forEach { it() }; clear() }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After a fade-out the view is made invisible and alpha reset to 1, so
                    // visibility alone then marks the list as hidden.
                    if (fadingIn.not()) {
                        view.run {
                            visibility = View.INVISIBLE
                            alpha = 1f
                        }
                    }
                    endCallbacks.run { forEach { it() }; clear() }
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })

            // Each frame writes the animated value straight to the view's alpha.
            addUpdateListener { view.alpha = it.animatedValue as Float }
        }

        /**
         * Tells the end listener which direction ended; callers must set it before cancel or
         * start.
         */
        var fadingIn = false
    }
    // </editor-fold>

    // <editor-fold desc="Companion Object">
    companion object {
        private const val LOG_TAG = "PhotoIntelliFuncSection"
    }
    // </editor-fold>
}
