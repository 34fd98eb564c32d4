/*
 * Configures the shared model-updater flow for the auto-mosaic model. It supplies the scene name,
 * an empty detect name and the localized texts shown while installing or updating. After a
 * download changes state, it refreshes the stored auto-mosaic flags on a background thread.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.download

import android.content.Context
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.download.BaseModelUpdater
import com.oplus.gallery.pictureeditorpage.app.mosaic.AutoMosaicConfigHelper
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AutoMosaicModelUpdater : BaseModelUpdater() {

    override fun getTag(): String {
        return "AutoMosaicModelUpdater"
    }

    override fun buildSceneName(): String {
        // This is the same scene key that AutoMosaicConfigHelper passes to AISettings, so both
        // read the same scene state.
        return "privacy_mosaic"
    }

    override fun buildDetectName(): String {
        return ""
    }

    /**
     * isUpdate switches the description, progress text and completion text between install and
     * update wording, while the title and both retry toasts stay the same.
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
        // The write runs on the IO dispatcher in AppScope, so this returns before the flags are
        // stored, and the launch keeps the passed context until the write finishes.
        AppScope.launch(Dispatchers.IO) {
            AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(context)
        }
    }
}
