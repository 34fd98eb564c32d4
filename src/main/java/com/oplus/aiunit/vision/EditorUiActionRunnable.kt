/*
 * Runs one UI action chosen by caseId against a target object passed in without a type. Each
 * branch of run() casts target to the type that branch expects, so a target that does not match
 * its caseId throws ClassCastException when run() is called. The branches call into editor
 * sections, components, sheets and widgets: selecting a menu item, clearing vertical padding,
 * placing hint and watermark views, reporting download or install failures, and restarting a cover
 * capture. The instance holds only target and caseId, so each call to run() repeats the same
 * action.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.aiassistant.AiAssistantSection
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.border.caption.CaptionTextView
import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseEffectComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseWatermarkComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.DeteriorationHintComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.EnhancerGuideInteractiveComponent
import com.oplus.gallery.photoeditor.editingvvm.menu.MultiMenuListViewData
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.olive.ApplyCoverBitmapCoroutine
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveViewController
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.widget.RuleScrollerView
import com.oplus.gallery.photopager.SlotScratch
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateEvent
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.DownloadObserver
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.ModelInstallDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.background.AiIDPhotoBackgroundSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoFloatWindowManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizeContentFragment
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment
import com.oplus.gallery.pictureeditorpage.app.airepair.EditorAiRepairState
import com.oplus.gallery.pictureeditorpage.app.border.EditorBorderUIController
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController
import com.oplus.gallery.standard_lib.ui.notifacation.NotificationHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditorUiActionRunnable(
    private val target: Any,
    private val caseId: Int,
) : Runnable {

    override fun run() {
        when (caseId) {
            0 -> {
                // Selects the menu item requested by the input arguments if the second menu group contains it.
                val section = target as AiAssistantSection
                // With no auto-select id in the input arguments, nothing is logged and the menu
                // list is not read.
                val autoSelectViewId = section.vBus.get<Int>("InputArgumentsVM/MenuAutoSelect") ?: return
                val menuListData = section.vBus.get<MultiMenuListViewData>("MenuVM/MenuList")
                if (menuListData == null) {
                    GLog.w("AiAssistantSection", 3, MenuListMissingLog)
                    return
                }
                // Only the group at index 1 is searched, so menuList needs at least two entries,
                // and every element is cast to EditorMenuItemViewData. Example: with
                // autoSelectViewId 7, the first item whose viewId is 7 matches, and later
                // duplicates are ignored.
                val matchedItem = (menuListData.menuList[1] as Iterable<*>).firstOrNull {
                    (it as EditorMenuItemViewData).viewId == autoSelectViewId
                }
                if (matchedItem == null) {
                    GLog.d("AiAssistantSection", 3, MenuItemNotFoundLog(autoSelectViewId))
                    return
                }
                GLog.d("AiAssistantSection", 3, MenuItemAutoSelectLog(autoSelectViewId))
                // The id is only published after a matching item is found, so an id missing from
                // the group never reaches the select-menu key.
                section.vBus.notifyOnce("MenuVM/SelectMenu", autoSelectViewId)
            }
            // Only top and bottom padding are set to 0, and left and right are kept; a null
            // container does nothing.
            1 -> (target as AIGraffitiSection).sectionContainerView?.let {
                it.setPadding(it.paddingLeft, 0, it.paddingRight, 0)
            }
            2 -> (target as CaptionTextView).createAndSelectTextView()
            // Reports a download failure with the missing-info result code to the listener.
            3 -> (target as CommonModelLoadingTemplate.ModelLoadingListener).onFileDownloadFailure(
                ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO)
            )
            4 -> {
                val interceptor = target as ModelBackgroundDownloadInterceptor
                NotificationHelper.cancelNotification(interceptor.context, 125, interceptor.modelName)
            }
            5 -> (target as DoodleSection).sectionContainerView?.let {
                it.setPadding(it.paddingLeft, 0, it.paddingRight, 0)
            }
            6 -> (target as HdrSection).screenBurnInPreventer.highlightScreen()
            7 -> (target as BaseEffectComponent).startRecognizeAnimation()
            8 -> {
                val component = target as BaseWatermarkComponent
                // The Boolean the callback receives is ignored; visibility depends only on
                // isVisible() at the moment the callback runs.
                component.updateWatermarkViewPosition { _ ->
                    component.watermarkViewLayout?.visibility = if (component.isVisible()) View.VISIBLE else View.GONE
                }
            }
            9 -> {
                val component = target as DeteriorationHintComponent
                // Shared finishing step: the hint is visible only when imageDeterioration is true,
                // whatever Boolean is passed in, so the early exits below still update visibility.
                val onLayoutUpdated: (Boolean) -> Unit = { _ ->
                    component.hintView?.visibility = if (component.imageDeterioration) View.VISIBLE else View.GONE
                }
                val hintView = component.hintView
                // Without a hint view, or without host resources, no layout params are built and
                // only visibility is updated.
                if (hintView == null) {
                    onLayoutUpdated.invoke(false)
                    return
                }
                val resources = component.sectionBus.hostInstance.context?.resources
                if (resources == null) {
                    onLayoutUpdated.invoke(false)
                    return
                }
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                val titleBarId = R.id.title_bar_container
                // In both layouts the hint stays directly above the title bar container.
                params.addRule(RelativeLayout.ABOVE, titleBarId)
                val uiConfig = component.sectionBus.hostInstance.currentAppUiConfig
                val isLandscape = EditorUIConfig.isEditorLandscape(uiConfig)
                val isLargeScreen = uiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
                // The hint is centred only on a screen that is neither landscape nor large; either
                // condition uses the computed left offset instead.
                if (!isLandscape && !isLargeScreen) {
                    // Centered directly above the title bar.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.leftMargin = 0
                    params.height = resources.getDimensionPixelSize(
                        R.dimen.picture3d_editor_image_quality_enhance_hint_height
                    )
                    // The negative bottom margin pulls the hint down into the title bar's top
                    // padding. Example: paddingTop 24 gives bottomMargin -24.
                    params.bottomMargin =
                        -component.sectionBus.rootView.findViewById<RelativeLayout>(titleBarId).paddingTop
                } else {
                    // Horizontally centered over the preview area.
                    params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    // The width comes from the last layout pass, so a hint that has not been
                    // measured yet has width 0 and its left edge starts at the preview's centre.
                    val hintWidth = hintView.width
                    val previewArea = component.sectionBus.rootView.findViewById<View>(R.id.default_preview_area)
                    // Centres the hint on the preview area with integer division. Example: preview
                    // left 100, right 900, hint width 200 gives (900 + 100) / 2 - 200 / 2 = 400.
                    params.leftMargin = (previewArea.right + previewArea.left) / 2 - hintWidth / 2
                    params.height = resources.getDimensionPixelSize(
                        R.dimen.picture3d_editor_image_quality_enhance_hint_height_landscape
                    )
                    params.bottomMargin = 0
                }
                onLayoutUpdated.invoke(true)
                // Visibility is set before the new params are assigned; assigning layoutParams
                // makes the view request a new layout.
                hintView.layoutParams = params
            }
            10 -> (target as EnhancerGuideInteractiveComponent).updateInteractiveViewPosition()
            // Requests a new layout for the video view only; if video or its view is null, nothing
            // happens.
            11 -> (target as OLiveViewController).oliveView.video?.view?.requestLayout()
            12 -> {
                val section = target as OliveSection
                // The previous job is cancelled first, so at most one cover capture launched here
                // is running.
                section.coverJob?.cancel()
                // The job runs on the main thread in the activity's lifecycleScope, so it is
                // cancelled when that lifecycle is destroyed; the Job is stored so the next run
                // can cancel it.
                section.coverJob = section.activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { ApplyCoverBitmapCoroutine(section)() }
                )
            }
            13 -> (target as StickerManagement).updateGridLayout()
            14 -> {
                val section = target as WatermarkPersonalizedEditSection
                // The dialog is hidden only while it is showing.
                if (section.loadingHelper.isDialogShowing) {
                    section.loadingHelper.hideDialog(0L)
                }
            }
            15 -> {
                val view = target as RuleScrollerView
                // A weakest-strength vibration is started through the sub-thread helper before the
                // value snaps.
                VibratorUtils.vibrateInSubThread(
                    ContextGetter.context,
                    VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST,
                    true
                )
                // Snaps the precise value to the nearest whole value, rounding halves up: 12.5
                // becomes 13, 12.4 becomes 12 and -12.5 becomes -12. Listeners are then notified
                // with the snapped value, and the view redraws.
                view.setCurrentValue(Math.round(view.highPrecisionValue))
                view.notifyValueChanged(view.currentValue, true)
                view.invalidate()
            }
            16 -> (target as SlotScratch).checkSlotHolderBindRequests()
            // sendToTarget is a function-typed property, so this invokes the function it holds.
            17 -> (target as WindowStateEvent).sendToTarget.invoke()
            18 -> (target as DownloadObserver).onFileDownloadFailure(
                ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO)
            )
            // Reports an install failure with the generic FAIL code.
            19 -> (target as com.oplus.gallery.pictureeditorpage.app.aifilter.ui.InstallListener).onInstallFail(
                ProcessResult(ProcessResultCode.FAIL)
            )
            20 -> {
                val sheet = target as AiIDPhotoBackgroundSheet
                // Reapplies the sheet's current background entry as the selection; a null
                // controller skips it.
                sheet.backgroundUIController?.setSelected(sheet.currentBgEntry)
            }
            21 -> {
                val manager = target as AiIDPhotoFloatWindowManager
                // Renders the size and background again into the manager's photo editor view.
                manager.previewManager.renderSizeAndBackgroundAgain(manager.photoEditorView)
            }
            22 -> {
                val sheet = target as AiIDPhotoSizeSheet
                // Reapplies the sheet's current size entry as the selection; a null controller
                // skips it.
                sheet.sizeUIController?.setSelected(sheet.currentSizeEntry)
            }
            23 -> (target as DiySizeContentFragment).focusRunnable.value.run()
            24 -> (target as DiySizePanelFragment).getCurrentFragment().requestFocus()
            // The texture is uploaded: the repair starts as it does when the bitmap is already there.
            25 -> (target as AiRepairTextureListener).mSheet.requestCacheOrRepair()
            26 -> {
                val state = target as EditorAiRepairState
                // The state is finished through the page's state manager first, and its statistics
                // are cancelled afterwards.
                state.mEditablePage.editorStateManager.finish(state)
                state.cancelStatistics()
            }
            27 -> {
                // Removes the caption view from the root and drops the reference, so the removed
                // view is no longer held.
                (target as EditorBorderUIController).removeCaptionTextView()
            }
            28 -> {
                // This is the border caption class, not the CaptionTextView used in case 2;
                // autoCreated is set first so the text view is created with the flag already true.
                val view = target as com.oplus.gallery.pictureeditorpage.app.border.caption.CaptionTextView
                view.autoCreated = true
                view.createAndSelectTextView()
            }
            // After a gesture the passer-by tips are shown again at the new anchor.
            else -> (target as EditorEliminateUIController.EliminateGestureListener).run {
                // Any caseId outside 0 to 28, including negative values, reaches this branch and
                // casts target to EliminateGestureListener.
                controller.showPasserbyTipsIfNeed()
            }
        }
    }
}
