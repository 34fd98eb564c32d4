/*
 * Turns an AihdParamsBean into a non-parametric editing record for the AI HD effect. The
 * constructor copies the bean's values into an argument map keyed by the companion constants,
 * using the effect's name as the command. The record reports itself as not modifiable.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class AihdRecord(paramsBean: AihdParamsBean) : NonParametricRecord(
    cmd = AvEffect.AihdEffect.name,
    arguments = ArrayMap<String, Any?>().apply {
        this[TELEPHOTO] = paramsBean.telephoto
        this[IMG] = paramsBean.img
        this[UP_SCALE] = paramsBean.upScale
        this[WIDTH] = paramsBean.width
        this[HEIGHT] = paramsBean.height
        this[PRODUCT_ID] = paramsBean.productId
        this[IS_FROM_CAMERA] = paramsBean.isFromCamera
        this[ISO] = paramsBean.iso
        this[HOST] = paramsBean.host
        this[AIHD_FUNCTION_TYPE] = paramsBean.functionType
    } as ArrayMap<String, Any>
) {
    override val isModifiable: Boolean
        get() = false

    // Merging inserts the other record's split parts at index 0, ahead of those already held; list
    // [A] plus parts [B, C] becomes [B, C, A].
    override fun plusAssign(operatingRecord: OperatingRecord) {
        operatingRecordList.addAll(0, operatingRecord.split())
    }

    companion object {
        const val UP_SCALE = "up_scale"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        /**
         * Unlike the other keys, this one is not filled from the bean in the constructor.
         */
        const val AIHD_PROGRESS = "aihd_progress"
        const val IS_FROM_CAMERA = "is_from_camera"
        const val ISO = "iso"
        const val HOST = "host"
        const val PRODUCT_ID = "product_id"
        const val TELEPHOTO = "telephoto"
        const val IMG = "img"
        const val AIHD_FUNCTION_TYPE = "aihd_function_type"
    }
}
