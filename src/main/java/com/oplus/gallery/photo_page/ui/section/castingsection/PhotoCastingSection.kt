/*
 * Connects the photo page to the casting manager held in the page view model, so that the cast
 * output follows what the user does locally on the page. Changes to the focused slot's transform,
 * page scrolls and vertical drag offsets are forwarded to that manager. onCreate observes casting
 * and transition state and registers four listeners on the PhotoPagerSection, and onDestroy
 * unregisters the same instances. Touch events feed a GestureDetector that keeps the latest
 * vertical scroll step. Slide-down events drive a three-state machine that pauses transform
 * forwarding during a drag-down and its snapback. Per-slot casting overlays are built
 * asynchronously and released when the pager destroys them.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.CastingOverlayCreator
import com.oplus.aiunit.vision.CastingVideoStateObserver
import com.oplus.aiunit.vision.CastingTransitionHandler
import com.oplus.aiunit.vision.PhotoCastingImmersionHandler
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.SlideDownEvent
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 图片页投屏段落
 */
class PhotoCastingSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) :
        AbstractPhotoSection(sectionPage) {
    companion object {
        /**
         * Log tag
         */
        private const val TAG = "PhotoCastingSection"
    }

    /**
     * 下滑状态
     */
    private enum class SlideDownState {
        /**
         * 空闲态
         */
        IDLE,

        /**
         * 下滑中
         */
        SLIDING_DOWN,

        /**
         * 下滑结束，正在回弹
         */
        SNAPBACK
    }

    /**
     * 投屏覆盖层
     */
    internal var castingOverlay: PhotoCastingOverlay? = null

    /**
     * 手势监听器
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // onScroll reports distance as the previous position minus the current one, so negating it
        // gives the finger's movement since the last event. For example, a 12 px downward step
        // arrives as distanceY -12 and is stored as 12. Only the latest step is kept, not a
        // running total.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            gestureDeltaY = -distanceY
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    })
    /**
     * 手势偏移值
     */
    private var gestureDeltaY: Float = 0f
    /**
     * 当前的下滑状态
     */
    private var slideDownState: SlideDownState = SlideDownState.IDLE

    /**
     * 焦点slotTransform监听
     */
    private val focusSlotTransformListener = listener@{ slotPose: PhotoPagerSection.SlotTransformPose ->
        if (GProperty.DEBUG) {
            GLog.d(TAG, 3) { "[focusSlotTransformUpdated] isAnimating=${slotPose.isAnimating} " +
                    "slideDownState=$slideDownState slotPose=$slotPose" }
        }
        val castingManager = viewModel.outputChannels.castingManager
        // Poses are forwarded only while casting is active and no slide-down drag is running. A
        // null isCasting value counts as not casting.
        if (castingManager.isCasting.value == true && slideDownState != SlideDownState.SLIDING_DOWN) {
            if (slideDownState == SlideDownState.SNAPBACK) {
                //闪回动画正在进行中，等待动画结束
                if (!slotPose.isAnimating) {
                    slideDownState = SlideDownState.IDLE
                }
            } else {
                val minScale = slotPose.minScale
                val containerWidth = slotPose.pageWidth
                val containerHeight = slotPose.pageHeight
                // A zero or negative minScale, or an empty page, would make the divisions below
                // produce infinity or NaN, so such poses are dropped.
                if (minScale <= 0f || containerWidth <= 0 || containerHeight <= 0) {
                    return@listener
                }
                // Offsets measure how far the resource centre sits from the page centre and are
                // later divided by the page size. For example, on a 1080 px wide page with the
                // resource centred at 810, xOffset is 270 and 0.25 is sent.
                val xOffset = slotPose.currentAabb.centerX() - containerWidth * 0.5f
                val yOffset = slotPose.currentAabb.centerY() - containerHeight * 0.5f
                //仅当资源上沿或下沿位于容器内时才传递纵向手势偏移
                val isResTopInContainer = slotPose.currentAabb.top in 0.0f..containerHeight.toFloat()
                val isResBottomInContainer = slotPose.currentAabb.bottom in 0.0f..containerHeight.toFloat()
                // When the resource overflows both the top and the bottom of the page, neither
                // edge lies inside, so gestureY becomes 0.
                val enableGestureY = isResTopInContainer || isResBottomInContainer
                val gestureY = if (enableGestureY) gestureDeltaY else 0f
                if (GProperty.DEBUG_CAST) {
                    GLog.d(TAG, 3) { "focusSlotTransformUpdatedListener " +
                            "isResTopInContainer=$isResTopInContainer " +
                            "isResBottomInContainer=$isResBottomInContainer " +
                            "enableGestureY=$enableGestureY gestureDeltaY=$gestureY translateY=$yOffset"
                    }
                }
                // Scale is divided by minScale, so a resource shown at its minimum scale sends
                // 1.0. The gesture offset is sent as a fraction of page height: a 12 px step on a
                // 2400 px page sends 0.005.
                sectionPage.pageViewModel.outputChannels.castingManager.notifyTransformChanged(
                    slotPose.angle,
                    slotPose.scaleX / minScale,
                    slotPose.pivotX,
                    slotPose.pivotY,
                    xOffset / containerWidth,
                    yOffset / containerHeight,
                    0.0f,
                    gestureY / containerHeight,
                    false,
                    enableGestureY
                )
            }
        }
    }
    /**
     * slot触控事件
     */
    private val slotTouchListener = { slot: Int, motionEvent: MotionEvent ->
        val actionMasked = motionEvent.action
        if (GProperty.DEBUG_CAST) {
            GLog.d(TAG, 3) { "slotTouchEventListener slot=$slot slideDownState=${slideDownState} " +
                    "action=${MotionEvent.actionToString(actionMasked)}" }
        }
        //处理手势检测
        gestureDetector.onTouchEvent(motionEvent)
        when (actionMasked) {
            // Each new touch starts from IDLE, which clears a SNAPBACK whose animation end has not
            // yet been seen.
            MotionEvent.ACTION_DOWN -> {
                slideDownState = SlideDownState.IDLE
            }

            // Clearing the delta on lift stops later poses, produced after the finger is up, from
            // carrying a stale drag step.
            MotionEvent.ACTION_UP -> {
                //手势偏移值清零
                gestureDeltaY = 0f
            }

            else -> {
                //do nothing
            }
        }
        false
    }
    /**
     * 页面滚动监听，滚动时通知投屏管理器
     */
    private val pageChangeCallback: Lazy<ViewPager.OnPageChangeCallback> = lazy {
        // Created lazily and held in one Lazy so that the instance registered in onCreate is the
        // same one unregistered in onDestroy.
        object : ViewPager.OnPageChangeCallback() {
            private var scrollState: Int = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                scrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Scroll positions are sent only once the scroll state has been reported as
                // nonzero. onPageScrolled calls made while the state is still its initial 0 are
                // not forwarded.
                if (scrollState != 0) {
                    sectionPage.pageViewModel.outputChannels.castingManager.notifyPageScroll(
                        position, positionOffset
                    )
                }
            }
        }
    }

    /**
     * SlideDownBegin blocks transform forwarding. SlideDownEnd moves the state to SNAPBACK, which
     * the transform listener clears once the pose stops animating. Other events leave the state
     * unchanged, and the listener always returns false.
     */
    private val slideDownListener = { slideDownEvent: SlideDownEvent ->
        when (slideDownEvent) {
            SlideDownEvent.SlideDownBegin -> {
                slideDownState = SlideDownState.SLIDING_DOWN
            }

            SlideDownEvent.SlideDownEnd -> {
                slideDownState = SlideDownState.SNAPBACK
            }

            else -> {
                //do nothing
            }
        }
        false
    }

    /**
     * A single record ties the PhotoCastingOverlay type to this section's create and destroy
     * functions. The record is exposed through slotOverlayRecords.
     */
    private val slotOverlayRecords2: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord> = listOf(
        PhotoSlotOverlayScratch.PhotoSlotOverlayRecord(
            PhotoCastingOverlay::class.java,
            PhotoSlotOverlayScratch.OverlayCreator { context, slotId, onCreated ->
                createOverlay(
                    context,
                    slotId,
                    onCreated
                )
            },
            PhotoSlotOverlayScratch.OverlayDestroyer { slotId, overlay ->
                destroyOverlay(
                    slotId,
                    overlay
                )
            }
        )
    )

    /**
     * No overlay is returned here. A coroutine on the SINGLE_UN_BUSY dispatcher runs
     * CastingOverlayCreator, which is given this section and the slot, and the result is delivered
     * through onCreated.
     */
    private fun createOverlay(context: Context, slotId: Int, onCreated: (PhotoSlotOverlay) -> Unit) {
        viewModel.launch(
            Dispatchers.SINGLE_UN_BUSY,
            block = CastingOverlayCreator(
                context = context,
                section = this@PhotoCastingSection,
                slot = slotId,
                callback = onCreated
            )
        )
    }

    /**
     * Overlays of any other type are ignored.
     */
    private fun destroyOverlay(slotId: Int, slotOverlay: PhotoSlotOverlay) {
        (slotOverlay as? PhotoCastingOverlay)?.release()
    }

    /**
     * 为新建的投屏覆盖层订阅投屏状态，返回注册的观察者
     */
    internal fun subscribeIsCastingLiveDataForCreateOverlay(
        slotId: Int,
        overlay: PhotoCastingOverlay
    ): Observer<Boolean> {
        val castingManager = viewModel.outputChannels.castingManager
        // The observer is registered with this section as lifecycle owner and returned so the
        // caller can keep a reference to it.
        val observer = CastingVideoStateObserver(overlay, slotId, this, castingManager)
        castingManager.isCasting.observe(this, observer)
        return observer
    }

    override val slotOverlayRecords: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord>
        get() = slotOverlayRecords2

    override fun onCreate() {
        super.onCreate()
        // Changes to isVideoCasting go to PhotoCastingImmersionHandler, and page transition states
        // go to CastingTransitionHandler, both bound to this section.
        viewModel.outputChannels.castingManager.isVideoCasting.observe(this, Observer(PhotoCastingImmersionHandler(
            this)))
        viewModel.pageManagement.photoPageTransitionState.observe(
            this,
            CastingTransitionHandler(this)
        )
        // If no PhotoPagerSection is found, none of the four listeners are registered, and no
        // transforms, scrolls or slide-down events reach this section.
        findPhotoPagerSection()?.run {
            registerSlotTouchEventListener(slotTouchListener)
            registerOnPageChangeCallback(pageChangeCallback.value)
            registerFocusSlotTransformUpdatedListener(focusSlotTransformListener)
            registerSlotSlideDownListener(slideDownListener)
        }
        // Sets the initial enablement, which is recomputed on each UI state change.
        updateCastingEnabled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lookup is repeated here. If the pager section is missing at destroy time, the
        // listeners stay registered.
        findPhotoPagerSection()?.run {
            unregisterSlotTouchEventListener(slotTouchListener)
            unregisterOnPageChangeCallback(pageChangeCallback.value)
            unregisterFocusSlotTransformUpdatedListener(focusSlotTransformListener)
            unregisterSlotSlideDownListener(slideDownListener)
        }
    }

    private fun findPhotoPagerSection(): PhotoPagerSection? {
        return sectionPage.pageInstance.sections.get(PhotoPagerSection::class.java)
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // Window mode can change with the UI state, so casting enablement is re-evaluated and any
        // current overlay is resized for the new configuration.
        updateCastingEnabled()
        castingOverlay?.changeCastingOverlaySizeType(appUiConfig)
    }

    override fun onRecentAndHomeKeyEvent(reason: String) {
        super.onRecentAndHomeKeyEvent(reason)
        // On a home or recent-apps key event, the casting manager is asked to change to mirroring
        // if necessary.
        sectionPage.pageViewModel.outputChannels.castingManager.notifyChangeToMirrorIfNecessary()
    }

    private fun updateCastingEnabled() {
        val isCurrentWindowFloating = sectionPage.pageInstance.isInMultiWindow
        val isCurrentWindowMulti = sectionPage.pageInstance.isFloatingWindowMode
        val isPrimaryUser = ConfigAbilityWrapper.getBoolean("is_primary_user")
        // Casting is enabled only when both window flags are false and the is_primary_user config
        // is true. For example, a page in floating window mode disables it even for the primary
        // user.
        val supportCast = !isCurrentWindowFloating && !isCurrentWindowMulti && isPrimaryUser
        GLog.d(
            TAG, 3,
            "[updateCastingEnabled] supportCast=" +
                    "$supportCast isCurrentWindowFloating=$isCurrentWindowFloating " +
                    "isCurrentWindowMulti=$isCurrentWindowMulti,isPrimaryUser=$isPrimaryUser"
        )
        viewModel.outputChannels.castingManager.setCastingEnabledInBusiness(supportCast)
    }
}
