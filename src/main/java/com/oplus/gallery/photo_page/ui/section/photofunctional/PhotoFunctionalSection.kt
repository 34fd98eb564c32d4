/*
 * Drives the photo page's functional controls in one of two layouts, chosen by whether the page is
 * shown on the default display; a missing feature value counts as the default display. On the
 * default display, three view stubs are inflated asynchronously into one area manager per
 * direction. Focus-quality and media-type flows and a visibility LiveData are handed to emitter
 * objects, and navigation-bar margins and bottom-padding offsets are pushed into the area
 * container and its managers. Otherwise a concise menu is inflated and a single recycle button is
 * faded, hidden and re-anchored in response to menu state, immersion state and image/video
 * switches. Every path that animates that button cancels both stored animators before starting new
 * ones.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.ViewAnimator.ALPHA

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner

import androidx.lifecycle.Observer
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.progressbar.COUILottieLoadingView
import com.oplus.aiunit.vision.LoadingStatusAction
import com.oplus.aiunit.vision.MediaTypeChangeEmitter
import com.oplus.aiunit.vision.PhotoFunctionalEmitter
import com.oplus.aiunit.vision.PhotoFunctionalFlowCollector
import com.oplus.aiunit.vision.PhotoFunctionalVisibilityAction
import com.oplus.aiunit.vision.RecycleBtnVisibilityObserver
import com.oplus.aiunit.vision.RecycleBtnVisibilityUpdater
import com.oplus.aiunit.vision.ViewClickDispatcher
import com.oplus.aiunit.vision.getFeaturesValue
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.systembar.INaviBarController
import com.oplus.gallery.foundation.uikit.app.asyncInflate
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalAreaManager
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalContent
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalDirection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctMediaType
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataWhenPresentAndIdle
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.isSwitchingToImageFromOtherType
import com.oplus.gallery.photo_page.viewmodel.dataloading.isSwitchingToVideoFromOtherType
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * The constructor only forwards the section page; all views and subscriptions are set up later in
 * onViewCreated.
 */
class PhotoFunctionalSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(
    sectionPage
) {

    /**
     * Target used by updateRecycleBtnPosition: CENTER constrains the button's start edge to the
     * parent, END clears that constraint.
     */
    enum class RecycleButtonAnchor {
        CENTER, END
    }

    companion object {
        private const val TAG = "PhotoFunctionalSection"
        /**
         * Show and hide use separate instances of the same easing class, so either can be swapped
         * without touching the other.
         */
        private val showInterpolator: Interpolator = COUIMoveEaseInterpolator()
        private val hideInterpolator: Interpolator = COUIMoveEaseInterpolator()
    }

    internal var loadingView: COUILottieLoadingView? = null

    /**
     * Set only in the default-display layout; stays null otherwise, which turns adaptNavBar and
     * updateContainerPadding into no-ops.
     */
    private var functionalArea: View? = null
    /**
     * Entries are written from the async-inflate callbacks and cleared in onViewDestroy. Until a
     * stub's callback has run, lookups for that direction return null and add/remove/has calls
     * only log.
     */
    internal val functionalManagers =
        mutableMapOf<PhotoFunctionalDirection, PhotoFunctionalAreaManager>()

    /**
     * Broadcasts the area's padding rectangle to every manager registered so far; managers added
     * later do not receive earlier offsets.
     */
    private val insetsUpdater: (offset: Rect) -> Unit = { offset ->
        functionalManagers.values.forEach { it.onInsetsInParentUpdated(offset) }
    }

    internal var progressContent: PhotoFunctionalContent? = null

    /**
     * Each height is resolved once on first access and falls back to 0 when there is no page
     * context at that moment.
     */
    private val thumbLineHeight: Int by lazy {
        sectionPage.pageContext?.resources?.getDimensionPixelSize(R.dimen.photopage_thumbline_list_height)
            ?: 0
    }

    private val playbackThumbnailSeekbarHeight: Int by lazy {
        sectionPage.pageContext?.resources?.getDimensionPixelSize(R.dimen.photopage_playback_thumbnail_seekbar_height)
            ?: 0
    }
    private val playbackNormalSeekbarHeight: Int by lazy {
        sectionPage.pageContext?.resources?.getDimensionPixelSize(R.dimen.photopage_playback_normal_seekbar_height)
            ?: 0
    }

    /**
     * Passes every diff whose new item is not high quality, including a null diff, because
     * null?.newItem?.contentQuality is null and therefore differs from HIGH.
     */
    private val focusQualityFilterFlow: Flow<DiffedPhotoItemViewData?> by lazy {
        viewModel.dataLoading.diffedFocusViewData
            .filter {
                it?.newItem?.contentQuality != PhotoItemViewData.ContentQuality.HIGH
            }
    }

    // Only lets through items whose media type differs from the previous focused item
    private val mediaTypeChangeFlow by lazy {
        // distinctUntilChanged ignores the previously emitted value here and compares the new
        // diff's own old and new media types. Image→image is dropped, image→video passes, and the
        // very first value always passes because the comparator is not consulted for it.
        viewModel.dataLoading
            .getDiffedFocusViewDataWhenPresentAndIdle()
            .distinctUntilChanged { _, new ->
                new?.newItem?.mediaType == new?.oldItem?.mediaType
            }
    }

    /**
     * Exists only in the concise (non-default display) layout; every recycle-button method returns
     * early or does nothing while it is null.
     */
    private var recycleButton: Button? = null

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Concise layout: the menu is inflated into the pager container and the recycle button is
        // looked up afterwards, so it can be found inside the freshly inflated menu.
        if (!isShowedOnDefaultDisplay()) {
            view.findViewById<ViewGroup>(R.id.pager_container)
                .let { container ->
                    (sectionPage.pageInstance as PhotoFragment).layoutInflater.inflate(
                        R.layout.concisephoto_section_menu,
                        container
                    )
                }
            recycleButton = view.findViewById<Button>(R.id.iv_section_menu_concise_recycle)?.apply {
                setOnClickListener(ViewClickDispatcher(this@PhotoFunctionalSection, 23))
            }
        } else {
            // Default layout: one stub per direction (start, center, end), each producing its
            // manager asynchronously.
            functionalArea = view.findViewById<View>(R.id.ll_functional_area)
            registerFunctionalManager(
                view,
                PhotoFunctionalDirection.Start.INSTANCE,
                R.id.vs_functional_start
            )
            registerFunctionalManager(
                view,
                PhotoFunctionalDirection.Center.INSTANCE,
                R.id.vs_functional_center
            )
            registerFunctionalManager(view, PhotoFunctionalDirection.End.INSTANCE, R.id.vs_functional_end)
            // Applied once here, then again on every insets change, because the navigation bar
            // heights can differ between the two moments.
            adaptNavBar()
        }

        // The display check is repeated so that subscriptions match the views created above; each
        // branch only observes sources whose handlers touch its own views.
        if (!isShowedOnDefaultDisplay()) {
            viewModel.menuControl.photoMenu.observe(
                this,
                Observer(RecycleBtnVisibilityUpdater(this))
            )
            // Media-type changes drive updateRecycleBtnVisibilityAndGravity through the emitter,
            // while menu and immersion changes drive updateRecycleBtnVisibility.
            viewModel.dataLoading.getDiffedFocusViewDataDistinctMediaType().collect(
                this,
                MediaTypeChangeEmitter(this)
            )
            viewModel.pageManagement.isUnderImmersionInteractive.observe(
                this,
                RecycleBtnVisibilityObserver(this)
            )
        } else {
            // The root view is passed to the emitter along with the section, unlike the other
            // collectors.
            focusQualityFilterFlow.collect(this, PhotoFunctionalEmitter<DiffedPhotoItemViewData?>(this, view))
            mediaTypeChangeFlow.collect(this, PhotoFunctionalFlowCollector<DiffedPhotoItemViewData?>(this))
            viewModel.pageManagement.isFunctionAreaVisible.observe(
                this,
                Observer(PhotoFunctionalVisibilityAction(this))
            )
        }
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        // Drops the managers so that later add/remove/has calls find nothing instead of touching
        // views from the destroyed layout.
        functionalManagers.clear()
    }

    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)
        adaptNavBar()
    }

    /**
     * Registers the loading observer on demand rather than in onViewCreated, so the caller decides
     * when loading updates start arriving.
     */
    internal fun loadingChangeListener() {
        viewModel.photoFunc.loading.observe(this, Observer(LoadingStatusAction(this)))
    }


    /**
     * Replaces any previous progress content with a fresh wrapper around the given view.
     */
    internal fun setupProgressContent(view: View) {
        progressContent = PhotoFunctionalContent.PhotoFunctionalViewContent(0, view, true)
    }

    fun addFunctionalContent(
        direction: PhotoFunctionalDirection,
        content: PhotoFunctionalContent,
    ) {
        GLog.d(TAG) {
            "[addFunctionalContent] direction=$direction, area=$content"
        }
        // A missing manager is only logged, and the visibility notification below is still sent in
        // that case.
        functionalManagers[direction]?.addFunctionalContent(content) ?: GLog.e(TAG) {
            "[addFunctionalContent] can't find functionalManager for $direction"
        }
        // Adding content reports false and removal reports true under the same "functional" key,
        // so the two calls must stay paired.
        viewModel.photoFunc.notifyVisible("functional", false)
    }

    fun removeFunctionalContent(
        direction: PhotoFunctionalDirection,
        content: PhotoFunctionalContent,
    ) {
        functionalManagers[direction]?.removeFunctionalContent(content) ?: GLog.e(TAG) {
            "[removeFunctionalContent] can't find functionalManager for $direction, area=$content"
        }
        viewModel.photoFunc.notifyVisible("functional", true)
    }

    /**
     * Mirrors navigation bar sizes onto start/end margins. Example in RTL with left bar 0 and
     * right bar 120: marginStart=120, marginEnd=0, since start is the right edge there.
     */
    private fun adaptNavBar() {
        functionalArea?.run {
            // The return inside run leaves adaptNavBar itself, because run is inline.
            if (layoutParams !is ViewGroup.MarginLayoutParams) {
                GLog.d(TAG, 3) { "[adaptNavBar] layoutParams is not MarginLayoutParams" }
                return
            }
            val navBar = sectionPage.pageInstance as INaviBarController
            val marginStart = if (isRtl()) navBar.rightNaviBarHeight() else navBar.leftNaviBarHeight()
            val marginEnd = if (isRtl()) navBar.leftNaviBarHeight() else navBar.rightNaviBarHeight()
            // Logging differs depending on whether updateMarginRelative reports a change; the
            // margins passed are the same either way.
            if (!updateMarginRelative(start = marginStart, end = marginEnd)) {
                GLog.d(TAG, 3) { "[adaptNavBar] margin is not changed" }
                return
            }
            GLog.d(TAG, 3) {
                "[adaptNavBar] margin has changed, new marginStart=${marginStart}, new marginEnd=${marginEnd}"
            }
        }
    }

    /**
     * Defaults to true, so the full default-display layout is built when no feature value is
     * available.
     */
    private fun isShowedOnDefaultDisplay(): Boolean {
        return viewModel
            .getFeaturesValue()?.isShowedOnDefaultDisplay ?: true
    }

    private fun registerFunctionalManager(
        rootView: View,
        direction: PhotoFunctionalDirection,
        @IdRes viewId: Int,
    ) {
        GLog.d(TAG) {
            "[registerFunctionalManager] direction =${direction}, viewId=$viewId"
        }
        // The lambda shadows the outer rootView; from here on it refers to the inflated view cast
        // to ViewGroup. The direction's toString is used as the manager's name.
        rootView.findViewById<ViewStub>(viewId).asyncInflate(sectionPage.pageInstance as LifecycleOwner) { view ->
            val rootView = view as? ViewGroup
            if (rootView == null) {
                GLog.e(TAG) {
                    "[registerFunctionalManager] can't find ViewGroup for $direction and $viewId"
                }
            } else {
                functionalManagers[direction] =
                    PhotoFunctionalAreaManager.create(rootView, "$direction")
            }
        }
    }

    /**
     * Hold the most recently started recycle-button animators; both may be set at once by the
     * gravity-switch sequence.
     */
    private var hideAnimator: ValueAnimator? = null
    private var showAnimator: ValueAnimator? = null

    /**
     * Cancelling a running animator also fires its doOnEnd callback, so callers must start their
     * new animator after this call for its doOnStart to set visibility last.
     */
    private fun cancelAnimators() {
        hideAnimator?.cancel()
        showAnimator?.cancel()
        hideAnimator = null
        showAnimator = null
    }

    /**
     * Target visibility comes from immersion state, but a disabled recycle menu item always wins
     * and hides the button without animation.
     */
    internal fun updateRecycleBtnVisibility() {
        recycleButton ?: return
        //check btnRecycle enabled firstly!
        val isEnabled =
            viewModel.menuControl.photoMenu.value?.menuItemStates?.get(R.id.action_recycle)?.isEnabled == true
        recycleButton?.isEnabled = isEnabled
        if (!isEnabled) {
            recycleButton?.visibility = View.GONE
            GLog.d(
                TAG,
                "updateRecycleBtnVisibility btnRecycle isEnabled = false , return"
            )
            return
        }
        // Visible whenever the page is not under immersion interaction, including when that value
        // is still null.
        val currentVisibility = viewModel.pageManagement.isUnderImmersionInteractive.value != true
        // Skips when the button already shows the target state. Exception: a fade-out keeps the
        // view VISIBLE until it ends, so if showing is requested mid-hide with no show animator,
        // the code falls through and reverses from the current alpha.
        if (recycleButton?.let { currentVisibility == (it.visibility == View.VISIBLE) } == true &&
            !(currentVisibility && hideAnimator?.isRunning == true && showAnimator == null)
        ) {
            return
        }

        // Starting from the current alpha lets an interrupted fade continue smoothly, e.g. 0.4→1
        // instead of jumping to 0.
        val priAlpha = recycleButton?.alpha ?: 0f

        cancelAnimators()
        val endAlpha = if (currentVisibility) 1f else 0f
        val interpolator = if (currentVisibility) showInterpolator else hideInterpolator
        ObjectAnimator.ofFloat(recycleButton, ALPHA, priAlpha, endAlpha).apply {
            // Made visible on start so a fade-in from GONE can be seen; on a hide, the view
            // becomes GONE only after the 400 ms fade completes.
            doOnStart { recycleButton?.visibility = View.VISIBLE }
            doOnEnd {
                recycleButton?.visibility =
                    if (currentVisibility) View.VISIBLE else View.GONE
            }
        }.also {
            it.duration = 400
            it.interpolator = interpolator
            it.start()
        }.also {
            // Only the animator matching the direction is stored; the other field stays null after
            // cancelAnimators, which the skip check above relies on.
            if (currentVisibility) showAnimator = it else hideAnimator = it
        }
    }

    /**
     * Acts only on a switch between image and another type (or video and another type); any other
     * diff, including null, returns before touching the button.
     */
    internal fun updateRecycleBtnVisibilityAndGravity(item: DiffedPhotoItemViewData?) {
        val targetGravity = when {
            item?.isSwitchingToImageFromOtherType == true -> RecycleButtonAnchor.CENTER
            item?.isSwitchingToVideoFromOtherType == true -> RecycleButtonAnchor.END
            else -> return
        }
        // hide first. then start show animator.

        recycleButton ?: return
        // Visible case: fade out over 100 ms, then the show animator, delayed 200 ms, re-anchors
        // the button at its start and fades in over 200 ms. That leaves about 100 ms at zero
        // alpha, so the move happens while hidden.
        if (recycleButton?.visibility == View.VISIBLE) {
            val priAlpha = recycleButton?.alpha ?: 0f
            cancelAnimators()
            // This fade-out has no end listener, so visibility stays VISIBLE throughout the
            // sequence.
            ObjectAnimator.ofFloat(recycleButton, ALPHA, priAlpha, 0f).apply {
                duration = 100
                interpolator = hideInterpolator
                start()
            }.also {
                hideAnimator = it
            }
            // Both animators start immediately; startDelay alone orders them, so neither waits on
            // the other's callbacks.
            ObjectAnimator.ofFloat(recycleButton, ALPHA, 0f, 1f).apply {
                doOnStart { updateRecycleBtnPosition(targetGravity) }
                startDelay = 200
                duration = 200
                interpolator = showInterpolator
                start()
            }.also {
                showAnimator = it
            }
        } else {
            // Hidden button: re-anchor at once with no animation, ready for its next appearance.
            updateRecycleBtnPosition(targetGravity)
        }
    }

    /**
     * Requires a ConstraintLayout parent; any other layout params are logged and ignored.
     */
    private fun updateRecycleBtnPosition(anchor: RecycleButtonAnchor) {
        //an assert to recycleButton's parent
        val lp = recycleButton?.layoutParams as? ConstraintLayout.LayoutParams
        if (lp == null) {
            GLog.w(TAG) { "[updateRecycleBtnPosition] ivRecycleBtn not in ConstraintLayout? check code!" }
            return
        }
        val startToStart = when (anchor) {
            RecycleButtonAnchor.CENTER -> ConstraintLayout.LayoutParams.PARENT_ID
            RecycleButtonAnchor.END -> ConstraintLayout.LayoutParams.UNSET
        }

        lp.startToStart = startToStart
        // Reassigning the params is what makes the changed constraint take effect in the next
        // layout pass.
        recycleButton?.layoutParams = lp
    }

    /**
     * Only in the concise layout, and only when the base handler consumed the back press, is the
     * button forced INVISIBLE after stopping its animations; the base result is always returned
     * unchanged.
     */
    override fun onBackPressed(fromUserInteract: Boolean): Boolean {
        val superBackPressFlag = super.onBackPressed(fromUserInteract)
        if (recycleButton == null || !superBackPressFlag || isShowedOnDefaultDisplay()) {
            GLog.d(TAG, "[onBackPressed] btnRecycle not init or super.onBackPressed false")
            return superBackPressFlag
        }
        cancelAnimators()
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        recycleButton?.visibility = View.INVISIBLE
        return superBackPressFlag
    }

    fun hasFunctionalContent(
        direction: PhotoFunctionalDirection,
        content: PhotoFunctionalContent,
    ): Boolean {
        // False both when the manager lacks the content and when no manager exists yet for the
        // direction; only the false path is logged.
        return functionalManagers[direction]?.hasFunctionalContent(content) == true || run {
            GLog.d(TAG) {
                "[hasFunctionalContent] direction=$direction, area=$content"
            }
            false
        }
    }

    /**
     * Read afresh on every access, so padding follows the current feature value.
     */
    private val isThumbLineEnabled: Boolean
        get() = sectionPage.pageViewModel
            .getFeaturesValue()?.isThumbLineEnabled == true

    /**
     * Bottom padding priority: thumb line height when the thumb line is enabled; otherwise, for
     * video, the thumbnail or normal seekbar height depending on playback preview; otherwise 0.
     */
    internal fun updateContainerPadding() {
        val isVideo = viewModel.dataLoading.getFocusItemViewData()?.isVideo() == true
        var padding = when {
            isThumbLineEnabled -> thumbLineHeight
            isVideo -> {
                if (sectionPage.pageViewModel
                        .getFeaturesValue()
                        ?.isPlaybackPreviewEnabled == true
                )
                    playbackThumbnailSeekbarHeight
                else
                    playbackNormalSeekbarHeight
            }
            else -> 0
        }

        functionalArea?.also {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, padding)
            // With the thumb line enabled the padding is still set, but managers receive no new
            // offset.
            if (!isThumbLineEnabled) {
                // Offsets are pushed now only when layout is settled; otherwise they are deferred
                // until the next layout, so managers read a measured container.
                if (it.isLaidOut && !it.isLayoutRequested) {
                    insetsUpdater(
                        Rect(
                            it.paddingLeft,
                            it.paddingTop,
                            it.paddingRight,
                            padding
                        )
                    )
                } else {
                    // The callback captures this call's padding, so a deferred update carries the
                    // value computed here even if the padding changes before layout runs.
                    it.doOnLayout { view ->
                        insetsUpdater(
                            Rect(
                                view.paddingLeft,
                                view.paddingTop,
                                view.paddingRight,
                                padding
                            )
                        )
                    }
                }
            }
        }
    }
}
