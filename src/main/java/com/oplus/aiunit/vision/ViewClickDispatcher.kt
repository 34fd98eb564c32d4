/*
 * Routes clicks from many screens through one View.OnClickListener type. Each instance pairs a
 * target with an integer selector, and onClick casts the target to the class that selector expects
 * before running that screen's action on it. Selector and target must be created as a matching
 * pair, because a mismatch fails the cast with ClassCastException only when the view is clicked.
 * Selectors without a case, such as 4 or any negative value, fall to the else branch. Several
 * actions first ask DoubleClickUtils whether the tap is a fast repeat and skip their work if so.
 */
package com.oplus.aiunit.vision

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.garberex.appcompat.emptypage.COUIEmptyStatusPage
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUICheckBoxItemView
import com.customer.feedback.sdk.widget.ContainerView
import com.heytap.cloudkit.libpay.upgrade.ui.CloudMoreUpgradeFragment
import com.heytap.cloudkit.libpay.upgrade.ui.CloudUpgradeScrollableTextFragment
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToOperation
import com.oplus.gallery.business_lib.ui.activity.CommonWebActivity
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxAlertDialog
import com.oplus.gallery.business_lib.ui.dialog.SpringFestivalWatermarkGuideFragment
import com.oplus.gallery.business_lib.ui.dialog.SpringFestivalWatermarkGuidePanelDialog
import com.oplus.gallery.collagepage.CollageCanvasFragment
import com.oplus.gallery.collagepage.cobox.utils.GLog
import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection
import com.oplus.gallery.cshot_page.ui.section.menu.CShotTopMenuDecoration
import com.oplus.gallery.explorepage.view.SingleLineLayout
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.ui.tiny.TinyCheckBoxItemView
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.IntelliFuncGuideDialogBuilder
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoTopMenuDecoration
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PlaybackOnlineVideoChecker
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineUIController
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.ui.AIGraffitiGuideDialog
import com.oplus.gallery.photoeditor.editingvvm.aihd.ui.AihdGuideDialogBuilder
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairIntroductionBuilder
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

// Click listener shared by many views; [switchId] selects the handler run for [target].
class ViewClickDispatcher(val target : Any, val switchId : Int) : View.OnClickListener {

    /**
     * view is passed on only in cases 0–3, 12, 17 and 27; every other case acts on the target
     * alone, so it does the same thing whichever view was clicked.
     */
    override fun onClick(view : View?) {
        when (switchId) {
            0 -> {
                COUIEmptyStatusPage.a(target as COUIEmptyStatusPage, view)
            }
            1 -> {
                COUILockScreenPwdInputLayout.a(target as COUILockScreenPwdInputLayout, view)
            }
            2 -> {
                COUICheckBoxItemView.a(target as COUICheckBoxItemView, view)
            }
            3 -> {
                ContainerView.a(target as ContainerView, view)
            }
            5 -> {
                // The loading view is shown first, then the upgrade-space request is made on the
                // fragment's view model.
                val cloudMoreUpgradeFragment = target as CloudMoreUpgradeFragment
                cloudMoreUpgradeFragment.holderView.showLoadingView()
                cloudMoreUpgradeFragment.viewModel.reqUpgradeSpace()
            }
            6 -> {
                val cloudUpgradeScrollableTextFragment = target as CloudUpgradeScrollableTextFragment;
                cloudUpgradeScrollableTextFragment.dismiss()
            }
            7 -> {
                (target as BaseActivity).onBackPressed()
            }
            // With no fileOperation the safe call skips the cancel, and the click does nothing.
            8 -> {
                (target as CreateAlbumOperation).fileOperation?.operationCancel()
            }
            9 -> {
                (target as MoveToOperation).operationCancel()
            }
            10 -> {
                (target as CommonWebActivity).onBackPressed()
            }
            11 -> {
                val safeBoxAlertDialog = target as SafeBoxAlertDialog
                // Two-stage button: before the dialog is finished, a click arms the lock animation
                // and then acts as the negative button, passing the real dialog and -2
                // (DialogInterface.BUTTON_NEGATIVE). Once it is finished, a click ends any
                // progress animation and dismisses the dialog, but only if hasItems() is true;
                // otherwise the click does nothing.
                if (!safeBoxAlertDialog.finished) {
                    safeBoxAlertDialog.playLockAnimator = true
                    safeBoxAlertDialog.negativeListener?.onClick(safeBoxAlertDialog.realDialog, -2)
                } else if (safeBoxAlertDialog.hasItems()) {
                    safeBoxAlertDialog.progressAnimator?.end()
                    safeBoxAlertDialog.dismiss()
                }
            }
            12 -> {
                val springFestivalWatermarkGuideFragment = target as SpringFestivalWatermarkGuideFragment
                // A fast repeat tap is ignored; otherwise the same view is forwarded to
                // confirmListener, and nothing happens when no listener is set.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    springFestivalWatermarkGuideFragment.confirmListener?.onClick(view)
                }
            }
            13 -> {
                val springFestivalWatermarkGuidePanelDialog = target as SpringFestivalWatermarkGuidePanelDialog
                val requestKey = springFestivalWatermarkGuidePanelDialog.requestKey
                // The result bundle carries result_code -1 under the dialog's own requestKey, and
                // then the dialog dismisses. With a null requestKey neither step runs, so the
                // dialog stays open.
                if (requestKey != null) {
                    springFestivalWatermarkGuidePanelDialog.setFragmentResult(requestKey, bundleOf("result_code" to -1))
                    springFestivalWatermarkGuidePanelDialog.dismiss()
                }
            }
            14 -> {
                val collageCanvasFragment = target as CollageCanvasFragment
                val collageView = collageCanvasFragment.mCollageView
                // A missing collage view only logs a warning; the scale button is not touched.
                if (collageView == null) {
                    GLog.w("CanvasFragment", "[initializeListeners] mCollageView is null, do nothing")
                } else {
                    val isScaleModeTwo = 2 == collageView.scaleMode
                    // A click during a running zoom reverses it: the button animation is cancelled
                    // and restarted from the mirrored frame 30 - frame - 1, so frame 10 restarts
                    // at 19 and frame 0 at 29.
                    if (collageView.isAnimating) {
                        collageCanvasFragment.mScaleButton.cancelAnimation()
                        val frame = collageCanvasFragment.mScaleButton.frame
                        // mHasPendingUpdate flips on every reversal, and while it is true the
                        // direction passed to resetScaleButtonFrame is the opposite of
                        // isScaleModeTwo; two reversals in a row restore the original direction.
                        collageCanvasFragment.mHasPendingUpdate = !collageCanvasFragment.mHasPendingUpdate
                        collageCanvasFragment.resetScaleButtonFrame((if (collageCanvasFragment.mHasPendingUpdate) !isScaleModeTwo else isScaleModeTwo), (30 - frame) - 1)
                        collageCanvasFragment.mScaleButton.playAnimation()
                        collageView.reverseZoomAnimation()
                    } else {
                        // With no animation running, the pending flag is cleared and the button
                        // plays from frame 0 in the direction given by scaleMode alone, before the
                        // zoom starts.
                        collageCanvasFragment.mHasPendingUpdate = false
                        collageCanvasFragment.resetScaleButtonFrame(isScaleModeTwo, 0)
                        collageCanvasFragment.mScaleButton.playAnimation()
                        collageView.startZoomAnimation()
                    }
                }
            }
            15 -> {
                val photoConcisePlaybackSection = target as PhotoConcisePlaybackSection
                // Play/pause toggle: a playing video pauses, and a video that is not
                // online-playable plays at once. An online-playable video plays only through a
                // PlaybackOnlineVideoChecker.
                if (photoConcisePlaybackSection.playback.isPlaying()) {
                    photoConcisePlaybackSection.playback.pause()
                } else if (!photoConcisePlaybackSection.onlinePlayer.isOnlinePlayableVideo()) {
                    photoConcisePlaybackSection.play()
                } else {
                    val onlineVideoChecker = photoConcisePlaybackSection.onlineVideoChecker
                    // A new checker is built only when none exists or the last one has finished,
                    // so a click during a running check just logs. A null context drops the click
                    // without any log.
                    if ((onlineVideoChecker == null || onlineVideoChecker.isFinished())) {
                        val context = photoConcisePlaybackSection.context
                        if (context != null) {
                            // The cast throws if the page's view model is not a PhotoViewModel.
                            val playbackOnlineVideoChecker = PlaybackOnlineVideoChecker(
                                context,
                                photoConcisePlaybackSection.sectionPage.pageViewModel as PhotoViewModel
                            )
                            // The checker is stored on the section so the next click's isFinished
                            // test sees it, and its callback is attached before check() is called.
                            photoConcisePlaybackSection.onlineVideoChecker = playbackOnlineVideoChecker
                            playbackOnlineVideoChecker.onPlayCallback = PhotoConcisePlaybackSection.PlayIfPreparedCallback(photoConcisePlaybackSection)
                            playbackOnlineVideoChecker.check()
                        }
                    } else {
                        com.oplus.gallery.foundation.util.debug.GLog.d("PhotoConcisePlaybackSection", null, PhotoConciseLogMessage())
                    }
                }
            }
            16 -> {
                val cShotTopMenuDecoration = target as CShotTopMenuDecoration
                // The back press goes to the section page's activity; when the page has no
                // activity, the safe call makes the click a no-op.
                cShotTopMenuDecoration.sectionPage.pageInstance.getActivity()?.onBackPressed()
            }
            17 -> {
                val singleLineLayout = target as SingleLineLayout
                // The index is the clicked view's position among the layout's direct children, or
                // -1 for any other view; nothing happens when onItemSelected is unset.
                singleLineLayout.onItemSelected?.invoke(singleLineLayout.indexOfChild(view))
            }
            18 -> {
                val singleEditDialog = target as SingleEditDialog
                singleEditDialog.confirmInput()
            }
            19 -> {
                val tinyCheckBoxItemView = target as TinyCheckBoxItemView
                val checkBox = tinyCheckBoxItemView.checkBox
                if (checkBox != null) {
                    // Flips the checkbox between states 0 and 2: 0 becomes 2, 2 becomes 0, and any
                    // other state, such as 1, is left unchanged. A null checkBox ignores the
                    // click.
                    val state = checkBox.state
                    if (state != 0) {
                        if (state == 2) {
                            checkBox.state = 0
                        }
                    } else {
                        checkBox.state = 2
                    }
                }
            }
            20 -> {
                val photoCastingOverlay = target as PhotoCastingOverlay
                // slotGetter is read once into a local so the null check and the call use the same
                // value; with no getter the click is ignored.
                val slotGetter = photoCastingOverlay.slotGetter
                if (slotGetter != null) {
                    photoCastingOverlay.onItemClick.invoke(slotGetter.invoke())
                }
            }
            21 -> {
                val intelliFuncGuideDialogBuilder = target as IntelliFuncGuideDialogBuilder
                // The guide is recorded as shown before the dialog is dismissed, and a fast repeat
                // tap skips both steps.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    intelliFuncGuideDialogBuilder.recordGuideShown()
                    intelliFuncGuideDialogBuilder.dismiss()
                }
            }
            22 -> {
                val photoTopMenuDecoration = target as PhotoTopMenuDecoration
                // Identical to case 16, for the photo page's top menu.
                photoTopMenuDecoration.sectionPage.pageInstance.getActivity()?.onBackPressed()
            }
            23 -> {
                // Forwards the click to the menu control as a tap on the recycle action item; the
                // cast throws unless the view model is a PhotoViewModel.
                val photoFunctionalSection = target as PhotoFunctionalSection
                (photoFunctionalSection.viewModel as PhotoViewModel).menuControl
                    .notifyMenuItemClicked(R.id.action_recycle)
            }
            24 -> {
                val photoPlaybackOverlay = target as PhotoPlaybackOverlay
                // Same flow as case 15, except that a fast repeat tap is logged and dropped first.
                // The new checker also takes the container view's context with no null check, and
                // the page view model without a cast.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    com.oplus.gallery.foundation.util.debug.GLog.w("PhotoPlaybackOverlay", "playbackOverlayBtn.onClick isFastDoubleClick")
                } else if (!photoPlaybackOverlay.onlinePlayerViewModel.isOnlinePlayableVideo()) {
                    photoPlaybackOverlay.playVideo()
                } else {
                    val onlineVideoChecker = photoPlaybackOverlay.onlineVideoChecker
                    if ((onlineVideoChecker == null || onlineVideoChecker.isFinished())) {
                        val newChecker = PlaybackOnlineVideoChecker(
                            photoPlaybackOverlay.containerView.context, photoPlaybackOverlay.sectionPage.pageViewModel)
                        photoPlaybackOverlay.onlineVideoChecker = newChecker
                        newChecker.onPlayCallback = PhotoPlaybackOverlay.PlayIfPreparedCallback(photoPlaybackOverlay)
                        newChecker.check()
                    } else {
                        com.oplus.gallery.foundation.util.debug.GLog.d("PhotoPlaybackOverlay", null, PhotoPlaybackLogMessage())
                    }
                }
            }
            25 -> {
                val playbackThumbLineUIController = target as PlaybackThumbLineUIController
                // isPlaying is read once before acting, so one click makes exactly one pause or
                // play call on playbackControl.
                val isPlaying = playbackThumbLineUIController.isPlaying
                val playbackControl = playbackThumbLineUIController.playbackControl
                if (isPlaying) {
                    playbackControl.pause()
                } else {
                    playbackControl.play()
                }
            }
            26 -> {
                (target as SimpleEditTextDialog).dismiss()
            }
            27 -> {
                val aIGraffitiGuideDialog = target as AIGraffitiGuideDialog
                // The confirm listener runs before the dialog closes, and dismiss() is called only
                // for an existing, showing dialog; a fast repeat tap skips both steps.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    aIGraffitiGuideDialog.confirmListener?.onClick(view)
                    val dialog = aIGraffitiGuideDialog.dialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
            28 -> {
                val aihdGuideDialogBuilder = target as AihdGuideDialogBuilder
                // Case 28 and the else branch differ only in target type: each dismisses its
                // dialog when it exists and is showing, unless the tap is a fast repeat.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    val dialog = aihdGuideDialogBuilder.dialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
            else -> {
                // Every selector without its own case lands here, so the cast fails for any target
                // that is not an AIRepairIntroductionBuilder.
                val aIRepairIntroductionBuilder = target as AIRepairIntroductionBuilder
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    val dialog = aIRepairIntroductionBuilder.dialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

}
