/*
 * Tells whether the user's last saved watermark style was "none", by looking it up under the
 * last_save_style_key entry.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl

object LastSaveStyleIsNone : Function0<Boolean> {
    override fun invoke(): Boolean {
        val config = WatermarkStyleUserConfigLoaderImpl
            .getInstance()
            .queryUserConfig("last_save_style_key", false)
        // When no config is found, the safe call yields null, which is not equal to "none", so the
        // result is false.
        return config?.styleId == "none"
    }
}
