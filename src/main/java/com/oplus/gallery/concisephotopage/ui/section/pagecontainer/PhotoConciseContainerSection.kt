/*
 * Adds pull-down-to-dismiss to the photo page container. It inflates a pull-down layout into the
 * root coordinator layout and rounds the fragment view's corners to the display corner radius.
 * Slide-down events from PhotoPagerSection pass through a registered listener and become start,
 * pull, fling and stop calls on a PullDownParentBehavior, with a VelocityTracker measuring the
 * movement. The behavior reports back through onPullDown, which drives the drag bar, and through
 * onPullDownStateChanged, which finishes the page once the state is HIDDEN.
 */
package com.oplus.gallery.concisephotopage.ui.section.pagecontainer

import android.graphics.Outline
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewOutlineProvider

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.garberex.appcompat.panel.COUIPanelBarView
import com.oplus.gallery.concisephotopage.widget.behavior.PullDownParentBehavior
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.SlideDownEvent
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/**
 *  concise page root page
 */
class PhotoConciseContainerSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>
) : PhotoContainerSection(sectionPage) {

    companion object {
        private const val TAG = "PhotoConciseContainerSection"
    }

    private lateinit var clPhotoPageRoot: CoordinatorLayout

    internal lateinit var nsPullDownLayout: View

    private lateinit var pbDragBar: COUIPanelBarView

    /**
     * Stays uninitialized if the pull-down view has no bound behavior, which is why later methods
     * check isInitialized before using it.
     */
    private lateinit var pullDownParentBehavior: PullDownParentBehavior

    /**
     * Obtained once per section and cleared between gestures; it is recycled in onDestroy, so it
     * must not be touched afterwards.
     */
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()

    /**
     * Held in a field so that the same listener object passed to register is later passed to
     * unregister in onDestroy.
     */
    private val slideDownListener: (SlideDownEvent) -> Boolean = ::onPagerSlideDownEvent

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        clPhotoPageRoot = view.findViewById(R.id.pager_root)
        // inflate the container layout
        sectionPage.pageInstance.layoutInflater.inflate(R.layout.concisephoto_section_container_pulldown, clPhotoPageRoot)
        // The layout was inflated as a child of clPhotoPageRoot, so these lookups search that
        // root.
        nsPullDownLayout = clPhotoPageRoot.findViewById(R.id.nsv_pulldown)
        pbDragBar = clPhotoPageRoot.findViewById(R.id.drag_bar)
        // set fragment container view round corners
        val context = view.context
        if (context == null) {
            GLog.e(TAG) { "Context is null!" }
        } else {
            val hardwareAbility: IHardwareAbility? =
                ((context.applicationContext) as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)
            // use closes the ability once the radius is read; a missing ability, display or radius
            // gives 0, which means square corners.
            val cornerRadius = hardwareAbility.use { ability ->
                ability?.display?.getDisplayCornerRadius(context) ?: 0.0f
            }
            view.outlineProvider = RoundRectOutlineProvider(cornerRadius)
            // Without this, the rounded outline would not clip the view's drawing.
            view.clipToOutline = true
            GLog.d(TAG) { "fragment container corners radius: $cornerRadius" }
        }

        // When no pager section is found, no slide-down events ever reach this section and only
        // the error is logged.
        findPagerSection()?.registerSlotSlideDownListener(slideDownListener)
            ?: GLog.e(TAG) { "pager section no found" }

        val behavior = PullDownParentBehavior.from(nsPullDownLayout)
        if (behavior != null) {
            behavior.onPullDownListener = PullDownParentBehavior.OnPullDownListener { panelOffset, pullDownDistance -> onPullDown(panelOffset, pullDownDistance) }
            behavior.onStateChangedListener = PullDownParentBehavior.OnStateChangedListener { state -> onPullDownStateChanged(state) }
            pullDownParentBehavior = behavior
        } else {
            // With no behavior bound, slide-down events are ignored and back presses fall through
            // to the superclass.
            GLog.e(TAG) { "PullDownParentBehavior is null! please do binding view with PullDownParentBehavior" }
        }
    }

    private fun findPagerSection(): PhotoPagerSection? {
        return sectionPage.pageInstance.sections[PhotoPagerSection::class.java]
    }

    /**
     * A distance of zero or less means the panel is not pulled down, so the drag bar leaves its
     * dragged state. Otherwise the offset is truncated toward zero, e.g. 12.7 becomes 12.
     */
    internal fun onPullDown(panelOffset: Float, pullDownDistance: Float) {
        if (pullDownDistance <= 0.0f) {
            pbDragBar.setIsBeingDragged(false)
        } else {
            pbDragBar.setIsBeingDragged(true)
            pbDragBar.setPanelOffset(panelOffset.toInt())
        }
    }

    internal fun onPullDownStateChanged(state: PullDownParentBehavior.State) {
        GLog.d(TAG) { "[onPullDownStateChanged] state=$state" }
        // Only HIDDEN finishes the page; every other state is just logged.
        if (state == PullDownParentBehavior.State.HIDDEN) {
            requestFinishPage(
                PhotoPageManagementViewModel.TransitionType.NONE,
                trackActionData = "down_finish",
                exitTransitionFromType = PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_PULL_DONE
            )
        }
    }

    override fun onBackPressed(isBackHandled: Boolean): Boolean {
        if (isBackHandled) {
            GLog.d(TAG) { "[onBackPressed] skip, isBackHandled=true" }
            return super.onBackPressed(isBackHandled)
        }
        // Both fields are needed because hide takes the root view as its argument.
        if (::pullDownParentBehavior.isInitialized && ::clPhotoPageRoot.isInitialized) {
            if (pullDownParentBehavior.pullDownState == PullDownParentBehavior.State.HIDDEN) {
                GLog.d(TAG) { "[onBackPressed] onBackPressed, has hidden" }
                requestFinishPage(
                    PhotoPageManagementViewModel.TransitionType.NONE,
                    trackActionData = "down_finish",
                    exitTransitionFromType = PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_BACK_KEY
                )
                return true
            }

            GLog.d(TAG) { "[onBackPressed] exec hide" }
            // if not, hide the page
            pullDownParentBehavior.hide(clPhotoPageRoot)
            // The back press is consumed while the panel animates away; the page finishes later,
            // when the behavior reports HIDDEN to onPullDownStateChanged.
            return true
        }

        GLog.d(TAG) { "[onBackPressed] onBackPressed, not initialized" }
        return super.onBackPressed(isBackHandled)
    }

    // #region SlotDownListener
    private fun onPagerSlideDownEvent(event: SlideDownEvent): Boolean {
        GLog.d(TAG) { "[onPagerSlideDownEvent] event=$event" }
        if (::pullDownParentBehavior.isInitialized) {
            val behavior = pullDownParentBehavior
            when (event) {
                SlideDownEvent.SlideDownBegin -> {
                    // Clearing here makes the velocity reflect only the current gesture.
                    velocityTracker.clear()
                    behavior.dispatchStartPullDown(clPhotoPageRoot)
                }

                SlideDownEvent.SlideDownEnd -> {
                    // 1000 sets the units to pixels per second; a positive yVelocity means
                    // downward movement.
                    velocityTracker.computeCurrentVelocity(1000)
                    // The fling is dispatched before the stop so the behavior receives the release
                    // velocity first.
                    behavior.disPatchFlyingPullDown(clPhotoPageRoot, velocityTracker.yVelocity)
                    velocityTracker.clear()
                    behavior.dispatchStopPullDown(clPhotoPageRoot)
                }

                is SlideDownEvent.SlidingDown -> {
                    // track the movement in raw screen coordinates
                    val movement = event.eventEnd.run {
                        // Builds a copy that uses raw screen coordinates as x and y, so the
                        // velocity does not depend on view-local positions. The copy is recycled
                        // once it has been added, and the original event is left as it was.
                        MotionEvent.obtain(
                            downTime,
                            eventTime,
                            action,
                            rawX,
                            rawY,
                            metaState
                        )
                    }
                    velocityTracker.addMovement(movement)
                    movement.recycle()

                    // Measured from the gesture start: a start rawY of 300 and an end rawY of 420
                    // give 120 downward, and moving up gives a negative value.
                    val currentOffset = event.eventEnd.rawY - event.eventStart.rawY
                    behavior.dispatchPullDown(clPhotoPageRoot, currentOffset)
                }

                else -> Unit
            }
        }

        // Reports every event as handled, even when no behavior is bound.
        return true
    }
    // #endregion

    override fun onDestroy() {
        super.onDestroy()
        velocityTracker.recycle()
        findPagerSection()?.let {
            it.unregisterSlotSlideDownListener(slideDownListener)
        }
        if (::pullDownParentBehavior.isInitialized) {
            // Clearing these stops the behavior from calling back into a destroyed section.
            pullDownParentBehavior.onPullDownListener = null
            pullDownParentBehavior.onStateChangedListener = null
        }
    }

    class RoundRectOutlineProvider(private val cornerRadius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The shape spans the view's current full bounds, so it follows the view's size each
            // time the outline is requested.
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }

    }
}
