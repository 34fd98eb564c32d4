/*
 * Supplies the group-photo specifics that BaseModelUpdater asks for: a log tag, scene and detect
 * names, a background write of the download config, and the strings shown while the model is
 * installed or updated. Only the description, progress and completion texts change with isUpdate;
 * the title and the two retry toasts are the same in both modes.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.Context

import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.business_lib.aiunitdownload.BaseModelUpdater
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AI智能组图模型SDK资源更新器。
 *
 * 继承自 [BaseModelUpdater]，提供 GroupPhoto 专用的实现。
 */
object GroupPhotoModelUpdater : BaseModelUpdater() {
    override val tag: String get() = "GroupPhotoModelUpdater"

    override fun buildSceneName(): String = ""

    override fun buildDetectName(): String = "best_face"

    /**
     * Launches the write on AppScope with Dispatchers.IO and returns at once, so callers do not
     * wait for the config to be written.
     */
    override fun updateDownloadConfig(context: Context) {
        // 在IO线程写入AI智能组图的模型下载配置
        AppScope.launch(Dispatchers.IO) {
            AIUnitFeatureConfigHelper.writeAIGroupPhotoDownloadConfig(context)
        }
    }

    /**
     * Example: isUpdate true gives update_desc, updating and update_finish; false gives
     * install_desc, downloading and download_finish.
     */
    override fun buildCustomTerms(context: Context, isUpdate: Boolean) = CustomTerms().apply {
        title = context.getString(R.string.photopage_group_photo_install_title)
        description = if (isUpdate) {
            context.getString(R.string.photopage_group_photo_update_desc)
        } else {
            context.getString(R.string.photopage_group_photo_install_desc)
        }
        downloadRetry = context.getString(R.string.photopage_group_photo_toast_download_fail)
        installRetry = context.getString(R.string.photopage_group_photo_toast_install_fail)
        downloading = if (isUpdate) {
            context.getString(R.string.photopage_group_photo_updating)
        } else {
            context.getString(R.string.photopage_group_photo_downloading)
        }
        complete = if (isUpdate) {
            context.getString(R.string.photopage_group_photo_update_finish)
        } else {
            context.getString(R.string.photopage_group_photo_download_finish)
        }
    }
}
