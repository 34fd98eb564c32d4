/*
 * Bundles many small deferred steps from the photo page and the picture editor into one Runnable.
 * Each instance carries a target, an argument and an index. When it runs, it casts the target and
 * argument to the types that index expects and performs that one step. The steps cover
 * transitions, task queueing, menu timeouts, playback info refresh, editor overlays, capsule
 * layout, install callbacks, OCR results, tooltips, blur saving and super-text saving. Instances
 * share no state of their own; each step reads and writes only its target, its argument and their
 * members. A target or argument of the wrong type for its index fails with a ClassCastException
 * when the step runs.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.garberex.appcompat.scrollview.COUINestedScrollView
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.rotateclip.ClipFrameView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.AbsFuncTask
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.TaskReplacedLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiEffectView
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view.CapsuleView
import com.oplus.gallery.photoeditor.editingvvm.olive.Scale
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveThumbnailSeekBar
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photopager.tools.TimeoutWatcher
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.DownloadObserver
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.ModelInstallDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoState
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateModelInstallDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextOcrEntry
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurSheet
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurResultHandler
import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurResult
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustState
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.SuperTextAdjustSheet
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.videoeditor.data.VideoSpecification
import com.oplus.gallery.videoeditor.utils.CodecSupportParser
import com.valberen.vfxsdk.doodleengine.PaintView
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Runs one of several posted actions, chosen by [actionIndex], on [target] with [argument].
 */
class MultiActionRunnable(val target: Any, val argument: Any, val actionIndex: Int) : Runnable {
    /**
     * Dispatches on actionIndex. Indexes 0 to 28 each have their own branch, and any other value,
     * including a negative one, falls to the else branch that applies a TextEnhanceEntry. The
     * casts are unchecked, so the poster must pair the index with the matching target and
     * argument.
     */
    override fun run() {
        when(actionIndex){
            0-> {
                val target = target as PhotoPageTransitionManager
                val argument = argument as String
                // The pending enter action is cleared before notifying, so the transition end is
                // not reported again through that action. The tag is the argument plus a suffix,
                // for example "open" becomes "open-skipWaitingFirstFrameReady".
                target.pendingEnterAction = null
                target.notifyEnterTransitionEnd("$argument-skipWaitingFirstFrameReady")
            }
            1-> {
                val target = target as AbsFuncTask
                val argument = argument as PhotoFuncViewModel
                // A task cancelled between posting and running is dropped; only live tasks join
                // the view model's queue.
                if (!target.isCancelled()) {
                    argument.taskQueue.add(target)
                }
            }
            2-> {
                val target = target as PhotoMenuEditActionRule
                val argument = argument as PhotoViewModel
                // Top-menu timeout path: it logs, cancels any outstanding cancellable, resets the
                // page to no operation and stops suppressing the menu icons, in that order.
                GLog.d("PhotoMenuEditActionRule", null, PhotoMenuEditActionRule.TopMenuTimeoutLog)
                target.cancellable?.cancel()
                target.pageOperationState = PageOperationState.NoneOperation
                argument.menuControl.suppressMenuIconShow(false)
            }
            3-> {
                val target = target as PhotoPlaybackViewModel
                val argument = argument as Ref.ObjectRef<*>
                // Only the refresh job that is still stored in refreshJobRef may proceed. The
                // compare-and-set also clears the slot. If a newer job has replaced it, this run
                // logs the replacement and returns without touching playback info.
                if (!(target.refreshJobRef as AtomicReference<Any?>).compareAndSet(argument.element, null)) {
                    GLog.d("PhotoPlaybackViewModel", null, TaskReplacedLog)
                    return
                }
                val info = when {
                    // When the page suppresses playback and pauses on entering the background,
                    // null is posted and the method returns at once, skipping the support check
                    // and the token bookkeeping below.
                    target.isSuppressPlaybackPage() && target.isPausePlayOnEnterBackground -> {
                        target.playbackInfoLive.postValue(null)
                        return
                    }
                    // info is null when casting does not block playback; the do block below then
                    // breaks at once, and only the token and post steps run.
                    !target.isCastingBlockingPlayback() -> null
                    else -> {
                        with(target.playbackControlManager.curPhotoPlaybackControl) {
                            val playerToken = playerToken
                            val playingInfo = currentPlayingInfo
                            val playerPlaying = playingInfo.isPlaying
                            // A positive player duration wins. Otherwise the focus item's duration
                            // is scaled by 1000, so 12 becomes 12000, and no focus item gives 0.
                            val videoDuration = if (playingInfo.duration > 0) playingInfo.duration else {
                                target.pageViewModel.dataLoading.getFocusItemViewData()?.duration
                                    ?.times(1000) ?: 0L
                            }
                            val videoPositionMs = playingInfo.currentPosition
                            val playerMute = playingInfo.isMute
                            val playerSeeking = playingInfo.isSeeking
                            val isHDRVideo = playingInfo.colorTransfer == 6 ||
                                    playingInfo.colorTransfer == 7
                            val videoWidth = playingInfo.videoWidth
                            val videoHeight = playingInfo.videoHeight
                            val videoFps = playingInfo.videoFrameRate
                            // Position as a fraction of duration. For example, 2500 of 10000 gives
                            // 0.25, 12000 of 10000 gives 1.0, and a duration of 0 gives 0.0
                            // whatever the position.
                            val videoPosition = run {
                                when {
                                    videoDuration <= 0 -> 0.0 // Use 0 when unknown duration.
                                    videoPositionMs >= videoDuration -> 1.0 // Make sure end position is 1.0.
                                    else -> (videoPositionMs.toDouble() / videoDuration).coerceIn(0.0, 1.0)
                                }
                            }
                            // While the player is in INIT or LOADING, the flag is true. In other
                            // states it is true only when the video is playable (positive
                            // duration, not FAILED) and neither format check on the focus item
                            // passes.
                            val isUnsupportedVideo: Boolean = when (playingInfo.loadingState) {
                                AVController.LoadingState.INIT,
                                AVController.LoadingState.LOADING -> true
                                else -> {
                                    val isNotPlayable = playingInfo.duration <= 0 || playingInfo.loadingState ==
                                            AVController.LoadingState.FAILED
                                    val focusItem = target.pageViewModel.dataLoading.getFocusItemViewData()
                                        ?.let { target.mediaItemGetter(it) }
                                    val mimeType = MediaItemUtils.isItemSupportFormat(focusItem, 1 shl 10)
                                    val encodeType = MediaItemUtils.isItemSupportFormat(focusItem, 1 shl 13)
                                    (!(mimeType || encodeType || isNotPlayable))
                                }
                            }
                            val sourceState = target.getMediaSourceState()
                            // Falls back to 8 when there is no focus item or the getter yields
                            // null.
                            val fileStatus = target.pageViewModel.dataLoading.getFocusItemViewData()
                                ?.let { target.mediaItemGetter(it) }?.localFileStatus ?: 8
                            val shouldPlayAfterPrepared = playingInfo.shouldPlayAfterPrepared
                            // Auto-play needs both no pending playback and shouldAutoPlayLive
                            // equal to true; a null live value counts as false.
                            val shouldAutoPlay = !target.hasPendingPlayback && target.shouldAutoPlayLive.value == true
                            val playerLoadingState = playingInfo.loadingState
                            val isValidPlayer = playingInfo.isValidPlayer
                            PlaybackInfo(videoWidth, videoHeight, videoFps, shouldPlayAfterPrepared, playerToken,
                                playerMute, playerPlaying, playerSeeking, videoDuration, videoPosition,
                                isUnsupportedVideo, isHDRVideo, sourceState, fileStatus, shouldAutoPlay,
                                playerLoadingState, isValidPlayer)
                        }
                    }
                }
                // A do-while(false) used as a breakable block. Each break skips the codec support
                // check and goes on to the token and post steps.
                do {
                    // The check is skipped when the current info already has the same player token
                    // and size. Then it was already made for this player and size.
                    if (info == null || (target.playbackInfoLive.value?.isPlayerTokenEquals(info) == true &&
                            target.playbackInfoLive.value?.isPlayerSizeEquals(info) == true)) {
                        break
                    }
                    // Zero, negative or NaN dimensions or frame rate cannot be checked against the
                    // codec, so the check is skipped with a warning.
                    if (info.videoWidth <= 0 || info.videoHeight <= 0 || info.videoFps <= 0 || info.videoFps.isNaN()) {
                        GLog.w("PhotoPlaybackViewModel", 3, InvalidVideoInfoLog)
                        break
                    }
                    // The unsupported notice is raised at most once per view model, because the
                    // flag set below stops every later check here.
                    if (target.hasNotifiedUnsupportedVideo) {
                        break
                    }
                    // The video counts as supported unless the focus item has a codec type, and
                    // then the parser reports the size supported and a max fps at least the
                    // video's fps. A missing item or an empty codec type logs a warning and counts
                    // as supported.
                    val isSupportCurrentVideoInfo = target.pageViewModel.dataLoading.getFocusItemViewData()
                        ?.let { target.mediaItemGetter(it) }?.takeIf { !TextUtils.isEmpty(it.codecType) }
                        ?.let { item ->
                            val specification = VideoSpecification(info.videoWidth,
                                info.videoHeight, info.videoFps)
                            val options = CodecSupportParser.Options(item.codecType, false, false)
                            val supportSize = target.codecSupportParser.isSupportSize(specification, options)
                            val maxFps = target.codecSupportParser.getSpecificationMaxFps(specification, options)
                            GLog.d("PhotoPlaybackViewModel", null, CodecSupportInfoLog(item, supportSize, maxFps))
                            // For example, a video at 60 fps on a spec whose max fps is 30 is
                            // unsupported, even when the size is supported.
                            supportSize == true && maxFps >= specification.fps
                        } ?: run {
                        GLog.w("PhotoPlaybackViewModel", null, MissingCodecTypeLog)
                        true
                    }
                    if (!isSupportCurrentVideoInfo) {
                        target.videoUnsupportedLive.setOrPostValue(true)
                        target.hasNotifiedUnsupportedVideo = true
                    }
                } while (false)
                // When the new info belongs to a different player token than the current value,
                // the pending-playback flag is cleared. This also covers a null current value.
                if (target.playbackInfoLive.value?.isPlayerTokenEquals(info) != true) {
                    target.hasPendingPlayback = false
                }
                // Posted only when it differs from the current value under !=, so observers see no
                // repeat posts of an equal value.
                if (target.playbackInfoLive.value != info) {
                    target.playbackInfoLive.postValue(info)
                }
            }
            4-> {
                val target = target as AIGraffitiEffectView
                val argument = argument as AIGraffitiSection
                // The effect view is destroyed before it is detached from the base UI view.
                target.destroy()
                argument.removeExtraViewFromBaseUIView(target)
            }
            5-> {
                val target = target as AIGraffitiSection
                val argument = argument as PaintView
                // While the result is generated the paint view is stopped and detached, as kind 4
                // does with the effect view; resetToInitialState re-adds and restarts it.
                argument.onStop()
                target.removeExtraViewFromBaseUIView(argument)
            }
            6-> {
                val target = target as View
                val argument = argument as View
                val scrollView = target.findViewById<COUINestedScrollView>(R.id.gp_scroll_container)
                // The item in argument is shown when the group-photo scroll container can scroll
                // in either direction, and hidden with GONE otherwise.
                val canScrollUp = scrollView.canScrollVertically(2)
                val canScrollDown = scrollView.canScrollVertically(-2)
                argument.visibility = if (canScrollUp || canScrollDown) View.VISIBLE else View.GONE
            }
            7-> {
                val target = target as CapsuleViewControllerImpl
                val argument = argument as CapsuleView
                // Without RelativeLayout params, the capsule is left where it is and is not
                // brought to the front.
                val params = argument.layoutParams as? RelativeLayout.LayoutParams
                if (params == null) {
                    GLog.e("CapsuleViewController", "[updateCapsuleViewPosition] error, can't find layoutParams")
                    return
                }
                // The capsule centres on the title bar container (0 when it is not found).
                val centerXProvider: () -> Int = {
                    target.sectionBus.rootView.findViewById<View>(R.id.title_bar_container)?.let { it.left + it.width / 2 } ?: 0
                }
                val resources = target.sectionBus.rootView.resources
                val currentAppUiConfig = target.sectionBus.hostInstance.currentAppUiConfig
                val editorLandscape = EditorUIConfig.isEditorLandscape(currentAppUiConfig)
                // There are four placements. Anchored to the title bar, it goes beside it in
                // landscape and above it otherwise. When not anchored, it goes below the drawn
                // image on a small portrait screen and at the preview bottom otherwise.
                // The capsule with a cancel button (the transform page's) is anchored to the title bar.
                if (target.withCancelBtn) {
                    // Rules that a prior placement may have added are removed before the new ones
                    // are added, because RelativeLayout params keep rules across calls.
                    if (editorLandscape) {
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        params.removeRule(RelativeLayout.BELOW)
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
                        // Centres the capsule on the title bar's centre. For example, a centre of
                        // 540 and a width of 300 give a left margin of 390.
                        params.leftMargin = centerXProvider.invoke() - params.width / 2
                        params.topMargin = 0
                        params.bottomMargin = 0
                    } else {
                        val marginBottom = resources.getDimensionPixelSize(
                            R.dimen.picture3d_editor_image_quality_enhance_capsule_vertical_margin_bottom
                        )
                        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.removeRule(RelativeLayout.ALIGN_BOTTOM)
                        params.removeRule(RelativeLayout.BELOW)
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        params.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
                        params.leftMargin = 0
                        params.topMargin = 0
                        params.bottomMargin = marginBottom
                    }
                } else {
                    // The capsule width is reset to the controller's max width only in the two
                    // unanchored placements.
                    val capsuleWidth = target.getCapsuleMaxWidth()
                    val isLargeScreen = currentAppUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
                    if (!editorLandscape && !isLargeScreen) {
                        val marginTop = resources.getDimensionPixelSize(
                            R.dimen.picture3d_editor_image_quality_enhance_capsule_margin_top
                        )
                        // Both the gesture animator and its final drawing bound are needed to
                        // place the capsule below the image. If either is missing, it logs and
                        // returns without applying params.
                        val animator = target.sectionBus.viewBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
                        if (animator == null) {
                            GLog.e("CapsuleViewController", 3, MissingDrawingBoundLog)
                            return
                        }
                        val finalDrawingOutBound = animator.finalDrawingOutBound
                        if (finalDrawingOutBound == null) {
                            GLog.e("CapsuleViewController", 3, MissingDrawingBoundLog)
                            return
                        }
                        // The top sits marginTop below the bottom of the drawn image. For example,
                        // a bound bottom of 1600.7 truncates to 1600, and a margin of 40 gives a
                        // top of 1640.
                        val capsuleTop = finalDrawingOutBound.bottom.toInt() + marginTop
                        params.width = capsuleWidth
                        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.removeRule(RelativeLayout.ALIGN_BOTTOM)
                        params.removeRule(RelativeLayout.BELOW)
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        params.leftMargin = 0
                        params.topMargin = capsuleTop
                        params.bottomMargin = 0
                    } else {
                        params.width = capsuleWidth
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        params.removeRule(RelativeLayout.BELOW)
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.default_preview_area)
                        // As in the anchored landscape case, the left margin centres the capsule
                        // on the title bar's centre x, here with the max width just set.
                        params.leftMargin = centerXProvider.invoke() - params.width / 2
                        params.topMargin = 0
                        params.bottomMargin = resources.getDimensionPixelSize(
                            R.dimen.picture3d_editor_image_quality_enhance_capsule_margin_bottom
                        )
                    }
                }
                // The params are reassigned so the changed rules and margins take effect, and the
                // capsule is raised above its siblings.
                argument.layoutParams = params
                argument.bringToFront()
            }
            // The effect's result handed to its result callback on the main thread.
            8-> (target as Function1<EditorResultState, Unit>).invoke(argument as EditorResultState)
            9-> {
                val target = target as OLiveThumbnailSeekBar
                val argument = argument as Function1<Scale, Unit>
                // The view and the callback are handed to the seek bar's static
                // setUpdateCoverScale.
                OLiveThumbnailSeekBar.setUpdateCoverScale(target, argument)
            }
            10-> {
                val target = target as WatermarkSection
                val argument = argument as ClipFrameView
                // The clip frame is removed only while it is still attached, so a second run or an
                // already removed frame does nothing.
                if (target.findExtraViewFromBaseUIView(argument)) {
                    target.removeExtraViewFromBaseUIView(argument)
                }
            }
            11-> {
                val target = target as ImageView
                val argument = argument as WatermarkPersonalizedEditSection
                // The rect is the image view's bounds in its parent's coordinates. For example,
                // left 0, top 100, width 1080 and height 1440 give (0, 100, 1080, 1540).
                val displayRect = RectF()
                displayRect.left = target.left.toFloat()
                displayRect.top = target.top.toFloat()
                displayRect.right = (target.left + target.width).toFloat()
                displayRect.bottom = (target.top + target.height).toFloat()
                argument.loadingHelper?.updateDisplayRect(displayRect)
                // The loading dialog is shown with no delay, and the preview runnable follows 500
                // ms later on the section's handler.
                argument.loadingHelper!!.showDialog(0L)
                argument.previewHandler.postDelayed(argument.previewRunnable, 500L)
            }
            12-> {
                val target = target as WatermarkPersonalizedEditSection
                val argument = argument as View
                // The clip view's bounds in its parent are passed on as the new display rect.
                val clipRect = Rect(argument.left, argument.top, argument.right, argument.bottom)
                target.notifyDisplayRectChanged(RectF(clipRect))
            }
            13-> {
                val target = target as TimeoutWatcher<Any>
                // On timeout, the watcher hands the argument to its callback unchanged.
                target.timeoutCallback.onTimeout(argument)
            }
            14-> {
                val target = target as DownloadObserver
                val argument = argument as ProcessResult
                // This observer passes the ProcessResult itself to the install listener. The
                // eliminate observer in kind 19 passes only the result code's ordinal.
                target.mInstallListener?.onInstallFail(argument)
            }
            15-> {
                val target = target as ModelInstallDialogInterceptor
                val argument = argument as IAlert
                // The alert chain continues to the next node before the dialog is dismissed. With
                // no next node, the dialog is only dismissed.
                target.nextNode?.proceed(target.callback, target.alertChainDataDeliverer)
                argument.dismiss()
            }
            // The state's own support-check action step (posted to the main thread): update the notification.
            16-> (target as EditorAiIDPhotoState).notificationDisplayManager?.update(argument as NotificationAction)
            17-> {
                val target = target as EditorDoodleUIController
                val argument = argument as Bitmap
                // A controller destroyed while the bitmap was being made ignores it.
                if (target.isDestroyed()) {
                    return
                }

                // The bitmap and its size are stored before initPaintView runs.
                target.previewBitmap = argument
                target.textureWidth = argument.width
                target.textureHeight = target.previewBitmap.height
                target.initPaintView()
                // The paint view resumes only after initPaintView has built it from the stored
                // bitmap.
                target.paintView.onResume()
            }
            18-> {
                val target = target as EliminateSheet
                val argument = argument as Texture
                val eliminateState = target.mEditorBase as EditorEliminateState
                // The bitmap size comes from the texture's dimensions via EliminateHelper. The
                // state gets it before the sheet reloads the texture.
                val bitmapSize = EliminateHelper.getBitmapSize(argument.getWidth(), argument.getHeight())
                eliminateState.onPostTexturePrepared(bitmapSize.first, bitmapSize.second)
                target.reloadTextureSync()
            }
            19-> {
                val target = target as com.oplus.gallery.pictureeditorpage.app.eliminate.download.DownloadObserver
                val argument = argument as ProcessResult
                // Only the ordinal of the result code reaches this listener.
                target.installListener?.onInstallFail(argument.code.ordinal)
            }
            20-> {
                val target = target as EliminateModelInstallDialogInterceptor
                val argument = argument as IAlert
                // Same order as kind 15: the chain proceeds first, then the alert is dismissed.
                target.nextNode?.proceed(target.callback, target.alertChainDataDeliverer)
                argument.dismiss()
            }
            21-> {
                val target = target as EnhanceTextOcrCallback
                val argument = argument as AiUnitOcrResultWrap
                val state = target.state
                // Clearing the in-progress flag and removing message 1 from the timeout handler
                // stops a later timeout from acting on an OCR that has finished.
                state.mOcrInProgress = false
                state.mTimeoutHandler.removeMessages(1)
                val enhanceEntry = TextOcrEntry().apply { mText = argument.allText }
                val rawDialog = target.state.mLoadingDialog
                // With no loading dialog showing, the entry is kept as pending rather than opened
                // now. When it is showing, the dialog is dismissed first and then the result
                // activity starts.
                if (rawDialog == null || !rawDialog.isShowing) {
                    target.state.mPendingOcrEntry = enhanceEntry
                } else {
                    EditorEnhanceTextState.dismissLoadingDialog(target.state)
                    target.state.startOcrResultActivity(enhanceEntry)
                }
            }
            22-> {
                val target = target as GroupPhotoSheet
                val argument = argument as Function1<Any?, Unit>
                // As the state's own path when pre-handling is done: the sheet launches it on a worker thread.
                runOnWorkThread { target.launchExpressionOptimize(argument) }
            }
            23-> {
                val target = target as EditorGroupPhotoUIController
                val argument = argument as EditorGroupPhotoState
                // The processing state is exited before the state's UI attributes are refreshed
                // from currentOptState, and the content is cleared last.
                target.exitOptimizeProcessingState()
                argument.updateUIAttributes(target.currentOptState)
                target.clearContent()
            }
            24-> {
                val listener = target as ViewTreeObserver.OnPreDrawListener
                val controller = argument as EditorMosaicUIController
                // The one-shot pre-draw listener removes itself. This is guarded by isAlive, since
                // calls on a ViewTreeObserver that is no longer alive throw.
                if (controller.mPreviewArea.getViewTreeObserver().isAlive()) {
                    controller.mPreviewArea.getViewTreeObserver().removeOnPreDrawListener(listener)
                }
                // The tooltip is built once, with dismiss-on-outside-touch off and any dismiss
                // listener attached. Later runs reuse it and only reset its text.
                if (controller.mToolTips == null) {
                    controller.mToolTips = COUIToolTips(controller.mContext)
                    controller.mToolTips.setDismissOnTouchOutside(false)
                    if (controller.mOnDismissListener != null) {
                        controller.mToolTips.setOnDismissListener(controller.mOnDismissListener)
                    }
                }

                controller.mToolTips.setContent(controller.mContext.getString(R.string.picture3d_editor_text_mosaic_highlight_tips))
                controller.mToolTips.showWithDirection(controller.mThickSizeView, 0x80)
            }
            25-> {
                val target = target as EditorOliveUIController
                val argument = argument as Scale
                // Size is updated before position, both from the same scale.
                target.thumbnailSeekBar.updateLayoutSize(argument)
                target.thumbnailSeekBar.updateLayoutPosition(argument)
            }
            26-> {
                val target = target as PortraitBlurSheet
                val argument = argument as EditorBaseState.OnSavedListener
                // Every outcome, including failure, reaches the saved listener through this one
                // handler.
                val resultHandler: (PortraitBlurResult?) -> Unit = PortraitBlurResultHandler(
                    target,
                    argument
                )
                val template = target.portraitBlurPack
                // A missing blur strength or aperture sends null to the handler and returns before
                // any processing. When the pack itself is null, loadState stays null and the
                // handler gets null below.
                val loadState = template?.let {
                    template.currentBlurStrength ?: run {
                        resultHandler.invoke(null)
                        return

                    }
                    template.currentAperture ?: run {
                        resultHandler.invoke(null)
                        return
                    }
                    target.processor.processForSaving(
                        template.currentBlurStrength?.toFloat() ?: 0f,
                        template.currentAperture?.toFloat() ?: 0f,
                        resultHandler
                    )
                }
                if (loadState == null) {
                    resultHandler.invoke(null)
                }
            }
            // The controller and the loaded list are handed to StickerListLoader.applyStickerList.
            27-> StickerListLoader.applyStickerList(target as EditorStickerUIController, argument as List<*>)
            28-> {
                val target = target as SuperTextAdjustSheet
                val argument = argument as EditorSuperTextAdjustState
                // A non-zero result from onSave turns render interception back off and posts
                // SuperTextAdjustAction kind 0 on the root view. The tracking below runs whatever
                // onSave returned.
                if (target.onSave(argument.SaveResultCallback()) != 0) {
                    argument.mPhotoEditorView.setInterceptRender(false)
                    argument.mRootView.post(SuperTextAdjustAction(argument, 0))
                }
                val trackMap = HashMap<String, String>()
                val uiController = argument.uiController
                if (uiController != null) {
                    val imagePack = uiController.getUpdatedImagePack()
                    if (imagePack != null) {
                        val originVertexArray = argument.sheet?.originImagePack?.vertexArray
                        if (originVertexArray != null) {
                            // is_adjusted is "true" when the updated vertex array differs from the
                            // sheet's original, and "false" when equal. It is left out when either
                            // array is unavailable.
                            trackMap["is_adjusted"] = (!Arrays.equals(originVertexArray, imagePack.vertexArray)).toString()
                        }
                        trackMap["enhance_effect"] = imagePack.effectType.toString()
                    }
                }
                // oper_type is always "1" here; is_adjusted and enhance_effect appear only when
                // the controller yields an image pack.
                trackMap["oper_type"] = "1"
                PictureEditTrackHelper.trackSuperTextPageSubAction(trackMap)
            }
            else-> {
                // Every index outside 0 to 28 lands here and applies the entry to the super-text
                // sheet.
                val target = target as SuperTextAdjustSheet
                val argument = argument as TextEnhanceEntry
                target.applyEntry(argument)
            }
        }
    }
}
