/*
 * Carries a bitmap together with its save quality and density values.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap

open class AiIDSaveInfo(val bitmap: Bitmap, val quality: Int, val density: Int)
