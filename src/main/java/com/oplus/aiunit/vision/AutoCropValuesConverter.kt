package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * The auto crop update values, typed for an UpdateReq: [CropRectFeatureValuesConverter]'s row of the crop
 * rects ("crop_rect" as text of the CropRectSet) and "crop_rect_version" (variant 0).
 */
class AutoCropValuesConverter(cropRects: List<*>, version: Int, variant: Int) : IConvert<Void, ContentValues> {
    private val delegate = CropRectFeatureValuesConverter(cropRects, version, variant)

    override fun convert(input: Void?): ContentValues = delegate.convert(input) as ContentValues
}
