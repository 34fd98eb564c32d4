/*
 * Loads the beauty native libraries on demand, pairing BeautyModelConfig with
 * BeautyModelLoadingTemplate for the download. It checks that both libraries sit in a given
 * directory and loads them with System.load from the config's default component directory. On
 * construction it starts a fetch of remote model info and, on success, stores in the config the
 * entry that matches the config's model name. Upgrade prompts are limited per day: refusing
 * records the current time through the settings ability, and isNotAllowToUpgrade holds while a
 * stored time falls on today.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.BaseRemoteModelLoader
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.HashMap

class BeautyModelLoader(context: Context) :
    BaseRemoteModelLoader(context) {
    companion object {
        private const val LOG_TAG = "BeautyModelLoader"

        private const val KEY_BEAUTY_UPGRADE_DIALOG_SHOW_TIME = "beauty_upgrade_dialog_show_time"
    }

    override val modelConfig: ModelConfig = BeautyModelConfig()
    /**
     * Declared after modelConfig, so the template receives the already built config; both share
     * that instance, which init later fills with remote model info.
     */
    override val modelLoadingTemplate: CommonModelLoadingTemplate =
        BeautyModelLoadingTemplate(context, modelConfig)

    override val networkAuthorizationDialogMessageResId = R.string.base_plugin_request_network
    override val mobileNetworkDialogTitleResId = -1

    override val isNotAllowToUpgrade: Boolean
        get() = TimeUtils.isToday(ConfigAbilityWrapper.getLong(KEY_BEAUTY_UPGRADE_DIALOG_SHOW_TIME))

    init {
        RemoteModelInfoManager.fetch(context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onFailure(errorCode: Int) {
                    GLog.w(LOG_TAG, 3) { "init, fetch remote model failed, error code = $errorCode" }
                }

                override fun onSuccess(modelInfoMap: HashMap<String, RemoteModelInfo>) {
                    // A map without this model's name sets remoteModelInfo to null, replacing any
                    // earlier value.
                    modelConfig.remoteModelInfo = modelInfoMap[modelConfig.modelName]
                    GLog.w(LOG_TAG, 3, "RemoteModelInfoManager.fetch onSuccess. " + modelConfig.remoteModelInfo)
                }
            }, true, LOG_TAG)
    }

    override val currentComponentPath: String get() {
        return modelConfig.defaultComponentDirPath.absolutePath
    }

    override val refuseUpgradeCountFromStorage: String get() {
        return ""
    }

    override val refuseUpgradeLimit: Int get() {
        return 0
    }

    override fun isSourceExist(modelDir: String?): Boolean {
        // A null or empty directory counts as missing, so no path is ever built from an empty
        // prefix.
        if (modelDir.isNullOrEmpty()) {
            return false
        }
        var exists = true
        for (source in BeautyModelConfig.BEAUTY_SOURCES) {
            val libPath = buildString {
                append(modelDir)
                append(File.separator)
                append(source)
            }

            // Both libraries must be present; the first missing one ends the check with false.
            if (!File(libPath).exists()) {
                exists = false
                break
            }
        }
        return exists
    }

    override fun loadDynamically(needForceUpdate: Boolean): Pair<Boolean, Boolean> {
        try {
            val currentComponentPath = currentComponentPath
            for (source in BeautyModelConfig.BEAUTY_SOURCES) {
                // Loads in BEAUTY_SOURCES order, so the beauty library loads before the image
                // process one, and a failure on the first skips the second.
                System.load(currentComponentPath + File.separator + source)
            }
        } catch (e: Throwable) {
            GLog.e(LOG_TAG, 3, "loadDynamically: error = $e")
            return false to false
        }
        return true to false
    }

    override fun refuseToUpgrade() {
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.markBeautyUpgradeTime(System.currentTimeMillis())
        }
    }

    override fun setRefuseUpgradeCountToStorage(count: String) {
    }
}
