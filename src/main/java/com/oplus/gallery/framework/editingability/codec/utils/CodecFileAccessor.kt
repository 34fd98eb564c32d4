/*
 * Opens a content Uri as a ParcelFileDescriptor through the app's ContentResolver. Any failure is
 * logged under the caller's tag and the call returns null.
 */
package com.oplus.gallery.framework.editingability.codec.utils

import android.app.Application
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.error

internal object CodecFileAccessor {

    fun openAssetFile(
        application: Application,
        uri: Uri,
        tag: String,
        mode: String = "r",
    ): ParcelFileDescriptor? {
        // Every Throwable, such as a missing file or a denied permission, becomes null, so callers
        // test for null instead of catching. A returned descriptor is the caller's to close.
        return try {
            application.contentResolver.openFileDescriptor(uri, mode)
        } catch (exception: Throwable) {
            GLog.error(tag) { "openAssetFile, error: $exception" }
            null
        }
    }
}
