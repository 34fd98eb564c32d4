/*
 * Supplies the eliminate feature's texts and scene name to the shared model download and update
 * flow in BaseModelUpdater. buildCustomTerms picks install or update wording from isUpdate.
 * buildSceneName chooses the scene from a config flag. updateDownloadConfig rewrites the download
 * config on a background coroutine.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.aiunitdownload.BaseModelUpdater
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 擦除模型安装更新提示类
 */
internal object AIEliminateModelUpdater : BaseModelUpdater() {
    private const val TAG: String = "AIEliminateModelUpdater"

    override val tag: String get() = TAG

    /**
     * The title and both retry texts are the same for install and update. Only description,
     * downloading and complete switch on isUpdate: for example, isUpdate true gives the update
     * description, the updating text and the update-finish text.
     */
    override fun buildCustomTerms(context: Context, isUpdate: Boolean): CustomTerms {
        return CustomTerms().apply {
            title = context.getString(R.string.picture3d_editor_text_eliminate_install_title)
            description =
                context.getString(
                    if (isUpdate) {
                        R.string.picture3d_editor_text_eliminate_update_desc
                    } else {
                        R.string.picture3d_editor_text_eliminate_install_desc
                    }
                )
            downloadRetry =
                context.getString(R.string.picture3d_editor_text_eliminate_toast_download_fail)
            installRetry =
                context.getString(R.string.picture3d_editor_text_eliminate_toast_install_fail)
            downloading =
                context.getString(
                    if (isUpdate) {
                        R.string.picture3d_editor_text_eliminate_updating
                    } else {
                        R.string.picture3d_editor_text_eliminate_downloading
                    }
                )
            complete =
                context.getString(
                    if (isUpdate) {
                        R.string.picture3d_editor_text_eliminate_update_finish
                    } else {
                        R.string.picture3d_editor_text_eliminate_download_finish
                    }
                )
        }
    }

    override fun buildDetectName() = ""

    /**
     * is_support_passers_eliminate true selects ai_interact_segment and false selects
     * cloud_ai_remove. AIEliminatePluginState's init makes the same choice for its pluginId, so
     * the two places must change together.
     */
    override fun buildSceneName() =
        if (ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")) {
            "ai_interact_segment"
        } else {
            "cloud_ai_remove"
        }

    /**
     * Reads only the AI eliminate need-download flag; unlike AIEliminatePluginState.downloadable,
     * the passerby flag is not consulted here.
     */
    fun isTipUpdatable(): Boolean =
        ConfigAbilityWrapper.getBoolean("is_need_download_ai_eliminate")

    /**
     * Launched on AppScope with Dispatchers.IO, so the method returns before the config write
     * finishes and the caller is not blocked by it.
     */
    override fun updateDownloadConfig(context: Context) {
        AppScope.launch(Dispatchers.IO) {
            AIUnitFeatureConfigHelper.writeAIEliminateDownloadConfig(context)
        }
    }
}
