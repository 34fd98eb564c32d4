/*
 * Runs one of thirty deferred tasks, chosen by the integer action, against target. Each task first
 * casts target to the type it expects and then calls into it. Codes 0 to 28 are matched exactly,
 * and every other value falls through to the subtitle-state branch. Both fields are fixed at
 * construction, so the caller must pair each code with a target of the matching type, or run
 * throws ClassCastException. No state is kept between runs, and each run acts only on its own
 * target.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.DownloadObserver
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelInstallListener
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState
import com.oplus.gallery.pictureeditorpage.app.enhance.EnhanceTextSheet
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectUIController
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurState
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurUIController
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.SuperTextAdjustSheet
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.SuperTextSheet
import com.oplus.gallery.pictureeditorpage.app.text.EditorDoodleTextUIController
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkSheet
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import com.oplus.gallery.settingpage.SettingsActivity
import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowPhotoPagerSection
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scheduler.KeepAliveService
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.timelinepage.TimelineModule
import com.oplus.gallery.timelinepage.drawer.PickedYearSlotDrawer
import com.oplus.gallery.timelinepage.presentation.PickedYearPresentation
import com.oplus.gallery.timelinepage.slidingwindow.BlockSlidingWindow
import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView
import com.oplus.gallery.videoeditorpage.VideoEditorModule
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment
import com.oplus.gallery.videoeditorpage.base.util.VideoStorageHelper
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorMusicUIController
import com.oplus.gallery.videoeditorpage.video.app.EditorFxState
import com.oplus.gallery.videoeditorpage.video.app.EditorRotateClipState
import com.oplus.gallery.videoeditorpage.video.app.EditorSubTitleState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按 action 把任务分发到对应页面或控件上执行，target 为该任务的持有者
 */
class PageActionRunnable(
    val target: Any,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            // The interceptor's install listener (an anonymous object): its failure path.
            0 -> (target as ModelInstallListener).onInstallFail()

            // Reports a download failure to the observer, using a ProcessResult with code
            // FAIL_DOWNLOAD_MISSING_INFO that is built fresh on each run.
            1 -> (target as DownloadObserver).onFileDownloadFailure(
                ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO)
            )

            2 -> {
                val editableEnhanceTextState = target as EditorEnhanceTextState
                // The work happens only while the picture context still returns an activity. The
                // sheet is given the state's super-text ability before initialize is called on
                // that ability. The cast to EnhanceTextSheet is unconditional, so mSheet must have
                // that type whenever this branch runs.
                if (editableEnhanceTextState.mPictureContext.getActivity() != null) {
                    (editableEnhanceTextState.mSheet as EnhanceTextSheet).superTextAbility =
                        editableEnhanceTextState.mSuperTextAbility
                    editableEnhanceTextState.mSuperTextAbility.initialize()
                }
            }

            3 -> {
                val editableEnhanceTextEffectUIController = target as EditorEnhanceTextEffectUIController
                // Pushes the controller's stored entries into its menu adapter.
                editableEnhanceTextEffectUIController.mMenuAdapter.setData(editableEnhanceTextEffectUIController.mEntries)
            }

            4 -> {
                val editablePortraitBlurState = target as EditorPortraitBlurState
                // Hides dialog 1, then plays the exit animation, then finishes this state through
                // the page's state manager. Each step is skipped when its receiver is null.
                // Because of the as? cast, a controller of another type skips only the animation.
                editablePortraitBlurState.uiController?.hideDialog(1)
                (editablePortraitBlurState.uiController as? EditorPortraitBlurUIController)?.startExitAnim()
                editablePortraitBlurState.mEditablePage?.editorStateManager?.finish(editablePortraitBlurState)
            }

            5 -> {
                // The controller must be an EditorPreviewUIController. The report starts for the
                // page's image URI, with null as the second argument.
                val editablePreviewState = target as EditorPreviewState
                (editablePreviewState.uiController as EditorPreviewUIController).startReport(
                    editablePreviewState.editablePhotoPage.imageUri,
                    null
                )
            }

            6 -> {
                val editableRotateClipUIController = target as EditorRotateClipUIController
                // The title bar receives the clip frame's restore state only when a clip frame
                // view exists. Otherwise the branch does nothing.
                editableRotateClipUIController.clipFrameView?.let {
                    editableRotateClipUIController.mTitleBarView.onRestoreChanged(it.restoreState)
                }
            }

            7 -> {
                val editableSuperTextAdjustUIController = target as EditorSuperTextAdjustUIController
                // When menuAdapter is null, setData is skipped.
                editableSuperTextAdjustUIController.menuAdapter?.setData(editableSuperTextAdjustUIController.entryList)
            }

            8 -> {
                val superTextAdjustSheet = target as SuperTextAdjustSheet
                (superTextAdjustSheet.mEditorBase.uiController as EditorSuperTextAdjustUIController).selectLastIndex()
                // The toast is shown after the last index on the adjust controller has been
                // selected.
                ToastUtil.showShortToast(R.string.picture3d_enhance_text_apply_fail)
            }

            // Initializes the state's super-text ability directly, with no activity check, unlike
            // action 2.
            9 -> (target as EditorSuperTextState).ability.initialize()

            // Makes the super-text menu items clickable again through the sheet's controller,
            // which must be an EditorSuperTextUIController.
            10 -> {
                val superTextSheet = target as SuperTextSheet
                (superTextSheet.mEditorBase.uiController as EditorSuperTextUIController).setMenuViewItemClickable(
                    true
                )
            }

            11 -> (target as EditorDoodleTextUIController).createDoodleTextView()

            12 -> {
                val watermarkSheet = target as WatermarkSheet
                GLog.d("WatermarkSheet", "[onDestroyed] recycle currentBitmap")
                // currentBitmap is passed to recycleSilently only when it differs from
                // originalBitmap, so this branch never hands the original bitmap over.
                if (watermarkSheet.currentBitmap != watermarkSheet.originalBitmap) {
                    BitmapUtils.recycleSilently(watermarkSheet.currentBitmap)
                }
            }

            13 -> (target as HdrImageEditScene).screenBurnInPreventer.highlightScreen()

            14 -> (target as BaseActivity).pop()

            15 -> (target as SettingsActivity.SettingFragment).updateCloudSyncPref()

            16 -> {
                val slidingShowPhotoPagerSection = target as SlidingShowPhotoPagerSection
                // Moves the pager to the index held in the fragment's input parameter and passes
                // false as the second argument.
                slidingShowPhotoPagerSection.photoPager.setSelection(
                    slidingShowPhotoPagerSection.fragment.inputParam.index,
                    false
                )
            }

            17 -> {
                val keepAliveService = target as KeepAliveService
                // The two info logs bracket stopSelf, so the log shows whether the call returned.
                GLog.i("KeepAliveService", "onStartCommand, service stopSelf start")
                keepAliveService.stopSelf()
                GLog.i("KeepAliveService", "onStartCommand, service stopSelf end")
            }

            18 -> PanelDialog.backToFirstPanelSafely(target as PanelDialog)

            19 -> {
                val fullScreenFastScroller = target as FullScreenFastScroller
                val type = VibratorUtils.EffectType.VIBRATE_TYPE_WEAK
                val context = fullScreenFastScroller.context
                // A weak vibration is requested only when the scroller has a context. A null
                // context skips the vibration without any error.
                if (context != null) {
                    VibratorUtils.vibrate(context, type, false)
                }
            }

            20 -> {
                val timelineModule = target as TimelineModule
                // The preload task runs in a coroutine on AppScope with Dispatchers.IO, not on the
                // thread running this runnable, so run returns before preloading finishes.
                AppScope.launch(Dispatchers.IO) { TimelineModule.PreloadTask(timelineModule).run() }
            }

            21 -> ((target as PickedYearPresentation).slotDrawer as PickedYearSlotDrawer).hideSubtitle()

            22 -> {
                val blockSlidingWindow = target as BlockSlidingWindow
                // buildViewDataIfNeed receives the active range from rangeInfo. The count it
                // returns is only logged, under the window's tag.
                val buildCount = blockSlidingWindow.buildViewDataIfNeed(blockSlidingWindow.rangeInfo.activeRange)
                GLog.d(blockSlidingWindow.tag, "onForeground. timeNodeChanged. buildCount=$buildCount")
            }

            23 -> SlotCarouselView.hideMask(target as SlotCarouselView)

            // Deletes the temporary video files through the module's app.
            24 -> VideoStorageHelper.deleteTemporaryVideoFile((target as VideoEditorModule).app)

            // Invalidates the list view so that its visible rows are drawn again.
            25 -> (target as MusicTrimFragment).listView.invalidateViews()

            26 -> {
                val editableMusicUIController = target as EditorMusicUIController
                // The last applied item is selected before notifyDataSetChanged, so the adapter
                // refresh comes after the selection change.
                editableMusicUIController.selectedLastApplyItem()
                editableMusicUIController.adapter.notifyDataSetChanged()
            }

            27 -> {
                // The state supplies both the view model and the thumbnail view.
                val fxState = target as EditorFxState
                fxState.viewModel.showFxThumbLoader(fxState.thumbnailView)
            }

            28 -> {
                val enginemanager = target as EditorRotateClipState
                // The playing flag is read before the two watermark updates, called with true and
                // then false. play is called afterwards only if the engine was playing beforehand.
                // If it was not playing, it is left as the updates leave it.
                val playing = enginemanager.mEngineManager.isPlaying()
                enginemanager.mEngineManager.updateWaterMarkPosition(true)
                enginemanager.mEngineManager.updateWaterMarkPosition(false)
                if (playing) enginemanager.mEngineManager.play()
            }

            else -> {
                // Every action outside 0 to 28 lands here, so target must be an
                // EditorSubTitleState for any such code.
                val subTitleState = target as EditorSubTitleState
                // The order is: load the subtitle thumbnails into the thumb view, attach the
                // scroll listener, scroll to the play time, and finally scroll the cover, if one
                // exists, against that thumb view.
                subTitleState.mEngineManager.showSubTitleThumbLoader(subTitleState.mThumbView)
                subTitleState.mThumbView.setScrollListener(subTitleState.mThumbScrollerListener)
                subTitleState.scrollThumbViewToPlayTime()
                subTitleState.mSubTitleCoverView?.scrollSubTextCover(subTitleState.mThumbView)
            }
        }
    }
}
