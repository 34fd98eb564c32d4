package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoImagePack

/**
 * Save button click data.
 *
 * @param btnName the upward report button name
 * @param disableBg whether the background is disable
 * @param disableBgValue the disable background value
 * @param imagePack the ImagePack
 */
class ButtonClickTrack(
    private val btnName: String,
    private val disableBg: Boolean,
    private val disableBgValue: String?,
    private val imagePack: AiIDPhotoImagePack
) {

    operator fun invoke() {
        val argsMap = mutableMapOf<String, String>()
        argsMap["idphoto_clickButtonName"] = btnName
        // A disabled background takes priority: even a save click then reports only the toast
        // value, and adds nothing when that value is null.
        if (disableBg) {
            disableBgValue?.let { argsMap["idphoto_backgroundToast"] = it }
        } else if (btnName == "save") {
            PictureEditTrackHelper.setupSaveMap(argsMap, imagePack)
        }
        PictureEditTrackHelper.addButtonNameAction(argsMap)
    }
}
