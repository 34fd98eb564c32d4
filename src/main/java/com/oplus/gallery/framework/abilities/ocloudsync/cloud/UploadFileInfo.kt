/*
 * Pairs an ImageFile to upload with a mutable Uri, initially null, and a result code, initially 0.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloud

import android.net.Uri
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

data class UploadFileInfo(
        val imageFile: ImageFile,
        var fileUri: Uri? = null,
        var result: Int = 0
)
