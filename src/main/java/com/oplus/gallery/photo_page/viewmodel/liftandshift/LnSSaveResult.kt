/*
 * Pairs a save result code with a nullable saved file Uri.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.net.Uri

data class LnSSaveResult(
    val saveResultCode: LnSSaveResultCode,
    val savedFileUri: Uri?,
)
