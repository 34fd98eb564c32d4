/*
 * Builds a fixed, ordered list of menu action rules for the photo page and routes menu clicks,
 * activity results, UI configuration changes and lifecycle callbacks to them. The constructor
 * creates the rules once. Each rule gets the view model and, as it needs them, the fragment, its
 * activity, the worker session, a shared bottom menu helper and the menu scope. The constructor
 * then starts collecting focused-item changes from the view model and passes each change to every
 * rule. A click goes only to the first rule that claims it, while results, UI changes and
 * lifecycle events go to every rule that accepts them. If the fragment's activity is not a
 * BaseActivity at construction, the list stays empty, so every entry point only logs and, for
 * clicks, completes the callback.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuCShotActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuCopyToActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuCouldDownloadActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuDetailActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEncryptActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuExportVideoActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuFavoriteActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGetVideoFrameActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGifActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGooglePassScanActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuHdrToSdrActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuHeifToJpegActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuImportActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLaunchGalleryActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLensActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLnSActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuMoveToActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuOlivePlayActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuPreviewCheckActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuPreviewSelectActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuProjectionActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuRecycleActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuRemoveFromLabelActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuRemoveFromPersonActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuRemoveFromWidgetListActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuRenameFileActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSaveActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSelfSplitActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSetContactActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSetCoverActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSetWallpaperActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuShareActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSharedMediaDeleteActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSharedMediaTipActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuSlidingShowActionRule
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuToPdfActionRule
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Implements MenuScope by delegating all its members to menuScope, so this executor can stand in
 * wherever a MenuScope is expected. Several rules also receive that same menuScope directly.
 * fragment and session are plain constructor parameters, used only while building the rules and
 * not kept as fields.
 */
class PhotoMenuExecutor(
    fragment: PhotoFragment,
    session: WorkerSession,
    private val viewModel: PhotoViewModel,
    private val menuScope: MenuScope,
) : MenuScope by menuScope {

    companion object {
        /**
         * Used as the log tag and as the prefix of the trace section name for focus-item changes.
         */
        private const val TAG = "PhotoMenuExecutor"
    }

    /**
     * The rules are held in priority order. doAction stops at the first match, so if two rules
     * accept the same action, the earlier one wins, and moving an entry can change which rule
     * handles a click. The list is read-only once init assigns it.
     */
    internal val actionRules: List<PhotoMenuActionRule>
    /**
     * Kept as a field so the single collector built in init is the one handed to the flow. Its
     * lambda reads actionRules, which init assigns before creating it.
     */
    private val diffedItemCollector: FlowCollector<DiffedPhotoItemViewData>

    init {
        // The activity is read only once, here. A fragment not yet attached gives null, which
        // takes the same empty-list path as a host that is not a BaseActivity.
        val activity = fragment.activity as? BaseActivity
        actionRules = if (activity == null) {
            GLog.e(TAG, "[doAction] error, activity is null or can't cast to BaseActivity")
            // With no rules, doAction calls onDone at once, and results, UI changes, lifecycle
            // calls and focus changes all loop over nothing.
            listOf()
        } else {
            // One helper instance is shared by the import, all three recycle, encrypt,
            // remove-from-label, remove-from-person and both remove-from-widget-list rules.
            val bottomMenuHelper = BottomMenuHelper(activity)
            // Several rule classes appear more than once with different action ids, so one class
            // can serve several menu entries. Examples are save, recycle, projection,
            // remove-from-widget-list and edit, and the edit rules also differ by the
            // PhotoEditorType they receive. Only the first recycle rule gets menuScope. The
            // trailing int arrays go to the rules as given and are not read here.
            listOf(
                PhotoMenuLensActionRule(R.id.action_lens, viewModel),
                PhotoMenuSaveActionRule(R.id.action_save, viewModel, activity, session),
                PhotoMenuSaveActionRule(R.id.action_shared_media_save, viewModel, activity, session),
                PhotoMenuCShotActionRule(R.id.action_cshot, viewModel, fragment, intArrayOf(4)),
                PhotoMenuShareActionRule(R.id.action_share, viewModel, fragment, activity, session),
                PhotoMenuImportActionRule(R.id.action_import, viewModel, activity, bottomMenuHelper),
                PhotoMenuDetailActionRule(R.id.action_details, viewModel, activity),
                PhotoMenuMoveToActionRule(com.oplus.gallery.basebiz.R.id.action_move_to, viewModel, fragment, activity),
                PhotoMenuRecycleActionRule(R.id.action_recycle, viewModel, activity, bottomMenuHelper, menuScope),
                PhotoMenuRecycleActionRule(R.id.action_delete_recycled, viewModel, activity, bottomMenuHelper),
                PhotoMenuRecycleActionRule(R.id.action_restore_recycled, viewModel, activity, bottomMenuHelper),
                PhotoMenuEncryptActionRule(com.oplus.gallery.basebiz.R.id.action_encrypt, viewModel, activity, fragment, bottomMenuHelper),
                PhotoMenuFavoriteActionRule(R.id.action_favorites, viewModel, fragment),
                PhotoMenuHdrToSdrActionRule(R.id.action_transform_to_sdr, viewModel, fragment, activity, session),
                PhotoMenuSelfSplitActionRule(R.id.action_self_splitting, viewModel, fragment, activity),
                PhotoMenuProjectionActionRule(com.oplus.gallery.basebiz.R.id.action_dlna, viewModel, activity, intArrayOf(com.oplus.gallery.basebiz.R.id.action_dlna)),
                PhotoMenuProjectionActionRule(R.id.action_projection, viewModel, activity, intArrayOf(R.id.action_projection)),
                PhotoMenuProjectionActionRule(R.id.action_screencast, viewModel, activity, intArrayOf(R.id.action_screencast)),
                PhotoMenuRenameFileActionRule(R.id.action_rename_file, viewModel, activity),
                PhotoMenuToPdfActionRule(R.id.action_convert_photo_to_pdf, viewModel, activity),
                PhotoMenuSetContactActionRule(R.id.action_setas_contact, viewModel, activity),
                PhotoMenuHeifToJpegActionRule(R.id.action_transform_heif_to_jpeg, viewModel, fragment, activity, session),
                PhotoMenuSlidingShowActionRule(R.id.action_slideshow, viewModel, fragment),
                PhotoMenuSetWallpaperActionRule(R.id.action_setas_wallpaper, viewModel, activity),
                PhotoMenuLaunchGalleryActionRule(R.id.action_gallery, viewModel, activity, fragment),
                PhotoMenuGetVideoFrameActionRule(R.id.action_getvideoframe, viewModel, fragment),
                PhotoMenuCouldDownloadActionRule(R.id.action_cloud_download, viewModel, activity),
                PhotoMenuSharedMediaTipActionRule(R.id.action_shared_media_tip, viewModel, activity),
                PhotoMenuRemoveFromLabelActionRule(com.oplus.gallery.basebiz.R.id.action_remove_from_label, viewModel, bottomMenuHelper),
                PhotoMenuRemoveFromPersonActionRule(com.oplus.gallery.basebiz.R.id.action_free_face_from_group, viewModel, bottomMenuHelper),
                PhotoMenuSharedMediaDeleteActionRule(R.id.action_shared_media_delete, viewModel),
                PhotoMenuEditActionRule(R.id.action_aiidphoto, viewModel, fragment, activity, PhotoEditorType.AI_ID_PHOTO),
                PhotoMenuRemoveFromWidgetListActionRule(R.id.action_custom_remove_from_widget_list, viewModel, activity, bottomMenuHelper),
                PhotoMenuRemoveFromWidgetListActionRule(R.id.action_recommended_remove_from_widget_list, viewModel, activity, bottomMenuHelper),
                PhotoMenuEditActionRule(R.id.action_enhancetext, viewModel, fragment, activity, PhotoEditorType.ENHANCE_TEXT, menuScope, intArrayOf(1)),
                PhotoMenuEditActionRule(R.id.action_supertext, viewModel, fragment, activity, PhotoEditorType.SUPER_TEXT, menuScope, intArrayOf(2)),
                PhotoMenuEditActionRule(R.id.action_ai_repair_deblur, viewModel, fragment, activity, PhotoEditorType.AI_REPAIR_DEBLUR, menuScope, intArrayOf(14)),
                PhotoMenuEditActionRule(R.id.action_ai_repair_dereflection, viewModel, fragment, activity, PhotoEditorType.AI_REPAIR_DEREFLECTION, menuScope, intArrayOf(14)),
                PhotoMenuEditActionRule(R.id.action_passerby_eliminate, viewModel, fragment, activity, PhotoEditorType.PASSERBY_ELIMINATE, menuScope, intArrayOf(15)),
                PhotoMenuEditActionRule(R.id.action_ai_eliminate, viewModel, fragment, activity, PhotoEditorType.AI_ELIMINATE, menuScope, intArrayOf(15)),
                PhotoMenuEditActionRule(R.id.action_portrait_blur, viewModel, fragment, activity, PhotoEditorType.PORTRAIT_BLUR, menuScope, intArrayOf(6)),
                PhotoMenuEditActionRule(
                    R.id.action_edit, viewModel, fragment, activity, PhotoEditorType.NORMAL, menuScope, intArrayOf(5, 3)
                ),
                PhotoMenuGifActionRule(R.id.action_save_to_gif, viewModel, fragment, activity, PhotoEditorType.GIF_SYNTHESIS, menuScope, intArrayOf(7)),
                PhotoMenuEditActionRule(R.id.action_privacy_watermark, viewModel, fragment, activity, PhotoEditorType.PRIVACY_WATERMARK, menuScope, intArrayOf(9)),
                PhotoMenuEditActionRule(R.id.action_image_quality_enhance, viewModel, fragment, activity, PhotoEditorType.IMAGE_QUALITY_ENHANCE, menuScope , intArrayOf(13)),
                PhotoMenuLnSActionRule(R.id.action_lns_result_menu, viewModel, fragment, activity, menuScope,
                    intArrayOf(10)),
                PhotoMenuCopyToActionRule(R.id.action_copy_to, viewModel, fragment),
                PhotoMenuPreviewCheckActionRule(R.id.action_preview_check, viewModel),
                PhotoMenuEditActionRule(
                    R.id.action_group_photo, viewModel, fragment, activity, PhotoEditorType.GROUP_PHOTO, menuScope, intArrayOf(11)),
                PhotoMenuEditActionRule(
                    R.id.action_drop_picture_to_edit, viewModel, fragment, activity, PhotoEditorType.DROP_PICTURE, menuScope, intArrayOf(12)),
                PhotoMenuOlivePlayActionRule(R.id.action_olive_photo, viewModel, activity),
                PhotoMenuExportVideoActionRule(R.id.action_export_video, viewModel, fragment),
                PhotoMenuPreviewSelectActionRule(R.id.action_preview_selected, viewModel, activity, fragment),
                PhotoMenuSetCoverActionRule(R.id.action_set_cover, viewModel, fragment),
                PhotoMenuGooglePassScanActionRule(R.id.action_google_pass_scan, viewModel)
            )
        }

        // Forwards every non-null change of the focused item to the action rules.
        diffedItemCollector = FlowCollector { diffFocusItem ->
            GTrace.trace({ "$TAG.onDiffedFocusViewData" }) {
                // Each change reaches every rule in list order, inside one trace section, whether
                // or not that rule's menu entry is currently shown.
                actionRules.forEach { rule ->
                    rule.onFocusViewDataChanged(diffFocusItem)
                }
            }
        }

        // The collection runs in the view model's scope, so it lasts until viewModelScope is
        // cancelled, and onDestroy here does not stop it. Dispatchers.Main.immediate starts the
        // collector without a re-dispatch when this runs on the main thread. Because it starts
        // inside init, rules may receive focus changes before onCreate has been forwarded to them.
        viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
            viewModel.dataLoading.run {
                // run makes dataLoading the receiver, so diffedFocusViewData is the focused-item
                // flow of the view model's data loading.
                diffedFocusViewData.collectNotNull(diffedItemCollector)
            }
        }
    }

    /**
     * Sends a menu action to the first rule, in list order, whose matchRule accepts it, and passes
     * isBtn and bundle on unchanged. onDone always receives the original action id. A matched rule
     * gets a callback that forwards to onDone(action), and when nothing matches, onDone runs at
     * once. For example, with an empty rule list, doAction(R.id.action_save, false, null, cb)
     * calls cb(R.id.action_save) immediately.
     */
    fun doAction(action: Int, isBtn: Boolean, bundle: Bundle?, onDone: (doneAction: Int) -> Unit) {
        GLog.i(TAG) { "[doAction] action: $action" }
        // firstOrNull stops at the first rule that returns true, so later rules are never asked
        // about this action.
        val actionRule = actionRules.firstOrNull { it.matchRule(action) }
        actionRule?.doAction(isBtn, bundle) { onDone(action) } ?: onDone(action)
    }

    /**
     * Delivers an activity result to every rule whose matchResponseCode accepts the action, not
     * just the first, so several rules can react to one result. When no rule matches, the result
     * is dropped after the log line.
     */
    fun handleResult(action: Int, resultCode: Int, data: Intent?) {
        GLog.i(TAG) { "[handleResult] action: $action" }
        // The original action is passed back into handleResult, so a rule that serves several
        // actions can tell which one the result belongs to.
        actionRules.forEach {
            if (it.matchResponseCode(action)) {
                it.handleResult(action, resultCode, data)
            }
        }
    }

    /**
     * Passes a new UI configuration to each rule in list order, with no filtering, so each rule
     * decides whether the change concerns it.
     */
    fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        actionRules.forEach {
            it.onAppUiStateChanged(config)
        }
    }

    /**
     * Forwards the create event to every rule in list order. Nothing here tracks which lifecycle
     * calls have already happened, so the owner must call onCreate, onStart, onStop and onDestroy
     * in lifecycle order.
     */
    fun onCreate() {
        GLog.d(TAG, "[onCreate]")
        actionRules.forEach {
            it.onCreate()
        }
    }

    /**
     * Forwards the destroy event to every rule in list order. The rule list itself is kept, so
     * later calls still reach these rules.
     */
    fun onDestroy() {
        GLog.d(TAG, "[onDestroy]")
        actionRules.forEach {
            it.onDestroy()
        }
    }

    /**
     * Forwards the start event to every rule in list order.
     */
    fun onStart() {
        GLog.d(TAG, "[onStart]")
        actionRules.forEach {
            it.onStart()
        }
    }

    /**
     * Forwards the stop event to every rule in list order.
     */
    fun onStop() {
        GLog.d(TAG, "[onStop]")
        actionRules.forEach {
            it.onStop()
        }
    }

}
