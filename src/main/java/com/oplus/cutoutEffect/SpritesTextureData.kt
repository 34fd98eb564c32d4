/*
 * Pairs a sprite's bitmap with the rect that places and sizes it.
 */
package com.oplus.cutoutEffect

import android.graphics.Bitmap
import android.graphics.Rect

class SpritesTextureData(var mBitmap: Bitmap, var mRect: Rect)
