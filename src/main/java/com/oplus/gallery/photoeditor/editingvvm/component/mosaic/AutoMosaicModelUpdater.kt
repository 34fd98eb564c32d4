/*
 * Gives BaseModelUpdater the auto-mosaic model's download parameters. These are a log tag, the
 * "privacy_mosaic" scene name that AutoMosaicConfigHelper also queries, the dialog and toast
 * texts, and a hook that rewrites the stored download flags off the main thread.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.mosaic

import android.content.Context
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.download.BaseModelUpdater
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AutoMosaicModelUpdater
 *
 * 自动打码模型更新类
 */
object AutoMosaicModelUpdater : BaseModelUpdater(){
    override fun getTag(): String {
        return "AutoMosaicModelUpdater"
    }

    override fun buildSceneName(): String {
        return "privacy_mosaic"
    }

    override fun buildDetectName(): String {
        return ""
    }

    /**
     * The title and the two retry toasts are shared. The description, progress and completion
     * texts switch on isUpdate, so an update shows the update wording and a first install shows
     * the install wording. AutoMosaicSupportCheckStrategy passes the same nine strings to its
     * download interceptor, so edit both places together.
     */
    override fun buildCustomTerms(context: Context, isUpdate: Boolean): CustomTerms {
        return CustomTerms().apply {
            title = context.getString(R.string.picture3d_editor_text_auto_mosaic_install_title)
            description = if (isUpdate) {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_update_desc)
            } else {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_install_desc)
            }
            downloadRetry = context.getString(R.string.picture3d_editor_text_auto_mosaic_toast_download_fail)
            installRetry = context.getString(R.string.picture3d_editor_text_auto_mosaic_toast_install_fail)
            downloading = if (isUpdate) {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_updating)
            } else {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_downloading)
            }
            complete = if (isUpdate) {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_update_finish)
            } else {
                context.getString(R.string.picture3d_editor_text_auto_mosaic_download_finish)
            }
        }
    }

    override fun updateDownloadConfig(context: Context) {
        // Runs on Dispatchers.IO in AppScope because the helper queries AI Unit and settings; this
        // method returns before the flags are written.
        AppScope.launch(Dispatchers.IO) {
            AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(context)
        }
    }
}
