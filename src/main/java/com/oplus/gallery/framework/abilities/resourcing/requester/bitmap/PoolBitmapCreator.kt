/*
 * Implements BitmapCreator by delegating every create call to BitmapPools.getBitmap with the same
 * width, height and config. Its result may be null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.graphic.BitmapCreator

class PoolBitmapCreator : BitmapCreator {
    override fun create(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        return BitmapPools.getBitmap(width, height, config)
    }
}
