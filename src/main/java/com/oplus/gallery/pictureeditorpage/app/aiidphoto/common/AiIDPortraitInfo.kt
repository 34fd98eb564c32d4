/*
 * ResultInfo subclass carrying only the status; release does nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

open class AiIDPortraitInfo(aiIDStatus: AiIDStatus) : ResultInfo(aiIDStatus) {

    override fun release() {
    }

}
