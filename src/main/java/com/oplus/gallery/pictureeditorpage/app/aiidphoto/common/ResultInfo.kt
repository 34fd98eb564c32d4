/*
 * Base for results that carry a status and must free their resources through release().
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

abstract class ResultInfo(
    val aiIDStatus: AiIDStatus
) {
    abstract fun release()
}
