/*
 * Keeps the beauty menu item's look in step with model loading. loadingListener turns loading
 * events into item status changes. Start, every failure and every cancel fall back to
 * updateItemStatus, which picks the status from the stored beauty component version. A cancelled
 * flag, set by onCancel and cleared by onStart, makes later download success, progress and success
 * events leave the item untouched.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater

class BeautyModelMenuItemViewUpdater(adapter: EditorMenuAdapter<EditorMenuItemViewData>, position: Int) : MenuItemViewUpdater(
    adapter,
    position
) {

    override val tag = "BeautyModelMenuItemViewUpdater"

    /**
     * Written only by the listener callbacks; it stays true after a cancel until the next onStart.
     */
    private var cancelled = false

    val loadingListener: CommonModelLoadingTemplate.ModelLoadingListener = object : CommonModelLoadingTemplate.ModelLoadingListener {

        override fun onStart() {
            GLog.d(tag, 3, "onStart")
            cancelled = false
        }

        override fun onFileDownloadSuccess() {
            GLog.d(tag, 3, "onFileDownloadSuccess")
            if (cancelled) {
                return
            }
            updateView {
                it.status = ItemStatus.INSTALLING
            }
        }

        override fun onFileDownloadFailure(result: ProcessResult) {
            GLog.d(tag, 3, "onFileDownloadFailure")
            // Failures ignore the cancelled flag and restore the item from the stored version,
            // showing the download icon if no version is stored.
            updateItemStatus()
        }

        override fun onProgress(percent: Int) {
            if (cancelled) {
                return
            }
            updateView {
                it.status = ItemStatus.LOADING
                // Percent 0 to 100 maps to 0f to 1f, so 45 becomes 0.45f; both progress fields get
                // the same value.
                it.loadProgress = percent / 100f
                it.oldLoadProgress = percent / 100f
            }
        }

        override fun onSuccess() {
            GLog.d(tag, 3, "onSuccess")
            if (cancelled) {
                return
            }
            updateView {
                // Sets DEFAULT directly, without checking the stored version.
                it.status = ItemStatus.DEFAULT
            }
        }

        override fun onFailure(result: ProcessResult) {
            GLog.d(tag, 3, "onFailure")
            updateItemStatus()
        }

        override fun onCancel() {
            GLog.d(tag, 3, "onCancel")
            // Set before the status update, so any progress or success events that still arrive
            // are dropped.
            cancelled = true
            updateItemStatus()
        }
    }

    override fun start() {
        updateItemStatus()
    }

    // Shows the download state until a beauty component version has been stored.
    private fun updateItemStatus() {
        if (ConfigAbilityWrapper.getInt("beauty_component_version", -1) == -1) {
            updateView {
                it.status = ItemStatus.READY_LOAD
                it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
            }
        } else {
            updateView {
                it.status = ItemStatus.DEFAULT
            }
        }
    }

    override fun release() {
        GLog.d(tag, 3, "release  unregisterListener")
    }
}
