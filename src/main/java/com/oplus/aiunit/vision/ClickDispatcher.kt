/*
 * Routes a click to one of many screens through a single View.OnClickListener. The constructor
 * fixes a target object and an integer actionId. On each click, onClick casts target to the type
 * that this actionId expects and runs that screen's handling. The dispatcher keeps no state of its
 * own: everything it reads or changes lives on the target. Pairing an actionId with a target of
 * the wrong type only fails at click time, with a ClassCastException.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateSection
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceIntroductionDialogBuilder
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.EnhancerGuideInteractiveComponent
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerViewPagerAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerCustomManagementDialog
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecentManagementDialog
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterUIController
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.enhance.OcrResultActivity
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController
import com.oplus.gallery.pictureeditorpage.app.olive.OLiveEditorUnSupportTips
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.view.SuperTextBusiness
import com.oplus.gallery.pictureeditorpage.scene.OliveImageScene
import com.oplus.gallery.pictureeditorpage.scene.Scene
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.searchpage.SearchRecommendFragment
import com.oplus.gallery.searchpage.SearchResultFragment
import com.oplus.gallery.searchpage.locationsuggestion.LocationSuggestionFragment
import com.oplus.gallery.searchpage.locationsuggestion.LocationSuggestionSorter
import com.oplus.gallery.searchpage.ui.GallerySearchLayout
import com.oplus.gallery.settingpage.PrivacyPolicyActivity
import com.oplus.gallery.settingpage.UserAgreementActivity
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareTipView
import com.oplus.gallery.sharepage.sendbynearby.SendByNearbyShare
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorRotateClipUIController
import com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerFragment
import com.oplus.gallery.widgetpage.ui.picturemanager.RecommendedManagerFragment
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitCheckedImageView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.StableColorPageAdapter

/**
 * Generic OnClickListener dispatcher identified by an `actionId`.
 * The `when` body runs the click handling for [target] selected by [actionId].
 */
class ClickDispatcher(
    @JvmField val target: Any,
    @JvmField val actionId: Int,
) : View.OnClickListener {
    /**
     * The clicked view is used only by branches 2, 10, 24, 25 and the else branch. Every branch
     * casts with `as`, so a mismatched target throws instead of being skipped.
     */
    override fun onClick(view: View) {
        // Ids 0 to 27 are matched explicitly. Any other value, negative ones included, falls to
        // the else branch and is treated as a StableColorPageAdapter.
        when (actionId) {
            // When isFastDoubleClick reports true, the click is dropped silently and
            // onEliminateClick is not called.
            0 -> { if (!DoubleClickUtils.isFastDoubleClick()) (target as EliminateSection).onEliminateClick(); }
            1 -> { if (!DoubleClickUtils.isFastDoubleClick()) {
                with(target as ImageQualityEnhanceIntroductionDialogBuilder) {
                    // The update job and the alpha animation are cancelled before the dialog is
                    // dismissed. Each step is null-safe, so a builder that never started them only
                    // dismisses. The dialog is dismissed only while it is showing.
                    updateJob?.cancel()
                    alphaAnimator?.cancel()
                    dialog?.takeIf { it.isShowing }?.dismiss()
                }
            } }
            // optionalAttachView is a nullable function that receives the clicked view. When it is
            // unset, the click has no effect beyond the double-click check.
            2 -> { if (!DoubleClickUtils.isFastDoubleClick()) (target as EnhancerGuideInteractiveComponent).optionalAttachView?.invoke(view); }
            // Both flags are passed as true. Unlike actions 0 to 2, this action has no
            // double-click guard.
            3 -> (target as OliveSection).checkHdrAndUpdateCover(needUpdateSetCoverTips = true, blockOperationsFromUser = true)
            // Passes null as the first argument and the fixed key "enter_add_sticker" to the
            // adapter's item listener.
            4 -> (target as StickerViewPagerAdapter).run { itemClickListener.onItemClick(null, "enter_add_sticker") }
            // In select mode the click only returns to normal mode and the dialog stays open.
            // Otherwise custom state is cleared first and then the dialog is dismissed.
            5 -> (target as StickerCustomManagementDialog).run { if (isSelectMode) resetToNormalMode() else { stickerCallback.clearCustomState(); dismiss() } }
            // Always clears recent state and dismisses. Unlike action 5, there is no select-mode
            // check.
            6 -> { (target as StickerRecentManagementDialog).let { it.stickerCallback.clearRecentState(); it.dismiss() } }
            // Only ever switches the menu adapter into manage state; this branch never turns it
            // off.
            7 -> (target as EditorAiFilterUIController).menuAdapter.setManageState(true)
            8 -> (target as EditorAiIDPhotoUIController).run {
                // Does nothing while tips are blocked or when there is no tipsView to anchor the
                // popup.
                if (!isTipsBlocked() && tipsView != null) {
                    val popup = tipsPopup
                    // Acts as a toggle: a showing popup is hidden, and a missing or hidden one is
                    // shown.
                    if (popup != null && popup.isShowing) { hideTips() } else {
                        // The tooltip is created once and cached in tipsPopup. Touching
                        // outside does not close it, so the next click on the anchor hides it.
                        val newPopup = tipsPopup ?: COUIToolTips(mContext).also { it.setDismissOnTouchOutside(false); tipsPopup = it }
                        // The text is rebuilt from two string resources, joined by a newline,
                        // every time the popup is shown.
                        newPopup.setContent(mContext.getString(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_desc_one) + "\n" + mContext.getString(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_desc_two))
                        newPopup.show(tipsView)
                    }
                }
            }
            // Logs the click, then finishes the activity.
            9 -> { GLog.d("OcrResultActivity","onClick finish()");(target as OcrResultActivity).finish() }
            10 -> (target as GifPhotoAddEditorUIController).apply{
                // Action 10 dispatches a second time on the clicked view's id. Ids other than add
                // and delete do nothing.
                when (view.id) {
                    com.oplus.gallery.photoeditor.R.id.editor_img_action_add -> {
                    // The `== true` check means a null thumbnailRecyclerView blocks the click,
                    // just like a list that is still scrolling. ClickUtil.clickable(200L) must
                    // also pass.
                    if (thumbnailRecyclerView?.isScrollStateIdle == true && ClickUtil.clickable(200L)) {
                        if (showAddWarningToast) {
                            // getQuantityString receives 50 both as the quantity that selects the
                            // plural form and as the format argument placed in the text.
                            ToastUtil.showShortBidirectionalToast(
                                mContext.resources.getQuantityString(
                                    com.oplus.gallery.basebiz.R.plurals.gif_synthesis_add_action_waring_tip,
                                    50,
                                    50
                                )
                            )
                        } else {
                            // If editorPhotoPage or its gifSynthesisManager is null, the add click
                            // does nothing.
                            editorPhotoPage?.gifSynthesisManager?.let { gifSynthesisManager ->
                                when (gifSynthesisManager.gifSynthesisData.jumpType) {
                                    // Jump type 0 runs the check in the preview view model's
                                    // scope. CShotAddActionWarningToast is passed as the failure
                                    // handler. CShotEditorLaunchAction, holding this controller,
                                    // is passed as the success handler.
                                    0 -> {
                                        GifSynthesisSpecificationChecker.checkCShotItemMatchGifRule(
                                            scope = gifSynthesisManager.previewViewModel.viewModelScope,
                                            cShotId = gifSynthesisManager.cShotId,
                                            onFail = CShotAddActionWarningToast,
                                            onSuccess = CShotEditorLaunchAction(
                                                gifSynthesisManager = gifSynthesisManager,
                                                controller = this
                                            )
                                        )
                                    }

                                    // Types 1 and 2 take the same path. A jumpType outside 0 to 2
                                    // matches no case and the click has no effect.
                                    1 -> {
                                        showSelectionPanel()
                                    }

                                    2 -> {
                                        showSelectionPanel()
                                    }
                                }
                            }
                        }
                    }
                }
                    // The delete action uses the same idle-list and clickable(200L) gate as the
                    // add action.
                    com.oplus.gallery.photoeditor.R.id.editor_img_action_delete ->
                {
                    if (thumbnailRecyclerView?.isScrollStateIdle == true && ClickUtil.clickable(200L)) {
                        // Here both the plural quantity and the format argument are 2.
                        if (showDeleteWarningToast) {
                            ToastUtil.showShortBidirectionalToast(
                                mContext.resources.getQuantityString(
                                    com.oplus.gallery.basebiz.R.plurals.gif_synthesis_delete_action_waring_tip,
                                    2,
                                    2
                                )
                            )
                        } else {
                            // The only path in this branch that removes a photo: the list is idle,
                            // the click passes the gate, and no warning is due.
                            photoMenuThumbAdapter.deleteGifSynthesisPhoto()
                        }
                    }
                }
                }
            }
            11 -> (target as EditorOliveUIController).run{
                // Without an olivePhoto, a warning is logged and nothing else changes, not even
                // the set-cover tips.
                if (olivePhoto == null) {
                        GLog.w("EditorOliveUIController", "[updateCurrentCover] olivePhoto is null")
                } else {
                    // The set-cover tips are hidden before any check. Every path with a non-null
                    // olivePhoto therefore hides them, whether or not the cover update runs at
                    // once.
                    updateSetCoverTipsVisibility(false, true)

                    // The same action either runs right away on the three skip paths or is handed
                    // to the tips. Either way, each path uses it once.
                    val completeAction: () -> Unit = UpdateCurrentCoverAction(this)

                    if (isCoverFramePending) {
                        GLog.d("EditorOliveUIController", "[tryShowUnSupportTips] has show UnSupportTips, no need show again")
                        completeAction()
                    } else {
                        // The safe cast turns a missing editor state, page, scene set or scene of
                        // another type into null, which skips the tips.
                        val hdrScene = mEditorState?.editablePhotoPage?.sceneSet?.getScene(Scene.OLIVE_IMAGE) as? OliveImageScene
                        if (hdrScene == null) {
                            GLog.d("EditorOliveUIController", "[tryShowUnSupportTips] not hdr scene, no need to show")
                            completeAction()
                        } else if (slidingCoverPhotoTimeMs != -1L && olivePhoto?.coverTimeInUs?.div(1000) == slidingCoverPhotoTimeMs) {
                            GLog.d("EditorOliveUIController", "[tryShowUnSupportTips] is restored original cover, no need to show")
                            completeAction()
                        } else {
                            // The `!!` throws if mPictureContext is null once this branch is
                            // reached.
                            val tips = OLiveEditorUnSupportTips(mPictureContext!!, hdrScene)
                            if (!tips.shouldShowTips()) {
                                GLog.d("EditorOliveUIController", "[tryShowUnSupportTips] hdr scene should not show tips")
                                completeAction()
                            } else {
                                // The cover update is deferred: OliveCompleteAction wraps
                                // completeAction together with this controller and is given to
                                // showTips.
                                tips.showTips(OliveCompleteAction(this, completeAction))
                            }
                        }
                    }
                }
            }
            // Same shape as action 5, but for the pictureeditorpage dialog. Selection state lives
            // in stickerViewModel here.
            12 -> (target as com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerCustomManagementDialog).run{
                if (isSelectMode) exitSelectMode() else {
                    stickerViewModel.clearCustomSelectedState()
                    dismiss()
                }
            }
            // Mirrors action 6: recent selection is cleared, then the dialog is dismissed, with no
            // mode check.
            13 -> {(target as com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerRecentManagementDialog).let {
                it.stickerViewModel.clearRecentSelectedState()
                it.dismiss()
            }}
            // editIconClickListener is nullable; when it is unset, the click does nothing.
            14 -> (target as SuperTextBusiness).editIconClickListener?.invoke()
            15 -> {(target as SearchRecommendFragment.SearchRecommendRecyclerViewAdapter.GroupViewHolder).let {
                GLog.d("SearchRecommendFragment", "RECORD onClick")
                // All cleanup runs inside `run` on mActivityLinker. When the linker is null,
                // neither the stored records nor the adapter data are touched.
                it.adapter.outerFragment().mActivityLinker?.run {
                    cleanHistoricalRecords()
                    // The same key is removed from three parallel collections so they stay
                    // consistent with one another. The adapter is then told that position 0 was
                    // removed.
                    it.adapter.detailAdapters.remove(4096)
                    it.adapter.groupInfos.remove(4096)
                    it.adapter.groupTypes.remove(4096)
                    it.adapter.notifyItemRemoved(0)
                }
            }}
            16 -> {(target as SearchResultFragment).let {
                // Nothing happens without a gridGroupEntry. queryList must be an ArrayList at
                // runtime, or the cast throws.
                it.gridGroupEntry?.let { data ->
                    it.searchActivityLinker?.onViewAllButtonClicked(data.firstQuery, data.idList, data.type, data.queryList as ArrayList<String>, data.isMultiModalResult)
                }
            }}
            // Tracking runs only when the holder has an entryRef. Its get() result is passed on to
            // trackGuideClick as it is.
            17 -> {(target as SearchResultFragment.SearchResultGuideViewHolder).let { holder ->
                holder.entryRef?.let { entryRef ->
                    SearchResultFragment.trackGuideClick(holder.fragment, entryRef.get())
                }
            }}
            // The linker is notified before navigation. The bundle then carries the search-origin
            // flag, a sorter and the transition animations to the location page.
            18 -> {(target as LocationSuggestionFragment).let {
                GLog.d("LocationSuggestionFragment", "onArrowClick.")
                it.searchActivityLinker?.onLocationSuggestionClicked()
                val postcard = PostCard("router://main/location_fragment")
                val bundle = Bundle()
                bundle.putBoolean("from_search_activity", true)
                val data = it.getActiveViewModel()
                // A null view model gives an empty city list, so a sorter is always put into the
                // bundle.
                val relativeCityList: List<String> = data?.relativeCityList ?: emptyList()
                bundle.putSerializable("key_location_sorter", LocationSuggestionSorter(relativeCityList))
                // Four entries are passed: the fade-in and fade-no animations, followed by two
                // zeros.
                bundle.putIntArray("key_jump_detail_anim", intArrayOf(com.oplus.gallery.basebiz.R.anim.common_fade_in, com.oplus.gallery.basebiz.R.anim.common_fade_no, 0, 0))
                it.startByStack(postCard = postcard, bundle = bundle, anim = LocationSuggestionFragment.fadeAnimations)
            }}
            // A null listener list does nothing, and the `?.` skips null entries inside the list.
            19 -> {(target as GallerySearchLayout).cancelButtonClickListeners?.forEach {
                it?.onClickCancel()
            }}
            // Both policy pages treat the click as back navigation.
            20 -> {(target as PrivacyPolicyActivity).onBackPressed()}
            21 -> {(target as UserAgreementActivity).onBackPressed()}
            // Dismisses the tip view without any checks.
            22 -> {(target as SecurityShareTipView).dismissTipView()}
            23 -> {
                val nearbyShare = target as SendByNearbyShare
                val activity = nearbyShare.activity
                // The null checks run before the double-click check. Each rejected path logs a
                // warning and stops.
                if (nearbyShare.resolveInfo == null || activity == null) {
                    GLog.w("SendByNearbyShare", "onItemClick. resolveInfo or activity is null, skip.")
                } else if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.w("SendByNearbyShare", "onItemClick. fast double click, skip.")
                } else {
                    // downloadOriginalPhotoTrigger is nullable. When it is set, it receives a
                    // NearbyShareSelectionAction that wraps this share object.
                    nearbyShare.downloadOriginalPhotoTrigger?.invoke(NearbyShareSelectionAction(nearbyShare))
                }
            }
            // Forwards the click, with the same view, to a target that is itself a listener.
            24 -> (target as View.OnClickListener).onClick(view)
            // Passes the clicked view to the controller's own view-click listener.
            25 -> {(target as EditorRotateClipUIController).mOnViewClickListener.onClickView(view)}
            26 -> (target as CustomPictureManagerFragment).run{
                // Uses an explicit 500 with the double-click check, unlike the default calls in
                // other branches.
                if (!DoubleClickUtils.isFastDoubleClick(500)) {
                    // When custom pictures exist, the display list opens; otherwise the picture
                    // selection panel opens.
                    if (customCount > 0) {
                        val bundle =
                            Bundle().apply {
                                putString("widget_code", widgetCode)
                                putInt("widget_mode", mode)
                            }
                        val postCard = PostCard("router://widget/display_list_activity")
                        Starter
                            .ActivityStarter(this, bundle, postCard, intentConfigurator = DisplayListStartCallback)
                            .start()
                        // The transition is set only after the activity starts, and is skipped
                        // when the fragment has no activity.
                        activity?.overridePendingTransition(com.support.appcompat.R.anim.coui_push_up_enter_activitydialog, com.support.appcompat.R.anim.coui_zoom_fade_enter)
                        // The fragment dismisses itself once the display list has been started.
                        dismiss()
                    } else {
                        val selectionData = PathSelectionManager.INSTANCE.createSelectionData()
                        val activity = activity
                        if (activity == null) {
                            GLog.d(
                                "WidgetModeSelectionFragment",
                                "goToSelectPage: activity is null.",
                            )
                        } else {
                            // The selection bundle allows multiple picks, with countAtMost 50 and
                            // selectMode 4. It carries the id of the selection data created just
                            // above.
                            val fragmentManager = activity.supportFragmentManager
                            val bundle =
                                SelectInputData(
                                    selectMulti = true,
                                    countAtMostHintResId = com.oplus.gallery.widgetpage.R.string.widget_custom_tip_num_limit,
                                    selectMode = 4,
                                    countAtMost = 50,
                                    selectionDataId = selectionData.selectionDataId,
                                ).createBundle()
                            // The request key placed in the bundle must equal the one registered
                            // with setFragmentResultListenerSafety below, or the result never
                            // reaches SelectionResultListener.
                            bundle.putString("request_key", "widgetModeSelection.requestKey")

                            val postCard = PostCard("router://main/selection_panel_dialog")
                            // start() is cast to a nullable PanelDialog. When it returns null, no
                            // result listener is registered.
                            val dialog =
                                Starter
                                    .DialogFragmentStarter<PanelDialog>(fragmentManager, bundle, postCard)
                                    .start() as PanelDialog?
                            dialog?.setFragmentResultListenerSafety(
                                "widgetModeSelection.requestKey",
                                SelectionResultListener(this, 9),
                            )
                        }
                    }
                }
            }
            // Dismisses the panel fragment only if one is set.
            27 -> {(target as RecommendedManagerFragment).panelFragment?.dismiss()}
            else -> (target as StableColorPageAdapter).run {
                // Only clicks on a DeToolkitCheckedImageView are handled. Its tag must be an Int,
                // or the cast throws.
                if (view is DeToolkitCheckedImageView) {
                    val index = view.tag as Int
                    // Clicking the index that is already selected does nothing, and the callback
                    // is not fired.
                    if (index != selectedIndex) {
                        // With selectedIndex 2, clicking a normal item at index 5 sets
                        // selectedIndex to 5, unchecks the old view, checks the new one and fires
                        // onSelectionChanged(5). An add-button index keeps the selection unchanged
                        // but still fires the callback.
                        if (!isAddButton(index)) {
                            selectedIndex = index
                            selectedView?.isChecked = false
                            selectedView = view
                            view.isChecked = true
                        }
                        onSelectionChanged?.invoke(index)
                    }
                }
            }
        }
    }
}
