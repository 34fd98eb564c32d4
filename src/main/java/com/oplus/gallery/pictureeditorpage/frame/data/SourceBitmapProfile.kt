/*
 * Pairs a source image Uri with its color space, which may be null.
 */
package com.oplus.gallery.pictureeditorpage.frame.data

import android.graphics.ColorSpace
import android.net.Uri

data class SourceBitmapProfile(val sourceUri: Uri, val colorSpace: ColorSpace?)
