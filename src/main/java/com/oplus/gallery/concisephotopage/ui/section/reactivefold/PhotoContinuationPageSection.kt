/*
 * Starts a continuation CShot page from the photo page when the continuation view model asks for
 * it, and drops stale continuation data on resume. onViewCreated subscribes to needTryStartPage,
 * and each emission runs tryStartPage. tryStartPage reads the current continuation info and, for
 * the Cshot style, posts a task delayed by 500 ms that launches a main-dispatcher coroutine in the
 * host activity's lifecycle scope to start the page. onResume clears the continuation info when
 * the fold status reports closed or the host is off the default display, so a later tryStartPage
 * finds null and returns early.
 */
package com.oplus.gallery.concisephotopage.ui.section.reactivefold

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoContinuationPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoContinuationPageSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
) : AbstractPhotoSection(sectionPage) {
    /**
     * Bound to the main looper, so the delayed start runs on the UI thread whatever thread calls
     * tryStartPage.
     */
    private val handler = Handler(Looper.getMainLooper())

    internal val continuationPageManagement: PhotoContinuationPageManagementViewModel =
        viewModel.continuationPageManagement
    internal val reactiveFold: PhotoReactiveFoldViewModel = viewModel.reactiveFold

    internal fun tryStartPage() {
        // This is a snapshot taken at call time, and the posted task captures this same object, so
        // clearing the info later in onResume does not stop a start that is already posted.
        val continuationInfo = continuationPageManagement.continuationInfo.value
        if (continuationInfo == null) {
            GLog.d(TAG) {
                "[tryStartPage] continuationInfo is null"
            }
            return
        }
        when (continuationInfo.continuationStyle) {
            PhotoContinuationPageManagementViewModel.ContinuationInfoStyle.Cshot -> {
                (sectionPage.pageInstance as PhotoFragment).activity?.let { activity ->
                    // start the continuation page after a short delay
                    handler.postDelayed({
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            activity.startCShotImmediately(continuationInfo)
                        }
                    }, 500)
                }
            }

            else -> {
                GLog.e(TAG, "[tryStartPage] can't find continuationStyle")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        GLog.d(TAG) { "[onResume]" }

        // clear ContinuationInfo if the device is folded or the host left the default display
        val isHostOnDefaultDisplay =
            reactiveFold.displayInfo.value?.isHostOnDefaultDisplay == true
        // Both flags fall back to false when their LiveData holds no value yet, so with no display
        // info the host counts as off the default display and the info is cleared.
        val isClosedOrFolded =
            reactiveFold.foldStatusDiff.value?.newFoldStatus?.isClosed == true
        if (isClosedOrFolded || !isHostOnDefaultDisplay) {
            continuationPageManagement.clearContinuationInfo()
        }
        GLog.d(TAG) {
            "[onResume] isHostOnDefaultDisplay=$isHostOnDefaultDisplay, isClosed=$isClosedOrFolded"
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        continuationPageManagement.needTryStartPage.observe(this) {
            tryStartPage()
        }
    }

    /**
     * Opens the CShot page on the default display with the continuation bundle, then clears the info
     * (the body is the cut-out task 17 of [ThreeArgDispatchRunnable]).
     */
    private fun FragmentActivity.startCShotImmediately(continuationInfo: PhotoContinuationPageManagementViewModel.ContinuationInfo) {
        ThreeArgDispatchRunnable(this@PhotoContinuationPageSection, this, continuationInfo, 17).run()
    }

    private companion object {
        private const val TAG = "PhotoContinuationPageSection"
    }
}
