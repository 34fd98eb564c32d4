/*
 * Starts the rename-file operation for the focused item's local copy and makes sure the caller's
 * onDone runs at most once. execute stores onDone in pendingDone and keeps the MenuResult returned
 * by MenuOperationManager. The action ends through whichever comes first: the operation callback,
 * a content change in the focused view, or onDestroy. Each of these invokes pendingDone and then
 * nulls it under lock, so any path that runs later finds it null and skips the call. Items with no
 * local path finish at once.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuResult
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Photo menu rename file action rule.
 */
class PhotoMenuRenameFileActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity
) : PhotoMenuActionRule(MODULE, actionId, viewModel) {
    companion object {
        private const val MODULE = "PhotoMenuRenameFileActionRule"
    }

    /**
     * Guards menuResult and pendingDone across the operation callback, onDestroy and focus
     * changes.
     */
    private val lock = Any()

    /**
     * Gets the menu result, used for onDestroy block.
     */
    private var menuResult: MenuResult? = null

    /**
     * Gets the onDone callback, used for onDestroy block.
     */
    private var pendingDone: (() -> Unit)? = null

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {

        trackMenuClick("28")

        // If there is no local item or it has no path, the action ends immediately with onDone.
        val path = mediaItem.toLocalMediaItem()?.path
        if (path == null) {
            GLog.e(MODULE, "[execute] path is null")
            onDone()
            return
        }
        // pendingDone is set before doAction, so a callback that arrives during that call still
        // finds it.
        synchronized(lock) {
            pendingDone = onDone
        }
        menuResult = MenuOperationManager.doAction(
            34,
            MenuActionGetter.getRenameFile().builder.setContext(
                activity
            ).setCurrentPath(
                path
            ).setIsFloatingWindowMode(
                activity.currentAppUiConfig.isInFloatingWindow.current
            ).setTrackCallerEntry(trackCaller).build(),
            callback = { _, _ ->
                synchronized(lock) {
                    // Example: if onDestroy has already run, pendingDone is null here and onDone
                    // is not called a second time.
                    pendingDone?.invoke()
                    menuResult = null
                    pendingDone = null
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        synchronized(lock) {
            // Cancels any running rename and finishes the caller at once; nulling pendingDone
            // keeps a late callback from calling onDone again.
            menuResult?.cancel()
            pendingDone?.invoke()
            pendingDone = null
        }
    }

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        synchronized(lock) {
            if (diffedFocusViewData.isContentChanged) {
                menuResult?.cancel()
                // Only content changes end the action; other focus updates leave the rename
                // running.
                pendingDone?.invoke()
                pendingDone = null
            }
        }
    }
}
