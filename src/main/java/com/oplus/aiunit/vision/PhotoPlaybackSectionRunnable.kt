/*
 * Lays out the navigation bar area of a playback section and reports through pageManagement when
 * the navi bar height has settled. The 0 branch marks the height unstable and reposts the
 * section's layoutRunnable. The other branch is the one that marks it stable. It does so at once
 * when no placeholder height is needed, or else when the height animation ends. Both branches read
 * the hosting PhotoFragment from sectionPage.pageInstance. The section's animator field is shared,
 * so a later run cancels an earlier animation that is still running.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateHeightWithAnimator
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

/**
 * Navigation bar layout work for a [PhotoPlaybackSection]: [actionType] 0 updates the side paddings of the
 * playback container, any other value animates the navigation bar placeholder to the bottom navi bar height.
 */
class PhotoPlaybackSectionRunnable(@JvmField val section: PhotoPlaybackSection, @JvmField val actionType: Int) : Runnable {

    override fun run() {
        when (actionType) {
            0 -> {
                val interpolator = PhotoPlaybackSection.ANIMATION_INTERPOLATOR
                val pageTransitionState = section.viewModel.pageManagement.photoPageTransitionState.value
                // Skip all layout work while the photo page is exiting; a null transition state
                // counts as not exiting.
                if (pageTransitionState != null && pageTransitionState.isExiting) {
                    return
                }
                // INITIALIZED is the lowest state above DESTROYED, so this check only skips a
                // destroyed lifecycle.
                if (section.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    val view = section.rootView
                    if (view == null) {
                        GLog.d("PhotoPlaybackSection") { NaviBarLogMessage.invoke() }
                        return
                    }
                    // Removing before posting leaves one pending copy of layoutRunnable on the
                    // view's queue instead of stacking repeats.
                    view.removeCallbacks(section.layoutRunnable)
                    section.viewModel.pageManagement.notifyNaviBarHeightStable(false)
                    val view2 = section.rootView
                    if (view2 != null) {
                        view2.post(section.layoutRunnable)
                    }
                    val photoFragment = section.sectionPage.pageInstance as PhotoFragment
                    photoFragment.systemBarController.setNaviBarColor(0)
                    val inMultiWindow = photoFragment.isInMultiWindow
                    val hasVirtualKey = photoFragment.hasVirtualKey()
                    // Side paddings apply only in multi-window with virtual keys; otherwise both
                    // targets are 0, which clears paddings left by an earlier multi-window layout.
                    val needSidePadding = inMultiWindow && hasVirtualKey
                    val paddingLeft = if (needSidePadding) photoFragment.leftNaviBarHeight() else 0
                    val paddingRight = if (needSidePadding) photoFragment.rightNaviBarHeight() else 0
                    val view3 = section.playbackContainer
                    // When both paddings already match, setPadding and the relayout it triggers
                    // are skipped; a null container falls through to the null check below and is
                    // left alone.
                    if (view3 != null && paddingLeft == view3.paddingLeft) {
                        val view4 = section.playbackContainer
                        if (view4 != null && paddingRight == view4.paddingRight) {
                            return
                        }
                    }
                    val view5 = section.playbackContainer
                    if (view5 != null) {
                        view5.setPadding(paddingLeft, view5.paddingTop, paddingRight, view5.paddingBottom)
                    }
                }
                return
            }
            else -> {
                val interpolator = PhotoPlaybackSection.ANIMATION_INTERPOLATOR
                val photoFragment = section.sectionPage.pageInstance as PhotoFragment
                val value = section.viewModel.menuControl.bottomMenuVisibility.value
                // A nonzero target needs bottomMenuVisibility to be known and false and the navi
                // bar to be visible; a null visibility gives 0.
                val bottomNaviBarHeight = if (value != null && !value && photoFragment.isNaviBarVisible()) {
                    photoFragment.bottomNaviBarHeight(false)
                } else {
                    0
                }
                // A target of 0 with a placeholder already at height 0, or with no placeholder,
                // hides it as GONE and reports stable without animating; a taller placeholder
                // falls through and animates down to 0.
                if (bottomNaviBarHeight <= 0) {
                    val height = section.navibarPlaceholder?.layoutParams?.height ?: 0
                    if (height <= 0) {
                        val view7 = section.navibarPlaceholder
                        if (view7 != null) {
                            view7.visibility = 8
                        }
                        section.viewModel.pageManagement.notifyNaviBarHeightStable(true)
                        return
                    }
                }
                val features = section.viewModel.inputArguments.features.value
                // Preview photo types get a transparent placeholder; the color is set only when
                // the background is not a ColorDrawable or its color is not already 0.
                if (PhotoDataHelper.isPreviewType(features?.photoType)) {
                    val background = section.navibarPlaceholder?.background
                    val colorDrawable = background as? ColorDrawable
                    val color = colorDrawable?.color
                    if (color == null || color != 0) {
                        val view9 = section.navibarPlaceholder
                        if (view9 != null) {
                            view9.setBackgroundColor(0)
                        }
                    }
                }
                val animator = section.animator
                // Cancel a still-running animation from an earlier run before a new one replaces
                // it in the shared animator field.
                if (animator != null && animator.isRunning) {
                    animator.cancel()
                }
                // With a null placeholder, the safe call stores null in animator and neither
                // callback runs, so this path does not call notifyNaviBarHeightStable.
                section.animator = section.navibarPlaceholder?.updateHeightWithAnimator(
                    bottomNaviBarHeight,
                    PhotoPlaybackSection.ANIMATION_INTERPOLATOR,
                    400L,
                    // The placeholder shows while it animates; once done the height is stable, and a
                    // placeholder that shrank to nothing is set GONE as above.
                    { section.navibarPlaceholder?.visibility = View.VISIBLE },
                    {
                        if (bottomNaviBarHeight <= 0) {
                            section.navibarPlaceholder?.visibility = View.GONE
                        }
                        section.viewModel.pageManagement.notifyNaviBarHeightStable(true)
                    }
                )
                return
            }
        }
    }
}
