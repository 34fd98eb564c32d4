/*
 * Keeps the privacy watermark custom text and the dialog for editing it, on top of the base
 * editing section. The current text is read from config on every access, and writes go through the
 * app's settings ability. The dialog is pre-filled with the stored text. The dialog helper is held
 * in a field, so the last one shown stays reachable.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 自定义水印管理Section
 *
 * @param sectionBus 业务总线Section
 */
open class BaseWatermarkSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "BaseWatermarkSection"
    }

    var privacyWatermarkCustomDialogHelper: CustomInfoEditDialogHelper? = null

    val privacyWatermarkCustomInfo: String
        get() {
            // A null from config is turned into an empty string, so callers always get a non-null
            // value.
            return ConfigAbilityWrapper.getString("privacy_watermark_custom_info_key", "") ?: ""
        }

    fun setPrivacyWatermarkCustomInfo(content: String?) {
        // If the application context is not a GalleryApplication, or the ability is not available,
        // the write is skipped without any error. use closes the ability after the write.
        val application = ContextGetter.context.applicationContext as? GalleryApplication
        application?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setPrivacyWatermarkCustomInfo(content)
        }
    }

    /**
     * 水印设置-自定义-自定义水印弹框
     *
     * @param context Context
     * @param inputMaxCount 输入文本最大数量
     * @param confirmListener 确认事件Listener
     * @param inputListener 输入文本事件Listener
     */
    fun showPrivacyWatermarkCustomDialogBuilder(
        context: Context,
        inputMaxCount: Int,
        confirmListener: CustomInfoEditDialogHelper.ConfirmListener,
        inputListener: CustomInfoEditDialogHelper.InputListener
    ) {
        // Each call builds a new helper and replaces the field. The typed text is not saved here;
        // it is handed to the given listeners.
        privacyWatermarkCustomDialogHelper = CustomInfoEditDialogHelper.Builder()
            .setContext(context)
            .setTitle(context.getString(R.string.picture_editor_privacy_watermark_diy_title))
            .setContent(privacyWatermarkCustomInfo)
            .setHintText(context.resources.getString(R.string.picture_editor_privacy_watermark_for_certificate))
            .setEnableError(true)
            .setInputCountEnable(true)
            .setSupportEmoji(false)
            .setInputMaxCount(inputMaxCount, true)
            .setConfirmListener(confirmListener)
            .setInputListener(inputListener)
            .create()
        privacyWatermarkCustomDialogHelper?.show()
    }
}
