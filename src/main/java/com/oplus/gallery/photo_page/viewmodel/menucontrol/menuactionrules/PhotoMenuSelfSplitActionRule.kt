/*
 * Handles a photo-page menu action that opens the current photo in a second instance of the
 * gallery, placed in a split-screen pane. execute marks the viewed position and item in the page's
 * input extras and turns off HDR brightening if it is active. It then asks the page manager to
 * split with a new PhotoSelfSplitActivity in the right/bottom pane. On success it records that
 * self-splitting was used and schedules the current page to close once the activity is resumed
 * again; onDone runs in both outcomes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.addon.view.getSurfaceControl
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.ui.split.SelfSplittingMode
import com.oplus.gallery.foundation.ui.split.SplitPosition
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.PhotoSelfSplitActivity
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhotoMenuSelfSplitActionRule(
    @IdRes id: Int, viewModel: PhotoViewModel, private val fragment: BaseFragment, private val activity: BaseActivity
) : PhotoMenuActionRule(TAG, id, viewModel) {
    companion object {
        private const val TAG = "PhotoMenuSelfSplitActionRule"
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackPictureClick("selfSplit")

        // Falls back to an empty Bundle when the data source is missing or not a DataSource; the
        // puts below write into whichever bundle extra returns.
        val originExtra = (viewModel.inputArguments.dataSource.value as? PhotoInputArgumentsViewModel.DataSource)
            ?.extra ?: Bundle()

        originExtra.putInt("index-hint", viewData.position)
        originExtra.putString("media-item-path", viewData.id)
        originExtra.putBoolean("key_from_self_split", true)
        // Putting null overwrites any position controller or open-animation rect carried over in
        // the original extras.
        originExtra.putString("position_controller", null)
        originExtra.putParcelable("open-animation-rect", null)

        // Any exception from disabling HDR, building the intent or requesting the split lands in
        // onFailure, which only logs it.
        runCatching {
            disableHdrImage()
            Intent(viewModel.context, PhotoSelfSplitActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtras(originExtra)
            }.let {
                SelfSplittingMode.SplitAsNewInstance(
                    it, SplitPosition.RIGHT_BOTTOM
                )
            }.let {
                viewModel.pageManagement.requestSplitScreen(it)
            }
        }.onSuccess {
            (activity.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                ?.use { it.markSelfSplittingUsed() }

            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Created LAZY so the resume wait does not begin until start() runs after the
                // delay below.
                val startRun = launch(start = CoroutineStart.LAZY) {
                    // wait until the activity is resumed again, then leave the current page
                    activity.lifecycleScope.launchWhenResumed { }.invokeOnCompletion {
                        // With more than one fragment only the top one is popped; otherwise a back
                        // press leaves this page entirely.
                        if (activity.fragmentStackSize() > 1) {
                            activity.pop()
                        } else {
                            activity.onBackPressed()
                        }
                    }
                }
                // If the wait started while the activity was still resumed, it would complete at
                // once and close the page before the split takes effect.
                delay(100)
                // now startRun is in New state
                startRun.start()
            }
        }.onFailure {
            GLog.e(TAG, it) { "[execute] requestSplitScreen fail! " }
        }

        onDone()
    }

    /**
     * Sends DISABLE_HDR_IMAGE only when an HDR image is present, the brightness toggle is true
     * (null counts as off), the fragment view has an EDR surface control, and both the hardware
     * ability and its screen exist. Each skipped case is logged.
     */
    private fun disableHdrImage() {
        if (!viewModel.brighten.isSupportHdrImagePresent()) {
            GLog.i(TAG) { "[disableHdrImage] skip disable HDR , cause HDR not presented" }
            return
        }
        if (viewModel.brighten.brightnessToggleStateEnabled.value != true) {
            GLog.i(TAG) { "[disableHdrImage] skip disable HDR , cause brightness toggle state not enabled" }
            return
        }
        fragment.view?.getEdrSurfaceControl()?.let { surfaceControl ->
            val app = activity.applicationContext as? GalleryApplication
            app?.getAppAbility(IHardwareAbility::class.java).apply {
                if (this == null) {
                    GLog.i(TAG) { "[disableHdrImage] skip disable HDR , cause hardwareAbility is null" }
                    // return@let yields Unit from the outer let, so the trailing elvis log fires
                    // only when the surface control itself is null.
                    return@let
                }
                use {
                    with(it.screen) {
                        if (this == null) {
                            GLog.i(TAG) { "[disableHdrImage] skip disable HDR , cause screen is null" }
                            return@let
                        }

                        GLog.i(TAG) { "[disableHdrImage] disable HDR : $surfaceControl" }
                        notifyBrightenSessionEvent(
                            surfaceControl, IBrightenSession.SessionEvent.DISABLE_HDR_IMAGE
                        )
                    }
                }

            }
        } ?: GLog.i(TAG) {
            "[disableHdrImage] skip disable HDR , cause surface control is empty. " +
                    "view : ${fragment.view} , surface control : ${fragment.view?.getSurfaceControl()}"
        }
    }
}
