/*
 * Gives the display name for a bucket. The internal and external storage roots share one
 * root-folder label, the imported bucket gets its own label, and any other bucket returns the
 * given path unchanged, null included.
 */
package com.oplus.gallery.business_lib.model.data.base.buckets

import android.content.res.Resources

import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object LocaleNoteNameHelper {
    @JvmStatic
    fun getLocaleNoteName(bucketId: Int, path: String?): String? {
        val res = ContextGetter.getContext().resources
        return if (bucketId == OplusEnvironment.getInternalSdBucketId()) {
            getRootPathName(res)
        } else if (bucketId == OplusEnvironment.getExternalSdBucketId()) {
            getRootPathName(res)
        } else if (bucketId == MediaSetUtils.IMPORTED_BUCKET_ID) {
            res.getString(R.string.model_folder_imported)
        } else path
    }

    /**
     * Both storage-root branches of getLocaleNoteName use this label.
     */
    @JvmStatic
    fun getRootPathName(res: Resources): String {
        return res.getString(R.string.model_root_folder)
    }
}
