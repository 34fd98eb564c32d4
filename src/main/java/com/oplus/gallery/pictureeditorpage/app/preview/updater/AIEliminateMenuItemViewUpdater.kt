package com.oplus.gallery.pictureeditorpage.app.preview.updater

import com.oplus.aiunit.vision.h
import com.oplus.gallery.business_lib.aiunitdownload.ModelUpdateListener
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.AIEliminateModelUpdater
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater

/**
 * 模型更新UI处理类
 */
class AIEliminateMenuItemViewUpdater(adapter: EditorMenuAdapter<EditorMenuItemViewData>, index: Int) :
    MenuItemViewUpdater(adapter, index) {
    override val tag = "AIEliminateMenuItemViewUpdater"

    /**
     * Chooses the item's starting look from the model updater's state. If an update can be
     * offered, the item shows a download icon and a listener is registered to move it through its
     * states. Otherwise the item goes back to its default status.
     */
    override fun start() {
        if (AIEliminateModelUpdater.isTipUpdatable()) {
            // While an update is already in progress, this branch is skipped: the item is not
            // reset and the current listener is kept.
            if (!AIEliminateModelUpdater.isUpdating) {
                updateView {
                    it.status = ItemStatus.READY_LOAD
                    it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
                }
                // The updater holds a single listener, so assigning here replaces any earlier one;
                // release clears it again.
                AIEliminateModelUpdater.listener = object : ModelUpdateListener {
                    override fun onDownloadFail(code: Int) {
                        GLog.d(tag) { "onDownloadFail" }
                        // Download failure, cancel and install failure all share this check, so
                        // the item is only updated while an update can still be offered.
                        if (AIEliminateModelUpdater.isTipUpdatable()) {
                            updateView(h.INSTANCE)
                        }
                    }

                    // A finished download is not the end: the item shows installing until
                    // onInstallSuccess restores the default status.
                    override fun onDownloadSuccess(code: Int) {
                        GLog.d(tag) { "onDownloadSuccess" }
                        updateView {
                            it.status = ItemStatus.INSTALLING
                        }
                    }

                    override fun onInstallSuccess() {
                        GLog.d(tag) { "onInstallSuccess" }
                        updateView {
                            it.status = ItemStatus.DEFAULT
                        }
                    }

                    override fun onDownloadCancel() {
                        GLog.d(tag) { "onDownloadCancel" }
                        if (AIEliminateModelUpdater.isTipUpdatable()) {
                            updateView(h.INSTANCE)
                        }
                    }

                    override fun onDownloading(bytesRead: Long, contentLength: Long) {
                        updateView {
                            it.status = ItemStatus.LOADING
                            // Progress is a fraction of the total, e.g. 512 of 2048 bytes gives
                            // 0.25, and both progress fields get the same value.
                            it.loadProgress = (bytesRead.toFloat() / contentLength).toFloat()
                            it.oldLoadProgress = (bytesRead.toFloat() / contentLength).toFloat()
                        }
                    }

                    override fun onInstallFail(code: Int) {
                        GLog.d(tag) { "onInstallFail" }
                        if (AIEliminateModelUpdater.isTipUpdatable()) {
                            updateView(h.INSTANCE)
                        }
                    }
                }
            }
        } else {
            // With no update to offer, the item drops any download status and shows as default.
            updateView {
                it.status = ItemStatus.DEFAULT
            }
        }
    }

    /**
     * Detaches the listener so later download events no longer update this item.
     */
    override fun release(){
        AIEliminateModelUpdater.listener = null
    }
}
