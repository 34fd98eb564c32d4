/*
 * Status result with an overridable bitmap, null by default; release does nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap

open class AiIDPreCropInfo(aiIDStatus: AiIDStatus) : ResultInfo(aiIDStatus) {

    open val bitmap: Bitmap? = null

    override fun release() {
    }

}
