/*
 * Document conversion entry that converts nothing: every call logs and reports an error to the
 * callback with a null argument, ignoring the activity, file and type.
 */
package com.oplus.gallery.pictureeditorpage

import android.app.Activity
import com.oplus.gallery.business_lib.api.IPictureEditorDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

class DocConverterImpl {
    companion object {
        private const val TAG = "DocConverterImpl"
    }

    fun convertToDoc(activity: Activity, file: File, type: String, callback: IPictureEditorDM.DocCallback) {
        GLog.d(TAG, "convertToDoc, does not support convert documents")
        callback.onError(null)
    }
}
