/*
 * Turns a gallery File into a content Uri from GalleryFileProvider, using the cast's app context.
 * It grants read permission on that Uri to two named packages before returning it, so the cast
 * side can open the file.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna.HeyDlnaCast
import com.oplus.gallery.standard_lib.file.File

public class FileToUriConverter(cast: HeyDlnaCast) : Function1<File, Uri?> {
    private val cast: HeyDlnaCast
    init {
        this.cast = cast
    }

    public override fun invoke(file: File): Uri? {
        val uriForFile: Uri = GalleryFileProvider.fromFile(this.cast.appContext, file)
        // The grant happens before the Uri is returned, so callers receive a Uri those packages
        // can already read.
        this.cast.grantReadUriPermission(uriForFile, "com.android.dlna.service", "com.oplus.cast")
        return uriForFile
    }
}
