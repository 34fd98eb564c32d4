/*
 * Bundles a menu action with its save outcome; savedUri and composedBitmap may be null.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.net.Uri

data class LnSMenuActionState(
    val fromAction: LnSMenuAction,
    val savedUri: Uri?,
    val saveResultCode: LnSSaveResultCode,
    val composedBitmap: Bitmap? = null,
)
