/*
 * Wraps a params bean in a non-parametric edit record named after AiGraffitiEffect. Only the two
 * bitmaps are stored, under the key constants, and the bean's width and height are dropped. The
 * record reports itself as not modifiable.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord

class AIGraffitiRecord(paramsBean: AIGraffitiParamsBean)
    : NonParametricRecord(AvEffect.AiGraffitiEffect.name,
    ArrayMap<String, Any?>().apply {
        /**
         * Null bitmaps go in as null values; the cast below only changes the declared map type.
         */
        put(ORIGIN_BITMAP, paramsBean.originBitmap)
        put(GRAFFITI_BITMAP, paramsBean.graffitiBitmap)
    } as ArrayMap<String, Any>) {

    companion object {
        const val ORIGIN_BITMAP = "origin_bitmap"
        /**
         * The graffiti bitmap is stored under the key "mask_bitmap".
         */
        const val GRAFFITI_BITMAP = "mask_bitmap"
        const val ERROR_MESSAGE = "message"
        const val PHOTO_USED = "photoUsed"
        const val RESULT_CODE = "code"
        const val SP_CODE = "specificCode"
        const val REFUSE_CODE = "refuseCode"
    }

    override val isModifiable: Boolean
        get() = false
}
