/*
 * Base crop result that only carries a status, with no crop rect and nothing to release.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

open class AiIDCropInfo(aiIDStatus: AiIDStatus) : ResultInfo(aiIDStatus) {

    /**
     * Returns null here. Subclasses override it to supply a rect.
     */
    open fun getCropRect(): CropRect? {
        return null
    }

    override fun release() {

    }
}
