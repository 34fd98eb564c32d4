package com.oplus.gallery.videoeditorpage.common.imageloader

import android.graphics.Bitmap

/**
 * A loaded thumbnail: the item it was loaded for and the bitmap, null when loading failed.
 */
class ThumbnailRespond<T>(val item: T, val result: Bitmap?)
