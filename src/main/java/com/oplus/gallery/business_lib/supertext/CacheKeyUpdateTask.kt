/*
 * Passes an old and a new cache key to SuperTextAbility.updateOcrResultCache with a callback that
 * rescales the cached OCR result by a factor derived from the pixel bounds of the destination and
 * source image files.
 */
package com.oplus.gallery.business_lib.supertext

import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.standard_lib.codec.DecodeUtils

class CacheKeyUpdateTask(
    private val superTextAbility: SuperTextAbility,
    private val oldKey: CacheKey,
    private val newKey: CacheKey,
    private val destFilePath: String,
    private val srcFilePath: String
) : () -> Unit {

    override fun invoke() {
        superTextAbility.updateOcrResultCache(oldKey, newKey) { aiUnitOcrResultWrap ->
            val destFileOptions = DecodeUtils.decodeBounds(destFilePath, null)
            val srcFileOptions = DecodeUtils.decodeBounds(srcFilePath, null)
            val scale = SuperTextAbility.getScaleFactor(
                destFileOptions.outWidth,
                destFileOptions.outHeight,
                srcFileOptions.outWidth,
                srcFileOptions.outHeight
            )
            // The same factor is applied to both axes, and a null result is left as it is.
            aiUnitOcrResultWrap?.scale(scale, scale)
        }
    }
}
