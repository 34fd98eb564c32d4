/*
 * Runs the photo page's outer container: it holds the pager, top and bottom decorations and the
 * transition image view, and ties them to the page view model through the LiveData and flows it
 * subscribes to in onCreate. Observed values lead to the enter and exit transitions (through a
 * lazily created transition manager), to hiding the seamless, integration and returned-thumbnail
 * transition images once the pager has rendered, and to showing or hiding decorations and system
 * bars. Lifecycle callbacks forward start, resume, pause, stop and destroy to output channels,
 * refresh rate and screen brightness. The lateinit views are assigned only in onViewCreated, and
 * most methods read them unchecked, so those methods must not run before it. The once-only flags
 * and the pair mediaItemPath/transitionBitmap are shared between the hide paths, and clear()
 * resets the pair.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isInvisible
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.ui.animator.WindowInsetsFadeInAnimator
import com.oplus.gallery.foundation.ui.animator.WindowInsetsFadeOutAnimator
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.uikit.broadcast.bus.HomeRecentListener
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.fadeIn
import com.oplus.gallery.foundation.util.ext.fadeOut
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.pagedecoration.IEmptyPage
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoEmptyPage
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.ui.transition.PhotoSlotSizeCalculator
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.animationcontrol.createAnimationPropertyProvider
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Open section; the view fields below are assigned in onViewCreated, and the transition and
 * brightness flags carry state between observer callbacks and lifecycle calls.
 */
open class PhotoContainerSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage) {
    /**
     * Root view handed to onViewCreated; its size centers the enter transition region, and its
     * global visible rect is the fallback content rect.
     */
    internal lateinit var pageContainer: View
    internal lateinit var topDecorationView: View
    internal lateinit var bottomDecorationView: View
    internal lateinit var photoPager: PhotoPager
    /**
     * Shows either the thumbnail returned from another page or the seamless/integration transition
     * image; setTransitionViewVisible(false) hides it and drops its bitmap.
     */
    internal lateinit var transitionView: ClipBoundTransitionView

    /**
     * Once true, tryToHideIntegrationUITransition returns at once; it is set when the feature is
     * off or after a hide has been queued, and nothing here sets it back.
     */
    private var integrationTransitionHandled = false
    /**
     * True after notifyScreenBrightness got brightness control; set back to false whenever RESET
     * is sent, so onAppUiStateChanged neither asks twice nor resets twice.
     */
    internal var brightnessControlGained = false
    // True while the page is exiting or destroyed (see PhotoContainerTransitionHandler).
    internal var exiting = false

    /**
     * While true, hideSystemBars leaves the navigation bar as is and only hides the status bar.
     */
    private var naviBarKept = false

    val emptyPage: IEmptyPage = PhotoEmptyPage()
    /**
     * Builds a new Rect on each call: empty before pageContainer is set, the pager's current slot
     * visible rect once the pager is set, otherwise the container's global visible rect.
     */
    val onGetPageConstraintRect: () -> Rect = {
        val constraintRect = Rect()
        if (!this::pageContainer.isInitialized) {
            constraintRect
        } else {
            if (this::photoPager.isInitialized) {
                constraintRect.set(photoPager.currentSlotVisibleRect)
            } else {
                pageContainer.getGlobalVisibleRect(constraintRect)
            }

            constraintRect
        }
    }

    /**
     * One buffer reused by getCurrentSlotContentRect, so every caller gets the same instance and
     * the next call overwrites what an earlier caller holds.
     */
    private val currentSlotRect: Rect = Rect()

    /**
     * The Lazy itself is kept rather than delegated; getTransitionManager() reads value, so the
     * manager is built on its first use from an observer, back press or pause.
     */
    internal val transitionManager =
        lazy(TransitionManagerFactory(sectionPage, this@PhotoContainerSection))

    /**
     * May be null; it is only asked to prepare a transition when new preview data arrives.
     */
    internal val brightenPreviewTransition: BrightenPreviewTransition? by
        lazy(BrightenPreviewTransitionFactory(sectionPage, this@PhotoContainerSection))

    /**
     * Registered in onStart and unregistered in onStop with the activity; its callback runs
     * clear(), so the returned-thumbnail image is dropped while it is registered.
     */
    private val homeRecentListener = lazy {
        HomeRecentListener(arrayOf("homekey")) { clear() }
    }

    /**
     * Id of the item the returned result refers to; set in onResponsePageResult and reset to null
     * when the transition view is hidden. While it is set, a focus change to another id clears the
     * transition, and checkRenderingAndHideTransition acts only when focus equals it.
     */
    internal var mediaItemPath: String? = null

    /**
     * Bitmap read from the returned result's binder; it is handed to BitmapPools.recycle and
     * nulled both in clear() and on the early return of onResponsePageResult.
     */
    internal var transitionBitmap: Bitmap? = null

    /**
     * Posted on the transition view 1000 ms after the returned image is shown; clear() removes it
     * first, so a clear that ran earlier cancels the timed one.
     */
    private val hideTransitionRunnable = Runnable { clear() }

    private val fadeInNaviBarAnimator = lazy { WindowInsetsFadeInAnimator.createNaviBarFadeInAnimator() }

    private val fadeOutNaviBarAnimator = lazy { WindowInsetsFadeOutAnimator.createNaviBarFadeOutAnimator() }

    // 无缝转场是否已处理（隐藏或不支持）
    private var seamlessTransitionHandled = false

    /**
     * Registered only while a returned thumbnail is shown; only scroll state matters, and reaching
     * SCROLL_STATE_IDLE passes true so a ready focused slot can clear the image.
     */
    private val pageChangeCallback = object : ViewPager.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // DO NOTHING
        }

        override fun onPageSelected(position: Int) {
            // DO NOTHING
        }

        override fun onPageScrollStateChanged(state: Int) {
            checkRenderingAndHideTransition(state == ViewPager.SCROLL_STATE_IDLE)
        }
    }

    /**
     * Drops emissions whose new item id equals the previous one, so an update to the same item (A
     * to A) is skipped and a move from A to B passes; two null items also compare equal and are
     * dropped.
     */
    private val diffedFocusViewDataFlow = lazy {
        viewModel.dataLoading.diffedFocusViewData.distinctUntilChanged { old, new ->
            old?.newItem?.id == new?.newItem?.id
        }
    }

    /**
     * Lets an emission through only while mediaItemPath is set and the new focused id differs from
     * it; mediaItemPath is read at each emission, so after clear() nulls it nothing more passes.
     */
    private val diffedFocusTargetIdFilterFlow = lazy {
        viewModel.dataLoading.diffedFocusViewData.filter {
            mediaItemPath != null && it?.newItem?.id != mediaItemPath
        }
    }

    /**
     * Returns a rect of the preview's size times a scale, centered in the container. Example: a
     * 1080x2400 container, a 1000x500 preview and a scale of 1.08 give half sizes 540 and 270 and
     * the rect (0, 930, 1080, 1470).
     */
    internal fun createEnterPageTransitionRegion(previewData: TransitionPreviewData, pageSize: Size): Rect {
        val propertyProvider = createAnimationPropertyProvider(previewData.size, pageSize)
        // Has to run before minZoomScale is read below, since it may change what the provider
        // returns for this preview.
        PhotoSlotSizeCalculator().overrideSlotAnimationPropertiesIfNeed(previewData, propertyProvider)
        val centerX = pageContainer.width / 2
        val centerY = pageContainer.height / 2
        // The provider's minimum zoom scale is used when it is present; otherwise the scale comes
        // from ImageUtils.scaleImage with the preview and container sizes.
        val scale = propertyProvider.minZoomScale?.invoke() ?: ImageUtils.scaleImage(
            previewData.size.width.toFloat(),
            previewData.size.height.toFloat(),
            pageContainer.width.toFloat(),
            pageContainer.height.toFloat(),
            2
        )
        // toInt truncates, so odd scaled sizes lose up to one pixel on each side.
        val halfWidth = (previewData.size.width * scale / 2).toInt()
        val halfHeight = (previewData.size.height * scale / 2).toInt()
        return Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
    }

    /**
     * The system bars are hidden only in the bottom view's end callback, so they go away after its
     * fade; the top view is also made invisible when its fade ends.
     */
    internal fun hideDecoration(hide: PhotoDecorationState.Hide) {
        bottomDecorationView.fadeOut(
            hide.animator.duration,
            hide.animator.interpolator,
            hide.animator.onStart
        ) {
            if (hide.shouldHideNaviBar) {
                hideSystemBars()
            }
        }
        topDecorationView.fadeOut(
            hide.animator.duration,
            hide.animator.interpolator,
            onEnd = { topDecorationView.isInvisible = true }
        )
    }

    /**
     * Both views fade in with the same duration and interpolator, but only the bottom one gets the
     * animator's start and end callbacks.
     */
    internal fun showDecoration(show: PhotoDecorationState.Show) {
        bottomDecorationView.fadeIn(
            show.animator.duration,
            show.animator.interpolator,
            show.animator.onStart,
            show.animator.onEnd
        )
        topDecorationView.fadeIn(show.animator.duration, show.animator.interpolator)
    }

    /**
     * Both items null gives false and exactly one null gives true; otherwise the two values for
     * the key are compared, so a key absent on one side (read as null) against false on the other
     * counts as a change.
     */
    internal fun isCertainSupportAbilitiesChanged(data: DiffedPhotoItemViewData, ability: String): Boolean {
        val oldItem = data.oldItem
        val newItem = data.newItem
        return if (oldItem == null && newItem == null) {
            false
        } else if (oldItem != null && newItem != null) {
            newItem.supportedAbilities[ability] != oldItem.supportedAbilities[ability]
        } else {
            true
        }
    }

    /**
     * Called from the observers of both the thumbnail-position transition and the preview data,
     * because either may arrive last; it goes ahead only once both are set and the preview has a
     * drawable.
     */
    internal fun launchEnterTransitionIfReady() {
        if (viewModel.pageManagement.enterThumbnailPositionTransition.value == null) {
            GLog.d(TAG) { "[launchEnterTransitionIfReady] enterThumbnailPositionTransition is null" }
            return
        }
        val previewData = viewModel.pageManagement.transitionPreviewData.value ?: run {
            GLog.d(TAG) { "[launchEnterTransitionIfReady] transitionPreviewData is null" }
            return
        }
        val drawable = previewData.drawable ?: run {
            GLog.d(TAG) { "[launchEnterTransitionIfReady] drawable is null" }
            return
        }
        // A ColorDrawable is only logged; the transition still goes ahead with it.
        if (drawable is ColorDrawable) {
            GLog.d(TAG) { "[launchEnterTransitionIfReady] drawable is ColorDrawable" }
        }
        // The region is passed as a lambda, so the manager computes it only when it needs it,
        // using the size captured here.
        val pageSize = Size(pageContainer.width, pageContainer.height)
        // A zero width or height means the container has not been laid out, so the method re-runs
        // itself after the next layout instead.
        if ((pageContainer.width > 0) && (pageContainer.height > 0)) {
            GLog.d(TAG) { "[launchEnterTransitionIfReady] launch, previewData: $previewData" }
            getTransitionManager().onEnterPageEvent(drawable) { createEnterPageTransitionRegion(previewData, pageSize) }
            return
        }
        // 页面尚未完成布局，等下一次布局后再尝试
        pageContainer.doOnNextLayout { launchEnterTransitionIfReady() }
    }

    /**
     * A null isTranslucent changes only the background; setTranslucent is called only on Android R
     * and above, and below that the request is just logged.
     */
    internal fun setPageBackgroundDrawable(drawable: Drawable?, isTranslucent: Boolean?) {
        pageContainer.background = drawable
        isTranslucent?.let {
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                sectionPage.pageInstance.activity?.setTranslucent(it)
            } else {
                GLog.w(TAG) { "[setPageBackgroundDrawable] setTranslucent is unsupported below Android R" }
            }
        }
    }

    /**
     * Hides the integration transition image once the pager can be shown and its first frame has
     * content or a thumbnail; a null rendering status returns without setting the flag, so a later
     * call tries again.
     */
    internal fun tryToHideIntegrationUITransition() {
        if (integrationTransitionHandled) return
        val hasIntegrationUITransition = viewModel.inputArguments.features.value?.hasIntegrationUITransition ?: false
        if (!hasIntegrationUITransition) {
            GLog.d(TAG) { "[tryToHideIntegrationUITransition] is unsupported." }
            integrationTransitionHandled = true
            return
        }

        val renderingStatus = viewModel.pageManagement.firstFrameRenderingStatus.value ?: run {
            GLog.w(TAG, "[tryToHideIntegrationUITransition] renderingStatus is null")
            return
        }

        // Either the pager's own visibility or the view model's visibility flag is enough.
        val pagerCanShow = photoPager.visibility == View.VISIBLE ||
            viewModel.pageManagement.photoPagerVisibility.value == true
        val isReady = renderingStatus.isContentReady || renderingStatus.isThumbnailReady
        val canHide = isReady && pagerCanShow
        GLog.d(TAG) {
            "[tryToHideIntegrationUITransition] canHide:$canHide pagerVisible:$pagerCanShow" +
                " isReady:$isReady renderingStatus:$renderingStatus"
        }
        if (canHide) {
            // The hide waits for the pager's next pre-draw so its frame is ready when the image
            // goes; the flag is set now so later calls do not queue another hide.
            photoPager.doOnPreDraw {
                setTransitionViewVisible(false)
            }
            integrationTransitionHandled = true
        }
    }

    /**
     * Does nothing when there is no activity or window; onDestroy passes null.
     */
    internal fun adaptWindowPixelType(data: PhotoItemViewData?) {
        sectionPage.pageInstance.activity?.window?.let {
            viewModel.pageManagement.adaptWindowPixelType(it, data)
        }
    }

    /** Applies the focused item's window pixel type and the immersion setting again. */
    internal fun refresh() {
        adaptWindowPixelType(viewModel.dataLoading.focusItemViewData)
        syncImmersionInteractive()
    }

    /**
     * Features not yet loaded count as false.
     */
    internal fun syncImmersionInteractive() {
        val mode = viewModel.inputArguments.features.value?.isDefaultImmersiveStyle ?: false
        GLog.i(TAG) { "[syncImmersionInteractive]: $mode" }
        viewModel.pageManagement.changeImmersionInteractive(mode)
    }

    /**
     * Hiding uses GONE and also drops the bitmap, the background and mediaItemPath, which stops
     * the focus filter flow and checkRenderingAndHideTransition from acting.
     */
    private fun setTransitionViewVisible(isVisible: Boolean) {
        GLog.i(TAG) { "[transitionVisibility]: $isVisible" }
        transitionView.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (!isVisible) {
            transitionView.setImageBitmap(null)
            transitionView.setBackgroundColor(Color.TRANSPARENT)
            mediaItemPath = null
        }
    }

    /**
     * Called from the home key listener, the focus filter flow, the 1000 ms timer and
     * checkRenderingAndHideTransition; once the bitmap is nulled, a second call only repeats the
     * removals and the hide.
     */
    internal fun clear() {
        GLog.d(TAG) { "[transition_view]: disappear-> start" }

        transitionView.removeCallbacks(hideTransitionRunnable)
        pagerSection?.removeRenderingStatusListener(renderingStatusListener)
        pagerSection?.unregisterOnPageChangeCallback(pageChangeCallback)

        // Resyncs immersion, as onResponsePageResult does on its early return.
        syncImmersionInteractive()

        setTransitionViewVisible(false)

        // Recycling comes after setTransitionViewVisible(false) has removed the bitmap from the
        // view.
        transitionBitmap?.let {
            BitmapPools.recycle(it)
            transitionBitmap = null
        }
    }

    /**
     * Looked up on each access and may be null; callers use ?., so a missing pager section turns
     * those calls into no-ops.
     */
    private val pagerSection: PhotoPagerSection? get() = sectionPage.pageInstance
        .sections.get(PhotoPagerSection::class.java)

    private fun getTransitionManager() = transitionManager.value

    internal fun hideSystemBars() {
        // 隐藏状态栏，并按需隐藏导航栏
        systemBarController.hideStatusBar()

        // naviBarKept is never set here, so the navigation bar fades out on every call.
        if (!naviBarKept) {
            systemBarController.animateNaviBar(fadeOutNaviBarAnimator.value)
        }

        // Hidden bars can be brought back by a swipe, and only for a while.
        systemBarController.setSystemBarBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }

    // 获取当前大图的内容区域
    fun getCurrentSlotContentRect(): Rect {
        // Fills and returns the shared currentSlotRect: the pager's slot rect when the pager is
        // set, else the constraint rect.
        return currentSlotRect.apply {
            if (this@PhotoContainerSection::photoPager.isInitialized) {
                set(photoPager.currentSlotVisibleRect)
            } else {
                set(onGetPageConstraintRect())
            }

            // An empty result (for example a pager not yet laid out) falls back to the container's
            // global visible rect; pageContainer has to be assigned by this point.
            if (isEmpty) {
                pageContainer.getGlobalVisibleRect(this)

                GLog.d(TAG) { "[getCurrentSlotContentRect] get from page container $this" }
            }
        }
    }

    /**
     * Takes brightness control unless the uniformity feature is on, or brightness enhancement is
     * supported while the page is in multi-window or floating mode; with no window nothing happens
     * and the flag stays false.
     */
    private fun notifyScreenBrightness() {
        if (viewModel.inputArguments.features.value?.isSupportBrightenUniformity == true) {
            GLog.d(TAG) { "[notifyScreenBrightness] is supportBrightenUniformity." }
            return
        }

        GLog.d(TAG) { "[notifyScreenBrightness] isBrightnessEnhanceSupported: ${viewModel.inputArguments.features.value?.isBrightnessEnhanceSupported}" }

        if (viewModel.inputArguments.features.value?.isBrightnessEnhanceSupported == true &&
            (sectionPage.pageInstance.isInMultiWindow || sectionPage.pageInstance.isFloatingWindowMode)
        ) {
            GLog.d(TAG) { "[notifyScreenBrightness] isMultiWindow." }
            return
        }

        sectionPage.pageInstance.activity?.window?.let {
            viewModel.pageManagement.notifyScreenBrightnessControlGained(it)
            brightnessControlGained = true
        }
    }

    /**
     * Sends CLEAR only when the activity is finishing, the current page is not internal,
     * keep-brightness-on-destroy is on and finishing is false; every other case sends RESET and
     * clears the flag. Example: a finishing external page with that feature gives CLEAR and leaves
     * brightnessControlGained true.
     */
    private fun recoverScreenBrightness(finishing: Boolean) {
        if (viewModel.inputArguments.features.value?.isSupportBrightenUniformity == true) {
            GLog.d(TAG) { "[recoverDefaultScreenBrightnessIfNeeded] is supportBrightenUniformity" }
            return
        }

        val isInternalPage = viewModel.pageManagement.currentPage.value?.isInternalPage == true
        val isFinishing = sectionPage.pageInstance.activity?.isFinishing == true
        val smoothScreenBrightness = viewModel.inputArguments.features.value?.shouldKeepBrightnessWhenDestroy == true

        GLog.d(TAG) {
            val builder = StringBuilder()
            builder.append("[recoverDefaultScreenBrightnessIfNeeded],")
            builder.append(" isFinishing: $isFinishing")
            builder.append(" isInternalPage: $isInternalPage")
            builder.append(" smoothScreenBrightness: $smoothScreenBrightness")
            builder.append(" finishing: $finishing")
            builder.toString()
        }

        if (isFinishing && !isInternalPage && smoothScreenBrightness && !finishing) {
            viewModel.pageManagement.notifyClearBrightnessMode(IScreen.ClearBrightnessMode.CLEAR)
        } else {
            viewModel.pageManagement.notifyClearBrightnessMode(IScreen.ClearBrightnessMode.RESET)
            brightnessControlGained = false
        }
    }

    /**
     * Runs on every resume and app UI change: sets the layout to full screen behind the bars,
     * makes both bars transparent with dark appearance, then re-applies the current decoration
     * state to the bars.
     */
    private fun applySystemUiStyle() {
        sectionPage.pageInstance.activity?.let { activity ->
            activity.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )

            // Split action bar when narrow is set on the window together with the layout flags.
            activity.window.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW)

            // 设置“状态栏”和“导航栏”颜色为透明
            systemBarController.setStatusBarColor(Color.TRANSPARENT)
            // 设置“状态栏的亮暗色”（当前为暗黑色状态栏）
            systemBarController.setStatusBarAppearance(false)
            // 设置“导航栏”为透明
            systemBarController.setNaviBarColor(Color.TRANSPARENT)
            // 设置“导航栏的亮暗色”（当前为暗黑色导航栏）
            systemBarController.setNaviBarAppearance(false)
            // Nothing is re-applied while no decoration state has been set; Hide without
            // shouldHideNaviBar leaves the bars as they are.
            viewModel.pageManagement.photoDecorationState.value?.let {
                when (it) {
                    is PhotoDecorationState.Show -> {
                        showSystemBars()
                    }
                    is PhotoDecorationState.Hide -> {
                        if (it.shouldHideNaviBar) {
                            hideSystemBars()
                        } else {
                            GLog.d(TAG, 3) { "[applySystemUiStyle] decoration keep$it" }
                        }
                    }
                    else -> {} // DO NOTHING
                }
            }
        }
    }

    /**
     * When the page allows system bars, both are shown; otherwise the status bar is hidden and the
     * navigation bar fades in only in landscape with a virtual key, and fades out in every other
     * case.
     */
    internal fun showSystemBars() {
        if (sectionPage.pageInstance.couldShowSystemBar()) {
            systemBarController.showStatusBar()
            systemBarController.animateNaviBar(fadeInNaviBarAnimator.value)
        } else {
            systemBarController.hideStatusBar()
            if (sectionPage.pageInstance.isLandscape && sectionPage.pageInstance.hasVirtualKey()) {
                systemBarController.animateNaviBar(fadeInNaviBarAnimator.value)
            } else {
                systemBarController.animateNaviBar(fadeOutNaviBarAnimator.value)
            }
        }
        systemBarController.setSystemBarBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }

    /**
     * Clears the returned-thumbnail image once the focused item is the returned one and its slot
     * has content or a thumbnail, and either the pager is idle or the thumb line feature is on.
     */
    private fun checkRenderingAndHideTransition(isIdle: Boolean?) {
        val isNotTransitionItem = mediaItemPath == null || mediaItemPath != viewModel.dataLoading.focusItemViewData?.id
        if (isNotTransitionItem) {
            GLog.d(TAG) { "[setupFirstFrameRenderingStatusIfNeeded] focused item does not match media item" }
            return
        }

        // A missing pager section reads as NoReady, so nothing is cleared.
        val focusSlot = viewModel.dataLoading.focusSlot
        val renderingStatus = pagerSection?.getRenderingStatus(focusSlot)
            ?: PhotoSlot.RenderingStatus.NoReady
        val isReady = renderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady) ||
            renderingStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
        if (isReady) {
            // Elvis binds tighter than ||, so this is (thumb line on) or (isIdle true); the
            // rendering listener passes false, so from there only the thumb line case clears.
            val isIdleVerified = viewModel.inputArguments.features.value?.isThumbLineEnabled ?: false || isIdle ?: false
            if (isIdleVerified) {
                clear()
            } else {
                GLog.d(TAG) { "[setupFirstFrameRenderingStatusIfNeeded] pager is not idle" }
            }
        } else {
            GLog.d(TAG) { "[setupFirstFrameRenderingStatusIfNeeded] item is not ready" }
        }
    }

    /**
     * An explicit status is preferred over the view model's value; an ERROR status hides the image
     * whatever the other checks say.
     */
    internal fun tryToHideSeamlessTransition(renderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus? = null) {
        if (seamlessTransitionHandled) return
        if (viewModel.inputArguments.features.value?.hasSeamlessTransition != true) {
            GLog.d(TAG) { "[tryToHideSeamlessTransition] is unsupported." }
            seamlessTransitionHandled = true
            return
        }

        // With no status anywhere it returns without setting the flag, so a later observer call
        // tries again.
        val renderingFinish = renderingStatus ?: viewModel.pageManagement.firstFrameRenderingStatus.value ?: run {
            GLog.w(TAG, "[setupFirstFrameRenderingStatusIfNeeded] renderingStatus is null")
            return
        }

        val pagerCanShow = photoPager.visibility == View.VISIBLE ||
            viewModel.pageManagement.photoPagerVisibility.value == true
        val isError = renderingFinish.isError
        val isReady = renderingFinish.isContentReady || renderingFinish.isThumbnailReady
        val isSeamlessTransitionFinish = viewModel.pageManagement.isSeamlessTransitionFinish.value == true
        GLog.d(TAG) {
            val builder = StringBuilder()
            builder.append("[tryToHideSeamlessTransition] pagerVisible:$pagerCanShow")
            builder.append(" isReady:$isReady")
            builder.append(" isError:$isError")
            builder.append(" isSeamlessTransitionFinish:$isSeamlessTransitionFinish")
            builder.toString()
        }
        // 渲染失败，可以忽略显示转场图逻辑
        val isContentReady = isReady && pagerCanShow && isSeamlessTransitionFinish || isError
        // The expression groups as (ready and pager visible and seamless transition finished) or
        // error, so a failed render still hides the image.
        if (isContentReady) {
            GLog.d(TAG) { "[tryToHideSeamlessTransition] start hide again, $renderingFinish" }
            photoPager.doOnPreDraw {
                GLog.d(TAG) { "[tryToHideSeamlessTransition] hide on pre draw, isError:$isError" }
                // The pager is made fully opaque in the same pre-draw in which the transition view
                // goes away.
                photoPager.alpha = 1f
                setTransitionViewVisible(false)
            }
            seamlessTransitionHandled = true
        }
    }

    /** A change of the pager's visibility may be the last condition the transitions wait for. */
    internal fun onVisibilityChanged(isVisible: Boolean) {
        // isVisible is not read; both checks read the visibility themselves.
        tryToHideSeamlessTransition()
        tryToHideIntegrationUITransition()
    }

    /**
     * Wires the view model to the views; several values lead to the same hide or launch calls,
     * because the conditions those calls check can come true in any order.
     */
    override fun onCreate() {
        super.onCreate()
        viewModel.pageManagement.transitionViewVisibility.observe(this) {
            GLog.d(TAG) { "[transition_view_visibility]: $it" }
            // Uses INVISIBLE, unlike setTransitionViewVisible, which uses GONE.
            transitionView.isInvisible = !it
        }

        // Only a change of the focused item's id leads to a new window pixel type.
        diffedFocusViewDataFlow.value.collect(this) {
            adaptWindowPixelType(it.newItem)
        }

        // Moving focus away from the returned item drops the returned-thumbnail image at once.
        diffedFocusTargetIdFilterFlow.value.collect(this) {
            clear()
        }

        viewModel.pageManagement.enterThumbnailPositionTransition.observe(this) {
            GLog.d(TAG) { "thumbnailPositionTransition: $it" }
            launchEnterTransitionIfReady()
        }

        viewModel.pageManagement.transitionPreviewData.observe(this) {
            GLog.d(TAG) { "[transition_preview_data] $it" }
            val data = it
            if (data != null) {
                // The brightening transition is prepared before the enter transition may launch
                // below.
                brightenPreviewTransition?.prepareTransition(data)
            }
            launchEnterTransitionIfReady()
        }

        // The view model publishes the exit argument that requestExitTransitionAndFinishPage asked
        // for; the transition manager then runs that exit (system or thumbnail transition).
        viewModel.pageManagement.exitTransition.observe(this) { argument ->
            GLog.d(TAG) { "[exit_transition] $argument" }
            // The argument is only logged; the manager runs the exit itself.
            getTransitionManager().doExitTransition()
        }

        viewModel.pageManagement.photoBackgroundAlpha.observe(this) { backgroundAlpha ->
            GLog.d(TAG) { "[photo_background_alpha]: $backgroundAlpha" }
            // Alpha maps onto 0 to 255 with truncation, e.g. 0.5 gives 127; any alpha below 1 also
            // makes the window translucent.
            setPageBackgroundDrawable(
                ColorDrawable(Color.BLACK).apply { alpha = (backgroundAlpha * 255).toInt() },
                backgroundAlpha < 1f
            )
        }

        // 响应照片控件状态改变
        viewModel.pageManagement.photoDecorationState.observe(this) {
            GLog.d(TAG) { "[observe_photo_decoration_state]: $it" }
            // Show fades decorations in and shows the bars at once; Hide hides the bars only at
            // the end of the bottom fade, and only when shouldHideNaviBar is set.
            when (it) {
                is PhotoDecorationState.Show -> {
                    showDecoration(it)
                    showSystemBars()
                }
                is PhotoDecorationState.Hide -> hideDecoration(it)
                else -> {}
            }
        }

        viewModel.inputArguments.features.observe(this) {
            syncImmersionInteractive()
        }

        viewModel.pageManagement.firstFrameRenderingStatus.observe(this) {
            // The fresh status is passed on so the seamless check does not rely on reading the
            // LiveData again.
            tryToHideSeamlessTransition(it)
            tryToHideIntegrationUITransition()
        }

        viewModel.pageManagement.photoPagerVisibility.observe(this) {
            tryToHideSeamlessTransition()
            tryToHideIntegrationUITransition()
        }

        viewModel.pageManagement.isSeamlessTransitionFinish.observe(this) {
            // When the seamless transition ends, the bars are shown and the hide check runs again,
            // since it waits for this flag.
            showSystemBars()
            tryToHideSeamlessTransition()
        }

        viewModel.pageManagement.photoPageTransitionState.observe(this) {
            GLog.d(TAG) { "[photoPageTransitionState] $it" }
        }

        // Without an activity none of this setup runs: refresh rate update, initial page size from
        // the current window config, output channel creation, self-splitting preparation and fold
        // observation.
        sectionPage.pageInstance.activity?.let {
            viewModel.pageManagement.notifyRefreshRateRequest(it, PhotoPageManagementViewModel.RefreshRateRequest.REQUEST_UPDATE)
            val currentAppUiConfig = sectionPage.pageInstance.currentAppUiConfig

            viewModel.pageManagement.notifyPageSizeChanged(
                currentAppUiConfig.windowWidth.current.toInt(),
                currentAppUiConfig.windowHeight.current.toInt()
            )

            viewModel.outputChannels.notifyCreateOutputChannel()

            viewModel.pageManagement.notifyPrepareSelfSplittingSupporting(it)

            viewModel.reactiveFold.observeFoldingFeatureFlow(it)
        }
    }

    /**
     * Resets the pixel type with null data, asks for the default refresh rate and destroys the
     * output channel.
     */
    override fun onDestroy() {
        super.onDestroy()
        adaptWindowPixelType(null)
        sectionPage.pageInstance.activity?.let {
            viewModel.pageManagement.notifyRefreshRateRequest(it, PhotoPageManagementViewModel.RefreshRateRequest.REQUEST_DEFAULT)
            viewModel.outputChannels.notifyDestroyOutputChannel(it)
        }
    }

    /**
     * A forced back goes straight to the base class; otherwise the seamless image is force-hidden
     * with an ERROR status, finishing is announced and an automatic exit is requested from the
     * current slot rect, and the press is consumed.
     */
    override fun onBackPressed(force: Boolean): Boolean {
        if (force) {
            GLog.e(TAG) { "[onBackPressed], skip section." }
            return super.onBackPressed(force)
        }

        if (viewModel.pageManagement.isSeamlessTransitionHided.value != true) {
            GLog.e(TAG) { "[onBackPressed] force hide seamless transition view" }
            // ERROR satisfies the error check, so this hides the image unless
            // seamlessTransitionHandled is already true.
            tryToHideSeamlessTransition(PhotoPageManagementViewModel.FirstFrameRenderingStatus.ERROR)
        }

        sectionPage.pageViewModel.pageManagement.notifyFinishPageRequested()

        requestFinishPage(
            PhotoPageManagementViewModel.TransitionType.AUTO_TRANSITION,
            getCurrentSlotContentRect(),
            trackActionData = "back_pressed",
            exitTransitionFromType = PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_BACK_KEY,
        )

        return true
    }

    /**
     * Swallows back while the seamless transition is enabled and not finished, so the page cannot
     * exit mid-transition.
     */
    override fun onInterceptBackPressed(): Boolean {
        // 无缝转场未结束时拦截返回
        if (viewModel.inputArguments.features.value?.hasSeamlessTransition == true &&
            viewModel.pageManagement.isSeamlessTransitionFinish.value != true) {
            GLog.w(TAG) { "[onInterceptBackPressed], skip section." }
            return true
        }
        return super.onInterceptBackPressed()
    }

    override fun onPause() {
        super.onPause()
        GLog.d(TAG) { "[onPause]" }
        sectionPage.pageInstance.activity?.let {
            viewModel.outputChannels.notifyPauseOutputChannel(it)
        }
        // The transition manager is created here if nothing has used it yet.
        getTransitionManager().pause()
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // With no display from the context, rotation is reported as ROTATION_0.
        viewModel.pageManagement.notifyUiRotationChanged(context?.display?.rotation ?: Surface.ROTATION_0)
        sectionPage.pageInstance.activity?.apply {
            viewModel.pageManagement.notifyRefreshRateRequest(this, PhotoPageManagementViewModel.RefreshRateRequest.REQUEST_UPDATE)
        }

        viewModel.pageManagement.notifyPageSizeChanged(
            appUiConfig.windowWidth.current.toInt(),
            appUiConfig.windowHeight.current.toInt()
        )

        // Features not loaded yet match neither of the first two checks (null is neither true nor
        // false), so they fall to the window mode branch.
        if (viewModel.inputArguments.features.value?.isSupportBrightenUniformity == true) {
            GLog.d(TAG) { "[onConfigurationChanged] is supportBrightenUniformity." }
        } else if (viewModel.inputArguments.features.value?.isBrightnessEnhanceSupported == false) {
            GLog.d(TAG) { "[onConfigurationChanged] is not supportBrightenEhancement." }
        } else {
            val inMultiWindow = sectionPage.pageInstance.isInMultiWindow
            val floatingWindowMode = sectionPage.pageInstance.isFloatingWindowMode
            GLog.d(TAG) { "[onConfigurationChanged] isMultiWindow: $inMultiWindow, isFloatingWindowMode: $floatingWindowMode, brightnessControlGained: $brightnessControlGained" }
            // Full screen gains brightness control if it is not held; multi-window or floating
            // mode gives back control that is held.
            if (!inMultiWindow && !floatingWindowMode) {
                if (!brightnessControlGained) {
                    GLog.d(TAG) { "[onConfigurationChanged] surface show & notifyScreenBrightness" }
                    notifyScreenBrightness()
                }
            } else {
                // 分屏/自由窗口模式下，将亮度重置
                if (brightnessControlGained) {
                    GLog.d(TAG) { "[onConfigurationChanged] surface hide & recoverScreenBrightness" }
                    viewModel.pageManagement.notifyClearBrightnessMode(IScreen.ClearBrightnessMode.RESET)
                    brightnessControlGained = false
                }
            }
        }
        // Runs after the brightness handling, on every UI state change.
        applySystemUiStyle()
    }

    /**
     * System UI style is re-applied before the output channel resumes.
     */
    override fun onResume() {
        super.onResume()
        applySystemUiStyle()

        sectionPage.pageInstance.activity?.let {
            viewModel.outputChannels.notifyResumeOutputChannel(it)
        }
    }

    /**
     * The section is recorded after notifyScreenBrightness, so the brightness manager knows this
     * section has brightness enabled.
     */
    override fun onStart() {
        super.onStart()
        sectionPage.pageInstance.activity?.let {
            viewModel.outputChannels.notifyStartOutputChannel(it)
            homeRecentListener.value.register(it)
        }

        notifyScreenBrightness()
        PhotoContainerBrightnessManager.recordEnableBrightness(this)
    }

    override fun onStop() {
        super.onStop()
        sectionPage.pageInstance.activity?.let {
            viewModel.outputChannels.notifyStopOutputChannel(it)
            homeRecentListener.value.unregister(it)
        }

        // In single-section mode brightness is always recovered; with several sections it is
        // recovered only if camera brightness was used, so the others keep theirs.
        if (PhotoContainerBrightnessManager.isSingleSectionMode()) {
            recoverScreenBrightness(false)
        } else {
            if (viewModel.pageManagement.isUsedCameraBrightness()) {
                GLog.d(TAG, "[onStop], [recoverDefaultScreenBrightnessIfNeeded] it is invoked from camera!")
                recoverScreenBrightness(false)
            } else {
                GLog.d(TAG, "[onStop], PhotoContainerSectionMode is MULTIPLE!")
            }
        }
        // Recorded only after the mode check above, so this section still counts when
        // isSingleSectionMode is read.
        PhotoContainerBrightnessManager.recordDisableBrightness(this)
    }

    /**
     * Assigns every lateinit view the other methods use; the ids must be in the inflated layout.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        pageContainer = view
        transitionView = view.findViewById(R.id.transition_view)
        photoPager = view.findViewById(R.id.photo_view)
        bottomDecorationView = view.findViewById(R.id.bottom_decoration)
        topDecorationView = view.findViewById(R.id.tool_bar_container)
    }

    private val renderingStatusListener = object : PhotoSlot.RenderingStatusListener {
        override fun onRenderingStatusChanged(
            slotIndex: Int,
            tag: Any?,
            oldStatus: PhotoSlot.RenderingStatus,
            newStatus: PhotoSlot.RenderingStatus,
        ) {
            // Passes false for idle, so only the thumb line feature lets a render update clear the
            // image.
            checkRenderingAndHideTransition(false)
        }
    }

    /**
     * Reads a thumbnail bitmap and item path from the returned result and, when they point to an
     * item other than the focused one, shows that bitmap in the transition view until the pager
     * renders that item or 1000 ms pass.
     */
    override fun onResponsePageResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onResponsePageResult(requestCode, resultCode, resultData)
        // A failure reading the binder or its bitmap is logged and gives null instead of throwing.
        transitionBitmap = runCatching {
            IntentUtils.getBinderExtra(resultData, "transition_thumbnail")?.let { binder ->
                ITransBitmap.Stub.asInterface(binder)?.bitmap
            }
        }
            .onFailure { GLog.w(TAG) { "[tryToHandleIntegrationTransition] get bitmap failed" } }
            .getOrNull()

        mediaItemPath = resultData?.getStringExtra("media-item-path")

        val focusItemPath = viewModel.dataLoading.focusItemViewData?.id
        GLog.i(TAG) { "[tryToHandleIntegrationTransition] mediaItemPath:$mediaItemPath, focusItemPath:$focusItemPath" }

        // Nothing to show, or the same item as the focus (e.g. both "x"), ends here: immersion is
        // resynced and any bitmap read is recycled.
        if (transitionBitmap == null || mediaItemPath == null || mediaItemPath == focusItemPath) {
            syncImmersionInteractive()
            transitionBitmap?.let {
                BitmapPools.recycle(it)
                transitionBitmap = null
            }
            return
        }

        // From here, rendering updates and scroll state changes can call
        // checkRenderingAndHideTransition until clear() unregisters them.
        pagerSection?.addRenderingStatusListener(renderingStatusListener)
        pagerSection?.registerOnPageChangeCallback(pageChangeCallback)
        setTransitionViewVisible(true)

        // A missing rect extra gives an empty destination bound.
        val mediaItemRect = resultData?.getParcelableExtra<Rect>("media-item-rect") ?: Rect()

        transitionView.apply {
            boundsType = ClipBoundTransitionView.BoundsType.SPECIAL
            // Starts from an empty source bound and goes to the item's rect, on the base black
            // background.
            setSourceBound(Rect(0, 0, 0, 0))
            setImageBitmap(transitionBitmap)
            setDestinationBound(mediaItemRect)
            setBackgroundResource(com.oplus.gallery.basebiz.R.color.base_black)

            // 延时隐藏转场图
            postDelayed(hideTransitionRunnable, 1000L)
        }
    }

    /**
     * Records a finish playback event with trackActionData, then hands the exit to the transition
     * manager, which may be created by this call.
     */
    fun requestFinishPage(
        transitionType: PhotoPageManagementViewModel.TransitionType,
        rect: Rect? = null,
        targetRect: Rect? = null,
        trackActionData: String = "",
        exitTransitionFromType: PhotoPageManagementViewModel.ExitTransitionFromType,
    ) {
        GLog.d(TAG) { "[requestFinishPage] type: $transitionType, exitTransitionRequestFrom: $exitTransitionFromType, rect: $rect, targetRect: $targetRect" }
        viewModel.track.trackPlayBackEvent(action = "ACTION_FINISH", info = trackActionData)
        getTransitionManager().requestExitTransitionAndFinishPage(transitionType, rect, targetRect, exitTransitionFromType)
    }

    companion object {
        private const val TAG = "PhotoContainerSection"
    }
}
